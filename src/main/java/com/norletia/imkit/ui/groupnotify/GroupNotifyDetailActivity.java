/*
 * Shows one group join request by id and lets the user agree to it or reject it. The id arrives as
 * an Intent extra written by startGroupNotifyDetailActivity and read in initData. Each onResume
 * asks the presenter for the details tagged TYPE_INFO, and onSuccess fills the views from the
 * answer. Agree and reject both send a TYPE_APPLY status update, and a successful update closes
 * the screen, returning to the list, which reloads itself.
 */
package com.norletia.imkit.ui.groupnotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseapi.resp.im.FriendDetailResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.presenter.GroupNotifyPresenter;
import com.norletia.imkit.ui.widget.ExpandableTextView;

public class GroupNotifyDetailActivity extends ActionBarActivity {

    private static final int TYPE_INFO = 0;
    private static final int TYPE_APPLY = 1;

    private static final String APPLY_ID = "apply_id";

    /**
     * Assigned only in getPresenter; onResume and both button listeners call through it.
     */
    private GroupNotifyPresenter mGroupNotifyPresenter;
    private long mApplyId;
    private ContactMo mContactMo;


    CircleImageView cirPortrait;
    TextView tvName;
    ExpandableTextView expandTextView;
    TextView tvApplyInfo;
    TextView tvApplyTime;
    TextView tvApplyState;
    Button btnAgree;
    Button btnReject;

    public static void startGroupNotifyDetailActivity(Activity activity, long applyId) {
        Intent intent = new Intent(activity, GroupNotifyDetailActivity.class);
        intent.putExtra(APPLY_ID, applyId);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_notify_detail);
        initView();
        initData();
        showContentLoading();
    }

    @Override protected void onResume() {
        super.onResume();
        mGroupNotifyPresenter.queryApplyDetail(TYPE_INFO, mApplyId);
    }

    private void initView() {
        cirPortrait = (CircleImageView) findViewById(R.id.cir_portrait);
        tvName = (TextView) findViewById(com.norletia.live.wb.R.id.tv_name);
        expandTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        tvApplyInfo = (TextView) findViewById(R.id.tv_apply_info);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        tvApplyState = (TextView) findViewById(R.id.tv_apply_state);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnReject = (Button) findViewById(R.id.btn_reject);
        showBackIcon();
        setTitle(R.string.enter_group_apply);
    }

    private void initData() {
        // Falls back to -1 when the extra is missing, and that value is still sent to the
        // presenter as the id.
        mApplyId = getIntent().getLongExtra(APPLY_ID, -1);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Statuses 2 and 3 are the same codes the list screen shows as agreed and
                // rejected.
                mGroupNotifyPresenter.updateApplyStatus(TYPE_APPLY, mApplyId, 2);
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mGroupNotifyPresenter.updateApplyStatus(TYPE_APPLY, mApplyId, 3);
            }
        });
    }

    @Override public void onSuccess(Object... args) {
        super.onSuccess(args);
        int type = (int) args[0];
        if (type == TYPE_INFO) {
            mContactMo = ((FriendDetailResp) args[1]).data;
            ImageLoaderUtil.loadImage(cirPortrait, mContactMo.avatarUrl);
            tvName.setText(mContactMo.nickName);
            expandTextView.setText(mContactMo.sign);
            // The message is rendered as HTML, so any markup in it is formatted rather than shown
            // as plain text.
            tvApplyInfo.setText(Html.fromHtml(mContactMo.message));
            tvApplyTime.setText(mContactMo.msgTime);
            // Status 1 shows both action buttons, and statuses 2, 3 and 5 show a state label. Any
            // other status, including 4, leaves the views as the layout defines them.
            switch (mContactMo.applyStatus) {
                case 1:
                    btnAgree.setVisibility(View.VISIBLE);
                    btnReject.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvApplyState.setVisibility(View.VISIBLE);
                    tvApplyState.setText(R.string.group_apply_agree);
                    break;
                case 3:
                    tvApplyState.setVisibility(View.VISIBLE);
                    tvApplyState.setText(R.string.group_apply_reject);
                    break;
                case 5:
                    tvApplyState.setVisibility(View.VISIBLE);
                    tvApplyState.setText(R.string.group_apply_expire);
                    break;
            }
        } else if (type == TYPE_APPLY) {
            // Closes after any successful update; the list screen picks up the new status in its
            // onResume.
            finish();
        }
    }

    /**
     * Creates the presenter on first call and keeps it in mGroupNotifyPresenter for reuse.
     */
    @Override protected BasePresenter getPresenter() {
        if (mGroupNotifyPresenter == null) {
            mGroupNotifyPresenter = new GroupNotifyPresenter(this);
        }
        return mGroupNotifyPresenter;
    }
}
