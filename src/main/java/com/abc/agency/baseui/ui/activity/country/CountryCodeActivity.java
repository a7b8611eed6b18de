/*
 * Lets the user pick a country dialing code from a list and returns it to the calling activity.
 * onCreate binds the views, loads localized country data from asset JSON into lists, attaches the
 * same adapter class to two RecyclerViews, and installs the search listeners. A single
 * showSearchViewFlag decides whether both adapters read the full list (common entries first) or
 * the filtered search list. Typing in the search box filters the source list and swaps the visible
 * panel. Tapping a row caches the code under "phone_code", sets it as the RESULT_OK extra and
 * finishes.
 */
package com.abc.agency.baseui.ui.activity.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.indexBarMo.suspension.SuspensionDecoration;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.mo.CountryMo;
import com.abc.agency.baseui.mo.CountryResp;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.IndexBar.widget.IndexBar;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.norletia.common.util.util.CacheUtils;
import org.norletia.common.util.util.KeyboardUtils;

/**
 * 选择国家
 */

public class CountryCodeActivity extends ActionBarActivity {

    /**
     * Extra key under which the chosen code is put in the result intent, for example "+44" for a
     * phoneCode of 44.
     */
    public static final String COUNTRY_RESULT_CODE = "country_result_code";
    /**
     * Request code offered to callers; startCountryCodeActivity itself forwards whatever request
     * code it is given.
     */
    public static final int COUNTRY_REQUEST_CODE = 0x8;
    LinearLayout llCancel;
    ImageView ivSearch;
    ImageView ivSearchDel;
    EditText etSearch;
    RelativeLayout rlCountry;
    RelativeLayout rlSearch;
    FrameLayout flMask;
    IndexBar countryIndexBar;
    RecyclerView countryRecyclerView;
    RecyclerView countrySearchRecyclerView;//显示搜索结果
    ViewStub viewStubEmpty;
    /**
     * Both adapters read this on every bind and count: true shows mCountrySearchList, false shows
     * mCountryMoList.
     */
    private boolean showSearchViewFlag;
    /**
     * Displayed list: every common entry, marked with setTop(true), followed by the full list, so
     * a country can appear twice. The index bar and the section decoration hold a reference to
     * this same list.
     */
    private List<CountryMo> mCountryMoList = new ArrayList<>();//数据
    /**
     * Full list without the common entries. Search runs only over this list, so results never
     * contain the duplicates from the top section.
     */
    private List<CountryMo> mCountrySourceList = new ArrayList<>();//源数据
    /**
     * Cleared and refilled on each search instead of replaced, because the adapter reads it
     * through this field.
     */
    private List<CountryMo> mCountrySearchList = new ArrayList<>();//搜索出来的数据
    private SuspensionDecoration mSuspensionDecoration;
    private CountryAdapter mCountryAdapter;
    private CountryAdapter mCountrySearchAdapter;
    private SimplePaddingDecoration mSimplePaddingDecoration;
    private UnusualView emptyView;

