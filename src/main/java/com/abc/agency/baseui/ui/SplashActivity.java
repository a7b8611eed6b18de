/*
 * Launch screen that decides where a cold start goes. A logged-in user goes straight to
 * MainActivity. Otherwise a consent dialog built from styled text is shown first, or the user is
 * routed on at once. onCreate first leaves early when the task is only being brought back to the
 * front, or when it was opened by a push click on top of a running task. gotoSplash is the single exit
 * used by both the no-dialog path and the dialog's agree button; it records consent and picks
 * LoginActivity or GuideActivity from a stored flag. The disagree button ends the whole process.
 */
package com.abc.agency.baseui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.AppUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.utils.helper.Helper;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;

public class SplashActivity extends Activity {
    /**
     * Only showDialog uses this, while it assembles the dialog.
     */
    AlertDialog.Builder builder = null;
    private Dialog dialog = null;
    /**
     * Button labels in order: items[0] is the agree (positive) button and items[1] the disagree
     * (negative) button.
     */
    final String[] items = new String[]{
            "同意并继续", "不同意并退出"
    };
    final String APP_NAME = "笔声课堂";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*bugly*/
        CrashReport.setUserSceneTag(this, 62976);

        // 任务被重新带到前台时不再显示启动页
        int flag = getIntent().getFlags();
        // The return matters: without it the routing below would still start another screen on top
        // of the resumed task.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) { // 判断是否来自信鸽的打开方式
            // Away from the task root the activity finishes and returns at once, so none of the
            // routing below runs; at the task root routing goes on as a normal cold start.
            if (!isTaskRoot()) {  // 判断该Activity是否为任务栈的栈底
                finish();
                return;
            }
        }

        // Stores the status-bar light-mode result in the static AppUtil.SYSTEM_TYPE, then logs it.
        AppUtil.SYSTEM_TYPE = Helper.statusBarLightMode(this);
        LogUtils.d("SYSTEM_TYPE", "onCreate: " + AppUtil.SYSTEM_TYPE);

        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Logged-in users skip both the consent dialog and gotoSplash, so setReadAgreement is not
        // called on this path.
        if (SharePreferencesUtil.getInstance(this).getUserIsLogin()) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            // With this flag set, routing waits for a dialog button.
            // setCanceledOnTouchOutside(false), together with builder.setCancelable(false), leaves
            // the two buttons as the only way out.
            if (SharePreferencesUtil.getInstance(this).getIsShowAgreement()) {
                dialog = showDialog();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                gotoSplash();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the dialog but does not show it; onCreate shows it. The message is four black text
     * pieces and two clickable links, appended in reading order.
     */
    private Dialog showDialog() {
        builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("授权解锁笔声课堂");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        //设置普通文字
        SpannableString spannableText = new SpannableString("感谢您使用笔声课堂！使用前请阅读");
        // A span end past the string length makes setSpan throw. This text is 10 + 6 = 16
        // characters, so 0..16 colors all of it.
        spannableText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableText);

        //设置第一个跳转
        SpannableString spannableString = new SpannableString("《用户协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the user agreement page in CommonWebActivity; nothing here dismisses the
                // dialog, so it is still there on return.
                CommonWebActivity.startWebActivity(SplashActivity.this, "https://www.app-vendor.example/pages/licence/member.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style first, then the color and underline are
                // overridden.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);       //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        // The span starts at index 1, so the opening 《 is neither styled nor clickable, while the
        // rest, including 》, is the link. The privacy link below uses the same range.
        spannableString.setSpan(clickableSpan, 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);

        SpannableString spannableTextMiddle = new SpannableString(" 以及 ");
        // " 以及 " is 4 characters long, so 0..4 covers the whole piece.
        spannableTextMiddle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableTextMiddle);

      /*
        * 设置第二个跳转
         */
        SpannableString spannableStringMiddle = new SpannableString("《隐私条款》");
        ClickableSpan clickableSpanMiddle = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                CommonWebActivity.startWebActivity(SplashActivity.this, "https://www.app-vendor.example/pages/licence/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);       //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        spannableStringMiddle.setSpan(clickableSpanMiddle, 1, spannableStringMiddle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableStringMiddle);

        SpannableString spannableTextEnd = new SpannableString(" \n选择同意即刻开启笔声课堂；选择不同意，拒绝使用笔声课堂。");
        // 30 is exactly the length of this closing text, counting the leading space and the
        // newline.
        spannableTextEnd.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableTextEnd);

        final View inflate = View.inflate(this, R.layout.user_agreement_dialog, null);
        TextView message = inflate.findViewById(R.id.message);
        message.setText(spannableStringBuilder);
        //设置后链接才能点击
        message.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(inflate);
        builder.setCancelable(false);
        // Agreeing goes through gotoSplash, which saves consent with setReadAgreement before
        // moving on.
        builder.setPositiveButton(items[0], (dialog, which) -> {
            gotoSplash();
        });
        // Declining kills this process by its own pid rather than finishing the activity, which
        // ends the app outright.
        builder.setNegativeButton(items[1], (dialog, which) -> {
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        return builder.create();
    }

    /**
     * Shared exit for the no-dialog path and the agree button. It records the agreement, opens
     * LoginActivity when getIsShowGuideActivity() is true and GuideActivity otherwise, then
     * finishes so Back does not return here.
     */
    private void gotoSplash() {
        SharePreferencesUtil.getInstance(this).setReadAgreement();
        if (SharePreferencesUtil.getInstance(this).getIsShowGuideActivity()) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
