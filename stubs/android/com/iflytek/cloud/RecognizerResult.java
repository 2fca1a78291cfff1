/* Stand-in for the iFlytek MSC SDK's RecognizerResult (not served by Maven Central): one dictation
 * result in iFlytek's JSON form. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
