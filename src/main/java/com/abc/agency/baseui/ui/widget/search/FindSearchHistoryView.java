/*
 * A search panel that shows hot-search labels and the current user's search history as clickable
 * chips in two FlexboxLayouts, forwarding taps to a SearchClickListener. The history lives in
 * mSearchHistoryList. It is stored in CacheUtils as one comma-joined string under the key
 * "find-search-" plus the logged-in user's id. getHistoryCache creates and loads that list, so it
 * has to run before setHistoryCache or a tap on the clear icon. updateHotData and
 * updateHistoryData rebuild their chip rows from scratch on every call.
 */
package com.abc.agency.baseui.ui.widget.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SearchHotMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.norletia.common.util.util.CacheUtils;

public class FindSearchHistoryView extends LinearLayout {

    private Context mContext;
    TextView tvHotSearch;
    TextView tvHistorySearch;
    FlexboxLayout flexHotSearch;
    FlexboxLayout flexHistorySearch;
    RelativeLayout rlHistorySearch;
    ImageView ivHistoryClear;
    SearchClickListener mSearchClickListener;

    private String mHistoryKey;
    private String mHistoryValue;
    /**
     * New searches are inserted at the front and the list is capped at this many entries.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * The prefix of the cache key; the user id is appended, so each user keeps a separate history.
     */
    private static final String SEARCH = "find-search-";

    public FindSearchHistoryView(Context context) {
        this(context, null);
    }

