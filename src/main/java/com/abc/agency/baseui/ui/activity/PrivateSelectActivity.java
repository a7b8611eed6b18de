/*
 * Lets the user pick between public and private mode. The mode passed in marks the current choice
 * with a visible tick, and tapping either row returns the chosen mode to the caller and closes the
 * screen.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abc.agency.baseui.R;

public class PrivateSelectActivity extends ActionBarActivity {

    private FrameLayout mFlPublic;
    private FrameLayout mFlPrivate;
    private ImageView mIvPublicSelect;
    private ImageView mIvPrivateSelect;

    /**
     * The same key carries the current mode in the launch intent and the chosen mode in the result
     * intent.
     */
    public static final String PROPERTY_MODE = "property_mode";
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 2;

    public static void startPrivateSelectActivity(Activity activity, int property_mode, int requestCode) {
        Intent intent = new Intent(activity, PrivateSelectActivity.class);
        intent.putExtra(PROPERTY_MODE, property_mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_select);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mFlPublic = (FrameLayout) findViewById(R.id.fl_public);
        mFlPrivate = (FrameLayout) findViewById(R.id.fl_private);
        mIvPublicSelect = (ImageView) findViewById(R.id.iv_public_select);
        mIvPrivateSelect = (ImageView) findViewById(R.id.iv_private_select);
    }

    private void initData() {
        setTitle(getString(R.string.private_set_str));
        showBackIcon();
        // A missing extra defaults to PUBLIC. Any value other than PUBLIC, for example 0 or 3,
        // shows the private tick.
        int mode = getIntent().getIntExtra(PROPERTY_MODE, PUBLIC);
        if (mode == PUBLIC) {
            mIvPublicSelect.setVisibility(View.VISIBLE);
            mIvPrivateSelect.setVisibility(View.GONE);
        } else {
            mIvPublicSelect.setVisibility(View.GONE);
            mIvPrivateSelect.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // The tick is updated before the screen closes, so it briefly shows the new choice.
        mFlPublic.setOnClickListener(v -> {
            mIvPublicSelect.setVisibility(View.VISIBLE);
            mIvPrivateSelect.setVisibility(View.GONE);
            setResultAndClose(PUBLIC);
        });
        mFlPrivate.setOnClickListener(v -> {
            mIvPublicSelect.setVisibility(View.GONE);
            mIvPrivateSelect.setVisibility(View.VISIBLE);
            setResultAndClose(PRIVATE);
        });
    }

    /**
     * The result is RESULT_OK with the mode under PROPERTY_MODE. Leaving through the back icon
     * returns RESULT_CANCELED with no data.
     */
    private void setResultAndClose(int mode) {
        Intent intent = new Intent();
        intent.putExtra(PROPERTY_MODE, mode);
        setResult(RESULT_OK, intent);
        finish();
    }
}
