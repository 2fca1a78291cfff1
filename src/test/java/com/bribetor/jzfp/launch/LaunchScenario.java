/*
 * Runs the app under Robolectric against a local stub server and captures its first screen. The
 * server is started, its URL is stored as the app's server setting, and only then is the activity
 * resolved and taken through setup. The decor view is then measured and laid out at a fixed size,
 * printed as a tree of visible views and drawn into a PNG. Native graphics mode selects real
 * rendering, so the bitmap holds drawn pixels. The server is stopped in finally, whichever step
 * fails.
 */
package com.bribetor.jzfp.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.server.StubServer;
import com.bribetor.jzfp.utils.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a unit test (no *Test suffix): starts stubs/server, points the app's server
 * setting at it, launches the launcher activity (or -Dlaunch.activity=FQCN) in Robolectric, prints the
 * view tree and saves target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScenario {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("launch.port", 0));
        try {
            // Set before the activity is built so that its startup requests go to the stub server.
            Configuration.setServerUrl(server.getUrl());
            Application app = RuntimeEnvironment.getApplication();
            String name = System.getProperty("launch.activity", "");
            Intent intent;
            if (name.isEmpty()) {
                // By default the manifest's launcher activity is used. The intent names the
                // component, so its class can be loaded below.
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) {
                    throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
                }
            } else {
                // launch.activity takes a fully qualified class name, resolved within the app's
                // package.
                intent = new Intent().setClassName(app, name);
            }
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Robolectric's setup takes the activity through create, start, post-create, resume
            // and visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

            // Sizes are in pixels, defaulting to 540x960.
            int w = Integer.getInteger("launch.width", 540), h = Integer.getInteger("launch.height", 960);
            View decor = activity.getWindow().getDecorView();
            // Exact specs force this size whatever display is emulated. Measuring and laying out
            // here, before dump, means the printed positions are real.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
            dump(decor, "");
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("launch.out", "target/screenshots/launch.png"));
            // The absolute form gives even a bare filename a parent directory to create.
            out.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screen of " + cls.getName() + " saved to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each line shows the class, the quoted text of any TextView (buttons and edit texts
        // included), the left and top position relative to the parent, and the size, indented two
        // spaces per level.
        System.out.println(indent + v.getClass().getSimpleName() + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
