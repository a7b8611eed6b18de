// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): load-more footer contract.
package com.pulltorefresh.tyk.library.footer;

import com.pulltorefresh.tyk.library.listener.OnLoadListener;

public interface PtrLoadUIHandle {
    /** 1 加载中, 2 没有更多, 3 加载失败 */
    int getState();

    void onLoading();

    void onNoMore();

    void onLoadFail(OnLoadListener listener);
}
