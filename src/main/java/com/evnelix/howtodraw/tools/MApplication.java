package com.evnelix.howtodraw.tools;

import android.app.Application;

/**
 * The application: gives the helpers a context, and keeps the screen size that MainActivity reads.
 */
public class MApplication extends Application {

    public static MApplication instance;

    public int screenWidth;
    public int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
