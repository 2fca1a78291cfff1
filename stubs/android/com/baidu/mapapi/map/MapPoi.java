/* Stand-in for the Baidu Map SDK's MapPoi (not served by Maven Central): the stand-in map shows no
 * points of interest, so this is only the parameter type of OnMapClickListener.onMapPoiClick. */
package com.baidu.mapapi.map;

public class MapPoi {
}
