/*
 * Shows one organization's details for the org id passed in the launching Intent and lets the user
 * join or leave it. onCreate wires the views and asks AgencyPresenter for the info. onSuccess acts
 * on the request-type code returned as the first result item: TYPE_INFO fills the screen,
 * TYPE_AGREE triggers a fresh info request, and TYPE_QUIT repoints the IM client, broadcasts an
 * org-selection event and closes the screen. mAgencyDetailMo is set only by the info result and
 * drives both the button label and what a click does.
 */
package com.abc.agency.baseui.ui.activity.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.AgencyDetailMo;
import com.abc.agency.baseapi.resp.AgencyDetailResponse;
import com.abc.agency.baseapi.resp.QuitOrgResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.presenter.agency.AgencyPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 机构详情界面
 */
public class AgencyDetailActivity extends ActionBarActivity<AgencyPresenter> implements IBaseUIView {

    ImageView ivAgencyAvatar;
    TextView tvAgencyInfo;
    TextView tvAgencyName;
    private TextView tvAgencyAddress;
    TextView tvAgencyMobile;
    TextView tvAgencyMail;
    Button btAgency;
    /**
     * Request-type codes are passed to each presenter call and come back as datas[0] in onSuccess,
     * so results can be told apart.
     */
    private static final int TYPE_AGREE = 1;
    private static final int TYPE_QUIT = 2;
    private static final int TYPE_INFO = 3;
    /**
     * Null until the first TYPE_INFO result arrives, so button clicks do nothing until then.
     */
    private AgencyDetailMo mAgencyDetailMo;
    private static final String ORG_ID = "org_id";
    private int mOrgId;

    /**
     * The only shown entry point that supplies ORG_ID; starting the activity any other way leaves
     * mOrgId at -1.
     */
    public static void startAgencyDetailActivity(Activity activity, int orgId) {
        Intent intent = new Intent(activity, AgencyDetailActivity.class);
        intent.putExtra(ORG_ID, orgId);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_agency_detail);
        initView();
        initData();
        initListener();
        showContentLoading();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        tvAgencyInfo = (TextView) findViewById(R.id.tv_agency_info);
        ivAgencyAvatar = (ImageView) findViewById(R.id.iv_agency_avatar);
        tvAgencyName = (TextView) findViewById(R.id.tv_agency_name);
        tvAgencyAddress = (TextView) findViewById(R.id.tv_agency_address);
        tvAgencyMobile = (TextView) findViewById(R.id.tv_agency_mobile);
        tvAgencyMail = (TextView) findViewById(R.id.tv_agency_mail);
        btAgency = (Button) findViewById(R.id.bt_agency);
        showBackIcon();
    }

    private void initData() {
        // Falls back to -1 when the extra is missing, and that value is still sent to the
        // presenter.
        mOrgId = getIntent().getIntExtra(ORG_ID, -1);
        mPresenter.orgInfo(TYPE_INFO, mOrgId);
    }

    private void initListener() {
        btAgency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgencyDetailMo != null) {
                    // Status 0 means the membership is not yet in effect, so the click accepts it;
                    // any other status is treated as joined and offers leaving.
                    if (mAgencyDetailMo.status == 0) {
                        mPresenter.orgAdd(TYPE_AGREE, mOrgId);
                    } else {
                        // Org id 1 is never quit here; the user only gets a toast.
                        if (mOrgId != 1) {
                            CommonDialog dialog = new CommonDialog(AgencyDetailActivity.this, 1,
                                    getString(R.string.agency_exit_str), "", getString(R.string.cancel),
                                    getString(R.string.exit_str), new CommonDialog.DialogListner() {
                                @Override
                                public void onConfirm() {
                                    mPresenter.orgQuit(TYPE_QUIT, mOrgId);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                            dialog.setLeftBtnColor(R.color.c1);
                            dialog.setRightBtnColor(R.color.b1);
                        } else {
                            ToastUtils.showShort(R.string.agency_exit_default);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called only after mAgencyDetailMo is set; the name, address, mail and mobile are filled
     * before the stored user is checked, so they are already shown if a missing user ends the
     * screen.
     */
    private void updateAgencyInfo() {
        setTitle(mAgencyDetailMo.orgDisplayName);
        tvAgencyName.setText(mAgencyDetailMo.orgDisplayName);
        tvAgencyAddress.setText(mAgencyDetailMo.orgAddress);
        tvAgencyMail.setText(getString(R.string.agency_mail, mAgencyDetailMo.orgEmail));
        tvAgencyMobile.setText(getString(R.string.agency_mobile, mAgencyDetailMo.orgMobile));
        // With no stored user the greeting line cannot be built, so the login state is cleared and
        // the screen closes without loading the logo or setting the button.
        if (SharePreferencesUtil.getInstance(this).getUserMo() == null) {
            ErrorDataResult.cleanLogin();
            finish();
            return;
        }
        tvAgencyInfo.setText(getString(R.string.agency_info, SharePreferencesUtil.getInstance(this).getUserMo().nickName, mAgencyDetailMo.orgDisplayName));

        ImageLoaderUtil.loadImage(ivAgencyAvatar, mAgencyDetailMo.orgLogo, R.drawable.ic_logo_small);
        if (mAgencyDetailMo.status == 0) {  //未生效
            btAgency.setText(R.string.agency_agree);
            btAgency.setBackgroundResource(R.drawable.selector_common_btn_2);
        } else {   //已生效
            btAgency.setText(R.string.agency_exit);
            btAgency.setBackgroundResource(R.drawable.selector_common_btn_2_red);
        }
    }

    @Override
    public void onSuccess(Object... datas) {
        super.onSuccess(datas);
        // datas[0] is expected to be the int type code given to the presenter call, and datas[1]
        // its response; a non-int first item throws ClassCastException here.
        int type = (int) datas[0];
        if (type == TYPE_INFO) {
            mAgencyDetailMo = ((AgencyDetailResponse) datas[1]).data;
            updateAgencyInfo();
        } else if (type == TYPE_AGREE) {
            // Joining does not change the model directly; reloading the info brings the new
            // status, which switches the button to its quit form.
            mPresenter.orgInfo(TYPE_INFO, mOrgId);
        } else if (type == TYPE_QUIT) {
            // Only a QuitOrgResp payload is acted on; anything else leaves the screen open.
            if (datas[1] instanceof QuitOrgResp) {
                QuitOrgResp res = (QuitOrgResp) datas[1];
                // The IM client is pointed at the returned data, and subscribers to the org-select
                // tag are notified with this activity as payload before the screen closes.
                ABCIMClient.getInstance().setTarget(res.data);
                RxBus.get().post("rxbus_tag_org_select", AgencyDetailActivity.this);
                finish();
            }
        }
    }

    @Override
    protected AgencyPresenter getPresenter() {
        return new AgencyPresenter(this);
    }
}
