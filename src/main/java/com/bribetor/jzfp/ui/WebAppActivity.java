/*
 * Sets up one WebView with JavaScript on and UTF-8 text, then loads either a URL or inline HTML,
 * depending on whether the url extra is blank. A progress bar follows page loading and hides at
 * 100 percent or when inline content is shown. prepareBack returns true when it used the back
 * press to go back in the WebView's history. onDestroy releases the WebView.
 */
package com.bribetor.jzfp.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

/**
 * 网页/说明页: shows the page at the "url" extra, or, when the url is blank, the HTML text of the
 * "content" extra (the indicator rules). "title" is the title-bar text.
 */
public class WebAppActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar webProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_web_app);
        activity = this;
        initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("title")), 0, 2);
        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Links open inside this screen rather than in another browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the URL itself; the loadUrl
                // just before loads it in the same view.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgress.setProgress(newProgress);
                // Example: at 40 the bar shows 40 and stays visible; at 100 it is hidden.
                webProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        String url = StringHelper.convertToString(getIntent().getStringExtra("url"));
        if (StringHelper.isNotBlank(url)) {
            webView.loadUrl(url);
        } else {
            // Hidden up front, since inline HTML needs no loading bar.
            webProgress.setVisibility(View.GONE);
            String content = StringHelper.convertToString(getIntent().getStringExtra("content"));
            if (StringHelper.isBlank(content)) {
                // A blank content extra still gives a placeholder paragraph instead of an empty
                // page.
                content = "<p>暂无内容</p>";
            }
            // With a null base URL the HTML has no origin for relative links. Reading it as UTF-8
            // keeps the Chinese text readable.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /** The back key first steps back through the pages opened here. */
    @Override
    public boolean prepareBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // False means the back press was not used here and is left to the normal handling.
        return false;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources before super.onDestroy. The null check covers a screen
            // whose WebView was never found.
            webView.destroy();
        }
        super.onDestroy();
    }
}
