/*
 * Lists the user's cloud-drive files in a CloudRecyclerView, reloading page 1 on every resume, and
 * lets each file be shared. An item's share tap stores the file in currentShareMo and opens a
 * ShareDialog. Picking a platform sends a link share through Umeng, and picking in-app chat opens
 * ShareTargetSelectActivity with the file. Umeng's share callbacks toggle the loading indicator
 * and show a toast. There is no presenter. openFileSystem starts a system file picker, and
 * onActivityResult hands the picked file to the list.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.widget.cloud.CloudRecyclerView;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.utils.CommonUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.open.api.model.YunPanFileMo;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MyCourseFragment extends ActionBarFragment implements ShareDialog.OnItemClickListener, UMShareListener {

    /**
     * Separates file-picker results from the results Umeng share flows deliver to
     * onActivityResult.
     */
    private static final int REC_REQUESTCODE = 2455;

    @BindView(R.id.cloud_recycler_view)
    CloudRecyclerView cloudRecyclerView;
    private ShareDialog mDialog;
    /**
     * File whose share button was tapped last; null until the first tap, and used by both share
     * paths.
     */
    private YunPanFileMo currentShareMo;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_my_course, null);
        ButterKnife.bind(this, view);
        initListener();
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        cloudRecyclerView.setCloudListener(new CloudRecyclerView.CloudListener() {
            @Override
            public void onItemShareClick(int position, YunPanFileMo mo) {
                currentShareMo = mo;
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        // The dialog is built once and reused, and shown again only if it is not already on
        // screen.
        if (mDialog == null) {
            mDialog = new ShareDialog(getActivity(), R.style.Theme_Light_Dialog);
            mDialog.setOnItemClickListener(this);
            mDialog.show();
        } else {
            if (!mDialog.isShowing()) mDialog.show();
        }
    }


    /**
     * 打开系统文件管理器来获取文件
     */
    private void openFileSystem() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed; CATEGORY_OPENABLE limits the choice to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REC_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked file goes to the list. Results for other requests are passed to UMShareAPI,
        // which needs them to finish third-party share flows.
        if (requestCode == REC_REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            cloudRecyclerView.onActivityResult(data);
        } else if (requestCode != REC_REQUESTCODE) {
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA platform) {
        // Stops with a toast before building anything if the chosen platform's app is not
        // installed.
        if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), platform)) {
            ToastUtils.showShort(R.string.not_install);
            return;
        }
        // Nothing is shared when no file is selected or its share URL is empty.
        if (currentShareMo != null && !TextUtils.isEmpty(currentShareMo.shareUrl)) {
            UMWeb umWeb = new UMWeb(CommonUtil.toUtf8String(currentShareMo.shareUrl));
            umWeb.setTitle(currentShareMo.fileName);
            umWeb.setDescription(currentShareMo.fileName);
            // The thumbnail is the file-type icon chosen by getImgDrawableRes.
            umWeb.setThumb(new UMImage(getActivity(), getImgDrawableRes(currentShareMo)));
            new ShareAction(getActivity()).setPlatform(platform).setCallback(this).withMedia(umWeb).withText(currentShareMo.fileName).share();
        }
    }

    /**
     * Picks an icon from the file name: ".pdf" is checked first, then the word, excel and ppt
     * suffix arrays in that order, with the first match winning; if the word array contains
     * ".docx", "a.docx" gets the word icon, and a name matching nothing falls back to the pdf
     * icon.
     */
    public int getImgDrawableRes(YunPanFileMo mo) {
        int iconId;
        String[] wordFileSuffix = getResources().getStringArray(R.array.rc_word_file_suffix);
        String[] excelFileSuffix = getResources().getStringArray(R.array.rc_excel_file_suffix);
        String[] pptFileSuffix = getResources().getStringArray(R.array.rc_ppt_file_suffix);
        if (mo.fileName.endsWith(".pdf")) {
            iconId = R.drawable.ic_ls_pdf_default;
        } else {
            for (String suffix : wordFileSuffix) {
                if (mo.fileName.endsWith(suffix)) {
                    return R.drawable.ic_ls_word_default;
                }
            }
            for (String suffix : excelFileSuffix) {
                if (mo.fileName.endsWith(suffix)) {
                    return R.drawable.ic_ls_excel_default;
                }
            }
            for (String suffix : pptFileSuffix) {
                if (mo.fileName.endsWith(suffix)) {
                    return R.drawable.ic_ls_ppt_default;
                }
            }
            iconId = R.drawable.ic_ls_pdf_default;
        }
        return iconId;
    }

    @Override
    public void onShareImChat() {
        if (currentShareMo != null) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(getActivity(), currentShareMo);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is fetched again each time the fragment resumes, including on return from the
        // picker or a share screen.
        cloudRecyclerView.getData(1);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        hideLoading();
        // The toast is posted with runOnUiThread so it shows on the main thread whatever thread
        // delivers the error.
        getActivity().runOnUiThread(new Runnable() {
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
}
