/*
 * Shows one organisation's profile. The org id arrives as an intent extra and is sent to
 * AgencyPresenter.orgInfo under the tag TYPE_INFO. The matching onSuccess stores the returned
 * detail and fills the header and contact rows. Setup must run as layout, then view lookups, then
 * the request, because the response handler writes into the views found in initView.
 */
package com.abc.agency.baseui.ui.activity.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.AgencyDetailMo;
import com.abc.agency.baseapi.resp.AgencyDetailResponse;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.presenter.agency.AgencyPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class AgencyAboutActivity extends ActionBarActivity<AgencyPresenter> implements IBaseUIView {

    /**
     * Intent extra key shared by startAgencyAboutActivity and initData; both must use the same key
     * for the id to arrive.
     */
    private static final String ORG_ID = "org_id";

    /**
     * Request tag that comes back as data[0] in onSuccess, so this screen acts only on the
     * organisation-detail reply.
     */
    private static final int TYPE_INFO = 3;
    private int mOrgId;
    private AgencyDetailMo mAgencyDetailMo;
    CircleImageView ivAgencyAvatar;
    TextView tvAgencyName;
    LinearLayout llAgencyAddress;
    TextView tvAgencyAddress;
    LinearLayout llAgencyWebSite;
    TextView tvAgencyWebSite;
    LinearLayout llAgencyMobile;
    TextView tvAgencyMobile;
    LinearLayout llAgencyMail;
    TextView tvAgencyMail;

    /**
     * Starts this screen for orgId from the given activity; initData reads the extra back.
     */
    public static void startAgencyAboutActivity(Activity activity, int orgId) {
        Intent intent = new Intent(activity, AgencyAboutActivity.class);
        intent.putExtra(ORG_ID, orgId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_agency_about);
        initView();
        initData();
        // Tags Bugly crash reports raised on this screen with a fixed scene id.
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        ivAgencyAvatar = (CircleImageView) findViewById(R.id.iv_agency_avatar);
        tvAgencyName = (TextView) findViewById(R.id.tv_agency_name);

        tvAgencyAddress = (TextView) findViewById(R.id.tv_agency_address);
        tvAgencyWebSite = (TextView) findViewById(R.id.tv_agency_website);
        tvAgencyMobile = (TextView) findViewById(R.id.tv_agency_mobile);
        tvAgencyMail = (TextView) findViewById(R.id.tv_agency_mail);

        llAgencyAddress = (LinearLayout) findViewById(R.id.ll_agency_address);
        llAgencyWebSite = (LinearLayout) findViewById(R.id.ll_agency_website);
        llAgencyMobile = (LinearLayout) findViewById(R.id.ll_agency_mobile);
        llAgencyMail = (LinearLayout) findViewById(R.id.ll_agency_email);
        showBackIcon();
    }

    private void initData() {
        showContentLoading();
        // Falls back to -1 when the extra is missing, and that value is still sent to the
        // presenter.
        mOrgId = getIntent().getIntExtra(ORG_ID, -1);
        mPresenter.orgInfo(TYPE_INFO, mOrgId);
    }

    /**
     * Expects mAgencyDetailMo to be set. Each contact row is made visible only when its text is
     * non-empty and is never hidden here, so a later call with that field empty leaves the earlier
     * row on screen.
     */
    private void updateAgencyInfo() {
        setTitle(mAgencyDetailMo.orgDisplayName);
        tvAgencyName.setText(mAgencyDetailMo.orgDisplayName);

        if (!TextUtils.isEmpty(mAgencyDetailMo.orgEmail)) {
            tvAgencyMail.setText(mAgencyDetailMo.orgEmail);
            llAgencyMail.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mAgencyDetailMo.orgMobile)) {
            tvAgencyMobile.setText(mAgencyDetailMo.orgMobile);
            llAgencyMobile.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mAgencyDetailMo.orgAddress)) {
            tvAgencyAddress.setText(mAgencyDetailMo.orgAddress);
            llAgencyAddress.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mAgencyDetailMo.orgWebsit)) {
            tvAgencyWebSite.setText(mAgencyDetailMo.orgWebsit);
            llAgencyWebSite.setVisibility(View.VISIBLE);
        }

        ImageLoaderUtil.loadImage(ivAgencyAvatar, mAgencyDetailMo.orgLogo, R.drawable.ic_logo_small);
    }

    /**
     * data[0] is the request tag and data[1] the response. Any tag other than TYPE_INFO gets only
     * the base handling.
     */
    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        int type = (int) data[0];
        if (type == TYPE_INFO) {
            mAgencyDetailMo = ((AgencyDetailResponse) data[1]).data;
            updateAgencyInfo();
        }
    }

    @Override
    protected AgencyPresenter getPresenter() {
        return new AgencyPresenter(this);
    }


}
