/*
 * Shows the signed-in user's profile header and a list of entry rows on the "mine" tab, and opens
 * a screen for each tapped row. User data comes as a UserMo, either read from SharePreferencesUtil
 * in initData and onResume or passed in through updateUserInfo, and showUserInfo copies it into
 * the header views. MinePresenter is asked for the organization duration text on every resume, and
 * its reply is shown by onSuccess. The fragment itself is the single click listener for the header
 * and all nine rows, and it dispatches on view id.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.MineResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.user.IMineView;
import com.abc.agency.baseui.presenter.user.MinePresenter;
import com.abc.agency.baseui.ui.AboutActivity;
import com.abc.agency.baseui.ui.PenSettingActivity;
import com.abc.agency.baseui.ui.activity.MicroTalkListActivity;
import com.abc.agency.baseui.ui.activity.MyClassActivity;
import com.abc.agency.baseui.ui.activity.NotesActivity;
import com.abc.agency.baseui.ui.activity.agency.AgencyActivity;
import com.abc.agency.baseui.ui.activity.user.AddPhoneActivity;
import com.abc.agency.baseui.ui.activity.user.MyCoursewareActivity;
import com.abc.agency.baseui.ui.activity.user.MyFeedbackActivity;
import com.abc.agency.baseui.ui.activity.user.MySettingActivity;
import com.abc.agency.baseui.ui.activity.user.UserDetailActivity;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.MineItemView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;

/**
 * 首页第 4 页“我的”：头部显示头像、昵称、手机号、当前机构及机构时长提示，点击进入个人资料；
 * 下面是我的班课、课件、微课、笔记、机构、智能笔设置、意见反馈、关于和设置入口。
 */
public class TabMineFragment extends ActionBarFragment<MinePresenter> implements IMineView, View.OnClickListener {
    private CircleImageView mIvAvatar;
    /**
     * Header text views bound in initView; until it runs they are null, so showUserInfo and
     * onSuccess skip their work.
     */
    private TextView mTvName, mTvPhone, mTvOrg, mTvOrgDuration;
    /**
     * User currently shown; updateUserInfo may set it before the views exist, and in that case
     * initData keeps it instead of rereading preferences.
     */
    private UserMo mUserMo;

    @Override
    protected MinePresenter getPresenter() {
        // Builds a new presenter on each call, bound to the fragment's current context.
        return new MinePresenter(getContext());
    }

    @Override
    protected View initView() {
        // Inflated without a parent, so layout attributes on the root of fg_tab_mine are not
        // resolved against any container.
        View view = getLayoutInflater().inflate(R.layout.fg_tab_mine, null, false);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mTvName = view.findViewById(R.id.tv_name);
        mTvPhone = view.findViewById(R.id.tv_phone);
        mTvOrg = view.findViewById(R.id.tv_org);
        mTvOrgDuration = view.findViewById(R.id.tv_org_duration);
        // The header row and every item below share this fragment as listener, and onClick tells
        // them apart by view id.
        view.findViewById(R.id.ll_user_info).setOnClickListener(this);
        item(view, R.id.mine_class, R.string.my_class_title);
        item(view, R.id.mine_courseware, R.string.my_courseware);
        item(view, R.id.mine_weike, R.string.my_weike);
        item(view, R.id.mine_notes, R.string.tab_note);
        item(view, R.id.mine_agency, R.string.my_agency);
        item(view, R.id.mine_pen, R.string.pen_setting);
        item(view, R.id.mine_feedback, R.string.feed_back);
        item(view, R.id.mine_about, R.string.develop);
        item(view, R.id.mine_setting, R.string.setting);
        return view;
    }

