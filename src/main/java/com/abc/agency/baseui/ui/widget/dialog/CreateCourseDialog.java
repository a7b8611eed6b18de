/*
 * Offers a choice between booking a course and starting one immediately. The views are looked up
 * in onCreate once the layout is set, and each choice calls the matching listener method and then
 * dismisses the dialog. The close icon dismisses without calling the listener.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abc.agency.baseui.R;

public class CreateCourseDialog extends Dialog {

    private Context mContext;
    /**
     * Used without a null check in both click handlers, so a null listener fails on the first
     * choice.
     */
    private DialogListener mDialogListener;

    LinearLayout llBookCourse;
    LinearLayout llImmediatelyCourse;
    ImageView ivWarnClose;

    public CreateCourseDialog(Context context, DialogListener dialogListener) {
        super(context, R.style.class_dialog);
        mContext = context;
        mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_course_dialog);
        initDialog();
    }

    private void initDialog() {
        llBookCourse = findViewById(R.id.ll_book_course);
        llImmediatelyCourse = findViewById(R.id.ll_immediately_course);
        ivWarnClose = findViewById(R.id.iv_warn_close);
        llBookCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while it runs.
                mDialogListener.onBookCourseClick();
                dismiss();
            }
        });

        llImmediatelyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogListener.onImmediatelyCourseClick();
                dismiss();
            }
        });

        ivWarnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface DialogListener {
        void onBookCourseClick();

        void onImmediatelyCourseClick();
    }
}
