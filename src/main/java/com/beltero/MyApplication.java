package com.beltero;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Keeps the application context for code that has no Context of its own, and the progress dialog
 * that the portal calls share.
 */
public class MyApplication extends Application {

    private static Context context;
    public static ProgressDialog mProgressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
