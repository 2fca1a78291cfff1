/* Stand-in for the Baidu Map SDK's GeoPoint (not served by Maven Central): callers only declare a
 * field of this type, so it has no members. */
package com.baidu.mapapi.model.inner;

public class GeoPoint {
}
