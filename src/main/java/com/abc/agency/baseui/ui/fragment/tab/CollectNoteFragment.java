/*
 * Shows the user's collected notes in a two-column grid with pull-to-refresh and paging, with
 * CollectPresenter doing the loading and removal. The presenter answers through the CollectView
 * callbacks: setCollectNoteListData fills or clears the adapter and advances mPageNo, and
 * onDisCollectNote drops a removed note. Tapping a card opens the note's video in
 * VideoPreviewActivity. The card's edit button opens a shared popup whose only action is delete,
 * which asks for confirmation before calling the presenter. Loading indicators shown before each
 * request are hidden by the matching callback.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.CollectNotesMo;
import com.abc.agency.baseapi.util.GridSpacingItemDecoration;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.note.CollectPresenter;
import com.abc.agency.baseui.presenter.note.CollectView;
import com.abc.agency.baseui.ui.adapter.CollectNoteAdapter;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.norletia.imkit.ui.VideoPreviewActivity;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.norletia.common.util.util.ConvertUtils;

public class CollectNoteFragment extends ActionBarFragment implements RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener, CollectView {


    private static final String TAG = "TabNotesFragment";
    public static final int EDIT_NOTE = 1;
    @BindView(com.selvevia.bsmeet.room.R.id.recycler_view)
    RefreshLoadRecyclerView recyclerView;

    private CollectNoteAdapter adapter;
    private CollectPresenter mPresenter;
    @BindView(R.id.hint_view)
    LinearLayout hintView;
    /**
     * Last page that actually returned data; load-more asks for mPageNo + 1, and an empty later
     * page leaves it unchanged, so the same page is asked for again on the next load.
     */
    private int mPageNo = 1;
    /**
     * Created on the first edit tap by initPopupWindow and reused for every later item, with the
     * item held in the content view's tag.
     */
    private PopupWindow mEditPopup;


    public static CollectNoteFragment newInstance() {
        return new CollectNoteFragment();
    }


    @Override
    protected BasePresenter getPresenter() {
        // mPresenter is assigned only here, so the calls through it in initData and the list
        // callbacks depend on this method having run first.
        mPresenter = new CollectPresenter(getContext());
        return mPresenter;
    }

    @Override
    protected View initView() {
        View view = getLayoutInflater().inflate(R.layout.fm_note_tab, null);
        ButterKnife.bind(this, view);
        // Tags Bugly crash reports with a scene id while this screen is being built.
        CrashReport.setUserSceneTag(getActivity(), 62975);
        mTitleBar.setVisibility(View.GONE);
        RxBus.get().register(this);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Stays visible until the first setCollectNoteListData call hides it.
        showContentLoading();
        adapter = new CollectNoteAdapter(new CollectNoteAdapter.OnNotesListener() {
            @Override
            public void onNoteItemClick(int position) {
                // The adapter position indexes straight into the adapter's data list to get the
                // video URL.
                VideoPreviewActivity.startVideoPreviewActivity(getActivity(), adapter.getData().get(position).videoUrl);
            }

            @Override
            public void onEditNote(View view, int position) {
                if (mEditPopup == null) initPopupWindow();
                // Measuring with unspecified specs gives the popup a measured width before it is
                // shown, which the offset below needs.
                mEditPopup.getContentView().measure(0, 0);
                // The tag carries the tapped note to the delete handler and is overwritten on
                // every tap.
                mEditPopup.getContentView().setTag(adapter.getItem(position));
                // The x offset puts the popup's right edge 18dp right of the anchor's center: for
                // a 120px popup, 18dp = 54px and a 60px anchor, the offset is -120 + 54 + 30 =
                // -36, so the right edge lands at 84px, 54px past the center at 30px.
                mEditPopup.showAsDropDown(view, -mEditPopup.getContentView().getMeasuredWidth() + ConvertUtils.dp2px(18) + view.getWidth() / 2, 0);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The span count of 2 matches the GridLayoutManager's two columns, with 10dp between
        // cells.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, ConvertUtils.dp2px(10), true);
        recyclerView.getRecyclerView().addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter, layoutManager);
        recyclerView.setOnRefreshLoadRecyclerViewListener(this);
        // The first page is requested as soon as the list is wired up.
        mPresenter.getMyCollectNotes(1);
    }


    private void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.view_edit_note, null, false);
        // Edit and share are hidden here, so delete is the only action in this popup.
        popupView.findViewById(R.id.tv_edit).setVisibility(View.GONE);
        popupView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does nothing when no note has been attached to the popup yet.
                if (mEditPopup.getContentView().getTag() == null) return;
                final CollectNotesMo collectNotesMo = (CollectNotesMo) mEditPopup.getContentView().getTag();
                disCollectNote(collectNotesMo);
                mEditPopup.dismiss();
            }
        });
        View share = popupView.findViewById(R.id.tv_share);
        share.setVisibility(View.GONE);

        mEditPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEditPopup.setOutsideTouchable(true);
        // A transparent background lets touches outside close the popup; older platform versions
        // need a background drawable for that.
        mEditPopup.setBackgroundDrawable(new ColorDrawable(0));
        mEditPopup.setFocusable(true);
    }


    private void disCollectNote(final CollectNotesMo collectNotesMo) {
        // Removal only starts after the user confirms; cancel leaves everything unchanged.
        new CommonDialog(getContext(), EDIT_NOTE, getString(R.string.abc_dialog_hint), getString(R.string.dialog_del_note), getString(R.string.cancel), getString(R.string.delete_str), new CommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                // Hidden again by onComplete or onDisCollectNote.
                showLoading();
                mPresenter.disCollectNote(collectNotesMo);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    public void onRefreshListener() {
        // A refresh always restarts from page 1, and the list is cleared only when that page's
        // data arrives.
        mPresenter.getMyCollectNotes(1);
    }

    @Override
    public void onLoadListener() {
        mPresenter.getMyCollectNotes(mPageNo + 1);
    }


    @Override
    public void onError(Object... args) {
        super.onError(args);
        // Ends the refresh or load-more indicator so the list can be pulled again after a failure.
        recyclerView.refreshComplete();
    }

    @Override
    public void onComplete(Object... args) {
        super.onComplete();
        hideLoading();
    }

    @Override
    public void setCollectNoteListData(int pageNo, List<CollectNotesMo> data) {
        hideContentLoading();
        recyclerView.refreshComplete();
        // An empty or null first page clears the list and shows the empty state; an empty later
        // page only marks the end of paging.
        if (data == null || data.size() <= 0) {
            if (pageNo == 1) {
                adapter.clear();
                showEmpty();
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.noMore(true);
            }
            return;
        }
        // For example, 10 notes for page 2 set mPageNo to 2 and are appended, so the next
        // load-more asks for page 3.
        mPageNo = pageNo;
        if (mPageNo == 1) {
            adapter.clear();
            // A fresh first page clears old items and re-enables load-more after an earlier
            // end-of-list.
            recyclerView.noMore(false);
        }
        adapter.addAll(data);
    }

    @Override
    public void showEmpty(Object... args) {
        super.showEmpty(args);
        recyclerView.setEmptyShowing(true);
        recyclerView.setEmptyImage(R.drawable.none_mirco_lesson);
    }

    @Override
    public void cancelCollect() {
        hideContentLoading();
    }

    @Override
    public void onDisCollectNote(CollectNotesMo collectNotesMo) {
        hideLoading();
        // The adapter is null until initData has run; when the last note is removed, the empty
        // state is shown.
        if (adapter != null) {
            adapter.delNoteById(collectNotesMo.id);
            if (adapter.getData().size() == 0) {
                showEmpty();
            }
        }
    }
}
