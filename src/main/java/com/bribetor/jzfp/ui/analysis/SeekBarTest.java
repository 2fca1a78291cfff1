/*
 * Runs a seek bar with a maximum of 200 that a background thread advances by one every 50 ms until
 * it reaches 80, which takes about four seconds. A listener shows each progress value in a text
 * view. The thread starts in onResume, and the worker and the listener share two fields: the key
 * loop flag and the seekBarProgress counter. Touching the bar clears key, so the loop ends after
 * its current step. Drags by the user store their position in seekBarProgress.
 */
package com.bribetor.jzfp.ui.analysis;

import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_jx.R;

public class SeekBarTest extends BaseActivity {
    private SeekBar seekBar;
    private TextView textView;
    int seekBarProgress;
    MyThread thread;
    /**
     * Loop flag shared by the worker thread and the listener. Nothing sets it back to true, so
     * once it is cleared, a thread started by a later onResume exits without stepping.
     */
    boolean key = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekbar_test);

        textView = (TextView) findViewById(R.id.testView01);
        seekBar = (SeekBar) findViewById(R.id.seekBar01);

        seekBar.setMax(200);

        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        thread = new MyThread();
        thread.start();
    }

    /* 自定义Thread类 */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (key) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                seekBarProgress++;
                // Reaching 80 clears the flag, but this pass still sets the bar to 80, so the bar
                // stops at 80 of 200.
                if (seekBarProgress>=80){
                    key = false;
                }
                seekBar.setProgress(seekBarProgress);

            }
        }
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar,
                                      int progress, boolean fromUser) {
            if (fromUser) {
                Log.d("test", progress + "");
                seekBarProgress = progress;
            }
            textView.setText("" + progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            key = false;
            Log.d("test", "myThread stop");
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
