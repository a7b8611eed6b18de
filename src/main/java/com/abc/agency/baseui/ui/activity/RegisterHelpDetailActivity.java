/*
 * Shows a fixed help-detail layout with no logic and reads no extras, so its static starter needs
 * only a Context.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.abc.agency.baseui.R;

public class RegisterHelpDetailActivity extends AppCompatActivity {


    public static  void startRegisterHelpDetailActivity(Context context) {
        context.startActivity(new Intent(context, RegisterHelpDetailActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_help_detail);
    }
}
