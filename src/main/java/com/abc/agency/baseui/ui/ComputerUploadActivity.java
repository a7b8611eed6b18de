/*
 * Screen, built in code with no layout file, that tells the user to upload courseware from a
 * computer browser. It shows the cloud-drive address from Env and copies it to the clipboard when
 * tapped.
 */
package com.abc.agency.baseui.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.Env;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 网页上传课件：提示在电脑浏览器打开云盘网址上传，点击网址复制。
 */
public class ComputerUploadActivity extends ActionBarActivity<BasePresenter<IBaseUIView>> {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so this expects an Activity context.
     */
    public static void startComputerUploadActivity(Context context) {
        context.startActivity(new Intent(context, ComputerUploadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackIcon();
        setTitle(R.string.remote_upload);
        // 20 dp converted to pixels is used for all padding here. For example, density 3 gives 60
        // px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        TextView tip = new TextView(this);
        tip.setText(R.string.computer_upload_tip);
        tip.setTextColor(getResources().getColor(R.color.b2));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.addView(tip);
        TextView address = new TextView(this);
        address.setText(Env.getCloudAddress());
        address.setTextColor(getResources().getColor(R.color.c1));
        address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Only vertical padding on the address separates it from the tip above.
        address.setPadding(0, pad, 0, pad);
        // The address is read from Env again at tap time and copied as plain text with the label
        // "url", followed by a confirmation toast.
        address.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("url", Env.getCloudAddress()));
            ToastUtils.showShort(R.string.copy_success);
        });
        content.addView(address);
        // The content view is set after the whole view tree is built.
        setContentView(content);
    }
}
