/*
 * Shows a per-user list of recent search keywords as clickable chips in a flex layout and keeps
 * them in a key-value cache. getHistoryCache loads the comma-joined string stored for the current
 * user into mSearchHistoryList and renders it. setHistoryCache moves or adds a keyword at the
 * front, caps the list, re-renders it and writes it back, and the clear icon empties both.
 * getHistoryCache must run before setHistoryCache or a clear click, since it creates the list.
 * Chip clicks go to the registered SearchClickListener.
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

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.norletia.common.util.util.CacheUtils;

/**
 * @description 历史view
 */

public class SearchHistoryView extends LinearLayout {
    TextView tvHistorySearch;
    FlexboxLayout flexHistorySearch;
    ImageView ivHistoryClear;
    RelativeLayout rlHistorySearch;
    private Context mContext;
    /**
     * Prefix of the cache key, with the user's id appended: id 42 gives "search-42".
     */
    private static final String SEARCH = "search-";

    //历史记录缓存的key
    private String mHistoryKey;
    //历史记录缓存的值
    private String mHistoryValue;
    //历史记录最大条目
    private static final int MAX_HISTORY = 10;
    //历史记录
    private ArrayList<String> mSearchHistoryList;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        initView();
        initListener();

        CrashReport.setUserSceneTag(context, 62977);
    }

    private void initView() {
        inflate(mContext, R.layout.search_history_view, this);
        tvHistorySearch = findViewById(R.id.tv_history_search);
        flexHistorySearch = findViewById(R.id.flex_history_search);
        ivHistoryClear = findViewById(R.id.iv_history_clear);
        rlHistorySearch = findViewById(R.id.rl_history_search);
    }

    private void initListener() {
        ivHistoryClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user the cache is left alone, but the in-memory list and the
                // view are still cleared.
                if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
                    mHistoryKey = SEARCH + String.valueOf(SharePreferencesUtil.getInstance(mContext).getUserMo().id);
                    CacheUtils.getInstance().remove(mHistoryKey);
                }
                mSearchHistoryList.clear();
                updateHistoryData(mSearchHistoryList);
            }
        });
    }

    /**
     * 更新历史搜索数据
     */
    public void updateHistoryData(ArrayList<String> mHistoryData) {
        // Null input changes nothing. An empty list hides both the header row and the chip area.
        if (mHistoryData == null) {
            return;
        }
        if (mHistoryData.size() <= 0) {
            rlHistorySearch.setVisibility(GONE);
            flexHistorySearch.setVisibility(GONE);
        } else {
            rlHistorySearch.setVisibility(VISIBLE);
            flexHistorySearch.setVisibility(VISIBLE);
        }

        // Old chips are removed first so that repeated calls don't stack duplicates. Chips follow
        // list order, newest first.
        flexHistorySearch.removeAllViews();
        for (int i = 0; i < mHistoryData.size(); i++) {
            flexHistorySearch.addView(getHistoryItemView(mHistoryData.get(i)));
        }
    }

    private View getHistoryItemView(String item) {
        TextView itemText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_search_flow, flexHistorySearch, false);
        itemText.setText(item);
        // The keyword is stored as the tag so that the click handler reads it back from the
        // clicked view.
        itemText.setTag(item);
        itemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchClickListener != null && v.getTag() != null && v.getTag() instanceof String) {
                    mSearchClickListener.onSearchHistoryClick((String) v.getTag());
                }
            }
        });

        return itemText;
    }

    public void setHistoryCache(String mKeyword) {
        // A repeated keyword is moved rather than duplicated: with [b, a] and keyword a, a is
        // removed and then reinserted at index 0, giving [a, b].
        if (mSearchHistoryList.contains(mKeyword)) {
            mSearchHistoryList.remove(mKeyword);
        }
        // With ten entries, the one at index 9, the oldest, is dropped so that inserting keeps the
        // count at ten.
        if (mSearchHistoryList.size() >= MAX_HISTORY) {
            mSearchHistoryList.remove(MAX_HISTORY - 1);
        }
        mSearchHistoryList.add(0, mKeyword);
        updateHistoryData(mSearchHistoryList);
        // Each entry gets a leading comma, so [a, b] becomes ",a,b". The empty first piece is
        // skipped on load.
        String historyValue = "";
        for (int i = 0; i < mSearchHistoryList.size(); i++) {
            historyValue = historyValue + "," + mSearchHistoryList.get(i);
        }
        if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
            mHistoryKey = SEARCH + String.valueOf(SharePreferencesUtil.getInstance(mContext).getUserMo().id);
            CacheUtils.getInstance().remove(mHistoryKey);
            CacheUtils.getInstance().put(mHistoryKey, historyValue);
        }
    }

    /**
     * Writes the current list in the same comma-joined form under the current user's key, without
     * re-rendering.
     */
    private void updateHistoryCache() {
        String historyValue = "";
        for (int i = 0; i < mSearchHistoryList.size(); i++) {
            historyValue = historyValue + "," + mSearchHistoryList.get(i);
        }
        if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
            mHistoryKey = SEARCH + String.valueOf(SharePreferencesUtil.getInstance(mContext).getUserMo().id);
            CacheUtils.getInstance().remove(mHistoryKey);
            CacheUtils.getInstance().put(mHistoryKey, historyValue);
        }
    }

    /**
     * 获取历史搜索缓存
     */
    public void getHistoryCache() {
        if (mSearchHistoryList == null) {
            mSearchHistoryList = new ArrayList<>();
        }
        // Clearing first means a reload replaces the list instead of appending the cached entries
        // again.
        mSearchHistoryList.clear();
        if (SharePreferencesUtil.getInstance(mContext).getUserMo() != null) {
            mHistoryKey = SEARCH + String.valueOf(SharePreferencesUtil.getInstance(mContext).getUserMo().id);
            mHistoryValue = CacheUtils.getInstance().getString(mHistoryKey);
            // With no stored value or no user, the list stays empty and the view is not refreshed.
            if (mHistoryValue != null) {
                String[] histories = mHistoryValue.split(",");
                for (String str : histories) {
                    // Drops the empty piece produced by the leading comma: ",a,b" splits into "",
                    // "a", "b".
                    if (!TextUtils.isEmpty(str))
                        mSearchHistoryList.add(str);
                }
                updateHistoryData(mSearchHistoryList);
            }
        }
    }

    SearchClickListener mSearchClickListener;

    public void setSearchClickListener(SearchClickListener searchClickListener) {
        this.mSearchClickListener = searchClickListener;
    }

    public interface SearchClickListener {
        void onSearchHistoryClick(String keyword);
    }
}
