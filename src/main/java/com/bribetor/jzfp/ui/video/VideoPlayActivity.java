/*
 * Plays a video with the Vitamio VideoView and switches between a portrait layout, which shows the
 * header and a description, and a landscape full-screen layout. onCreate checks the Vitamio
 * libraries, reads the URL, titles and description from the Intent, builds the player in intLayout
 * and only then sets the source. fullScreen flips the requested orientation and rewrites the
 * view's layout params, restoring the portrait height saved in intLayout. A start position is
 * taken from a static Cache field and reset to 0 after the seek.
 */
package com.bribetor.jzfp.ui.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp_jx.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 基于Vitamio的视频播放页
 *
 */
public class VideoPlayActivity extends BaseActivity {
    private VideoView mVideoView;
    private String newsUrl;
    private String title;
    private SysClient sysClient = new SysClient();
    private String vedioConternt;
    private TextView vedioTitle;
    private TextView videoContent;
    private String videoTitle;
    private int screenWidth;
    private int screenHeight;
    /**
     * Height of the VideoView as inflated, captured in intLayout before any orientation change so
     * fullScreen can put it back when returning to portrait.
     */
    private int portraitVideoHeight;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = this;

        // If the check fails, onCreate returns before setContentView, so no view exists and
        // nothing below runs.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        setContentView(R.layout.activity_video_play);
        // 读取传入的参数
        newsUrl = getIntent().getStringExtra("news_url");
        title = getIntent().getStringExtra("title");
        vedioConternt = getIntent().getStringExtra("vedio_content");
        videoTitle = getIntent().getStringExtra("vedio_title");
        if(title == null || title.equals("")){
            title = "视频播放";
        }
        // 头部调用
        initTopPanel(R.id.topPanel, "视频播放", 0, 2);

        // 初始化
        intLayout();

        // A source is set only when the news_url extra is non-empty, even if the Intent also
        // carries a data Uri.
        if (newsUrl != null && !newsUrl.equals("")) {
            mVideoViewSetting(newsUrl);
        } else {
            // finish() does not leave onCreate, so the title and description views below are still
            // filled before the activity closes.
            showToast("未获取到播放地址，请稍后再试");
            finish();
        }
        vedioTitle = (TextView) findViewById(R.id.vedio_title);
        videoContent = (TextView) findViewById(R.id.vedio_content);
        vedioTitle.setText(videoTitle);
        videoContent.setText(vedioConternt);
    }

    /**
     * 初始化
     *
     */
    private void intLayout() {
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        // Must be read here, before fullScreen replaces the params with MATCH_PARENT values.
        portraitVideoHeight = mVideoView.getLayoutParams().height;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Display height in pixels, handed to the MediaController constructor.
        screenHeight = wm.getDefaultDisplay().getHeight();
        mVideoView.setMediaController(new MediaController(this, screenHeight));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false reports the error as not handled here, leaving it to the
                // player's default handling.
                return false;
            }
        });
        //获得焦点
        mVideoView.requestFocus();

        // Applies the header and description visibility for the orientation already requested, so
        // a landscape launch hides them at once.
        setFullScreenImg();

    }

    /**
     * 设置播放源，优先使用Intent中的Uri，并跳到缓存的起始位置
     *
     * @param videoUrl
     */
    private void mVideoViewSetting(String videoUrl) {
        try {
            // A data Uri on the Intent takes priority over the URL passed in.
            Uri pathUri = getIntent().getData();
            if (pathUri != null) {
                mVideoView.setVideoURI(pathUri);
            } else {
                mVideoView.setVideoPath(videoUrl);
            }
            // The seek is issued right after the source is set; clearing the shared value makes
            // the next video start from 0 unless something sets it again.
            mVideoView.seekTo(Cache.VIDEO_START_TIME);
            Cache.VIDEO_START_TIME = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFullScreenImg() {
        if (mVideoView != null) {
            // Landscape hides the header and the description scroll view and passes 1 to the
            // VideoView; any other requested orientation passes 0 and shows both.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                findViewById(R.id.topPanel).setVisibility(View.GONE);
                findViewById(R.id.scroll_view_vedio).setVisibility(View.GONE);
                mVideoView.setFullScreenImg(1);

            } else {
                mVideoView.setFullScreenImg(0);
                findViewById(R.id.topPanel).setVisibility(View.VISIBLE);
                findViewById(R.id.scroll_view_vedio).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when it switched to landscape and false when it went back to portrait. The
     * choice uses the requested orientation, not the device's, so a value such as unspecified
     * counts as portrait and the first call goes to landscape.
     */
    public boolean fullScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullScreenImg();
            mVideoView.setVideoLayout(0,1.44f);
            // The cast needs the VideoView's parent to be a LinearLayout. The portrait branch
            // resets width to MATCH_PARENT (-1) and restores the layout's original height.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
            linearParams.width = -1;
            linearParams.height = portraitVideoHeight;
            mVideoView.setLayoutParams(linearParams);
            return false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreenImg();
            mVideoView.setVideoLayout(0,1.44f);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
            linearParams.width = -1;
            // Landscape sets both dimensions to MATCH_PARENT (-1) so the video fills its parent.
            linearParams.height = -1;
            mVideoView.setLayoutParams(linearParams);
            return true;
        }
    }

}
