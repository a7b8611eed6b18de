/*
 * Hosts an EvaluationView in a dialog and sets it up in one of two modes chosen at construction by
 * isLans. With isLans, the dialog is a centered card of fixed width with a close image as the
 * bottom slot, and the edit-text area is scaled by 0. Otherwise it is a full-width sheet at the
 * bottom whose header holds the close button, and the scale is 2.1. In both modes the close image
 * dismisses the dialog, and label data and the submit listener pass straight through to the view.
 */
package com.abc.agency.baseui.ui.widget.evaluation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abc.agency.baseapi.resp.GetCommentLabelResp;
import com.abc.agency.baseui.R;

public class EvaluationDialog extends Dialog implements View.OnClickListener {


    private ImageView ivClose;
    private EvaluationView evaluationView;
    private boolean isLans;

    public EvaluationDialog(@NonNull Context context, boolean isLans) {
        super(context);
        this.isLans = isLans;
        evaluationView = new EvaluationView(context);
        if (isLans) {
            // Inflated against a throwaway FrameLayout without attaching it, so the root's layout
            // attributes become FrameLayout params that fit the bottom slot. The layout's root
            // must itself be an ImageView.
            ivClose = (ImageView) getLayoutInflater().inflate(R.layout.view_evaluation_botom_lans, new FrameLayout(context), false);
            evaluationView.setHeadView(R.layout.view_evaluation_title_lans);
            evaluationView.setContentBackgroundResource(R.drawable.abc_bg_round_w1);
            evaluationView.setEditTextScale(0f);
            evaluationView.setBottomView(ivClose);

        } else {
            // This header must contain iv_close, which becomes the dismiss button in this mode.
            View view = getLayoutInflater().inflate(R.layout.view_evaluation_title_head, evaluationView, false);
            ivClose = (ImageView) view.findViewById(R.id.iv_close);
            evaluationView.setHeadView(view);
            evaluationView.setContentBackgroundResource(R.color.b7);
            evaluationView.setEditTextScale(2.1f);
        }
        ivClose.setOnClickListener(this);
    }

    public void setOnEvaluationListener(EvaluationView.OnEvaluationListener onEvaluationListener) {
        evaluationView.setOnEvaluationListener(onEvaluationListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(evaluationView);
        getWindow().setBackgroundDrawableResource(R.color.abc_transparent);
        if (isLans) {
            // Fixed width from dp_310, centered horizontally; the other mode stretches across the
            // bottom of the screen.
            getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            getWindow().setLayout(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_310), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Clears the platform title divider's color when the divider exists. If the id is unknown,
        // findViewById returns null, and the exception that follows is caught and ignored.
        try {
            int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(0x0);
        } catch (Exception e) {
        }
    }

    /**
     * Passes isLans on, so the view and its adapter use the same mode chosen at construction.
     */
    public void setLabelData(GetCommentLabelResp.DataBean dataBean) {
        evaluationView.setData(dataBean, isLans);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void clearContent() {
        if (evaluationView != null) {
            evaluationView.clearContent();
        }
    }
}
