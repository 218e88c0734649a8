/**
 * Stand-in for SmartRefreshLayout's RefreshInternal: what a header or footer view shows for the
 * layout's colours and pull state.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshInternal {
    int STATE_PULL = 0;
    int STATE_RELEASE = 1;
    int STATE_REFRESHING = 2;

    /** colors[0] is the background, colors[1] the text and arrow colour. */
    void setPrimaryColors(int... colors);

    /** One of STATE_PULL, STATE_RELEASE, STATE_REFRESHING. */
    void onStateChanged(int state);
}
