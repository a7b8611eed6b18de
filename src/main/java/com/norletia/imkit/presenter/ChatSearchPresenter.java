package com.norletia.imkit.presenter;

import android.content.Context;

/**
 * 服务器端搜索联系人、群和群成员
 */
public class ChatSearchPresenter extends IMPresenter {

    public ChatSearchPresenter(Context context) {
        super(context);
    }

    /**
     * 结果 onSuccess(MainSearchResp)
     */
    public void mainChatSearch(String searchStr) {
        showLoading();
        request(api().apiImGroupMainSearch(searchStr), resp -> mView.onSuccess(resp));
    }
}
