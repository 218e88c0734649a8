/** Stand-in for the Tiny image compression library: its initialisation, which keeps the application. */
package com.zxy.tiny;

import android.app.Application;

public class Tiny {
    private static final Tiny instance = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
