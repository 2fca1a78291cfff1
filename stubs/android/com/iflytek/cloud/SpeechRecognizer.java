/* Stand-in for the iFlytek MSC SDK's SpeechRecognizer (not served by Maven Central): a plain
 * stand-in for the speech engine. Dictation goes through ui.RecognizerDialog; this object only
 * shows the engine is there: creating it posts onInit(SUCCESS) on the main looper. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static SpeechRecognizer instance;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        // Always posts SUCCESS, whereas the real SDK's onInit can carry an error code.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return instance;
    }
}
