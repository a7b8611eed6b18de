/*
 * Reads a QR code from the camera or from a picked gallery image and routes the decoded text.
 * analyzeResult tests that text by substring in a fixed order: the two login tags, course, class
 * and IM group, and anything else opens as a web page. Course and class codes carry an orgId. When
 * it differs from the stored user's org, a dialog offers to switch, confirming sends setOrg to
 * AgencyPresenter, and onSuccess then updates the IM target, posts the change on RxBus and opens
 * the detail screen. mOrgId, mClassId and mCourseId hold the parsed values until the dialog
 * callback runs.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.agency.AgencyPresenter;
import com.abc.agency.baseui.ui.CommonWebActivity;
import com.abc.agency.baseui.ui.QRCodeResultActivity;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.imkit.ui.chatdetail.GroupQrScanActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.norletia.common.util.util.ALog;

public class ScanCodeActivity extends BaseTakePhotoActivity implements ABCConnectionStatusListener {

    private static final String TAG = "ScanCodeActivity";

    /**
     * Query-parameter names that are also the substrings analyzeResult looks for in the decoded
     * text; String.contains matches them case-sensitively.
     */
    private static final String CLASS_ID = "classId";
    private static final String ORG_ID = "orgId";
    /**
     * Extra key for the class detail screen, which differs from the classId query key only by its
     * capital C.
     */
    private static final String START_CLASS_ID = "ClassId";
    public static final String START_COURSE_ID = "course_id";
    private static final String COURSE_ID = "courseId";
    private static final String ORG_NAME = "orgName";
    private static final String CLASS_CHECK_ORG = "checkOrg";
    private static final String LOGIN_YUN_PAN_SCANNING = "loginByWebScanning";
    private static final String WEB_LOGIN_TAG = "loginByScanning";
    private static final String IM_GROUP_ID = "imGroupId";
    private static final String IM_GROUP_NAME = "imGroupName";
    private static final String IN_GROUP = "inGroup";
    private String mImGroupId;
    private String mClassId;
    private int mOrgId;
    private String mOrgName;
    private String mCourseId;
    /**
     * Type codes passed to setOrg, which onSuccess reads back as args[0].
     */
    private static final int TYPE_CLASS = 1;
    private static final int TYPE_COURSE = 2;
    public static final String CHECK_ORG = "check_org";
    private UserMo mUserMo;
    private AgencyPresenter mAgencyPresenter;

    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            analyzeResult(result);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showShort(R.string.scan_code_error);
        }
    };
    private GroupInfoResp.DataBean mGroupInfo;

    private void analyzeResult(String result) {
        Uri uri;
        try {
            uri = Uri.parse(result);

            // The first matching substring wins, so text that contains both courseId and classId
            // takes the course branch.
            if (result.contains(WEB_LOGIN_TAG)) {
                QRCodeResultActivity.startQRCodeResultActivity(ScanCodeActivity.this, result, QRCodeResultActivity.WEB_LOGIN);
                finish();
                return;
            } else if (result.contains(LOGIN_YUN_PAN_SCANNING)) {
                QRCodeResultActivity.startQRCodeResultActivity(ScanCodeActivity.this, result, QRCodeResultActivity.YUN_PAN_LOGIN);
                finish();
                return;
            } else if (result.contains(COURSE_ID)) {
                try {
                    mCourseId = uri.getQueryParameter(COURSE_ID);
                    mOrgId = Integer.parseInt(uri.getQueryParameter(ORG_ID));
                    mOrgName = uri.getQueryParameter(ORG_NAME);
                    // When the orgs match, course detail opens directly; otherwise the user is
                    // asked first. For example, orgId=12 with a stored user org of 12 skips the
                    // dialog.
                    if (isShowChangeOrgDialog(uri)) {

                        new CommonDialog(this, 1, getString(R.string.abc_dialog_hint),
                                getString(R.string.change_agency, mOrgName), getString(R.string.cancel), getString(R.string.confirm)
                                , new CommonDialog.DialogListner() {
                            @Override
                            public void onConfirm() {
                                // Reads the fields because this callback runs later, after the
                                // dialog is confirmed; the result of the switch comes back through
                                // onSuccess.
                                changeAgency(TYPE_COURSE, mOrgId, mCourseId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {
                        startCourseDetailActivity(Integer.parseInt(mCourseId), true);
                        finish();
                    }
                } catch (Exception e) {
                    ALog.e(TAG, e);
                    ToastUtils.showShort(R.string.scan_code_error);
                }
            } else if (result.contains(CLASS_ID)) {
                try {

                    mOrgId = Integer.parseInt(uri.getQueryParameter(ORG_ID));
                    mClassId = uri.getQueryParameter(CLASS_ID);
                    mOrgName = uri.getQueryParameter(ORG_NAME);
                    if (isShowChangeOrgDialog(uri)) {
                        new CommonDialog(this, 1, getString(R.string.abc_dialog_hint),
                                getString(R.string.change_agency, mOrgName), getString(R.string.cancel), getString(R.string.confirm)
                                , new CommonDialog.DialogListner() {
                            @Override
                            public void onConfirm() {
                                changeAgency(TYPE_CLASS, mOrgId, mClassId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {
                        startClassDetailActivity(Integer.parseInt(mClassId), true);
                        finish();
                    }
                } catch (Exception e) {
                    // Unlike the course branch, a parse failure here is only logged and shows no
                    // toast.
                    ALog.e(TAG, e);
                }
            } else if (result.contains(IM_GROUP_ID)) {
                mImGroupId = uri.getQueryParameter(IM_GROUP_ID);
                GroupQrScanActivity.startGroupQrScanActivity(this, Long.parseLong(mImGroupId));
            } else {
                goWeb(result);
                finish();
            }
        } catch (Exception e) {
            goWeb(result);
            finish();
        }

    }

    /**
     * Does nothing when getPresenter has not yet created the presenter.
     */
    private void changeAgency(int type, int orgId, String id) {
        if (mAgencyPresenter != null) {
            mAgencyPresenter.setOrg(type, orgId, id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the IM client drops this listener once the
        // screen is destroyed.
        ABCIMClient.getInstance().unRegisterOnConnectListener(this);
        if(mAgencyPresenter!=null){
            mAgencyPresenter.detach();
        }
    }

    @Override
    public void onConnectStatusChange(ABCConnectState abcConnectState) {
    }

    @Override
    public void onFail(int i) {

    }


    /**
     * Returns false only when orgId is present and equals the stored user's orgId as text. An
     * empty orgId or a missing stored user both lead to the switch dialog.
     */
    private boolean isShowChangeOrgDialog(Uri uri) {
        String orgId = uri.getQueryParameter(ORG_ID);
        if (!TextUtils.isEmpty(orgId)) {
            if (null != mUserMo && TextUtils.equals(orgId, String.valueOf(mUserMo.orgId))) {
                return false;
            } else {
                LogUtils.e("==========UserMo is null==========");
                return true;
            }
        } else {
            LogUtils.e("==========scan code orgId is null==========");
            return true;
        }
    }

    private void startClassDetailActivity(int classId, boolean isOrgCheck) {
        // The intent uses an implicit action built from the package name, so it goes to whichever
        // activity declares that action. The class id travels under ClassId with the checkOrg
        // flag.
        Intent intent = new Intent(this.getPackageName() + ".CLASS_DETAIL");
        intent.putExtra(START_CLASS_ID, classId);
        intent.putExtra(CLASS_CHECK_ORG, isOrgCheck);
        startActivity(intent);
    }

    private void startCourseDetailActivity(int id, boolean checkOrgId) {
        // Built the same way as the class intent, but with the MESSAGE_COURSE_DETAIL action and
        // the course_id and check_org extras.
        Intent intent = new Intent(this.getPackageName() + ".MESSAGE_COURSE_DETAIL");
        intent.putExtra(START_COURSE_ID, id);
        intent.putExtra(CHECK_ORG, checkOrgId);
        startActivity(intent);
    }

    public static void startScanCodeActivity(Activity context) {
        context.startActivity(new Intent(context, ScanCodeActivity.class));
    }

    private void goWeb(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        CommonWebActivity.startWebActivity(this, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        CrashReport.setUserSceneTag(this, 62976);
        setTitle(R.string.scan_title);
        showBackIcon();
        setRightText(getString(R.string.album_title_str), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPickFromGallery();
            }
        });
        LogUtils.i("pq", "ScanCodeActivity   onCreate");
        // The fragment shows the camera preview inside fl_container using the my_camera layout,
        // and reports its decodes to analyzeCallback.
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, captureFragment).commit();
        ABCIMClient.getInstance().registerOnConnectListener(this);
        // Read once at creation; isShowChangeOrgDialog compares scanned orgIds against this copy.
        mUserMo = SharePreferencesUtil.getInstance(this).getUserMo();
    }


    @Override
    public void onTakeResultData(@NonNull String imagePath) {
        CodeUtils.analyzeBitmap(imagePath, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                LogUtils.i("pq", "解析结果" + result);
                analyzeResult(result);
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtils.showShort(R.string.scan_code_error);
            }
        });
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        // args come back in the order setOrg was given them: type, orgId, then the class or course
        // id string. Only the reads of args[1] and args[2] sit inside the try blocks.
        int type = (int) args[0];

        switch (type) {
            case TYPE_CLASS:
                try {
                    ToastUtils.showShort(R.string.agency_select_success);
                    int orgId = (int) args[1];
                    // Points the IM client at the newly selected org and announces the switch on
                    // RxBus under rxbus_tag_org_select, with an empty Object as the payload.
                    ABCIMClient.getInstance().setTarget(String.valueOf(orgId));
                    RxBus.get().post("rxbus_tag_org_select", new Object());
                    mClassId = (String) args[2];
                    //跳入对应班级
                    startClassDetailActivity(Integer.valueOf(mClassId), true);
                } catch (Exception e) {
                    ALog.e(ScanCodeActivity.class.getSimpleName(), e);
                }
                break;
            // Works like the class case but shows no success toast, and the id opens course detail
            // instead.
            case TYPE_COURSE:
                try {
                    int orgId = (int) args[1];
                    ABCIMClient.getInstance().setTarget(String.valueOf(orgId));
                    RxBus.get().post("rxbus_tag_org_select", new Object());
                    mClassId = (String) args[2];
                    //跳入对应课程
                    startCourseDetailActivity(Integer.valueOf(mClassId), true);
                } catch (Exception e) {
                    ALog.e(ScanCodeActivity.class.getSimpleName(), e);
                }
                break;
        }
    }

    /**
     * Creates the presenter once and then reuses it, so after the first call changeAgency and
     * onDestroy work with the same instance.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mAgencyPresenter == null) {
            mAgencyPresenter = new AgencyPresenter(this);
        }
        return mAgencyPresenter;
    }
}
