/*
 * Keeps one DaoSession per application context. getInstance takes the context from init, or else
 * from ActivityThread.currentApplication through reflection. It rebuilds the manager whenever that
 * context object changes, closing the previous helper first. The constructor opens the database
 * writable, so the first getInstance call does the disk work.
 */
package com.bribetor.jxjzfp.db;

import android.content.Context;

import com.bribetor.jzfp.utils.Constants;

/**
 * Opens the app's greenDAO database (Constants.DB_NAME) once and hands out its DaoSession.
 * The Application calls {@link #init(Context)}; without it the running application is used.
 */
public class GreenDaoManager {

    private static GreenDaoManager instance;
    private static Context appContext;

    private final Context context;
    private final DaoMaster.DevOpenHelper openHelper;
    private final DaoSession daoSession;

    private GreenDaoManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, Constants.DB_NAME);
        daoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
    }

    /** Remembers the application context the database is opened with. */
    public static synchronized void init(Context context) {
        // The application context outlives activities, so the manager never holds on to a screen
        // that has been destroyed.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GreenDaoManager getInstance() {
        Context ctx = appContext != null ? appContext : currentApplication();
        if (ctx == null) {
            throw new IllegalStateException("GreenDaoManager.init(Context) not called");
        }
        // A new application (e.g. the next test) gets its own database.
        if (instance == null || instance.context != ctx) {
            // Closing the old helper closes its database, so a DaoSession taken from the previous
            // instance must not be used after the switch.
            if (instance != null) {
                instance.openHelper.close();
            }
            instance = new GreenDaoManager(ctx);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            // Any failure of the reflective lookup, including a missing class or method, ends as
            // null and so as the IllegalStateException in getInstance.
            return null;
        }
    }
}
