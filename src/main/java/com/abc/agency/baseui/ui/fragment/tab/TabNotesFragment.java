/*
 * Shows the user's notes in a two-column grid that can be refreshed and paged, with a blank item
 * always at position 0, and tracks note uploads as text rows in a hint strip. Page requests go
 * through the presenter, which answers through setNoteListData, onError and onComplete. RxBus
 * events "insert_note" and "update_note" start uploads, and their progress and outcome come back
 * through insertProgress, insertSuccess, insertError and the onUploadImg callbacks. Each upload
 * row is found again by the note's background image URL, so that string links every callback to
 * its row. A popup on each item edits, deletes or shares the note stored in its tag.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.util.GridSpacingItemDecoration;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.note.INotesView;
import com.abc.agency.baseui.presenter.note.NotesPresenter;
import com.abc.agency.baseui.ui.activity.EditNoteActivity;
import com.abc.agency.baseui.ui.activity.ShareNoteActivity;
import com.abc.agency.baseui.ui.adapter.NotesAdapter;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.wb.WeikeActivity;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norletia.common.util.util.ConvertUtils;

public class TabNotesFragment extends ActionBarFragment implements RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener, NotesAdapter.OnNotesListener, INotesView {
    @BindView(com.selvevia.bsmeet.room.R.id.recycler_view)
    RefreshLoadRecyclerView recyclerView;
    @BindView(R.id.hint_view)
    LinearLayout hintView;
    private NotesAdapter adapter;
    private static final String TAG = "TabNotesFragment";
    public static final int EDIT_NOTE = 1;
    /**
     * Last page number that returned data. Load-more asks for mPageNo + 1, and the value changes
     * only when a page comes back non-empty, so an empty page is asked for again on the next load.
     */
    private int mPageNo = 1;
    /**
     * Built on the first onEditNote and reused after that; the tag on its content view holds the
     * note of the item it was last opened for.
     */
    private PopupWindow mEditPopup;

    private NotesPresenter mPresenter;
    /**
     * Upload rows keyed by background_img_url and created on first use. A second upload with the
     * same URL replaces the map entry, but the earlier row stays in hintView.
     */
    private Map<String, TextView> uploads;

    public static TabNotesFragment newInstance() {
        return new TabNotesFragment();
    }


    @Override
    protected BasePresenter getPresenter() {
        // mPresenter is assigned only here, so every later presenter call depends on this having
        // run first.
        mPresenter = new NotesPresenter(getContext());
        return mPresenter;
    }

    @Override
    protected View initView() {
        View inflate = getLayoutInflater().inflate(R.layout.fm_note_tab, null);
        ButterKnife.bind(this, inflate);
        CrashReport.setUserSceneTag(getActivity(), 62975);
        mTitleBar.setVisibility(View.GONE);
        // Subscriber methods receive bus events only between this register and the unregister in
        // onDestroy.
        RxBus.get().register(this);
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initData() {
        showContentLoading();
        adapter = new NotesAdapter(this);
        int spanCount = 2;
        GridLayoutManager layout = new GridLayoutManager(getContext(), spanCount);
        GridSpacingItemDecoration spaceDecoration = new GridSpacingItemDecoration(spanCount, ConvertUtils.dp2px(10), true);
        recyclerView.getRecyclerView().addItemDecoration(spaceDecoration);
        recyclerView.setAdapter(adapter, layout);
        recyclerView.setOnRefreshLoadRecyclerViewListener(this);
        // The request is asynchronous, so the blank item below is inserted before the reply
        // arrives; a non-empty page 1 clears the adapter and inserts it again.
        mPresenter.getNotesList(1);

        NotesMo add = new NotesMo();
        adapter.insert(add, 0);

        // An empty listener makes the strip itself take taps; the rows inside it set their own
        // listeners.
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Subscribe(
            tags = {
                    @Tag("insert_note")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void insertNote(WeikeMo weikeMo) {
        if (uploads == null) {
            uploads = new HashMap<>();
        }
        TextView hintTv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_upload_hint, null);
        // The tag keeps the WeikeMo so the retry click in insertError can post it again.
        hintTv.setTag(weikeMo);
        uploads.put(weikeMo.background_img_url, hintTv);
        BuglyLog.d(TAG, "----------------------" + weikeMo);
        hintView.addView(hintTv);
        mPresenter.uploadNote(weikeMo);
    }

    @Subscribe(
            tags = {
                    @Tag("update_note")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void updateNoteCover(WeikeMo weikeMo) {
        // This loading state ends in onUploadImgError, in onUploadImgSuccess when no item matches,
        // or in onComplete.
        showLoading();
        mPresenter.uploadImg(weikeMo, weikeMo.id);
    }


    @Override
    public void createNote() {
        WeikeMo weike = new WeikeMo();
        weike.setAppType(1);
        weike.setPaper_type(PaperType.PORTRAIT_16_9.value());
        WeikeActivity.startWeikeActivity(getContext(), weike, 1);

    }

    @Override
    public void onNoteItemClick(int position) {
        // Positions include the blank item at 0, which setNoteListData keeps in front of the
        // loaded notes.
        NotesMo item = adapter.getItem(position);
        WeikeMo weikeMo = new WeikeMo();
        weikeMo.setAppType(1);
        weikeMo.setId(item.id);
        weikeMo.setBackground_img_url(item.coverUrl);
        weikeMo.setPaper_type(PaperType.PORTRAIT_16_9.value());
        WeikeActivity.startWeikeActivity(getContext(), weikeMo, 1);

    }

    /**
     * 编辑笔记
     */
    @Override
    public void onEditNote(View view, int position) {
        if (mEditPopup == null) {
            initPopupWindow();
        }


        // Passing 0 for both specs measures unconstrained, which gives the popup's natural width
        // before it is shown, for the offset below.
        mEditPopup.getContentView().measure(0, 0);
        mEditPopup.getContentView().setTag(adapter.getItem(position));
        // The x offset puts the popup's right edge 18dp right of the anchor's center. Example:
        // popup 300px, 18dp = 54px at 3x density, anchor 100px gives -300 + 54 + 50 = -196, so the
        // popup runs from 196px left of the anchor to 104px past its left edge.
        mEditPopup.showAsDropDown(view, -mEditPopup.getContentView().getMeasuredWidth() + ConvertUtils.dp2px(18) + view.getWidth() / 2, 0);
    }

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.view_edit_note, null, false);
        contentView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set in onEditNote just before the popup is shown; the null check
                // covers a tap with no note stored.
                if (mEditPopup.getContentView().getTag() != null) {
                    NotesMo notesMo = (NotesMo) mEditPopup.getContentView().getTag();
                    EditNoteActivity.startEditNotesActivity(TabNotesFragment.this, notesMo, EDIT_NOTE);
                    mEditPopup.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEditPopup.getContentView().getTag() != null) {
                    NotesMo notesMo = (NotesMo) mEditPopup.getContentView().getTag();
                    delNotes(notesMo.id);
                    mEditPopup.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEditPopup.getContentView().getTag() != null) {
                    NotesMo notesMo = (NotesMo) mEditPopup.getContentView().getTag();
                    shareNotes(notesMo);
                    mEditPopup.dismiss();
                }
            }
        });
        // The transparent background together with outside touch and focus lets a tap outside the
        // popup dismiss it.
        mEditPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEditPopup.setOutsideTouchable(true);
        mEditPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mEditPopup.setFocusable(true);
    }


    /**
     * 分享笔记
     */
    private void shareNotes(NotesMo notes
    ) {
        ShareNoteActivity.startShareNote(getActivity(), notes);
    }

    /**
     * 删除笔记
     */
    private void delNotes(long id) {

        // The delete request is sent only from onConfirm; delSuccess then removes the item from
        // the adapter.
        new CommonDialog(this.getContext(), 1, getString(R.string.abc_dialog_hint),
                getString(R.string.dialog_del_note),
                getString(R.string.cancel), getString(R.string.delete_str),
                new CommonDialog.DialogListner() {

                    @Override
                    public void onConfirm() {
                        showLoading();
                        mPresenter.delNotes(id);
                    }

                    @Override
                    public void onCancel() {

                    }

                }).show();

    }

    @Override
    public void onRefreshListener() {
        // A refresh always starts again from page 1, which makes setNoteListData rebuild the list
        // if data comes back.
        mPresenter.getNotesList(1);
    }

    @Override
    public void onLoadListener() {
        mPresenter.getNotesList((mPageNo + 1));
    }

    @Override
    public void onError(Object... parms) {
        super.onError(parms);
        // Stops the refresh indicator so it does not keep spinning after a failed request.
        recyclerView.refreshComplete();
    }

    @Override
    public void onComplete(Object... parms) {
        super.onComplete();
        // Ends both the refresh indicator and the loading state shown for delete, edit or cover
        // updates.
        recyclerView.refreshComplete();
        hideLoading();
    }

    @Override
    public void setNoteListData(int pageNo, List<NotesMo> list) {
        hideContentLoading();
        // Example: page 1 with data clears the list, adds the blank item and resets noMore; an
        // empty page 3 sets noMore(true) and mPageNo stays 2. An empty page 1 keeps the current
        // items and only redraws them.
        if (list != null && list.size() > 0) {
            mPageNo = pageNo;
            if (mPageNo == 1) {
                adapter.clear();
                NotesMo add = new NotesMo();
                adapter.insert(add, 0);
                recyclerView.noMore(false);
            }
            adapter.addAll(list);
        } else {
            if (pageNo == 1) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.noMore(true);
            }
        }
    }

    @Override
    public void updateNoteSuccess(NotesMo notesMo) {
        adapter.updateNote(notesMo);
    }

    @Override
    public void insertSuccess(WeikeMo weikeMo) {
        // Reloading page 1 brings the uploaded note into the list. The uploads map was created in
        // insertNote before the upload began.
        recyclerView.autoRefresh(true);
        if (uploads.containsKey(weikeMo.background_img_url)) {
            TextView textView = uploads.remove(weikeMo.background_img_url);
            hintView.removeView(textView);
        }
    }

    @Override
    public void insertError(WeikeMo weikeMo) {
        // The failed row stays and turns into a retry button. A tap posts its WeikeMo to
        // "insert_note" again, which adds a new row under the same key and restarts the upload,
        // and then removes the old row.
        if (uploads.containsKey(weikeMo.background_img_url)) {
            TextView textView = uploads.get(weikeMo.background_img_url);
            textView.setText(getString(R.string.upload_note_error));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RxBus.get().post("insert_note", view.getTag());
                    hintView.removeView(view);
                }

            });

        }
    }


    @Override
    public void insertProgress(WeikeMo weikeMo, double progress) {
        LogUtils.d(TAG, "insertProgress: ", progress);
        // Progress can arrive after the fragment has lost its activity; the row text needs string
        // resources, so such updates are skipped.
        if (getActivity() == null) {
            return;
        }
        if (uploads == null) {
            uploads = new HashMap<>();
        }
        if (uploads.containsKey(weikeMo.background_img_url)) {
            TextView textView = uploads.get(weikeMo.background_img_url);
            // progress is a fraction: 0.456 becomes (int) 45.6 = 45, passed in as " 45 %".
            textView.setText(getString(R.string.note_upload, String.valueOf(" " + (int) (progress * 100) + " %")));
        }
    }

    @Override
    public void delSuccess(long id) {
        adapter.delNoteById(id);
    }

    @Override
    public void onUploadImgSuccess(WeikeMo weikeMo, String coverUrl, long id) {
        // -1 means no adapter item has this id. A cover update started from "update_note" has no
        // upload row, so the removal below only happens when a row exists.
        int itemForId = adapter.getItemForId(id);
        if (uploads != null && uploads.containsKey(weikeMo.background_img_url)) {
            TextView textView = uploads.remove(weikeMo.background_img_url);
            hintView.removeView(textView);
        }
        if (itemForId != -1) {
            NotesMo item = adapter.getData().get(itemForId);
            item.coverUrl = coverUrl;
            // The note with its new cover goes to the presenter; updateNoteSuccess later refreshes
            // the item in the adapter.
            mPresenter.updateNote(item);
        } else {
            hideLoading();
        }
    }

    @Override
    public void onUploadImgError(WeikeMo weikeMo, long id) {
        hideLoading();
        // Unlike insertError, the row here only shows the error text and gets no retry listener.
        if (uploads == null || weikeMo == null || TextUtils.isEmpty(weikeMo.background_img_url)) {
            return;
        }
        if (uploads.containsKey(weikeMo.background_img_url)) {
            TextView textView = uploads.get(weikeMo.background_img_url);
            textView.setText(getString(R.string.upload_note_error));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit started with EDIT_NOTE is handled; the edited note is sent to the
        // presenter and shown again through updateNoteSuccess.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EDIT_NOTE) {
                NotesMo resultData = EditNoteActivity.getResultData(data);
                showLoading();
                mPresenter.updateNote(resultData);
            }
        }
    }


}
