/*
 * Builds, in code, a white panel that lists the user's cloud-drive files under a title bar with a
 * cancel button, fetched page by page from the SDK API server. Scrolling to the end of a full page
 * requests the next page: page holds the last page loaded, and loadingPage marks the scroll
 * request in flight so it is not sent twice. Tapping a file downloads it and reports its URL and
 * local path to the listener. uploadFile sends a local file and then reloads from page one.
 */
package com.abc.live.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.calsazo.livemeeting.sdk.util.YPDownLoadUtils;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.model.YunPanFileMo;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.norletia.open.api.resp.YunPanGetFileListResp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的云盘文件列表：点选文件后下载到本地并交给监听，也可上传本地文件
 */
public class ABCYunPanListView extends LinearLayout {
    /**
     * Items requested per page; a page that returns fewer items than this is treated as the last
     * one.
     */
    private static final int PAGE_SIZE = 20;

    public interface YunPanListener {
        void onClose();

        /**
         * @param url   文件的服务器地址
         * @param local 下载后的本地路径
         */
        void onSelectYunPanData(String url, String local);
    }

    private YunPanListener listener;
    private final List<YunPanFileMo> files = new ArrayList<>();
    private final ArrayAdapter<YunPanFileMo> adapter;
    /**
     * Last page that loaded successfully; it starts at 1 even though nothing loads until
     * refreshData is called.
     */
    private int page = 1;
    /**
     * Page number of the scroll-triggered request in flight, or 0 when there is none.
     */
    private int loadingPage;

    public ABCYunPanListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.abc_my_yunpan);
        title.setTextSize(17);
        bar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(R.string.abc_cancel_str);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        bar.addView(close);
        // Converts 12 dp to pixels; at density 2.0 the padding is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar);

        ListView list = new ListView(context);
        // Backed directly by files, so changes to that list appear after notifyDataSetChanged.
        adapter = new ArrayAdapter<YunPanFileMo>(context, android.R.layout.simple_list_item_2, android.R.id.text1, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Fills the two-line row with the file name and, below it, the size and
                // last-modified time, using an empty string for either when it is null.
                YunPanFileMo mo = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(mo.fileName);
                ((TextView) view.findViewById(android.R.id.text2)).setText((mo.size == null ? "" : mo.size) + "  " + (mo.lastModifyTime == null ? "" : mo.lastModifyTime));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> select(files.get(position)));
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView v, int state) {
            }

            @Override
            public void onScroll(android.widget.AbsListView v, int first, int visible, int total) {
                // Loads the next page only when the last row is visible and the list holds at
                // least page × PAGE_SIZE items. For example, with page 2 and 37 items, 37 < 40, so
                // page 2 was short and no request is sent.
                if (loadingPage != page + 1 && total > 0 && first + visible >= total && total >= page * PAGE_SIZE) {
                    // Set before the call so that further scroll events for the same page are
                    // ignored until the response arrives.
                    loadingPage = page + 1;
                    refreshData(page + 1);
                }
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setYunPanListener(YunPanListener listener) {
        this.listener = listener;
    }

    public void refreshData(final int pageNo) {
        ABCLiveSDK.getInstance(getContext()).getApiServer().getCloudList(pageNo, PAGE_SIZE, new ABCCallBack<YunPanGetFileListResp>() {
            @Override
            public void onSuccess(YunPanGetFileListResp resp) {
                // Clears the in-flight mark only if it belongs to this page, so a page-1 refresh
                // does not release a pending scroll request.
                if (loadingPage == pageNo) loadingPage = 0;
                page = pageNo;
                // Page 1 replaces the list; later pages append to it.
                if (pageNo == 1) files.clear();
                if (resp.data != null && resp.data.content != null) files.addAll(resp.data.content);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                if (loadingPage == pageNo) loadingPage = 0;
                // Shows the server message, or the download-failure string when that message is
                // null.
                ABCUtils.showToast(getContext(), errMsg == null ? getContext().getString(R.string.abc_download_fail) : errMsg);
            }
        });
    }

    public void uploadFile(File file) {
        ABCLiveSDK.getInstance(getContext()).getApiServer().uploadCloud(file, new ABCCallBack<FileUpLoadUpyResp>() {
            @Override
            public void onSuccess(FileUpLoadUpyResp obj) {
                ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_upload_success));
                // Reloads from the first page so the new file appears.
                refreshData(1);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_upload_error));
            }
        });
    }

    private void select(final YunPanFileMo mo) {
        // Downloads mo.url through downLoadCheckCache and hands the URL and local path to the
        // listener; a failure only shows a toast.
        new YPDownLoadUtils(getContext(), new YPDownLoadUtils.OnDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(String fileName, String outPath) {
                if (listener != null) listener.onSelectYunPanData(mo.url, outPath);
            }

            @Override
            public void onDownLoadProgress(long current, long total) {
            }

            @Override
            public void onDownLoadFail() {
                ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_download_fail));
            }
        }).downLoadCheckCache(mo.url);
    }
}
