/* Stand-in for the iFlytek MSC SDK's InitListener (not served by Maven Central). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
