/*
 * Shows two pages of courseware stored in the cloud, one created by the user and one collected, in
 * a ViewPager tied to tabs, and lets the user upload a file or share an item. Each
 * CloudRecyclerView page reports share clicks to a listener that records currentShareMo and opens
 * a ShareDialog. The dialog either builds a web share through UMeng's ShareAction, with this
 * activity as the callback, or opens a chat target picker. Uploads start from a bottom dialog that
 * launches either the system file picker, whose result goes to the page on screen, or
 * ComputerUploadActivity.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.ComputerUploadActivity;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.CommonBottomDialog;
import com.abc.agency.baseui.ui.widget.cloud.CloudRecyclerView;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.utils.CommonUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.open.api.model.YunPanFileMo;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class MyCoursewareActivity extends ActionBarActivity implements ShareDialog.OnItemClickListener, UMShareListener {

  /**
   * Request code for the file picker. onActivityResult uses it to tell picker results apart from
   * the ones it forwards to UMShareAPI.
   */
  private static final int SELECT_FILE_CODE = 999;

  @BindView(R.id.tab_layout)
  TabLayout tabLayout;
  @BindView(R.id.vp)
  ViewPager viewpager;

  /**
   * List index equals ViewPager position and PAGER_TITLE_RES index: 0 is the created page and 1
   * the collected page. The adapter and onActivityResult both index this list by position.
   */
  private List<CloudRecyclerView> cloudRecyclerViews = new ArrayList<>();
  private MyPageAdapter pageAdapter;

  /**
   * The length of this array sets the adapter's page count (2), so it needs exactly as many
   * entries as cloudRecyclerViews.
   */
  public static final int[] PAGER_TITLE_RES = new int[]{
      R.string.my_create_courseware,
      R.string.collect_courseware
  };
  private ShareDialog mDialog;
  /**
   * Set by a page's share click. onShareItemClick and onShareImChat read it and do nothing while
   * it is null.
   */
  private YunPanFileMo currentShareMo;
  private CommonBottomDialog mUploadDialog;

  public static void startMyCoursewareActivity(Activity activity) {
    activity.startActivity(new Intent(activity, MyCoursewareActivity.class));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_courseware);
    // bind must follow setContentView so the tab layout and pager exist, and must come before
    // initView, which uses them.
    ButterKnife.bind(this);
    initView();
    // initListener loops over cloudRecyclerViews, so it has to run after initView has filled the
    // list.
    initListener();

    CrashReport.setUserSceneTag(this, 62977);

  }


  private void initView() {
    setTitle(R.string.my_courseware);
    showBackIcon();
    // view type 1: courseware created by the user, 2: collected courseware
    CloudRecyclerView recyclerView = new CloudRecyclerView(this);
    recyclerView.setViewType(1);
    recyclerView.getData(1);
    CloudRecyclerView collectedRecyclerView = new CloudRecyclerView(this);
    collectedRecyclerView.setViewType(2);
    collectedRecyclerView.getData(1);
    // The order of these adds fixes the page order, and that order has to match PAGER_TITLE_RES.
    cloudRecyclerViews.add(recyclerView);
    cloudRecyclerViews.add(collectedRecyclerView);
    pageAdapter = new MyPageAdapter();
    viewpager.setAdapter(pageAdapter);
    // Creates one tab per adapter page, titled by getPageTitle.
    tabLayout.setupWithViewPager(viewpager);

    setRightImg(R.drawable.ic_shangc, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showUpLoadDialog();
        ABCDotUtil.onEvent(MyCoursewareActivity.this, "upload_cloud");

      }
    });
  }

  public void showUpLoadDialog() {
    // One dialog is kept and reused. If it already exists it is dismissed first, then given a
    // fresh listener and shown again.
    if (mUploadDialog == null) {
      mUploadDialog = new CommonBottomDialog(this);
    } else {
      mUploadDialog.dismiss();
    }
    mUploadDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {

        // Positions follow the labels set in onCreate below: 0 is local upload through the file
        // picker, 1 is remote upload.
        switch (position) {
          case 0:
            openFileSystem();
            break;
          case 1:
            ComputerUploadActivity.startComputerUploadActivity(MyCoursewareActivity.this);
            break;
        }
        // The dialog is dismissed after any choice, including positions other than 0 and 1.
        mUploadDialog.dismiss();
      }

      @Override
      public void onCreate() {
        mUploadDialog.setDataText(new int[]{
            R.string.local_upload,
            R.string.remote_upload
        });
      }

      @Override
      public void onCancel() {

      }
    });
    mUploadDialog.show();
  }

  private void initListener() {
    for (CloudRecyclerView view : cloudRecyclerViews) {
      view.setCloudListener(new CloudRecyclerView.CloudListener() {
        @Override
        public void onItemShareClick(int position, YunPanFileMo mo) {
          // The item is stored before the dialog opens because the dialog's callbacks read it
          // later.
          currentShareMo = mo;
          showShareDialog();
        }
      });
    }
  }

  private void showShareDialog() {
    // The listener is attached only when the dialog is first built. Later calls show it again only
    // if it is hidden, so a visible dialog is not shown twice.
    if (mDialog == null) {
      mDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
      mDialog.setOnItemClickListener(this);
      mDialog.show();
    } else if (!mDialog.isShowing()) {
      mDialog.show();
    }
  }


  private void openFileSystem() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, SELECT_FILE_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A picked file goes to the page on screen: with current item 1, the collected page handles
    // it. A picker result that is cancelled or has no data matches neither branch and is dropped.
    if (requestCode == SELECT_FILE_CODE && resultCode == RESULT_OK && data != null) {
      cloudRecyclerViews.get(viewpager.getCurrentItem()).onActivityResult(data);
    } else if (requestCode != SELECT_FILE_CODE) {
      // All other request codes go to UMShareAPI so it can complete shares that passed through
      // another app.
      UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onShareItemClick(SHARE_MEDIA item) {
    // Stops with a toast when the chosen platform's app is not installed, before any share is
    // built.
    if (!UMShareAPI.get(this).isInstall(this, item)) {
      ToastUtils.showShort(R.string.not_install);
      return;
    }
    // Nothing is shared when no item is selected or its shareUrl is empty.
    if (currentShareMo != null && !TextUtils.isEmpty(currentShareMo.shareUrl)) {
      String url = CommonUtil.toUtf8String(currentShareMo.shareUrl);

      UMWeb web = new UMWeb(url);
      web.setTitle(currentShareMo.fileName);
      web.setDescription(currentShareMo.fileName);
      web.setThumb(new UMImage(this, getImgDrawableRes(currentShareMo)));

      // Passing this as the callback routes progress to onStart, onResult, onError and onCancel
      // below, which show and hide the loading indicator.
      new ShareAction(this)
          .setPlatform(item)
          .setCallback(this)
          .withMedia(web)
          .withText(currentShareMo.fileName)
          .share();
    }
  }

  /**
   * Picks an icon by file-name suffix. ".pdf" is checked first, then the word, excel and ppt
   * suffix arrays in that order, and the first match wins. For example, "plan.xlsx" gets the excel
   * icon if ".xlsx" is in that array. A name that matches nothing falls back to the PDF icon.
   */
  public int getImgDrawableRes(YunPanFileMo fileMo) {
    String rcFileSuffix[] = getResources().getStringArray(R.array.rc_word_file_suffix);
    String rcExcelSuffix[] = getResources().getStringArray(R.array.rc_excel_file_suffix);
    String rcPptSuffix[] = getResources().getStringArray(R.array.rc_ppt_file_suffix);
    if (fileMo.fileName.endsWith(".pdf")) {
      return R.drawable.ic_ls_pdf_default;
    }
    for (String str : rcFileSuffix) {
      if (fileMo.fileName.endsWith(str)) {
        return R.drawable.ic_ls_word_default;
      }
    }
    for (String str : rcExcelSuffix) {
      if (fileMo.fileName.endsWith(str)) {
        return R.drawable.ic_ls_excel_default;
      }
    }
    for (String str : rcPptSuffix) {
      if (fileMo.fileName.endsWith(str)) {
        return R.drawable.ic_ls_ppt_default;
      }
    }
    return R.drawable.ic_ls_pdf_default;
  }

  @Override
  public void onShareImChat() {
    if (currentShareMo != null) {
      // The chat target picker opens only when a share item has been recorded.
      ShareTargetSelectActivity.startShareTargetSelectActivity(this, currentShareMo);
    }
  }

  @Override
  public void onStart(SHARE_MEDIA url) {
    // Loading starts here. Each of the three ending callbacks (result, error, cancel) hides it.
    showLoading();
  }

  @Override
  public void onResult(SHARE_MEDIA item) {
    hideLoading();
    ToastUtils.showShort(R.string.share_success);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    hideLoading();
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
    ToastUtils.showShort(R.string.share_cancel);
  }


  /**
   * Serves the two prebuilt pages instead of creating new ones. instantiateItem adds the existing
   * view to the container and returns that view as the page key, so isViewFromObject can compare
   * by identity.
   */
  class MyPageAdapter extends PagerAdapter {


    @Override
    public int getCount() {
      return PAGER_TITLE_RES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      CloudRecyclerView view = cloudRecyclerViews.get(position);
      container.addView(view);
      return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {

      return getString(PAGER_TITLE_RES[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      return view == o;

    }
  }
}
