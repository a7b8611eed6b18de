// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): refresh callback.
package com.pulltorefresh.tyk.library.listener;

public interface OnRefreshListener {
    void onRefreshListener();
}
