/* Stand-in for the iFlytek MSC SDK's RecognizerDialog (not served by Maven Central): a plain
 * stand-in for the dictation dialog. There is no microphone: the words come as text, typed into
 * the dialog's field and confirmed, or handed in by a test through recognize(text). They reach the
 * listener as one final iFlytek JSON result,
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":text}]}]}; blank text gives
 * onError(10118, no speech). Parameters are kept (getParameter); "params" = null clears them. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;
    private EditText input;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("语音听写");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(getContext());
        hint.setText("请说话");
        root.addView(hint);
        input = new EditText(getContext());
        root.addView(input);
        Button done = new Button(getContext());
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recognize(input.getText().toString());
            }
        });
        root.addView(done);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        input.setText("");
    }

    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** Ends the session with these words as what was heard; closes the dialog. */
    public void recognize(String text) {
        // Only the text is used. None of the stored parameters (language, accent, asr_ptt,
        // result_type, asr_audio_path) shape the result, and no audio file is written, whereas the
        // iFlytek SDK applies them.
        RecognizerDialogListener l = listener;
        dismiss();
        if (l == null) {
            return;
        }
        if (text == null || text.trim().length() == 0) {
            l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text.trim());
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws));
            l.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