    /**
     * Opens the picker for a result; the caller reads COUNTRY_RESULT_CODE from the returned
     * intent.
     */
    public static void startCountryCodeActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, CountryCodeActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_country_code);
        // Order matters: initData uses the views found here, and initListener attaches to views
        // and adapters created in initData.
        initView();
        initData();
        initListener();
        // Tags Bugly crash reports raised from this screen with a fixed scene tag.
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        llCancel = findViewById(R.id.ll_cancel);
        ivSearch = findViewById(R.id.iv_search);
        ivSearchDel = findViewById(R.id.iv_search_del);
        etSearch = findViewById(R.id.et_search);
        rlCountry = findViewById(R.id.rl_country);
        rlSearch = findViewById(R.id.rl_search);
        flMask = findViewById(R.id.fl_mask);
        countryIndexBar = findViewById(R.id.country_index_bar);
        countryRecyclerView = findViewById(R.id.country_recycler_view);
        countrySearchRecyclerView = findViewById(R.id.country_search_recycler_view);
        viewStubEmpty = findViewById(R.id.view_stub_empty);

        showBackIcon();
        setTitle(R.string.country_title);
    }

    private void initData() {
        // Must run first, because the section decoration and index bar below keep a reference to
        // mCountryMoList, which is only filled here.
        initCountryData();//获取数据
        showSearchViewFlag = false;//控制显示搜索结果还是国家列表
        // One padding decoration instance is added to both lists below.
        mSimplePaddingDecoration = new SimplePaddingDecoration(this, getResources().getColor(R.color.b7), 2);
        mSuspensionDecoration = new SuspensionDecoration(this, mCountryMoList);
        mCountryAdapter = new CountryAdapter();
        LinearLayoutManager mIndexLayoutManager = new LinearLayoutManager(this);

        countryRecyclerView.setAdapter(mCountryAdapter);
        countryRecyclerView.setLayoutManager(mIndexLayoutManager);
        countryRecyclerView.addItemDecoration(mSuspensionDecoration);
        countryRecyclerView.addItemDecoration(mSimplePaddingDecoration);

        countryIndexBar
                .setmLayoutManager(mIndexLayoutManager)
                .setmSourceDatas(mCountryMoList)
                .setNeedRealIndex(false);

        mCountrySearchAdapter = new CountryAdapter();
        countrySearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        countrySearchRecyclerView.addItemDecoration(mSimplePaddingDecoration);
        countrySearchRecyclerView.setAdapter(mCountrySearchAdapter);
    }

    /**
     * 获取国家数据
     */
    private void initCountryData() {
        // Chooses the Chinese asset pair when the default locale's language is "zh", and the
        // English pair for any other language. Each pair is a common list plus a full list, both
        // parsed into CountryResp.
        String usualJson;
        String countryJson;
        if ("zh".equals(Locale.getDefault().getLanguage())) {//中文
            usualJson = CommonUtil.getJson(this, "chineseCountryUsualJson.txt");
            countryJson = CommonUtil.getJson(this, "chineseCountryJson.txt");
        } else {
            usualJson = CommonUtil.getJson(this, "englishCountryUsualJson.txt");
            countryJson = CommonUtil.getJson(this, "englishCountryJson.txt");
        }

        CountryResp usualCountryResp = new Gson().fromJson(usualJson, CountryResp.class);
        CountryResp countryResp = new Gson().fromJson(countryJson, CountryResp.class);

        //常用列表
        for (int i = 0; i < usualCountryResp.getData().size(); i++) {
            // Marks only the common entries, before they are merged ahead of the full list.
            usualCountryResp.getData().get(i).setTop(true);
        }
        //合并
        mCountryMoList.addAll(usualCountryResp.getData());
        mCountryMoList.addAll(countryResp.getData());
        //搜索所需
        mCountrySourceList.addAll(countryResp.getData());
    }

    private void initListener() {
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves search mode: restores the title bar and index bar, hides the keyboard and
                // drops focus.
                llCancel.setVisibility(View.GONE);
                showTitleBar();
                KeyboardUtils.hideSoftInput(CountryCodeActivity.this);
                countryIndexBar.setVisibility(View.VISIBLE);
                etSearch.clearFocus();
                // Clearing the text fires afterTextChanged, which shows the mask and switches back
                // to the country list. Hiding the mask must come after this line, or the watcher
                // would show it again.
                etSearch.setText("");
                flMask.setVisibility(View.GONE);
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus changes the layout; losing focus does nothing, so the cancel
                // button is what restores the normal view.
                if (b) {
                    hideTitleBar();
                    llCancel.setVisibility(View.VISIBLE);
                    countryIndexBar.setVisibility(View.GONE);
                    // The mask covers the list while the box is focused and empty, and its touch
                    // listener swallows taps meant for the list underneath.
                    flMask.setVisibility(View.VISIBLE);
                }
            }
        });

        ivSearchDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also triggers the watcher; the mask and list switch below
                // repeat that result explicitly.
                etSearch.setText("");
                flMask.setVisibility(View.VISIBLE);//显示mask
                showSearchView(false);//显示国家列表
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Only the search action key is handled. A blank or whitespace-only query shows a
                // toast and returns false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.search_not_empty);
                        return false;
                    }
                    // Searches with trimmed text here, whereas afterTextChanged passes the text
                    // untrimmed.
                    searchCountry(textView.getText().toString().trim());
                    KeyboardUtils.hideSoftInput(CountryCodeActivity.this);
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
                // Shows the clear button only while the box holds text.
                if (TextUtils.isEmpty(charSequence)) {
                    ivSearchDel.setVisibility(View.GONE);
                } else {
                    ivSearchDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box brings back the mask and the country list; any other text runs a
                // live search on each edit.
                if (TextUtils.isEmpty(editable)) {
                    flMask.setVisibility(View.VISIBLE);
                    showSearchView(false);
                } else {
                    searchCountry(editable.toString());
                }
            }
        });

        flMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so nothing beneath the mask receives
                // taps or scrolls while it is visible.
                return true;
            }
        });
    }

    /**
     * 设置搜索列表显示
     */
    private void showSearchView(boolean showSearchViewFlag) {
        // Stores the mode before swapping visibility, because the adapters read this field when
        // they next bind or count rows.
        this.showSearchViewFlag = showSearchViewFlag;
        if (showSearchViewFlag) {
            countrySearchRecyclerView.setVisibility(View.VISIBLE);
            rlCountry.setVisibility(View.GONE);
        } else {
            countrySearchRecyclerView.setVisibility(View.GONE);
            rlCountry.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 国家搜索
     */
    private void searchCountry(String search) {
        showSearchView(true);//显示搜索结果列表
        // Cleared first so results from the previous query don't linger.
        mCountrySearchList.clear();
        for (CountryMo countryMo : mCountrySourceList) {
            // Plain, case-sensitive substring match against countryName: "an" matches a name
            // containing "an" but not one that only contains "AN".
            if (countryMo.countryName.contains(search))
                mCountrySearchList.add(countryMo);
        }
        // When there are matches, the empty view is hidden and the search list refreshed. With no
        // match, the empty view is inflated or reused with the "nothing found" text.
        if (mCountrySearchList.size() > 0) {
            setEmptyShowing(false, "");
            mCountrySearchAdapter.notifyDataSetChanged();
        } else {
            setEmptyShowing(true, getString(R.string.search_nothing));
        }

    }

    private void setEmptyShowing(boolean showing, String title) {
        if (showing) {
            // A ViewStub can be inflated only once, so the UnusualView wrapper is created on first
            // use and reused afterwards.
            if (this.emptyView == null) {
                View view = viewStubEmpty.inflate();
                emptyView = new UnusualView(this, view);
            }
            countrySearchRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setIvContent(R.drawable.no_content);
            emptyView.setTitle(title);
        } else {
            countrySearchRecyclerView.setVisibility(View.VISIBLE);
            // The null check covers a hide request that comes before the empty view was ever
            // inflated.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by both lists. It holds no data of its own and picks mCountrySearchList or
     * mCountryMoList from showSearchViewFlag, so both adapters show the same list at any moment.
     */
    private class CountryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = getLayoutInflater().inflate(R.layout.item_country, parent, false);
            return new CountryViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // position indexes whichever list the flag selects, matching the count returned by
            // getItemCount.
            CountryMo countryMo = showSearchViewFlag ? mCountrySearchList.get(position) : mCountryMoList.get(position);
            CountryViewHolder viewHolder = (CountryViewHolder)holder;
            viewHolder.tvCountryName.setText(countryMo.countryName);
            viewHolder.tvCountryCode.setText("+" + countryMo.phoneCode);
            // A new listener is set on each bind, so a recycled row always returns the country it
            // currently shows.
            viewHolder.rlCountryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String countryCode = "+" + countryMo.phoneCode;
                    // Stores the chosen code in CacheUtils under "phone_code" as well as returning
                    // it in the result intent.
                    CacheUtils.getInstance().put("phone_code", countryCode);
                    Intent intent = new Intent();
                    intent.putExtra(COUNTRY_RESULT_CODE, countryCode);
                    // RESULT_OK plus the extra is what the caller receives; finishing right away
                    // closes the picker after one tap.
                    CountryCodeActivity.this.setResult(RESULT_OK, intent);
                    CountryCodeActivity.this.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must use the same flag as onBindViewHolder so that the row count matches the list
            // being indexed.
            return showSearchViewFlag ? mCountrySearchList.size() : mCountryMoList.size();
        }
    }

    /**
     * Holds the clickable row container plus the name and code text views of item_country.
     */
    private class CountryViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlCountryItem;
        private TextView tvCountryName;
        private TextView tvCountryCode;

        public CountryViewHolder(View view) {
            super(view);
            rlCountryItem = view.findViewById(R.id.rl_country_item);
            tvCountryName = view.findViewById(R.id.tv_country_name);
            tvCountryCode = view.findViewById(R.id.tv_country_code);
        }
    }
}
