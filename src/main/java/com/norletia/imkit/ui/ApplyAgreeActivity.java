/*
 * Shows one friend applicant, using the contact and list position passed in the Intent. When the
 * presenter reports success, the position and the apply status go back to the calling screen, and
 * the activity closes. The agree and reject buttons are made visible only for contacts with an
 * apply status of 1.
 */
package com.norletia.imkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.presenter.NewFriendPresenter;
import com.norletia.imkit.ui.widget.ExpandableTextView;

/**
 * Des:申请加好友同意页面
 */
public class ApplyAgreeActivity extends ActionBarActivity<NewFriendPresenter> {


    /**
     * Starts the screen for a result, so the caller gets CONTACT_POS and RESULT_APPLY back in
     * onActivityResult under the given requestCode.
     */
    public static void startApplyAgreeActivity(Activity activity, int requestCode, int contactPos, ContactMo contactMo) {
        Intent intent = new Intent(activity, ApplyAgreeActivity.class);
        intent.putExtra(CONTACT_MO, contactMo);
        intent.putExtra(CONTACT_POS, contactPos);
        activity.startActivityForResult(intent, requestCode);
    }

    private static final String CONTACT_MO = "contact_mo";
    /**
     * CONTACT_POS names both the input extra and the result extra, so the caller reads the same
     * key it passed in.
     */
    public static final String CONTACT_POS = "contact_pos";
    public static final String RESULT_APPLY = "result_apply";

    CircleImageView cirPortrait;
    TextView tvName;
    TextView tvApplyInfo;
    ExpandableTextView expandableTextView;
    Button btnAgree;
    Button btnReject;

    private int mContactPos;
    private ContactMo mContactMo;
    private int mApplyStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_apply_agree);
        initView();
        initData();
    }

    private void initView() {
        cirPortrait = (CircleImageView) getView(R.id.cir_portrait);
        tvName = (TextView) getView(com.norletia.live.wb.R.id.tv_name);
        tvApplyInfo = (TextView) getView(R.id.tv_apply_info);
        expandableTextView = (ExpandableTextView) getView(R.id.expand_text_view);
        btnAgree = (Button) getView(R.id.btn_agree);
        btnReject = (Button) getView(R.id.btn_reject);
        showBackIcon();
        setTitle(R.string.new_friend_info);
    }

    private void initData() {
        // If no position was passed, it falls back to -1, and that value goes back unchanged in
        // the result.
        mContactPos = getIntent().getIntExtra(CONTACT_POS, -1);
        mContactMo = getIntent().getParcelableExtra(CONTACT_MO);
        // With no contact extra, the views keep their layout defaults and both buttons keep their
        // layout visibility.
        if (mContactMo != null) {
            ImageLoaderUtil.loadImage(cirPortrait, mContactMo.avatarUrl, R.drawable.ic_teacher_default_avatar);
            tvName.setText(mContactMo.nickName);
            expandableTextView.setText(mContactMo.sign);
            // Any other status leaves the buttons as the layout defines them, so they are only
            // turned on here and never hidden.
            if (mContactMo.applyStatus == 1) {
                btnAgree.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        backResult();
    }

    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra(CONTACT_POS, mContactPos);
        intent.putExtra(RESULT_APPLY, mApplyStatus);
        // Sends the result with RESULT_OK and then closes; the caller uses the returned position
        // to find the list row.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected NewFriendPresenter getPresenter() {
        return new NewFriendPresenter(this);
    }

}
