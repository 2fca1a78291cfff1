/* Stand-in for Vitamio's MediaController, of the modified fork the app uses (not served by Maven
 * Central): Android's android.widget.MediaController (play/pause, seek bar) plus the fork's
 * full-screen button, which calls the public boolean fullScreen() of the hosting activity (found
 * by reflection, as the library cannot name the app's class) and shows the state it returns. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Method;

public class MediaController extends android.widget.MediaController {
    private final Button fullScreenButton;
    private boolean fullScreen;

    /** screenHeight: the fork sized its landscape bar by it; Android's controller sizes itself. */
    public MediaController(Context context, int screenHeight) {
        super(context);
        fullScreenButton = new Button(context);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        setFullScreen(false);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view); // replaces this layout's children with Android's controls
        if (fullScreenButton.getParent() != null) {
            removeView(fullScreenButton);
        }
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        fullScreenButton.setText(fullScreen ? "退出全屏" : "全屏");
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private void toggleFullScreen() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof android.app.Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        try {
            Method m = c.getClass().getMethod("fullScreen");
            Object r = m.invoke(c);
            if (r instanceof Boolean) {
                setFullScreen((Boolean) r);
            }
        } catch (NoSuchMethodException e) {
            Log.w("MediaController", c.getClass().getName() + " has no fullScreen()");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
