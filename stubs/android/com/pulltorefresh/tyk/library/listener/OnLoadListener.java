// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): load-more callback.
package com.pulltorefresh.tyk.library.listener;

public interface OnLoadListener {
    void onLoadListener();
}
