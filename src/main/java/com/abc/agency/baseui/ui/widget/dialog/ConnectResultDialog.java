/*
 * Shows a message with a confirm button that dismisses the dialog. The text given to the
 * constructor is applied in onCreate, after the layout is loaded; when it is null the layout's own
 * text stays.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class ConnectResultDialog extends Dialog {
    private TextView content;
    private TextView confirm;
    private String data;

    public ConnectResultDialog(@NonNull Context context) {
        super(context);
    }

    public ConnectResultDialog(@NonNull Context context, String data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_result);
        content = findViewById(R.id.content);
        // data is read only here, so it must be passed to the constructor; changing it after
        // onCreate has no effect.
        if (data != null)
            content.setText(data);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
