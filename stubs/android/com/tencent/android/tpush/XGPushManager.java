/* Stand-in for the Tencent XG push SDK's XGPushManager (not served by Maven Central): a plain
 * stand-in for the push service. No network: registerPush records the account and posts
 * onSuccess on the main looper with a device token derived from the package and the account
 * (SHA-1, hex). */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

public class XGPushManager {
    private static volatile String account;
    private static volatile String token;

    public static void registerPush(Context context, String newAccount, final XGIOperateCallback callback) {
        account = newAccount;
        token = tokenFor(context.getPackageName() + ":" + (newAccount == null ? "" : newAccount));
        final String t = token;
        // onFail is never called here, whereas the real SDK reports registration errors through
        // it.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t, 0);
                }
            });
        }
    }

    /** Test hook: the account of the last registration. */
    public static String getRegisteredAccount() {
        return account;
    }

    /** Test hook: the token handed out at the last registration. */
    public static String getToken() {
        return token;
    }

    private static String tokenFor(String seed) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
