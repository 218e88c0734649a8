/** Stand-in for SmartRefreshLayout's RefreshHeader: implemented by the header view. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
