/** Stand-in for SmartRefreshLayout's RefreshFooter: implemented by the footer view. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
