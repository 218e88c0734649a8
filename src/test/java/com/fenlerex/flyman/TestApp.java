package com.fenlerex.flyman;

import com.facebook.soloader.SoLoader;

/**
 * The application Robolectric runs in the tests: the real App, after putting SoLoader in test mode (Robolectric gives
 * no native library dir, which Fresco.initialize needs).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
