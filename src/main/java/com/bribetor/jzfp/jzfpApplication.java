package com.bribetor.jzfp;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.bribetor.jxjzfp.db.DaoSession;
import com.bribetor.jxjzfp.db.GreenDaoManager;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.AndroidLogAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: reads the settings, starts the libraries the screens use (image loader,
 * logger, map, push), owns the location client shared by the screens and hands out the greenDAO
 * session of the help-log drafts.
 */
public class jzfpApplication extends Application {

    /** Folder that downloaded documents are saved in (set in onCreate to the app's own folder). */
    public static String DOC_PATH = Constants.DOC_PATH;

    private static jzfpApplication instance;

    /** Shared by the screens; each sets its options and starts and stops it. */
    public LocationClient mLocationClient;

    private OnLocationFinished onLocationFinished;

    /** Gets the fixes of mLocationClient; only the last one set is called. */
    public interface OnLocationFinished {
        void onFinished(BDLocation location);
    }

    public static jzfpApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Configuration.init(this);
        GreenDaoManager.init(this);

        File docDir = getExternalFilesDir("doc");
        if (docDir == null) {
            docDir = new File(getFilesDir(), "doc");
        }
        docDir.mkdirs();
        DOC_PATH = docDir.getAbsolutePath();

        // Logger 2.x prints nothing without an adapter; cleared first so a second start adds no copy.
        com.orhanobut.logger.Logger.clearLogAdapters();
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());

        initImageLoader();

        SDKInitializer.initialize(this);
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                Cache.LOCATION_LATITUDE = location.getLatitude();
                Cache.LOCATION_LONGITUDE = location.getLongitude();
                if (location.getAddrStr() != null) {
                    Cache.LOCATION_ADDRESS = location.getAddrStr();
                }
                if (onLocationFinished != null) {
                    onLocationFinished.onFinished(location);
                }
            }
        });

        JPushInterface.setDebugMode("1".equals(Configuration.getDebugLogSign()));
        JPushInterface.init(this);

        // No app key is configured, so Umeng sends nothing; crashes go to Android's own handler.
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(config);
    }

    /** Replaces the callback of mLocationClient's fixes (null: none). */
    public void setOnLocationFinished(OnLocationFinished onLocationFinished) {
        this.onLocationFinished = onLocationFinished;
    }

    /** The session of the help-log drafts database: the one HelpLogDao uses too. */
    public DaoSession getDaoSession() {
        return GreenDaoManager.getInstance().getDaoSession();
    }
}
