/** Stand-in for the KeepLive library: the app's work, started and stopped with the foreground service. */
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
