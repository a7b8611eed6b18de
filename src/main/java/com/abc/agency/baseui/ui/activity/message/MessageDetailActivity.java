/*
 * Shows one message in full and marks it read. The caller passes the MessageMo through
 * startMessageDetailActivity, and initData fills the text and logo from it and asks
 * MessagePresenter to update its status. It then sets hasRead to Y and posts the message on RxBus
 * so the list can refresh that item. The layout stays invisible until the presenter answers:
 * onSuccess reveals the message, while onError inflates a stub error view with the server text
 * and, for code 8001, posts a DELETE_MSG event. ToDBC and StringFilter normalize the body before
 * display.
 */
package com.abc.agency.baseui.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.message.MessagePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MessageDetailActivity extends ActionBarActivity<MessagePresenter> {
    /**
     * Intent extra key under which startMessageDetailActivity stores the Parcelable message that
     * initData reads back.
     */
    private static final String MESSAGE_MO = "message_mo";
    /**
     * Public RxBus tag shared with the delete subscriber in MessageActivity.
     */
    public static final String DELETE_MSG = "delete_msg";

    private TextView tvMessageDetailTime;
    private TextView tvMessageDetailContent;
    private ViewStub mViewStub;
    private UnusualView mUnusualView;
    private RelativeLayout mLlRootView;
    private MessageMo mMessageMo;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvOrgTitle;

    public static void startMessageDetailActivity(Activity activity, int requestCode, MessageMo msgMo) {
        Intent mIntent = new Intent(activity, MessageDetailActivity.class);
        mIntent.putExtra(MESSAGE_MO, msgMo);
        // Started for result with the caller's requestCode; this class sets no result itself.
        activity.startActivityForResult(mIntent, requestCode);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_message_detail);

        //Bugly
        CrashReport.setUserSceneTag(this, 62976);


        // initView must run first because initData writes into the views it finds.
        initView();
        initData();
    }

    private void initView() {
        titleBar.setLeftBack((new View.OnClickListener() {
            public final void onClick(View it) {
                MessageDetailActivity.this.finish();
            }
        }));
        mLlRootView = findViewById(R.id.ll_root_view);
        // Kept invisible until showErrorView runs from a presenter callback, so nothing is shown
        // before the status update answers.
        mLlRootView.setVisibility(View.INVISIBLE);
        mViewStub = findViewById(R.id.view_stub);
        tvMessageDetailTime = findViewById(R.id.tv_message_detail_time);
        tvMessageDetailContent = findViewById(R.id.tv_message_detail_content);
        mTvTitle = findViewById(R.id.tv_title);
        mIvIcon = findViewById(R.id.iv_icon);
        mTvOrgTitle = findViewById(R.id.tv_org_title);
    }

    private void initData() {
        Intent it = getIntent();
        mMessageMo = it.getParcelableExtra(MESSAGE_MO);
        setTitle(R.string.system_msg_detail);
        tvMessageDetailTime.setText(mMessageMo.createTime);
        // The body passes through StringFilter first, then ToDBC, so the bracket replacements
        // happen before width conversion.
        tvMessageDetailContent.setText(ToDBC(StringFilter(mMessageMo.messageContent)));
        mTvTitle.setText(mMessageMo.messageTitle);
        ImageLoaderUtil.loadImage(mIvIcon, mMessageMo.orgLogo);
        mTvOrgTitle.setText(mMessageMo.orgName);
        mPresenter.updateMessageStatus(mMessageMo.id);
        //更新列表
        mMessageMo.hasRead = "Y";
        // Untagged post, received by MessageActivity.notifyMessageItemChange.
        RxBus.get().post(mMessageMo);
    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        showErrorView(false);
    }

    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        // Only ResultException errors change the screen; other failures leave the layout as it was
        // after super.onError.
        if (objects[0] instanceof ResultException) {
            ResultException resultException = (ResultException) objects[0];
            // A ViewStub can be inflated only once, so the UnusualView is created on the first
            // error and reused with a new title afterwards.
            if (mUnusualView == null) {
                View view = mViewStub.inflate();
                mUnusualView = new UnusualView(this, view);
                mUnusualView.setTitle(resultException.msg);
            } else {
                mUnusualView.setTitle(resultException.msg);
            }
            showErrorView(true);
            // Code 8001 makes every list that holds this message drop it through the DELETE_MSG
            // tag.
            if (resultException.errCode == 8001) {
                RxBus.get().post(DELETE_MSG, mMessageMo);
            }
        }
    }

    /**
     * Error mode hides time and body and shows the error view; normal mode does the reverse. Both
     * make the root visible, which initView had hidden.
     */
    private void showErrorView(boolean isShow) {

        if (isShow) {
            tvMessageDetailTime.setVisibility(View.GONE);
            tvMessageDetailContent.setVisibility(View.GONE);
            mLlRootView.setVisibility(View.VISIBLE);
            if (mUnusualView != null) {
                mUnusualView.setVisibility(View.VISIBLE);
            }
        } else {
            tvMessageDetailTime.setVisibility(View.VISIBLE);
            tvMessageDetailContent.setVisibility(View.VISIBLE);
            mLlRootView.setVisibility(View.VISIBLE);
            if (mUnusualView != null) {
                mUnusualView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MessagePresenter getPresenter() {
        return new MessagePresenter(this);
    }

    /**
     * 将全角字符转换为半角字符
     *
     * @param input 原始字符串
     * @return 转换后的字符串
     */
    public static String ToDBC(String input) {

        // Works on a copy of the chars. Code 12288 becomes 32, and codes 65281 to 65374 are
        // shifted down by 65248, so 65281 becomes 33. All other chars are kept.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 过滤掉特殊字符
     *
     * @param str 原始字符串
     * @return 过滤后的字符串
     * @throws PatternSyntaxException
     */

    public static String StringFilter(String str) throws PatternSyntaxException {
        // replaceAll treats its first argument as a regex, but these single characters have no
        // special meaning there, so they are replaced literally.
        String d = str.replaceAll("【", "[");
        d = d.replaceAll("】", "]");
        d = d.replaceAll("！", "!");//替换中文探号
        // The class matches either character anywhere in the text; both are removed, then trim
        // strips leading and trailing whitespace.
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(d);
        return m.replaceAll("").trim();
    }

}
