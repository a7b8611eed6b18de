/*
 * A rating form: a star bar, a message field, a three-column grid of selectable labels and a
 * submit button, with header and footer slots the host fills. The grid shows dataBean's niceLabel
 * at 4 stars and above and its badLabel below 4. Switching sets clears the selection. At most
 * three labels can be checked at once. Submitting hands the host the truncated rating, the message
 * text and the checked label ids joined by commas. mArrayList is the adapter's backing list, so
 * each change mutates it in place and then notifies the adapter.
 */
package com.abc.agency.baseui.ui.widget.evaluation;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.resp.GetCommentLabelResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.CommentLabelAdapter;
import com.abc.live.widget.common.ScaleFrameLayout;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

public class EvaluationView extends LinearLayout {


    /**
     * Source of both label sets; when it is null, a rating change leaves the grid empty.
     */
    private GetCommentLabelResp.DataBean dataBean;
    private View contentView;

    public void setEditTextScale(float scale) {
        // scaleFrameLayout is set in initView, so this can be called right after construction;
        // EvaluationDialog passes 0 in one mode and 2.1 in the other.
        scaleFrameLayout.setScale(scale);
    }

    public void setOnEvaluationListener(OnEvaluationListener onEvaluationListener) {
        this.onEvaluationListener = onEvaluationListener;
    }

    public interface OnEvaluationListener {
        void onSubmitEvaluation(int admire, String msg, String labelStr);
    }

    private FrameLayout fmTitle;
    private FrameLayout fmBottom;
    private RatingBar ratingBar;
    private EditText etLiveMsg;
    private TextView tvSubmit;
    private RecyclerView mRecyclerView;
    /**
     * hasCheckList holds the checked labels in the order they were checked, never more than three.
     */
    private ArrayList<LabelMo> mArrayList;
    private CommentLabelAdapter mCommentLabelAdapter;
    private ArrayList<LabelMo> hasCheckList;
    private OnEvaluationListener onEvaluationListener;
    private boolean isLans;
    private ScaleFrameLayout scaleFrameLayout;

    public EvaluationView(Context context) {
        this(context, null);
    }

    public EvaluationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EvaluationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setHeadView(View v) {
        fmTitle.addView(v);
    }

    public void setHeadView(@LayoutRes int layoutRes) {
        // Inflated with no parent, so the layout root's own layout attributes are dropped and the
        // FrameLayout's defaults apply.
        fmTitle.addView(inflate(getContext(), layoutRes, null));
    }

    public void setBottomView(View v) {
        fmBottom.addView(v);
    }

    public void setBottomView(@LayoutRes int layoutRes) {
        fmBottom.addView(inflate(getContext(), layoutRes, null));
    }


    public void setContentBackgroundResource(@DrawableRes int resid) {
        contentView.setBackgroundResource(resid);
    }

