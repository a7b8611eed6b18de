/*
 * Landscape variant of WeikeActivity whose configuration-change handler only delegates to the
 * superclass.
 */
package com.abc.agency.baseui.ui.wb;

import android.content.res.Configuration;

public class LandscapeWeikeActivity extends WeikeActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
