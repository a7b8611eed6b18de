/*
 * Runs a search screen with an input box, a history-and-hot-labels panel and a result panel, and
 * showSearchView keeps only one panel visible at a time. A query starts from the keyboard's search
 * key or from tapping a history or hot item, and goes through searchData, which records history
 * and asks SearchPresenter for results. The presenter answers through onSuccess, showEmpty and the
 * collect and thumb-up callbacks. Each success carries a type code, so one callback can route hot
 * labels and search results to the right panel. Result items can be shared to an external
 * platform, with this activity as the share listener that drives the loading indicator and toasts.
 */
package com.abc.agency.baseui.ui.activity.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SearchHotMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.resp.search.HotLabelResp;
import com.abc.agency.baseapi.resp.search.SearchAllResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.search.ISearchView;
import com.abc.agency.baseui.presenter.search.SearchPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.search.FindSearchHistoryView;
import com.abc.agency.baseui.ui.widget.search.FindSearchResultView;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

import org.norletia.common.util.util.KeyboardUtils;

public class FindSearchActivity extends ActionBarActivity implements ISearchView, UMShareListener {


    private static final String TAG = "FindSearchActivity";
    /**
     * Type codes sent to the presenter and returned as object[0] in onSuccess: 0 tags the
     * hot-label request made at startup and 1 tags a full search.
     */
    private static final int TYPE_SEARCH_LABEL = 0;
    private static final int TYPE_SEARCH_ALL = 1;
    EditText etSearch;
    TextView tvCancel;
    ImageView ivSearchDel;
    FindSearchHistoryView findSearchHistoryView;
    FindSearchResultView findSearchResultView;
    private int mPageNo = 1;
    /**
     * Last non-empty query sent to the presenter; it starts empty and is not reset when the box is
     * cleared.
     */
    private String mSearValue = "";
    /**
     * Created lazily in getPresenter and assigned nowhere else.
     */
    private SearchPresenter mSearchPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_find_search);
        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
        // Bugly scene tag for this screen
        CrashReport.setUserSceneTag(this, 62977);
    }


    private void initView() {
        // Hides the inherited title bar; the layout's cancel text closes the screen instead.
        titleBar.setVisibility(View.GONE);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        ivSearchDel = findViewById(R.id.iv_search_del);
        findSearchHistoryView = findViewById(R.id.search_history_view);
        findSearchResultView = findViewById(R.id.search_result_view);
    }

    private void initData() {
        findSearchHistoryView.getHistoryCache();
        // mSearchPresenter is only assigned in getPresenter, so getPresenter must have run before
        // this point or this call hits a null field.
        mSearchPresenter.getHotLabel(TYPE_SEARCH_LABEL);
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindSearchActivity.this.finish();
            }
        });
        ivSearchDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, so the history panel is shown and
                // the delete icon hidden through that path as well.
                etSearch.setText("");
                mSearchPresenter.cancelSearch();
                showSearchView(true);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning true consumes it, while false,
                // for blank input or any other action, leaves the key to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.search_not_empty);
                        return false;
                    } else {
                        // The blank check uses the trimmed text, but the untrimmed text is
                        // searched, so "  math " is sent with its spaces.
                        searchData(v.getText().toString());
                    }

                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is visible only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    ivSearchDel.setVisibility(View.GONE);
                } else {
                    ivSearchDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    showSearchView(true);
                }
            }
        });
        findSearchHistoryView.setSearchClickListener(new FindSearchHistoryView.SearchClickListener() {
            @Override
            public void onSearchHotClick(String value) {
                // searchData already switches to the result panel. Setting the text afterwards
                // leaves the box non-empty, so afterTextChanged does not switch back, and
                // setSelection puts the cursor after the last character.
                searchData(value);
                showSearchView(false);
                etSearch.setText(value);
                etSearch.setSelection(value.length());
            }

            @Override
            public void onSearchHistoryClick(String value) {
                // Same steps as a hot-label tap.
                searchData(value);
                showSearchView(false);
                etSearch.setText(value);
                etSearch.setSelection(value.length());
            }
        });
        findSearchResultView.setOnShareListener(new FindSearchResultView.OnShareListener() {
            @Override
            public void onItemClick(SHARE_MEDIA shareMedia, WeKeListResp.ContentBean itemchild) {
                // Sharing needs the chosen platform's app installed; otherwise only a toast is
                // shown.
                boolean installWX = UMShareAPI.get(FindSearchActivity.this).isInstall(FindSearchActivity.this, shareMedia);
                if (!installWX) {
                    ToastUtils.showShort(getResources().getString(R.string.noInstall));
                } else {
                    // Items without a share URL are skipped with no message.
                    if (itemchild != null && !TextUtils.isEmpty(itemchild.shareUrl)) {
                        UMWeb umWeb = new UMWeb(itemchild.shareUrl);
                        umWeb.setTitle(itemchild.name);
                        umWeb.setDescription(getString(R.string.share_weike, itemchild.name));
                        umWeb.setThumb(new UMImage(FindSearchActivity.this, itemchild.coverUrl));
                        // This activity is the share callback, so onStart, onResult, onError and
                        // onCancel below drive the loading indicator for this share.
                        new ShareAction(FindSearchActivity.this).setPlatform(shareMedia)
                                .setCallback(FindSearchActivity.this)
                                .withMedia(umWeb)
                                .withText(getString(R.string.share_weike, itemchild.name))
                                .share();
                    }
                }
            }

            @Override
            public void onShareChat(WeKeListResp.ContentBean itemchild) {
                // Content of type 2 opens the share-target picker with SHARE_SMALL_WEI_KE, and any other type
                // opens it with SHARE_WEI_KE.
                if (itemchild.type == 2) {
                    ShareTargetSelectActivity.startShareTargetSelectActivity(FindSearchActivity.this, ShareTargetSelectActivity.SHARE_SMALL_WEI_KE, itemchild);
                } else {
                    ShareTargetSelectActivity.startShareTargetSelectActivity(FindSearchActivity.this, ShareTargetSelectActivity.SHARE_WEI_KE, itemchild);
                }

            }

            @Override
            public void onCollect(WeKeListResp.ContentBean mBean) {
                // Loading stays up until the presenter reports back through onCollectResult, which
                // hides it.
                showLoading();
                mSearchPresenter.collectWeiKe(mBean);
            }

            @Override
            public void onThumbUp(WeKeListResp.ContentBean mBean) {
                // Hidden again in onThumbUpResult.
                showLoading();
                mSearchPresenter.thumbUp(mBean);
            }
        });
    }

    private void showSearchView(boolean history) {
        if (history) {
            findSearchHistoryView.setVisibility(View.VISIBLE);
            findSearchResultView.setVisibility(View.GONE);
        } else {
            findSearchHistoryView.setVisibility(View.GONE);
            findSearchResultView.setVisibility(View.VISIBLE);
        }
    }

    private void searchData(CharSequence charSequence) {
        // Switches to results and empties the old list before the new query is sent, so the
        // previous list is not shown under the new query.
        showSearchView(false);
        findSearchResultView.clearData();
        KeyboardUtils.hideSoftInput(FindSearchActivity.this);
        // The text is handed to the history cache before the empty check, so the cache receives
        // empty input too.
        findSearchHistoryView.setHistoryCache(charSequence.toString());
        if (!TextUtils.isEmpty(charSequence)) {
            mSearValue = charSequence.toString();
            ivSearchDel.setVisibility(View.VISIBLE);
            mSearchPresenter.searchAllFind(TYPE_SEARCH_ALL, mSearValue);
        } else {
            ivSearchDel.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSuccess(Object... object) {
        super.onSuccess(object);
        // object[0] is the type code given to the presenter and object[1] is its response. For
        // example, searchData("math") calls searchAllFind(1, "math"), which arrives here as (1,
        // SearchAllResp) and fills the result panel.
        int typeCode = (int) object[0];
        if (typeCode == TYPE_SEARCH_ALL) {
            SearchAllResp searchAllResp = (SearchAllResp) object[1];
            findSearchResultView.updateSearchInfo(searchAllResp);
        } else if (typeCode == TYPE_SEARCH_LABEL) {
            HotLabelResp hotLabelResp = (HotLabelResp) object[1];
            ArrayList<SearchHotMo> labels = hotLabelResp.data;
            findSearchHistoryView.updateHotData(labels);
        }
    }

    @Override
    public void showEmpty(Object... object) {
        // Every empty answer goes to the result panel, whatever request it came from.
        findSearchResultView.searchEmpty();
    }


    @Override
    protected BasePresenter getPresenter() {
        // Built on the first call and reused after that, so every caller gets the same presenter.
        if (mSearchPresenter == null) {
            mSearchPresenter = new SearchPresenter(this);
        }
        return mSearchPresenter;
    }


    @Override
    public void onStart(SHARE_MEDIA media) {
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable t) {
        hideLoading();
        // The toast is posted through runOnUiThread so it shows on the main thread whichever
        // thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        hideLoading();
        // Cancels from QQ and QZONE hide the loading indicator without a toast.
        if (media != SHARE_MEDIA.QQ && media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    @Override
    public void onCollectResult(int postion, boolean success) {
        // postion identifies the item in the result panel, which updates its collect state before
        // loading is hidden.
        findSearchResultView.setOnItemCollectResult(postion, success);
        hideLoading();
    }

    @Override
    public void onThumbUpResult(int postion, boolean success) {
        findSearchResultView.setOnItemThumbUpResult(postion, success);
        hideLoading();
    }


}