    private void initView() {
        // Attaches the layout's children to this view, so every lookup below resolves within it.
        inflate(getContext(), R.layout.view_evaluation, this);
        scaleFrameLayout = (ScaleFrameLayout) findViewById(R.id.scale_frame_layout);
        fmTitle = (FrameLayout) findViewById(R.id.fm_title);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        etLiveMsg = (EditText) findViewById(R.id.et_live_msg);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        fmBottom = (FrameLayout) findViewById(R.id.fm_bttom);
        contentView = findViewById(R.id.ll_content);
        mRecyclerView = (RecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);

        // These listeners read mArrayList and hasCheckList, which are created further down; this
        // works because neither callback can run before the constructor returns.
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEvaluationListener != null) {
                    StringBuilder labelStr = new StringBuilder();
                    // Joins the checked ids with commas and no trailing comma: ids 4, 9 and 12
                    // give 4,9,12, and an empty selection gives an empty string.
                    for (int i = 0; i < hasCheckList.size(); i++) {
                        if (i == hasCheckList.size() - 1) {
                            labelStr.append(hasCheckList.get(i).id);
                        } else {
                            labelStr.append(hasCheckList.get(i).id + ",");
                        }
                    }

                    // The rating is cast to int, so 3.5 stars is sent as 3.
                    onEvaluationListener.onSubmitEvaluation((int) ratingBar.getRating(), etLiveMsg.getText().toString(), labelStr.toString());
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // 3.5 stars selects badLabel and 4.0 selects niceLabel. Every label of the chosen
                // set is unchecked and the selection is cleared, so the new set always starts with
                // nothing checked.
                if (v < 4) {
                    mArrayList.clear();
                    hasCheckList.clear();
                    if (dataBean != null) {
                        for (int i = 0; i < dataBean.badLabel.size(); i++) {
                            dataBean.badLabel.get(i).isCheck = false;
                        }
                        mArrayList.addAll(dataBean.badLabel);
                    }
                    mCommentLabelAdapter.notifyDataSetChanged();
                } else {
                    mArrayList.clear();
                    hasCheckList.clear();
                    if (dataBean != null) {
                        for (int i = 0; i < dataBean.niceLabel.size(); i++) {
                            dataBean.niceLabel.get(i).isCheck = false;
                        }
                        mArrayList.addAll(dataBean.niceLabel);
                    }
                    mCommentLabelAdapter.notifyDataSetChanged();

                }
            }
        });

        mArrayList = new ArrayList<>();
        hasCheckList = new ArrayList<>();
        mCommentLabelAdapter = new CommentLabelAdapter(getContext(), mArrayList);
        mCommentLabelAdapter.setOnItemClickListener(new CommentLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LabelMo labelMo) {

                updateItem(position, labelMo);
            }
        });

        // Three labels per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new MarginDecoration(getContext()));
        mRecyclerView.setAdapter(mCommentLabelAdapter);
    }

    /**
     * Always shows niceLabel whatever the current rating, and leaves hasCheckList and the labels'
     * check flags as they are.
     */
    public void setData(GetCommentLabelResp.DataBean dataBean, boolean isLans) {
        this.isLans = isLans;
        this.dataBean = dataBean;
        mCommentLabelAdapter.setIsLans(isLans);
        mArrayList.clear();
        if (dataBean != null) {
            mArrayList.addAll(dataBean.niceLabel);
        }

        mCommentLabelAdapter.notifyDataSetChanged();
    }

    private void updateItem(int position, LabelMo labelMo) {
        // Unchecking also removes the entries with this label's id from the selection.
        if (labelMo.isCheck) {
            labelMo.isCheck = false;
            for (int i = 0; i < hasCheckList.size(); i++) {
                if (labelMo.id == hasCheckList.get(i).id) {
                    hasCheckList.remove(i);
                }
            }
        } else {
            // A fourth check is refused with a toast, and both the label and the selection stay
            // unchanged.
            if (hasCheckList.size() >= 3) {
                ToastUtils.showShort(R.string.only_select_there_label);
                return;
            }
            hasCheckList.add(labelMo);
            labelMo.isCheck = true;
        }
        // Only the touched cell is redrawn.
        mArrayList.set(position, labelMo);
        mCommentLabelAdapter.notifyItemChanged(position);
    }

    public void clearContent() {
        if (etLiveMsg != null && ratingBar != null) {
            etLiveMsg.setText("");
            // Resetting to 5 triggers the rating listener only if the rating changes, so the
            // selection is also emptied here.
            ratingBar.setRating(5);
            // Unchecks the selected label objects so the adapter redraws them as unselected.
            for (LabelMo labelMo : hasCheckList) {
                labelMo.isCheck = false;
            }
            hasCheckList.clear();
            mCommentLabelAdapter.notifyDataSetChanged();
        }
    }

    class MarginDecoration extends RecyclerView.ItemDecoration {
        /**
         * 5dp on every side of each cell, so neighboring cells sit 10dp apart and edge cells sit
         * 5dp from the grid border.
         */
        private int margin = SizeUtils.dp2px(5);

        public MarginDecoration(Context context) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }
}
