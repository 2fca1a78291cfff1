/* Stand-in for Vitamio's MediaPlayer (not served by Maven Central): the quality constants and
 * listener types of the stand-in VideoView, which plays through android.media.MediaPlayer. */
package io.vov.vitamio;

/**
 * Unlike Vitamio's player, it has no methods to control playback.
 */
public class MediaPlayer {
    public static final int VIDEOQUALITY_LOW = -16;
    public static final int VIDEOQUALITY_MEDIUM = 0;
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /** Made by the stand-in VideoView for each callback from its Android player. */
    public MediaPlayer() {
    }
}
