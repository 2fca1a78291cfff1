/* Stand-in for the Baidu Location SDK's BDLocationListener (not served by Maven Central):
 * receives the fixes a LocationClient posts on the main looper. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
