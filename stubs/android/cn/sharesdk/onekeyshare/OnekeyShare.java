/* Stand-in for ShareSDK 2.x's OnekeyShare (not served by Maven Central): a plain stand-in for the
 * share panel. show() records the share (getLastShare()) and starts the system ACTION_SEND chooser
 * with the title as subject and the text (plus the url when the text lacks it). */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OnekeyShare {
    private static volatile Bundle lastShare;
    private final Bundle params = new Bundle();

    public void disableSSOWhenAuthorize() {
        params.putBoolean("disableSSO", true);
    }

    public void setDialogMode() {
        params.putBoolean("dialogMode", true);
    }

    public void setNotification(int icon, String title) {
        params.putInt("notificationIcon", icon);
        params.putString("notificationTitle", title);
    }

    public void setTitle(String title) {
        params.putString("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.putString("titleUrl", titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.putString("imageUrl", imageUrl);
    }

    public void setText(String text) {
        params.putString("text", text);
    }

    public void setUrl(String url) {
        params.putString("url", url);
    }

    /**
     * Opens the system ACTION_SEND chooser, unlike OnekeyShare, which shows its own grid of share
     * platforms; the image url, SSO, dialog mode and notification settings are stored but never
     * used.
     */
    public void show(Context context) {
        lastShare = new Bundle(params);
        String text = params.getString("text", "");
        String url = params.getString("url");
        if (url != null && !text.contains(url)) {
            text = text.length() == 0 ? url : text + " " + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, params.getString("title"));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Test hook: the parameters of the last share shown (keys as the setter names), or null. */
    public static Bundle getLastShare() {
        return lastShare == null ? null : new Bundle(lastShare);
    }
}
