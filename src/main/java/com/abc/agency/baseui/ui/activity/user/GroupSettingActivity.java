/*
 * Lets the user pick one course group, or none, and returns the choice to the caller. The group
 * list is a GroupRecyclerView added into mContent at runtime; the caller's preselected id is
 * restored on it, and onCheck records the tapped group. The mWbCheck image stands for "no group":
 * tapping it drops the current group and clears the list selection. Complete returns the id and
 * title of mCurrentMo, or -1 and an empty name when no group was picked.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.cloud.GroupRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;

public class GroupSettingActivity extends ActionBarActivity implements GroupRecyclerView.OnCheckListener {

    /**
     * Extra holding the preselected group id; a negative value means no group.
     */
    public static final String KEY_ID = "id";

    /**
     * Result extra keys the caller reads after RESULT_OK.
     */
    public static final String PICK_DATA_ID = "pick_data_id";
    public static final String PICK_DATA_NAME = "pick_data_name";

    @BindView(R.id.wb_check)
    ImageView mWbCheck;

    @BindView(R.id.content)
    FrameLayout mContent;

    private GroupRecyclerView mGroupRecyclerView;
    private boolean isChecked = true;

    /**
     * Group picked in this session; null until onCheck runs, and null again after the none option
     * is tapped.
     */
    private CourseGroupMo mCurrentMo;

    private long mId = -1;

    public static void startGroupSettingActivity(Activity context, long selectId, int requestCode) {
        Intent intent = new Intent(context, GroupSettingActivity.class);
        intent.putExtra(KEY_ID, selectId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_setting);
        // Binding must happen before initView, which uses mContent and mWbCheck.
        ButterKnife.bind(this);
        mId = getIntent().getLongExtra(KEY_ID, -1);
        initView();
        CrashReport.setUserSceneTag(this, 62978);
    }

    private void updateChecked() {
        if (mGroupRecyclerView != null) {
            // -1 leaves no row marked as selected.
            mGroupRecyclerView.setDefSelect(-1);
        }
    }

    private void resumeCheck(long id) {
        if (mGroupRecyclerView != null) {
            mGroupRecyclerView.resumeCheck(id);
        }
    }

    private void initView() {

        setTitle(R.string.group_setting);
        showBackIcon();
        mGroupRecyclerView = new GroupRecyclerView(this);
        mContent.addView(mGroupRecyclerView);
        mGroupRecyclerView.getData();
        resumeCheck(mId);
        mGroupRecyclerView.setOnCheckListener(this);
        setRightText(getResources().getString(R.string.complete), v -> {

            Intent intent = new Intent();

            // With no group picked, the result is id -1 and an empty title.
            long pickDataId = mCurrentMo == null ? -1 : mCurrentMo.id;
            String pickDataName = mCurrentMo == null ? "" : mCurrentMo.title;

            intent.putExtra(PICK_DATA_ID, pickDataId);
            intent.putExtra(PICK_DATA_NAME, pickDataName);

            setResult(RESULT_OK, intent);
            finish();
        }, R.color.abc_g5);
        mWbCheck.setOnClickListener(v -> {
            mCurrentMo = null;
            isChecked = true;
            // Clears both the restored selection and the highlighted row, so only the none option
            // stays checked.
            resumeCheck(-1);
            mWbCheck.setImageResource(R.drawable.ic_common_check);
            updateChecked();
        });
        // A negative preselected id, including the -1 default for a missing extra, shows the none
        // option as checked.
        if (mId < 0) {
            mWbCheck.setImageResource(R.drawable.ic_common_check);
        } else {
            mWbCheck.setImageResource(R.drawable.ic_common_check_gray);
        }
    }

    @Override
    public void onCheck(int position, CourseGroupMo course) {
        isChecked = false;
        // Tapping a group unchecks the none option and marks that row.
        mCurrentMo = course;
        mWbCheck.setImageResource(R.drawable.ic_common_check_gray);
        mGroupRecyclerView.setDefSelect(position);
    }
}
