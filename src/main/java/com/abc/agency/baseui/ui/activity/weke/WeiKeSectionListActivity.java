/*
 * Shows the ordered sections of one mini course and lets the user edit, delete, drag to reorder
 * and share them, while tracking background section uploads. The MicroMo passed in the intent sets
 * the mode. With one, the course is viewed: the bar offers sharing and back simply closes. Without
 * one, a course is being created: the bar offers saving and back asks whether to save or give up.
 * Every WeiKeSectionPresenter request carries a request code that returns as the first element of
 * onSuccess, onEmpty or onError, which routes the UI update. Upload progress arrives as
 * "push_section" bus events, which drive hint rows and the mCanSaveFlag gate on saving.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.WeiKeSectionResp;
import com.abc.agency.baseapi.resp.weke.SectionInfoResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.weike.IWeiKeSectionView;
import com.abc.agency.baseui.presenter.weike.WeiKeSectionPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.WeiKeSectionListAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonBottomDialog;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.WrapContentLinearLayoutManager;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.ui.widget.section.CreateMiNiWeiKeDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.helper.drag.DefaultItemTouchHelper;
import com.abc.agency.baseui.utils.helper.drag.OnItemMoveListener;
import com.abc.live.widget.common.ABCCommonDialog;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WeiKeSectionListActivity extends ActionBarActivity
        implements IWeiKeSectionView, EasyPermissions.PermissionCallbacks, ShareDialog.OnItemClickListener, UMShareListener {

    /**
     * Request code for the storage permission request; onPermissionsDenied matches on it to show
     * the settings dialog.
     */
    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;

    public static final String WEI_KE_LIST_ITEM = "wei_ke_list_item";
    public static final String WEI_KE_LIST_MO = "wei_ke_list_mo";

    private static final String TAG = "WeikeSectionList";
    private static final String SECTION_MO = "section_mo";

    /**
     * Opens the list for an existing course: the MicroMo goes under WEI_KE_LIST_ITEM, which
     * initData reads to enter view mode.
     */
    public static void startWeikeSectionListActivity(Context context, MicroMo mo) {
        Intent intent = new Intent(context, WeiKeSectionListActivity.class);
        intent.putExtra(WEI_KE_LIST_ITEM, mo);
        context.startActivity(intent);
    }

    /**
     * Puts the MicroMo under WEI_KE_LIST_MO only when it is non-null, so a null course starts the
     * activity with no course extra at all.
     */
    public static void startWeikeSectionListActivityWithInfo(Context context,
                                                             MicroMo mo) {
        Intent intent = new Intent(context, WeiKeSectionListActivity.class);
        if (mo != null) {
            intent.putExtra(WEI_KE_LIST_MO, mo);
        }
        context.startActivity(intent);
    }

    private WeiKeSectionPresenter mWeiKeSectionPresenter;
    private WeiKeSectionListAdapter mWeiKeSectionListAdapter;
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefresh;
    //加载失败
    private Button mBtReload;
    //空布局
    private ViewStub mViewStub;
    /**
     * Root of the empty/error layout; it stays null until the ViewStub is first inflated, and both
     * showEmptyView and showErrorView test it for that reason.
     */
    private View mInflateView;
    private ImageView mIvContent;
    private TextView mTvTitle;
    private TextView mTvContent;

    private DefaultItemTouchHelper mDefaultItemTouchHelper;
    //是否修改了排序
    private boolean isSort = false;
    public static final int GET_LIST_DATA = 2001;
    public static final int DELETE_SECTION = 2002;
    public static final int UPDATE_SORT = 2003;
    private CreateMiNiWeiKeDialog mMiNiWeikeDialog;
    /**
     * Id of the course being edited; -1 means none is known yet, and getListData and
     * notifyServerSort then make no request. A completed upload event can fill it in later.
     */
    private long mMiNiWeKeId = -1;

    //文件分享
    private ShareDialog mShareDialog;
    private MicroMo mWeKeListMo;
    private MicroMo mMicroMo;
    public static final String DATA = "data";
    public static final String TYPE = "type";

    CommonBottomDialog uploadFailDialog;
    /**
     * Posts the delayed removal of finished upload hint rows; see MyHandler.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * False while a section upload is running; the save button and the save choice in the give-up
     * dialog only toast a wait message until it turns true again.
     */
    private boolean mCanSaveFlag = true;
    private SectionMo shareMo;
    /**
     * Chooses which item the share callbacks use: shareMo when true, the whole course mWeKeListMo
     * when false. Only the per-section share button sets it.
     */
    private boolean isShareSection = false;

    /**
     * The order matters: initView must find the RecyclerView before initData attaches the adapter,
     * and initData must create the adapter and read the course before initListener uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_ke_section_list);
        CrashReport.setUserSceneTag(this, 62976);
        // Registration lets onSectionRefrsh receive upload events; onDestroy undoes it.
        RxBus.get().register(this);
        initView();
        initData();
        initListener();
        showContentLoading();
    }

    private void initView() {
        mLLHint = (LinearLayout) findViewById(R.id.hint_view);
        mRecyclerView = (RecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mViewStub = (ViewStub) findViewById(R.id.view_stub);
        //下拉刷新
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.c1,
                R.color.c1, R.color.c1, R.color.c1);
        mCoverImageView = (ImageView) findViewById(R.id.cover_img);
        mCourseTitleTv = (TextView) findViewById(R.id.tv_course_title);
        mCourseSubjectTv = (TextView) findViewById(R.id.tv_course_subject);
        mCoursePassTv = (TextView) findViewById(R.id.tv_course_pass);
        mTeacherNameTv = (TextView) findViewById(R.id.tv_teacher_name);
        mTeacherAvatarIv = (CircleImageView) findViewById(R.id.iv_course_teacher);
        mTeacherSubjectTv = (TextView) findViewById(R.id.tv_teacher_subject);
        mInfoLL = (LinearLayout) findViewById(R.id.info);
        // The course info header starts hidden, and nothing in this class shows it again.
        mInfoLL.setVisibility(View.GONE);

    }

    /**
     * Reads the optional course and sets up the vertical list with a drag helper whose long-press
     * drag stays off until sorting mode turns it on.
     */
    private void initData() {
        setTitle(R.string.wei_ke_list_title);
        mWeKeListMo = getIntent().getParcelableExtra(WEI_KE_LIST_ITEM);
        if (mWeKeListMo != null) {
            Log.e(TAG, " mWeikeListMo " + mWeKeListMo.toString());
            mMiNiWeKeId = mWeKeListMo.id;
        }

        mWeiKeSectionListAdapter = new WeiKeSectionListAdapter(this);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWeiKeSectionListAdapter);
        mDefaultItemTouchHelper = new DefaultItemTouchHelper();
        //不需要长按拖拽
        mDefaultItemTouchHelper.setLongPressDragEnabled(false);
        mDefaultItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mDefaultItemTouchHelper.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Returning false blocks moves between different view types, so a row cannot swap
                // places with the header.
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }
                //index 包含头部 所以需要-1
                int srcPosition = srcHolder.getAdapterPosition() - 1;
                int targetPosition = targetHolder.getAdapterPosition() - 1;
                Collections.swap(mWeiKeSectionListAdapter.getData(), srcPosition, targetPosition);
                mWeiKeSectionListAdapter.notifyItemMoved(srcPosition + 1, targetPosition + 1);
                isSort = true;
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

            }
        });
    }

    /**
     * Wires the title bar, pull to refresh and the adapter callbacks. Which right-hand button
     * appears depends on whether a course was passed in.
     */
    private void initListener() {
        if (mWeKeListMo == null) {
            setRightText(getString(R.string.save), view -> {
                if (mCanSaveFlag) {
                    doSaveClick();
                } else {
                    ToastUtils.showShort(R.string.wait_section_upload);
                }

            });
        } else {
            // View mode: the right-hand button shares the whole course, so it clears
            // isShareSection before opening the dialog.
            setRightImg(R.drawable.share, view -> {
                isShareSection = false;
                showShareDialog();
            });
        }

        //如果重修改微课,点击返回时直接退出
        setLeftImg(R.drawable.ic_common_back, view -> giveUpSaveMicroWeke());
        mSwipeRefresh.setOnRefreshListener(
                () -> {
                    getListData();
                }

        );

        mWeiKeSectionListAdapter.setOnClickListener(new WeiKeSectionListAdapter.OnClickListener() {
            @Override
            public void onItemEditClick(SectionMo mo, int position) {
                // The loading indicator is hidden again in onSuccess under WEKE_SECTION_DETAIL,
                // which then opens the edit screen with the fetched detail.
                showLoading();
                mWeiKeSectionPresenter.getSectionById(WEKE_SECTION_DETAIL, mo.id);
            }

            @Override
            public void onItemDeleteClick(SectionMo mo, int position) {
                showDelDialog(mo, position);
            }

            @Override
            public void onItemShareClick(SectionMo mo, int position) {
                // Records the section before opening the shared dialog, so the share callbacks
                // target this section and not the course.
                shareMo=mo;
                isShareSection=true;
                showShareDialog();
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                if (mDefaultItemTouchHelper != null) {
                    mDefaultItemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public void onStartSort() {
                // Sorting mode turns off pull to refresh so a vertical drag is not taken as a
                // refresh gesture, and turns on long-press drag.
                isSort = false;
                if (mDefaultItemTouchHelper != null) {
                    //去掉下拉刷新
                    mSwipeRefresh.setEnabled(false);
                    mDefaultItemTouchHelper.setLongPressDragEnabled(true);
                }
            }

            @Override
            public void onCompleteSort() {
                if (mDefaultItemTouchHelper != null) {
                    //加在下拉刷新
                    mSwipeRefresh.setEnabled(true);
                    mDefaultItemTouchHelper.setLongPressDragEnabled(false);
                }
                // Sends the order built during the drag once sorting ends; nothing is sent while
                // rows are still being moved.
                notifyServerSort();
            }

            @Override
            public void onAddSectionClick() {

                // Starts section creation through an implicit action built from the package name,
                // passing mode 7 and the current course id, which may still be -1.
                Intent intent = new Intent(getPackageName() + ".SECTION_CREATE");
                intent.putExtra("section_mode", 7);
                intent.putExtra("micro_weke_id", mMiNiWeKeId);
                startActivity(intent);

            }
        });
    }

    /**
     * Save always takes the student path, which hands saving to another screen; a RESULT_OK answer
     * closes this one in onActivityResult.
     */
    private void doSaveClick() {
        doStudentSaveClick();
    }

    private void doTeacherSaveClick() {
        //老师编辑微课,封面为空
        if (TextUtils.isEmpty(mMicroMo.coverUrl)) {
            mWeiKeSectionPresenter.createMiNiWeKe(SAVE_MINI_WEI_KE, mMicroMo.subjectId, mWeKeListMo != null ? mWeKeListMo.id : mMiNiWeKeId,
                    mMicroMo.title, mMicroMo.labelBOStr, 1, false, mMicroMo.coverUrl, mMicroMo.price, mMicroMo.grade, mMicroMo.brief, mMicroMo.password, mMicroMo.defaultFileUrl, mMicroMo.defaultFileName);
        } else {
            //封面不为空 网络路径
            if (mMicroMo.coverUrl.startsWith("http") || mMicroMo.coverUrl.startsWith("https")) {
                mWeiKeSectionPresenter.createMiNiWeKe(SAVE_MINI_WEI_KE, mMicroMo.subjectId, mWeKeListMo != null ? mWeKeListMo.id : mMiNiWeKeId,
                        mMicroMo.title, mMicroMo.labelBOStr, 1, false, mMicroMo.coverUrl, mMicroMo.price, mMicroMo.grade, mMicroMo.brief, mMicroMo.password, mMicroMo.defaultFileUrl, mMicroMo.defaultFileName);
            } else {
                //本地路径需要先上传
                mWeiKeSectionPresenter.createMiNiWeKe(SAVE_MINI_WEI_KE, mMicroMo.subjectId, mWeKeListMo != null ? mWeKeListMo.id : mMiNiWeKeId,
                        mMicroMo.title, mMicroMo.labelBOStr, 1, true, mMicroMo.coverUrl, mMicroMo.price, mMicroMo.grade, mMicroMo.brief, mMicroMo.password, mMicroMo.defaultFileUrl, mMicroMo.defaultFileName);
            }
        }


    }

    private void doStudentSaveClick() {
        // The request code is matched in onActivityResult, where RESULT_OK finishes this activity
        // as well.
        Intent intent = new Intent(getPackageName() + ".SAVE_WEI_KE");
        intent.putExtra("type", SAVE_MINI_WEI_KE);
        intent.putExtra(MI_NI_WEI_KE_ID, (mWeKeListMo!=null)?mWeKeListMo.id:mMiNiWeKeId);
        startActivityForResult(intent, SAVE_MI_NI_WEI_KE_REQUEST_CODE);
    }

    /**
     * In create mode, back asks the user: confirm saves (if no upload is running) and cancel
     * closes without saving. In view mode it closes at once.
     */
    private void giveUpSaveMicroWeke() {
        if (mWeKeListMo == null) {
            new CommonDialog(this, 1,
                    getString(R.string.give_up_save_microweke), "", getString(R.string.give_up), getString(R.string.save),
                    new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            if (mCanSaveFlag) {
                                doSaveClick();
                            } else {
                                ToastUtils.showShort(R.string.wait_section_upload);
                            }

                        }

                        @Override
                        public void onCancel() {
                            WeiKeSectionListActivity.this.finish();
                        }
                    }).show();
        } else {
            WeiKeSectionListActivity.this.finish();
        }
    }


    ABCCommonDialog delDialog = null;

    /**
     * Dismisses any earlier delete dialog so only one is shown. Confirm only sends the request;
     * the row is removed in onSuccess under DELETE_SECTION, using the position handed to the
     * presenter.
     */
    protected void showDelDialog(SectionMo mo, int position) {

        if (delDialog != null) delDialog.dismiss();

        delDialog = new ABCCommonDialog(WeiKeSectionListActivity.this, 1,
                getString(R.string.abc_dialog_hint), getString(R.string.sure_del_section), getString(R.string.cancel), getString(R.string.confirm),
                new ABCCommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        mWeiKeSectionPresenter.deleteSection(DELETE_SECTION,
                                mo.id, position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        delDialog.show();
    }

    /**
     * Builds the share dialog once and then reuses it, showing it again only if it is not already
     * on screen.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mShareDialog.setOnItemClickListener(this);
            mShareDialog.show();
        } else {
            if (!mShareDialog.isShowing()) {
                mShareDialog.show();
            }
        }
    }

    /**
     * Joins section ids in list order with commas, for example ids 11, 12, 13 become "11,12,13".
     * Nothing is sent for one item or fewer, when no drag happened, or when no course id is known.
     */
    private void notifyServerSort() {
        ArrayList<SectionMo> data = mWeiKeSectionListAdapter.getData();
        if (data != null && data.size() > 1 && isSort) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                if (i != data.size() - 1) {
                    sb.append(data.get(i).id);
                    sb.append(",");
                } else {
                    sb.append(data.get(i).id);
                }
            }
            if (mWeKeListMo != null) {
                mWeiKeSectionPresenter.updateOrderLevel(UPDATE_SORT, mWeKeListMo.id, sb.toString());
            } else if (mMiNiWeKeId != -1) {
                mWeiKeSectionPresenter.updateOrderLevel(UPDATE_SORT, mMiNiWeKeId, sb.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means a section created or edited on another screen appears
        // when the user comes back.
        super.onResume();
        getListData();
    }

    /**
     * Uses the passed-in course id first, then mMiNiWeKeId; with neither, no request is made and
     * the list stays as it is.
     */
    private void getListData() {
        if (mWeKeListMo != null) {
            mWeiKeSectionPresenter.getSectionListData(GET_LIST_DATA, mWeKeListMo.id);
        } else if (mMiNiWeKeId != -1) {
            mWeiKeSectionPresenter.getSectionListData(GET_LIST_DATA, mMiNiWeKeId);
        } else {
            hideContentLoading();
        }
    }

    private LinearLayout mInfoLL;
    private ImageView mCoverImageView;
    private TextView mCourseTitleTv;
    private TextView mCourseSubjectTv;
    private TextView mCoursePassTv;
    private TextView mTeacherNameTv;
    private CircleImageView mTeacherAvatarIv;
    private TextView mTeacherSubjectTv;

    @Override
    public void onSuccess(Object... datas) {
        super.onSuccess(datas);
        int requestCode = (int) datas[0];
        if (requestCode == GET_LIST_DATA) {
            // Hides the empty/error layout left over from an earlier empty or failed load before
            // new rows are shown.
            if (mInflateView != null) {
                mInflateView.setVisibility(View.GONE);
            }
            mSwipeRefresh.setRefreshing(false);
            //刷新adapter
            if (datas[1] instanceof WeiKeSectionResp) {
                WeiKeSectionResp weiKeSectionResp = (WeiKeSectionResp) datas[1];
                // The header row gets the subject text, and the rows get the section list from the
                // same response.
                mWeiKeSectionListAdapter.setHeaderData(weiKeSectionResp.data.subjectStr);
                mWeiKeSectionListAdapter.setData(weiKeSectionResp.data.sectionList);
            }
        } else if (requestCode == DELETE_SECTION) {
            int position = (int) datas[1];
            mWeiKeSectionListAdapter.remove(position);
            // Deleting the last section switches straight to the empty layout.
            if (mWeiKeSectionListAdapter.getData().size() == 0) {
                showEmptyView();
            }
        } else if (requestCode == UPDATE_SORT) {
            ToastUtils.showShort(R.string.section_sort_save_success);
        } else if (requestCode == WEKE_SECTION_DETAIL) {
            hideLoading();
            SectionInfoResp sectionInfoResp = (SectionInfoResp) datas[1];
            SectionSaveActivity.startSectionSaveActivity(WeiKeSectionListActivity.this,
                    259, sectionInfoResp.data,mWeKeListMo);
        } else if (requestCode == SAVE_MINI_WEI_KE) {
            ToastUtils.showShort(R.string.save_success);
            // RESULT_OK tells the calling screen that the course was saved before this one closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Fills the course info header; a null title, subject or teacher name shows as empty text, and
     * the password line shows a no-password label when the password is empty.
     */
    private void updateInfo(WeiKeSectionResp.DataBean data) {
        mCourseTitleTv.setText(data.title == null ? "" : data.title);
        mCourseSubjectTv.setText(data.subjectStr == null ? "" : data.subjectStr);
        ImageLoaderUtil.loadImage(mCoverImageView, data.coverUrl, R.color.c1);
        mTeacherNameTv.setText(data.teacherName == null ? "" : data.teacherName);
        mTeacherSubjectTv.setText("");
        if (data.teacherAvatar != null) {
            ImageLoaderUtil.loadImage(mTeacherAvatarIv, data.teacherAvatar, R.color.c1);
        }
        if (TextUtils.isEmpty(data.password)) {
            mCoursePassTv.setText("无密码");
        } else {
            mCoursePassTv.setText("密码:" + data.password);
        }
    }

    @Override
    public void onEmpty(Object... datas) {
        hideContentLoading();
        int requestCode = (int) datas[0];
        if (requestCode == GET_LIST_DATA) {
            mSwipeRefresh.setRefreshing(false);
            showEmptyView();
        }
    }

    /**
     * Clears the adapter so stale rows are not left above the empty layout. A ViewStub can only be
     * inflated once, so its views are looked up on first use and reused after that.
     */
    private void showEmptyView() {
        mWeiKeSectionListAdapter.getData().clear();
        mWeiKeSectionListAdapter.notifyDataSetChanged();
        if (mInflateView == null) {
            mInflateView = mViewStub.inflate();
            mIvContent = (ImageView) findViewById(R.id.iv_content);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mTvContent = (TextView) findViewById(R.id.tv_content);
            mBtReload = (Button) findViewById(R.id.bt_reload);
        }
        mIvContent.setImageResource(R.drawable.none_schedule);
        mTvTitle.setText(R.string.there_no_have_section);
        mTvContent.setText(R.string.click_button_add_section);
        // No reload button in the empty state; the hint text points the user at adding a section.
        mBtReload.setVisibility(View.GONE);
        mInflateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Object... datas) {
        super.onError(datas);
        int requestCode = (int) datas[0];
        if (requestCode == GET_LIST_DATA) {
            mSwipeRefresh.setRefreshing(false);
            showErrorView();
        }
    }

    private void showErrorView() {
        mWeiKeSectionListAdapter.getData().clear();
        mWeiKeSectionListAdapter.notifyDataSetChanged();
        if (mInflateView == null) {
            mInflateView = mViewStub.inflate();
            mIvContent = (ImageView) findViewById(R.id.iv_content);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mTvContent = (TextView) findViewById(R.id.tv_content);
            mBtReload = (Button) findViewById(R.id.bt_reload);
        }
        // Same lazily inflated layout as the empty state, but with a visible reload button that
        // runs getListData again.
        mIvContent.setImageResource(R.drawable.nowifi);
        mTvTitle.setText(R.string.loading_fail);
        mTvContent.setText("");
        mBtReload.setVisibility(View.VISIBLE);
        mBtReload.setOnClickListener(view -> getListData());
        mInflateView.setVisibility(View.VISIBLE);
    }

    /**
     * Bottom-sheet dialog for picking a section mode. Mode 1 opens the text section screen and
     * keeps the mode in mSectionMode; other modes open section creation. A negative request code
     * makes startActivityForResult act like a plain start.
     */
    private void showCreateDialog() {
        if (mMiNiWeikeDialog == null) {
            mMiNiWeikeDialog = new CreateMiNiWeiKeDialog(this, R.style.Theme_Light_Dialog);
            setDialog(mMiNiWeikeDialog);
            mMiNiWeikeDialog.setOnItemClickListener(mode -> {
                if (mode != 1) {
                    Intent intent = new Intent(getPackageName() + ".SECTION_CREATE");
                    intent.putExtra("section_mode", mode);
                    intent.putExtra("micro_weke_id", mMiNiWeKeId);
                    startActivity(intent);
                    mMiNiWeikeDialog.dismiss();
                } else {
                    this.mSectionMode = mode;
                    Intent intent = new Intent(getPackageName() + ".SECTION_TEXT");
                    intent.putExtra("request_mode", -1);
                    intent.putExtra("section_mode", mode);
                    intent.putExtra("micro_weke_id", mMiNiWeKeId);
                    startActivityForResult(intent, -1);
                    mMiNiWeikeDialog.dismiss();
                }
                mMiNiWeikeDialog.dismiss();
            });
            mMiNiWeikeDialog.show();
        } else {
            if (!mMiNiWeikeDialog.isShowing()) {
                mMiNiWeikeDialog.show();
            }
        }
    }

    /**
     * Anchors the dialog to the bottom edge at full screen width, with zero decor padding so it
     * reaches both edges.
     */
    private void setDialog(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogStyle); // 添加动画
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Gallery only, with camera, GIFs and preview all off; the chosen paths come back in
     * onActivityResult under PhotoPicker.REQUEST_CODE.
     */
    private void selectPicture(int imageCount) {
        // 从相册中取照片
        PhotoPicker
                .builder()
                .setPhotoCount(imageCount)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(false)
                // 设置是否预览照片
                .start(this, PhotoPicker.REQUEST_CODE); // 打开相册
    }

    /**
     * 是否拥有文件读写权限
     */
    private boolean isCanSDCardPer() {
        // Returns true only when both storage permissions are already held. Otherwise it returns
        // false and either opens the settings dialog, if the user denied some before, or starts
        // the request. The caller must retry once permission is granted.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showReadSDCardSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, perms);
            }
        }
        return false;
    }

    protected void showReadSDCardSettingDialog() {
        new AppSettingsDialog.Builder(this).setTitle(R.string.abc_dialog_hint).setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_external_storage_granted).setNegativeButton(R.string.abc_cancel).build().show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
            showReadSDCardSettingDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Picked photo paths; each pick adds to this list, and the whole list is copied into the new
     * section.
     */
    private ArrayList<String> mSelectPictures = new ArrayList<>();
    private SectionMo mSectionMo;
    private int mSectionMode;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the share SDK can finish any share flow that went through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra(
                        PhotoPicker.KEY_SELECTED_PHOTOS);
                mSelectPictures.addAll(photos);
                // Builds a new section from the mode chosen in the create dialog and the current
                // course id, then opens the save screen with it.
                mSectionMo = new SectionMo();
                mSectionMo.type = mSectionMode;
                mSectionMo.microCourseId = mMiNiWeKeId;
                mSectionMo.imgUrlList.addAll(mSelectPictures);

                Intent intent = new Intent(getPackageName() + ".SECTION_SAVE");
                intent.putExtra(SECTION_MO, mSectionMo);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK && requestCode == SAVE_MI_NI_WEI_KE_REQUEST_CODE) {
            finish();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        mWeiKeSectionPresenter = new WeiKeSectionPresenter(this);
        return mWeiKeSectionPresenter;
    }

    public static final String MI_NI_WEI_KE_ID = "MI_NI_WEI_KE_ID";
    public static final int SAVE_MINI_WEI_KE = 819;

    protected static final int SAVE_MI_NI_WEI_KE_REQUEST_CODE = 820;
    protected static final int WEKE_SECTION_DETAIL = 821;

    /**
     * Receives section upload state changes on the main thread, so uploadHint can touch views
     * directly.
     */
    @Subscribe(
            tags = @Tag("push_section"),//有个section上载状态发生变化
            thread = EventThread.MAIN_THREAD
    )
    public void onSectionRefrsh(SectionMo sectionMO) {
        LogUtils.d("onSectionUpload == : " + sectionMO.uploadState);
        uploadHint(sectionMO);
    }

    /**
     * One hint row per section title, kept while that section is uploading or has failed; two
     * sections with the same title share a row.
     */
    private Map<String, TextView> uploads;
    private LinearLayout mLLHint;

    /**
     * Creates the hint row for a title on first sight, otherwise attaches the newest SectionMo as
     * its tag, then shows text for the tagged upload state.
     */
    private void uploadHint(SectionMo sectionMO) {
        if (uploads == null) uploads = new HashMap<String, TextView>();
        if (!uploads.containsKey(sectionMO.title)) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_upload_hint, null);
            view.setTag(sectionMO);
            uploads.put(sectionMO.title, (TextView) view);
            uploads.get(sectionMO.title).setTag(sectionMO);
            mLLHint.addView(view);
        } else {
            uploads.get(sectionMO.title).setTag(sectionMO);
        }
        TextView hintView = uploads.get(sectionMO.title);
        if (hintView == null || hintView.getTag() == null) return;
        SectionMo tag = (SectionMo) uploads.get(sectionMO.title).getTag();
        // 0 开始上传, 2 音频上传失败, 4 图片上传失败, 5 上传完成
        switch (tag.uploadState) {
            case 0: {
                // Any upload starting blocks saving until every tracked upload has completed.
                mCanSaveFlag = false;
                hintView.setText(getString(R.string.section_upload_start, tag.title));
                break;
            }
            case 2: {
                hintView.setText(getString(R.string.section_upload_audio_failed, tag.title));
                // The click handler reads the SectionMo from the view tag, so it acts on the
                // latest state stored for that title.
                hintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SectionMo sectionMo = (SectionMo) v.getTag();
                        showUploadFileDialog(sectionMo);
                    }
                });
                break;
            }
            case 4: {
                hintView.setText(getString(R.string.section_upload_pic_failed, tag.title));
                hintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SectionMo sectionMo = (SectionMo) v.getTag();
                        showUploadFileDialog(sectionMo);
                    }
                });
                break;
            }
            case 5: {
                hintView.setText(getString(R.string.section_upload_complete, tag.title));
                // The map entry goes at once while the row stays visible for 1000 ms, after which
                // MyHandler removes it. Saving is allowed again only when no titles are left in
                // the map.
                uploads.remove(sectionMO.title);
                Message msg = Message.obtain(mHandler, 0, hintView);
                mHandler.sendMessageDelayed(msg, 1000);
                // The upload reports its course id, which lets a course created during this
                // session load its list.
                mMiNiWeKeId = sectionMO.microCourseId;

                getListData();
                if (uploads.size() <= 0) {
                    mCanSaveFlag = true;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Row 0 shows the section title in its own colour and size; row 1 restarts the upload through
     * a package-scoped service action, and row 2 drops the hint row and its map entry.
     */
    private void showUploadFileDialog(SectionMo sectionMo) {

        if (uploadFailDialog != null) uploadFailDialog.dismiss();
        uploadFailDialog = new CommonBottomDialog(this);
        uploadFailDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {

            @Override
            public void onCreate() {
                uploadFailDialog.setDataText(new String[]{sectionMo.title, getString(R.string.reupload_section), getString(R.string.delete_section)});
                uploadFailDialog.configTextData(0, R.color.b4, R.dimen.f4);
            }

            @Override
            public void onItemClick(int position) {
                uploadFailDialog.dismiss();
                if (position == 1) {

                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction("UPLOAD_SECTION_SERVICE");
                    intent.putExtra("section_mo", sectionMo);
                    WeiKeSectionListActivity.this.startService(intent);

                } else if (position == 2) {
                    TextView hintView = uploads.get(sectionMo.title);
                    if (mLLHint != null) {
                        mLLHint.removeView(hintView);
                        uploads.remove(sectionMo.title);
                    }
                    if (uploads.size() <= 0) {
                        mCanSaveFlag = true;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        uploadFailDialog.show();
    }

    /**
     * Static with a weak reference so a delayed message does not hold the activity; if the
     * activity is gone, the message is ignored.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WeiKeSectionListActivity> mActivity;

        private MyHandler(WeiKeSectionListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WeiKeSectionListActivity activity = mActivity.get();
            if (activity != null && activity.mLLHint != null) {
                // msg.obj is the finished hint row posted by uploadHint.
                View hintView = (View) msg.obj;
                activity.mLLHint.removeView(hintView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so events stop reaching a destroyed activity.
        RxBus.get().unregister(this);
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA shareMedia) {
        // Stops with a toast if the chosen platform's app is not installed.
        if (!UMShareAPI.get(this).isInstall(this, shareMedia)) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }



        if(isShareSection){

            // Section sharing needs a share URL; without one the request is dropped with no
            // message. The section title goes into the link title, the description and the text.
            if (shareMo == null) return;

            if(TextUtils.isEmpty(shareMo.shareUrl)) return;
            UMWeb web = new UMWeb(shareMo.shareUrl);
            web.setTitle(shareMo.title);
            web.setDescription(getString(R.string.share_weike,shareMo.title));
            web.setThumb(new UMImage(this,shareMo.coverUrl));

            new ShareAction(WeiKeSectionListActivity.this).setPlatform(shareMedia).setCallback(WeiKeSectionListActivity.this)
                    .withMedia(web).withText(getString(R.string.share_weike,shareMo.title))
                    .share();

        }else{

            // Course sharing only works in view mode and only when the course has a share URL;
            // otherwise nothing happens.
            if (mWeKeListMo == null) return;

            if(TextUtils.isEmpty(mWeKeListMo.shareUrl)) return;

            UMWeb web = new UMWeb(mWeKeListMo.shareUrl);
            web.setTitle(mWeKeListMo.title);
            web.setDescription(getString(R.string.share_weike,mWeKeListMo.title));
            web.setThumb(new UMImage(this,mWeKeListMo.coverUrl));

            new ShareAction(WeiKeSectionListActivity.this).setPlatform(shareMedia).setCallback(WeiKeSectionListActivity.this)
                    .withMedia(web).withText(getString(R.string.share_weike,mWeKeListMo.title))
                    .share();
        }



    }

    @Override
    public void onShareImChat() {


        // In-app chat sharing uses the same choice between section and course, each passed with
        // its own type code.
        if(isShareSection){
            if (shareMo != null)
                ShareTargetSelectActivity.startShareTargetSelectActivity(WeiKeSectionListActivity.this, ShareTargetSelectActivity.SHARE_WEI_KE_SECTION, shareMo);
        }else{
            if (mWeKeListMo != null)
                ShareTargetSelectActivity.startShareTargetSelectActivity(WeiKeSectionListActivity.this, ShareTargetSelectActivity.SHARE_SMALL_WEI_KE, mWeKeListMo);
        }

    }

    /**
     * Picks a list thumbnail drawable by section type 1 to 7; types 4 and 7 share one image, and
     * any other type gives null.
     */
    public UMImage getUMImage(SectionMo sectionMo) {
        if (sectionMo.type == 1)
            return new UMImage(this, R.drawable.font_list);
        if (sectionMo.type == 4)
            return new UMImage(this, R.drawable.fontpicvoice_list);
        if (sectionMo.type == 5)
            return new UMImage(this, R.drawable.fontvoice_list);
        if (sectionMo.type == 2)
            return new UMImage(this, R.drawable.pic_list);
        if (sectionMo.type == 6)
            return new UMImage(this, R.drawable.picvoice_list);
        if (sectionMo.type == 3)
            return new UMImage(this, R.drawable.voice_list);
        if (sectionMo.type == 7)
            return new UMImage(this, R.drawable.fontpicvoice_list);
        return null;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // The loading indicator shown here is hidden by onResult, onError or onCancel.
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        hideLoading();
        // The toast is posted to the UI thread, so it still shows if the share SDK reports the
        // error from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });


    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // Cancel shows a toast for every platform except QQ and QZONE.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE)
            ToastUtils.showShort(R.string.share_cancel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same save-or-give-up flow as the title-bar back button;
        // returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            giveUpSaveMicroWeke();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
