/*
 * Keeps a static reference to the running application for code that has no Context. It loads three
 * font assets on first use and caches them. On start it stores the Android ID under KEY_DEVICE_ID,
 * but only if nothing is stored there yet.
 */
package com.jalrefen.bombercaffe.app;

import android.app.Application;
import android.graphics.Typeface;
import android.provider.Settings;

import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

/**
 * The application: holds the app's fonts and stores the device id once, which orders and
 * repeated orders send.
 */
public class MyAndroidApp extends Application {

    /**
     * Null until onCreate runs; getInstance returns whatever was set there.
     */
    private static MyAndroidApp mInstance;
    public String categoryColor;
    private Typeface boldFont, lightFont, regularFont;

    public static MyAndroidApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (PreferenceConnector.readString(this, "KEY_DEVICE_ID", "").equals("")) {
            PreferenceConnector.writeString(this, "KEY_DEVICE_ID",
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }

    public Typeface getBoldFont() {
        // Created on first use and then kept, so the asset is read once per process.
        if (boldFont == null) boldFont = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans-Bold.ttf");
        return boldFont;
    }

    public Typeface getLightFont() {
        if (lightFont == null) lightFont = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans-ExtraLight.ttf");
        return lightFont;
    }

    public Typeface getRegularFont() {
        if (regularFont == null) regularFont = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
        return regularFont;
    }

    /**
     * Requests for medium and for Roboto both get the regular DejaVu face.
     */
    public Typeface getMediumFont() {
        return getRegularFont();
    }

    public Typeface getRobotoRegularFont() {
        return getRegularFont();
    }
}