    /**
     * The id must exist in the layout and be a MineItemView, or the lookup or the assignment
     * fails.
     */
    private void item(View root, int id, int title) {
        MineItemView item = root.findViewById(id);
        item.setTitle(getString(title));
        item.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The tab draws its own header, so the base title bar is hidden.
        mTitleBar.setVisibility(View.GONE);
        if (mUserMo == null) {
            mUserMo = SharePreferencesUtil.getInstance(getContext()).getUserMo();
        }
        showUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 个人资料、机构可能在其他页面修改过
        UserMo userMo = SharePreferencesUtil.getInstance(getContext()).getUserMo();
        // A null result leaves the header as it is rather than clearing it.
        if (userMo != null) {
            updateUserInfo(userMo);
        }
        // The presenter's answer is delivered to onSuccess, which shows or hides the duration
        // line.
        mPresenter.getToastViewInfo();
    }

    /**
     * MainActivity 取到最新用户信息后调用。
     */
    public void updateUserInfo(UserMo userMo) {
        mUserMo = userMo;
        showUserInfo();
    }

    private void showUserInfo() {
        // Either the views are not inflated yet or there is no user; a later initData or
        // updateUserInfo call fills the header.
        if (mTvName == null || mUserMo == null) {
            return;
        }
        ImageLoaderUtil.loadImage(mIvAvatar, mUserMo.avatarUrl, R.drawable.ic_student_default_avatar);
        mTvName.setText(mUserMo.nickName);
        // The phone text goes through CommonUtil.replacePhone, and the line is hidden when the
        // mobile number is empty.
        mTvPhone.setText(CommonUtil.replacePhone(mUserMo.mobile));
        mTvPhone.setVisibility(TextUtils.isEmpty(mUserMo.mobile) ? View.GONE : View.VISIBLE);
        // The display name wins over the plain name: orgDisplayName "" with orgName "Math Center"
        // shows "Math Center"; if both are empty the line is hidden.
        String org = TextUtils.isEmpty(mUserMo.orgDisplayName) ? mUserMo.orgName : mUserMo.orgDisplayName;
        mTvOrg.setText(getString(R.string.org_name, org));
        mTvOrg.setVisibility(TextUtils.isEmpty(org) ? View.GONE : View.VISIBLE);
    }

    /**
     * 机构时长提示（MineResp.data），为空时隐藏。
     */
    @Override
    public void onSuccess(Object... obj) {
        // Ignores calls with no arguments, calls whose first argument is not a MineResp, and calls
        // made before the duration view is bound.
        if (obj.length > 0 && obj[0] instanceof MineResp && mTvOrgDuration != null) {
            String msg = ((MineResp) obj[0]).data;
            mTvOrgDuration.setText(msg);
            mTvOrgDuration.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_user_info) {
            startActivity(new Intent(getActivity(), UserDetailActivity.class));
        } else if (id == R.id.mine_class) {
            MyClassActivity.Companion.startMyClassActivity(getActivity());
        } else if (id == R.id.mine_courseware) {
            MyCoursewareActivity.startMyCoursewareActivity(getActivity());
        } else if (id == R.id.mine_weike) {
            MicroTalkListActivity.startMyWeikeListActivity(getActivity());
        } else if (id == R.id.mine_notes) {
            NotesActivity.startNotesActivity(getActivity());
        } else if (id == R.id.mine_agency) {
            // 查看机构须先绑定手机号
            if (mUserMo != null && TextUtils.isEmpty(mUserMo.mobile)) {
                AddPhoneActivity.startAddPhoneActivity(getActivity(), AddPhoneActivity.BIND_REQUEST_CODE);
            } else {
                AgencyActivity.startAgencyActivity(getActivity());
            }
        } else if (id == R.id.mine_pen) {
            PenSettingActivity.startPensettingActivity(getActivity());
        } else if (id == R.id.mine_feedback) {
            MyFeedbackActivity.Companion.startMyFeedbackActivity(getActivity());
        } else if (id == R.id.mine_about) {
            AboutActivity.Companion.startAboutActivity(getActivity());
        } else if (id == R.id.mine_setting) {
            MySettingActivity.Companion.startSettingActivity(getActivity());
        }
    }
}
