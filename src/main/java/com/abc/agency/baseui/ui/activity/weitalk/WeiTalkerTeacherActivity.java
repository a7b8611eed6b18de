/*
 * Action-bar activity subclass with a static starter that takes a context and a request code.
 */
package com.abc.agency.baseui.ui.activity.weitalk;

import android.content.Context;

import com.abc.agency.baseui.ui.activity.ActionBarActivity;

public class WeiTalkerTeacherActivity extends ActionBarActivity {

    public static void startApplyActivity(Context activity, int requestCode) {
    }

}
