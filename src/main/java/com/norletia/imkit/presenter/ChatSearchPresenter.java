/*
 * Runs the combined server search and reports either a result or an empty state.
 */
package com.norletia.imkit.presenter;

import android.content.Context;

import java.util.List;

/**
 * 服务器端搜索联系人、群和群成员
 */
public class ChatSearchPresenter extends IMPresenter {

    public ChatSearchPresenter(Context context) {
        super(context);
    }

    /**
     * 有结果时 onSuccess(MainSearchResp)，否则 showEmpty()
     */
    public void mainChatSearch(String searchStr) {
        showLoading();
        request(api().apiImGroupMainSearch(searchStr), resp -> {
            // Counts as empty only when both lists are null or empty; for example, no groups but
            // one contact still counts as a result.
            if (resp.data != null && !(isEmpty(resp.data.groupSearchResult) && isEmpty(resp.data.addressBookSearchResult))) {
                mView.onSuccess(resp);
            } else {
                mView.showEmpty();
            }
        });
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
