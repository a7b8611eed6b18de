/*
 * Activity that reads a long identifier from its launching intent under the UNIQUE_ID key, or
 * shows a short toast and finishes when there is no intent.
 */
package com.fenlelio.sdk.wbui.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import org.norletia.common.util.util.AToastUtils;

/**
 * 系统视频播放
 *
 */

public class SystemVideoPlayActivity extends Activity {

    public static final String UNIQUE_ID = "uniqueid";

    private long mId;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            AToastUtils.showShort("缺少ID参数");
            this.finish();
            return;
        }
        // An intent without this extra yields 0, so an absent id and an id of zero look the same
        // here.
        mId = getIntent().getLongExtra(UNIQUE_ID, 0l);



    }
}
