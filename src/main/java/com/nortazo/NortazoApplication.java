/*
 * Application.onCreate runs once per process before any activity is created, so everything set up
 * here is ready when a screen first runs. DatabaseManager.initializeInstance is called here, ahead
 * of the getInstance calls the screens make. Logging, image loading, analytics and push are
 * configured one after another, with no return values checked.
 */
package com.nortazo;

import android.app.Application;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.nortazo.util.FirebaseTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;

import timber.log.Timber;

/**
 * Sets up what the screens take as ready: logging, the database, the image loader, analytics
 * and push.
 */
public class NortazoApplication extends Application {
    private static final String ONESIGNAL_APP_ID = "nortazo";

    @Override
    public void onCreate() {
        super.onCreate();
        // DebugTree is planted unconditionally, so Timber calls log in every build of the app.
        Timber.plant(new Timber.DebugTree());
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FirebaseTracker.init(this);
        // OneSignal takes the context first and the app id second, the order its SDK
        // initialisation uses.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
    }
}
