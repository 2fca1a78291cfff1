package com.bribetor.jzfp.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Runtime settings of the app, read from the file config.properties shipped in the app's assets.
 *
 * The application calls {@link #init(Context)} once; until then (or without a Context, e.g. in a
 * plain unit test) the file is looked up in the running application's assets and then on the
 * class path. The server address can be replaced at run time with {@link #setServerUrl(String)}
 * or the system property {@code jzfp.server.url}. The upload, log-upload, log-image and logo
 * addresses may be given relative to the server address (no "://" in the value).
 */
public class Configuration {

    private static final String TAG = "Configuration";
    private static final String FILE_NAME = "config.properties";
    /** System property that replaces server.url (tests and the start command set it). */
    public static final String SERVER_URL_PROPERTY = "jzfp.server.url";

    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/app/";
    private static final int DEFAULT_PAGE_SIZE = 15;
    private static final int DEFAULT_TIMEOUT = 30000;

    private static Properties props;
    private static String serverUrlOverride;

    private Configuration() {
    }

    /**
     * Reads config.properties from the app's assets. Called by the Application at start.
     */
    public static synchronized void init(Context context) {
        Properties p = null;
        if (context != null) {
            p = readAssets(context);
        }
        props = p != null ? p : readFallback();
    }

    /**
     * Replaces the server address for this process (null goes back to the setting).
     */
    public static synchronized void setServerUrl(String url) {
        serverUrlOverride = url;
    }

    public static String getServerUrl() {
        String url = serverUrlOverride;
        if (isBlank(url)) {
            url = System.getProperty(SERVER_URL_PROPERTY);
        }
        if (isBlank(url)) {
            url = get("server.url", DEFAULT_SERVER_URL);
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /** Generic file upload (multipart, one file per request). */
    public static String getUploadUrl() {
        return resolve(get("upload.url", "file/upload"));
    }

    /** Help-log publishing (form or multipart). */
    public static String getLogUploadUrl() {
        return resolve(get("log.upload.url", "tasklog/upload"));
    }

    /** Prefix of the help-log images and videos; the file's path is appended. */
    public static String getBfLogImgUrl() {
        return resolve(get("bflog.img.url", "files/"));
    }

    /** Logo image used by the share dialogs. */
    public static String getAppLogoUrl() {
        return resolve(get("app.logo.url", "files/logo.png"));
    }

    public static int getPageSize() {
        return getInt("page.size", DEFAULT_PAGE_SIZE);
    }

    /** Connect and read timeout in milliseconds. */
    public static int getTimeout() {
        return getInt("timeout", DEFAULT_TIMEOUT);
    }

    /** "1" when the debug log is on. */
    public static String getDebugLogSign() {
        return get("debug.log", "1");
    }

    private static String resolve(String value) {
        if (value.contains("://")) {
            return value;
        }
        String base = getServerUrl();
        return value.startsWith("/") ? base + value.substring(1) : base + value;
    }

    private static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String get(String key, String def) {
        String value = load().getProperty(key);
        return isBlank(value) ? def : value.trim();
    }

    private static synchronized Properties load() {
        // Nothing found yet (e.g. read before the Application existed): look again.
        if (props == null || (props.isEmpty() && currentApplication() != null)) {
            props = readFallback();
        }
        return props;
    }

    /**
     * Without init: the running application's assets, then the class path, then defaults.
     */
    private static Properties readFallback() {
        Context app = currentApplication();
        if (app != null) {
            Properties p = readAssets(app);
            if (p != null) {
                return p;
            }
        }
        ClassLoader loader = Configuration.class.getClassLoader();
        String[] names = {FILE_NAME, "assets/" + FILE_NAME};
        for (String name : names) {
            InputStream in = loader == null ? null : loader.getResourceAsStream(name);
            if (in != null) {
                Properties p = read(in);
                if (p != null) {
                    return p;
                }
            }
        }
        return new Properties();
    }

    private static Properties readAssets(Context context) {
        try {
            return read(context.getAssets().open(FILE_NAME));
        } catch (Exception e) {
            Log.w(TAG, "no " + FILE_NAME + " in assets: " + e);
            return null;
        }
    }

    private static Properties read(InputStream in) {
        Properties p = new Properties();
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                p.load(reader);
            } finally {
                reader.close();
            }
            return p;
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + FILE_NAME + ": " + e);
            return null;
        }
    }

    /** The process's Application, when one is running and init was not called yet. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
