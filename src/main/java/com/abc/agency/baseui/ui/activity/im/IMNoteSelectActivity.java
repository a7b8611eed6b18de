/*
 * Lets the user tick any number of notes from a paged, refreshable list loaded by NotesPresenter
 * and returns them to the caller under INTENT_DATA, which resultData reads back. The activity
 * itself is the refresh/load listener of the recycler view and the item-click listener of the
 * adapter, so the views must exist before those registrations. The first load starts in
 * onPostCreate, and each result arrives in setNoteListData with its page number, which either
 * replaces the rows, appends to them or ends paging. Ticked notes sit in mCheckData keyed by id
 * and are handed to the adapter to draw ticks, while the confirm button is enabled only while the
 * map is non-empty.
 */
package com.abc.agency.baseui.ui.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.note.INotesView;
import com.abc.agency.baseui.presenter.note.NotesPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.IMChatMenuSelectAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMNoteSelectActivity extends ActionBarActivity
        implements INotesView, RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener,
        IMChatMenuSelectAdapter.OnItemClickListener {

    /**
     * Extra key shared by the confirm handler that writes the result and resultData that reads it.
     */
    private static final String INTENT_DATA = "INTENT_DATA";

    private RefreshLoadRecyclerView mRecyclerView;
    private IMChatMenuSelectAdapter mChatMenuSelectAdapter;
    private ArrayList<NotesMo> notesMos = new ArrayList<>();
    /**
     * Kept as its own typed field because getPresenter returns only the BasePresenter type, and
     * the notes-specific calls need NotesPresenter.
     */
    private NotesPresenter mPresenter;
    private HashMap<Long, NotesMo> mCheckData = new HashMap<>();

    /**
     * The caller receives the selection in onActivityResult under requestCode and can read it with
     * resultData.
     */
    public static void startNoteSelectActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IMNoteSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the confirmed notes from a result Intent that this activity produced; the returned
     * list holds the values ticked at confirm time.
     */
    public static List<NotesMo> resultData(Intent data) {
        return data.getParcelableArrayListExtra(INTENT_DATA);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_im_wei_ke_select);
        CrashReport.setUserSceneTag(IMNoteSelectActivity.this, 62975);
        // initView must come first because initData registers the item-click listener on the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        setTitle(R.string.notes_title);
        setRightText(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing confirm with nothing ticked only shows a toast; otherwise every ticked
                // note is returned with RESULT_OK and the screen closes.
                if (mCheckData.size() == 0) {
                    ToastUtils.showShort(R.string.there_no_check_course_ware);
                } else {
                    for (Long key : mCheckData.keySet()) {
                        notesMos.add(mCheckData.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(INTENT_DATA, notesMos);
                    IMNoteSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        showBackIcon();
        // Greyed out at start because no note is ticked yet.
        disableRightText();
        mChatMenuSelectAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the recycler view and adapter exist before the first page is
        // requested.
        showContentLoading();
        mPresenter.getNotesList(1);
    }

    private void initView() {
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mChatMenuSelectAdapter = new IMChatMenuSelectAdapter(IMNoteSelectActivity.this, IMChatMenuSelectAdapter.CHAT_NOTE_SECTION);
        mRecyclerView.setAdapter(mChatMenuSelectAdapter, new LinearLayoutManager(IMNoteSelectActivity.this, LinearLayoutManager.VERTICAL, false));
        // This activity receives pull-to-refresh and load-more events itself through
        // onRefreshListener and onLoadListener.
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Keeps a typed reference to the same presenter that is returned.
        mPresenter = new NotesPresenter(this);
        return mPresenter;
    }

    /**
     * Last page that returned at least one note; load-more requests the page after it.
     */
    private int mPageNo = 1;

    @Override
    public void setNoteListData(int pageNo, List<NotesMo> datas) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
        // The page counter moves only when notes arrive. Example: page 3 returns nothing, mPageNo
        // stays 2 and paging is marked finished.
        if (null != datas && datas.size() > 0) {
            mPageNo = pageNo;
            if (pageNo == 1) {//刷新
                mChatMenuSelectAdapter.clear();
                // A first page shorter than 20 notes is taken as the whole list. Example: 12 notes
                // turn paging off, exactly 20 leave it on.
                if (datas.size() < 20) {
                    mRecyclerView.noMore(true);
                } else {
                    mRecyclerView.noMore(false);
                }
            }
            mChatMenuSelectAdapter.addAll(datas);
        } else {
            if (pageNo == 1) {
                showEmpty();
            } else {
                mRecyclerView.noMore(true);
            }
        }
    }

    @Override
    public void showEmpty(Object... args) {
        super.showEmpty(args);
        hideContentLoading();
        mRecyclerView.refreshComplete();
        // no page number means the first page
        int position = args.length == 0 ? 1 : (int) args[0];
        // An empty first page shows the no-notes view with no action; a later empty page only ends
        // paging.
        if (position == 1) {
            mRecyclerView.setEmptyShowing(true, getString(R.string.notes_empty), false,
                    null, "");
            mRecyclerView.setEmptyImage(R.drawable.none_mirco_lesson);
        } else {
            mRecyclerView.noMore(true);
        }
    }

    /**
     * Deletion, insertion, image upload and update callbacks from INotesView have no effect on
     * this selection screen.
     */
    @Override
    public void delSuccess(long id) {

    }

    @Override
    public void insertSuccess(WeikeMo mo) {

    }

    @Override
    public void insertProgress(WeikeMo model, double v) {

    }

    @Override
    public void insertError(WeikeMo model) {

    }

    @Override
    public void onUploadImgSuccess(WeikeMo model, String realUrl, long localPictureIndex) {

    }

    @Override
    public void onUploadImgError(WeikeMo model, long localPictureIndex) {

    }

    @Override
    public void updateNoteSuccess(NotesMo notesMo) {

    }

    private void enableRightText() {
        // Clickability and colour change together; nothing happens when the title bar or its right
        // text is missing.
        if (titleBar != null && titleBar.getRightText() != null) {
            titleBar.getRightText().setClickable(true);
            titleBar.getRightText().setTextColor(getResources().getColor(R.color.b2));
        }
    }

    private void disableRightText() {
        if (titleBar != null && titleBar.getRightText() != null) {
            titleBar.getRightText().setClickable(false);
            titleBar.getRightText().setTextColor(getResources().getColor(R.color.b3));
        }
    }

    @Override
    public void onRefreshListener() {
        mPresenter.getNotesList(1);
    }

    @Override
    public void onLoadListener() {
        // Example: with mPageNo at 2, scrolling to the end requests page 3.
        mPresenter.getNotesList(mPageNo + 1);
    }

    @Override
    public void onItemClick(Object... args) {
        // args[0] is the tapped note and args[1] its adapter position; the tap toggles the note in
        // mCheckData.
        NotesMo notesMo = (NotesMo) args[0];
        int position = (int) args[1];
        if (mCheckData.containsKey(notesMo.id)) {
            mCheckData.remove(notesMo.id);
            if (mCheckData.size() == 0) {
                disableRightText();
            }
        } else {
            mCheckData.put(notesMo.id, notesMo);
            enableRightText();
        }
        mChatMenuSelectAdapter.setCheckData(mCheckData);
        // Redraws only the tapped row, which reads its ticked state from the map passed in above.
        mChatMenuSelectAdapter.notifyItemChanged(position);
    }

}
