/*
 * Runs the search entry screen: a text field, a history panel shown while the field is empty, and
 * a result panel shown after a search. A search starts from the keyboard's search action or a tap
 * on a history item and goes through searchData. searchData saves the term to history and asks the
 * SearchPresenter for either an all-course search or a weike search, chosen by an intent flag.
 * Responses come back through onSuccess or showEmpty, which feed the result view, and
 * showSearchView keeps exactly one of the two panels visible.
 */
package com.abc.agency.baseui.ui.activity.search;

import android.content.Context;
import android.content.Intent;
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

import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.resp.search.SearchOwnCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.search.ISearchView;
import com.abc.agency.baseui.presenter.search.SearchPresenter;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.widget.search.SearchHistoryView;
import com.abc.agency.baseui.ui.widget.search.SearchResultView;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.KeyboardUtils;

public class SearchActivity extends BaseActivity implements ISearchView{

    EditText etSearch;
    TextView tvCancel;
    ImageView ivSearchDel;
    SearchHistoryView searchHistoryView;
    SearchResultView searchResultView;

    /**
     * The extra defaults to false, so the one-argument launcher always opens the all-course
     * search.
     */
    private static final String IS_WEI_KE_SEARCH = "is_wei_ke";
    /**
     * Request type tags handed to the presenter and matched again against data[0] in onSuccess.
     */
    private static final int TYPE_SEARCH_ALL = 1;
    private static final int TYPE_SEARCH_WEI_KE = 2002;

    /**
     * The last term actually sent to the presenter; it is passed to the result view along with the
     * all-course response.
     */
    private String mSearValue = "";
    private boolean isWeiKe = false;

    private SearchPresenter mSearchPresenter;


    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void startSearchActivity(Context context, boolean isWeiKe) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(IS_WEI_KE_SEARCH, isWeiKe);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);

        // initData and initListener use the views looked up in initView, so this order is
        // required.
        initView();
        initData();
        initListener();

        CrashReport.setUserSceneTag(this, 62975);
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        ivSearchDel = (ImageView) findViewById(R.id.iv_search_del);

        searchHistoryView = (SearchHistoryView) findViewById(R.id.search_history_view);
        searchResultView = (SearchResultView) findViewById(R.id.search_result_view);
    }

    private void initData() {

        // Loads the saved history into the history panel before any search is made.
        searchHistoryView.getHistoryCache();
        isWeiKe = getIntent().getBooleanExtra(IS_WEI_KE_SEARCH, false);
        if(isWeiKe){
            // Weike mode is switched on in the result view through its public field, and the field
            // gets a different hint.
            searchResultView.isWeiKe = true;
            etSearch.setHint(getString(R.string.search_hint_weike));
        }
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivSearchDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires afterTextChanged, which shows the history panel;
                // the presenter's current search is cancelled as well.
                etSearch.setText("");
                mSearchPresenter.cancelSearch();
                showSearchView(true);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled. A blank or whitespace-only term shows a toast
                // and returns false, leaving the event unconsumed, while a valid term is searched
                // untrimmed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.search_not_empty);
                        return false;
                    }
                    searchData(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible exactly while the field holds text.
                if (TextUtils.isEmpty(charSequence)) {
                    ivSearchDel.setVisibility(View.GONE);
                } else {
                    ivSearchDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field by any means returns to the history panel.
                if (TextUtils.isEmpty(editable)) {
                    showSearchView(true);
                }
            }
        });

        searchHistoryView.setSearchClickListener(new SearchHistoryView.SearchClickListener() {
            @Override
            public void onSearchHistoryClick(String searchStr) {
                // The term is searched first, then written into the field with the cursor at its
                // end; because that text is non-empty, the history panel stays hidden.
                searchData(searchStr);
                showSearchView(false);
                etSearch.setText(searchStr);
                etSearch.setSelection(searchStr.length());
            }
        });
    }

    /**
     * 显示搜索View
     *
     * @param isShow
     */
    private void showSearchView(boolean isShow) {
        // true shows history and hides results; false does the reverse.
        if (isShow) {
            searchHistoryView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
        } else {
            searchHistoryView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result panel is cleared and shown, the keyboard hidden and the term saved to history
     * before the empty check. Only a non-empty term updates mSearValue and reaches the presenter,
     * using the weike request when isWeiKe is set.
     */
    private void searchData(CharSequence searchStr) {
        searchResultView.clearData();
        showSearchView(false);
        KeyboardUtils.hideSoftInput(this);
        searchHistoryView.setHistoryCache(searchStr.toString());
        if (!TextUtils.isEmpty(searchStr)) {
            mSearValue = searchStr.toString();
            ivSearchDel.setVisibility(View.VISIBLE);
            if(!isWeiKe){
                mSearchPresenter.searchAllCourse(TYPE_SEARCH_ALL, mSearValue);
            }else{
                mSearchPresenter.searchWeiKe(TYPE_SEARCH_WEI_KE, mSearValue);
            }
        } else {
            ivSearchDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        int type = (int) data[0];
        // All-course responses are cast without a check; the weike branch checks the response
        // class before casting, and any other type is ignored.
        if (type == TYPE_SEARCH_ALL) {
            SearchOwnCourseResp resp = (SearchOwnCourseResp) data[1];
            searchResultView.updateSearchInfo(resp, mSearValue);
        }else if(type == TYPE_SEARCH_WEI_KE && data[1] instanceof WeKeListResp){
            WeKeListResp resp = (WeKeListResp) data[1];
            searchResultView.setWeiKeSearchData(resp.data.content);
        }
    }

    @Override
    public void showEmpty(Object... data) {
        // The presenter reports a search with no results here, and the result view switches to its
        // empty state.
        super.showEmpty(data);
        searchResultView.searchEmpty();
    }

    @Override
    public void onCollectResult(int type, boolean isSuccess) {

    }

    @Override
    public void onThumbUpResult(int type, boolean isSuccess) {

    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter on the first call and returns the same instance later; the
        // listeners call mSearchPresenter directly through the field set here.
        if (mSearchPresenter == null) {
            mSearchPresenter = new SearchPresenter(this);
        }
        return mSearchPresenter;
    }
}