    public FindSearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindSearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initListener();
        CrashReport.setUserSceneTag(context,62977);
    }

    private void initView() {
        inflate(mContext, R.layout.find_search_history_view, this);
        tvHotSearch = findViewById(R.id.tv_hot_search);
        tvHistorySearch = findViewById(R.id.tv_history_search);
        flexHotSearch = findViewById(R.id.flex_hot_search);
        flexHistorySearch = findViewById(R.id.flex_history_search);
        ivHistoryClear = findViewById(R.id.iv_history_clear);
        rlHistorySearch = findViewById(R.id.rl_history_search);
    }

    /**
     * This stays null until getHistoryCache creates it.
     */
    private ArrayList<String> mSearchHistoryList;

    private void initListener() {
        ivHistoryClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored entry is removed only while a user is logged in, but the in-memory
                // list is cleared either way.
                if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
                    mHistoryKey = SEARCH + SharePreferencesUtil.getInstance(mContext).getUserMo().id;
                    CacheUtils.getInstance().remove(mHistoryKey);
                }
                mSearchHistoryList.clear();
                updateHistoryData(mSearchHistoryList);
            }
        });


    }

    /**
     * 初始化热门搜索
     */
    public void updateHotData(ArrayList<SearchHotMo> searchHotMoList) {
        // A null list leaves the existing chips untouched, while an empty list clears them.
        if (searchHotMoList == null) {
            return;
        }
        flexHotSearch.removeAllViews();
        for (int i = 0; i < searchHotMoList.size(); i++) {
            View itemView = getHotItemView(searchHotMoList.get(i));
            flexHotSearch.addView(itemView);
        }

    }

    private View getHotItemView(SearchHotMo searchHot) {
        TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_search_flow, flexHotSearch, false);
        item.setText(searchHot.labelName);
        // The model is kept as the tag so the click handler reads the label from the tapped view
        // itself.
        item.setTag(searchHot);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchClickListener != null && view.getTag() != null && view.getTag() instanceof SearchHotMo) {
                    mSearchClickListener.onSearchHotClick(((SearchHotMo) view.getTag()).labelName);
                }
            }
        });

        return item;
    }

    /**
     * 初始化历史搜索
     */
    public void updateHistoryData(ArrayList<String> searchHistoryList) {
        if (searchHistoryList == null) {
            return;
        }
        // An empty history hides both the header row and the chip area.
        if (searchHistoryList.size() <= 0) {
            rlHistorySearch.setVisibility(GONE);
            flexHistorySearch.setVisibility(GONE);
        } else {
            rlHistorySearch.setVisibility(VISIBLE);
            flexHistorySearch.setVisibility(VISIBLE);
        }
        flexHistorySearch.removeAllViews();
        for (int i = 0; i < searchHistoryList.size(); i++) {
            View itemView = getHistoryItemView(searchHistoryList.get(i));
            flexHistorySearch.addView(itemView);
        }

    }

    private View getHistoryItemView(String searchHistory) {
        TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_search_flow, flexHistorySearch, false);
        item.setText(searchHistory);
        item.setTag(searchHistory);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mSearchClickListener != null && view.getTag() != null && view.getTag() instanceof String) {
                    mSearchClickListener.onSearchHistoryClick((String) view.getTag());
                }
            }
        });

        return item;
    }

    /**
     * 设置历史标签
     */
    public void setHistoryCache(String searchValue) {
        // For example, [a, b, c] searched with "b" becomes [a, c] and then [b, a, c], so a repeat
        // moves to the front instead of appearing twice.
        if (mSearchHistoryList.contains(searchValue)) {
            mSearchHistoryList.remove(searchValue);
        }
        // This only triggers for a new value. At ten entries the last one, index 9, is dropped
        // before the insert, keeping the size at ten.
        if (mSearchHistoryList.size() >= MAX_HISTORY) {
            mSearchHistoryList.remove(MAX_HISTORY - 1);
        }
        mSearchHistoryList.add(0, searchValue);
        updateHistoryData(mSearchHistoryList);

        // Each entry is prefixed with a comma, giving ",b,a,c". The empty first piece after
        // splitting is skipped when the list is read back.
        String historyValue = "";

        for (String history : mSearchHistoryList) {
            historyValue = historyValue + "," + history;
        }

        if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
            mHistoryKey = SEARCH + SharePreferencesUtil.getInstance(mContext).getUserMo().id;
            CacheUtils.getInstance().remove(mHistoryKey);
            CacheUtils.getInstance().put(mHistoryKey, historyValue);
        }
    }

    /**
     * This serialises the list in the same comma-prefixed form as setHistoryCache and stores it
     * under the current user's key.
     */
    private void updateHistoryCache() {
        int length = mSearchHistoryList.size();
        String historyValue = "";
        for(int i=0; i<length;i++){
            historyValue = historyValue + "," + mSearchHistoryList.get(i);
        }

        if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
            mHistoryKey = SEARCH + SharePreferencesUtil.getInstance(mContext).getUserMo().id;
            CacheUtils.getInstance().remove(mHistoryKey);
            CacheUtils.getInstance().put(mHistoryKey, historyValue);
        }
    }

    /**
     * 获取列表
     */
    public void getHistoryCache() {
        // The list is created lazily here and reused on later calls.
        if (mSearchHistoryList == null) {
            mSearchHistoryList = new ArrayList<>();
        }
        // Cleared before loading so repeated calls do not append the same entries again; with no
        // user or no cached value the list stays empty and the view shows no history.
        mSearchHistoryList.clear();
        updateHistoryData(mSearchHistoryList);

        if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
            mHistoryKey = SEARCH + SharePreferencesUtil.getInstance(mContext).getUserMo().id;
            // A null value means nothing is stored for this user, and the empty list shown above
            // stays.
            mHistoryValue = CacheUtils.getInstance().getString(mHistoryKey);
            if (mHistoryValue == null) {
                return;
            }
            // Splitting ",b,a" yields "", "b" and "a"; the empty piece is dropped by the check
            // below.
            String[] strs = mHistoryValue.split(",");
            int length = strs.length;
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(strs[i])) {
                    mSearchHistoryList.add(strs[i]);
                }
            }

            updateHistoryData(mSearchHistoryList);
        }
    }

    /**
     * While no listener is set, chip taps are ignored.
     */
    public void setSearchClickListener(SearchClickListener searchClickListener) {
        mSearchClickListener = searchClickListener;
    }

    /**
     * 回调接口
     */
    public interface SearchClickListener {
        /**
         * 点击搜索热门标签
         *
         * @param value
         */
        void onSearchHotClick(String value);

        /**
         * 点击搜索历史标签
         *
         * @param value
         */
        void onSearchHistoryClick(String value);
    }
}
