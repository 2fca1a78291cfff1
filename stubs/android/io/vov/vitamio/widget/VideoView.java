/* Stand-in for Vitamio's VideoView, of the modified fork the app uses (not served by Maven
 * Central): it is Android's android.widget.VideoView (a SurfaceView), which does the playing, plus
 * the fork's members: quality and layout mode are kept (playback size is Android's, the video's
 * own size fitted in the view, which is the fork's layout 0), seekTo(long), and
 * setFullScreenImg(int) which passes the full-screen state to the MediaController's button. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    private int videoQuality = MediaPlayer.VIDEOQUALITY_MEDIUM;
    private int videoLayout;
    private float aspectRatio;
    private MediaController controller;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored, whereas Vitamio's player changes its decoding by it.
     */
    public void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    @Override
    public void setMediaController(android.widget.MediaController mc) {
        controller = mc instanceof MediaController ? (MediaController) mc : null;
        super.setMediaController(mc);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                l.onPrepared(new MediaPlayer());
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
        super.setOnErrorListener(l == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return l.onError(new MediaPlayer(), what, extra);
            }
        });
    }

    public void seekTo(long msec) {
        super.seekTo((int) Math.max(0, Math.min(Integer.MAX_VALUE, msec)));
    }

    /** layout: the fork's VIDEO_LAYOUT_* (0 = original size); aspectRatio 0 = the video's own. */
    public void setVideoLayout(int layout, float aspectRatio) {
        // Only stored, and aspectRatio is never read, whereas Vitamio's setVideoLayout resizes the
        // surface to the chosen mode.
        videoLayout = layout;
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public int getVideoLayout() {
        return videoLayout;
    }

    /** 1: the page is in full screen (the button offers to leave it), 0: it is not. */
    public void setFullScreenImg(int fullScreen) {
        if (controller != null) {
            controller.setFullScreen(fullScreen == 1);
        }
    }
}
