/*
 * Shows a user's phone number together with organisation name, contact number, email and logo, all
 * read from a UserMo passed as a Parcelable extra. onCreate finds the views, then fills them in
 * initData, which needs those views and finishes the activity when the extra is missing. When a
 * field is empty, the phone, contact and email lines still show their labels formatted with "".
 * The organisation name is instead cleared completely.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class PhoneActivity extends ActionBarActivity {
  private TextView mTvPhone;
  private TextView mTvAgencyName;
  private TextView mTvContactNumber;
  private TextView mTvEmail;
  private CircleImageView mAvatar;

  public static void startPhoneActivity(Activity activity, UserMo userMo) {
    Intent intent = new Intent(activity, PhoneActivity.class);
    // The key "UserMo" must match the one initData reads with getParcelableExtra.
    intent.putExtra("UserMo", userMo);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_phone);
    initView();
    initData();
    initListener();

    CrashReport.setUserSceneTag(this, 62976);
  }

  private void initView() {
    mTvPhone = (TextView) findViewById(R.id.tv_phone);
    mTvAgencyName = (TextView) findViewById(R.id.tv_agency_name);
    mTvContactNumber = (TextView) findViewById(R.id.tv_contact_number);
    mTvEmail = (TextView) findViewById(com.selvevia.bsmeet.room.R.id.tv_email);
    mAvatar = (CircleImageView) findViewById(R.id.avatar);
  }

  private void initData() {
    setTitle(getString(R.string.phone));
    showBackIcon();
    UserMo userMo = getIntent().getParcelableExtra("UserMo");
    // With no user data the activity shows a toast, finishes, and returns before any view is
    // filled.
    if (userMo == null) {
      ToastUtils.showShort(R.string.dataerror);
      finish();
      return;
    }
    if (!TextUtils.isEmpty(userMo.mobile)) {
      mTvPhone.setText(getString(R.string.phone_num, CommonUtil.replacePhone(userMo.mobile)));
    } else {
      mTvPhone.setText(getString(R.string.phone_num, ""));
    }
    if (!TextUtils.isEmpty(userMo.orgDisplayName)) {
      mTvAgencyName.setText(getString(R.string.org_name, userMo.orgDisplayName));
    } else {
      // Unlike the other three lines, an empty organisation name leaves no label at all.
      mTvAgencyName.setText("");
    }
    if (!TextUtils.isEmpty(userMo.orgMobile)) {
      mTvContactNumber.setText(getString(R.string.contact_number, userMo.orgMobile));
    } else {
      mTvContactNumber.setText(getString(R.string.contact_number, ""));
    }

    if (!TextUtils.isEmpty(userMo.orgEmail)) {
      mTvEmail.setText(getString(R.string.email, userMo.orgEmail));
    } else {
      mTvEmail.setText(getString(R.string.email, ""));
    }
    ImageLoaderUtil.loadImage(mAvatar, userMo.orgLogo,
        R.drawable.ic_logo_small);
  }

  private void initListener() {

  }
}
