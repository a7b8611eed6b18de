/*
 * Read-only dialog showing a submitted course comment: star rating, text, chosen labels in a
 * three-column grid and an optional teacher reply. onCreate inflates the layout, looks up the
 * views and attaches the label adapter to mList. setData then fills mList and the views from a
 * GetCommentsOfCourseResp.DataBean, so the dialog must be created before it is called. Only the
 * close icon has a click handler, and it dismisses the dialog.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.resp.GetCommentsOfCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.CommentLabelAdapter;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看评价
 */
public class LookCommentDialog extends Dialog {

  private RatingBar mRatingBar;
  private TextView mTvContent;
  private ImageView mIvClose;
  private onInputCompleteListener listener;
  private RelativeLayout mRlTeacherReply;
  private TextView mTvTeacherReplyContent;
  private RecyclerView mRecyclerView;
  private CommentLabelAdapter mCommentLabelAdapter;
  /**
   * Backing list shared with CommentLabelAdapter; setData changes it in place and notifies the
   * adapter instead of creating a new one.
   */
  private ArrayList<LabelMo> mList = new ArrayList<>();
  private RelativeLayout mRlMyCommentTitleLabel;

  public LookCommentDialog(Context context) {
    super(context);
  }

  public LookCommentDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  protected LookCommentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_look_comment);
    initView();
    initData();
    initListener();
  }

  private void initView() {
    mIvClose = (ImageView) findViewById(R.id.iv_close);
    mTvContent = (TextView) findViewById(R.id.tv_content);
    mRlTeacherReply = (RelativeLayout) findViewById(R.id.rl_teacher_reply);
    mTvTeacherReplyContent = (TextView) findViewById(R.id.tv_teacher_reply_content);
    mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
    mRecyclerView = (RecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
    mRlMyCommentTitleLabel = (RelativeLayout) findViewById(R.id.rl_my_comment_title_label);

    mCommentLabelAdapter = new CommentLabelAdapter(getContext(), mList);
    // Three labels per row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
    mRecyclerView.setLayoutManager(gridLayoutManager);
    mRecyclerView.addItemDecoration(new MarginDecoration(getContext()));
    mRecyclerView.setAdapter(mCommentLabelAdapter);
  }

  private void initData() {
  }

  /**
   * Gives every label 5dp on all four sides, so neighbouring labels end up 10dp apart and the
   * outer ones sit 5dp from the list edge.
   */
  class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
      margin = SizeUtils.dp2px(5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
      outRect.set(margin, margin, margin, margin);
    }

  }

  private void initListener() {
    mIvClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }


  /**
   * A null argument leaves the dialog unchanged. Otherwise the views and adapter must already
   * exist, since they are assigned in onCreate.
   */
  public void setData(GetCommentsOfCourseResp.DataBean data) {
    if (data != null) {
      List<LabelMo> labelList = data.estimateLabelAndNumVOList;
      // The label header is shown only when there is at least one label; with a null or empty list
      // it is hidden.
      if (labelList != null && labelList.size() > 0) {
        mList.clear();
        mList.addAll(data.estimateLabelAndNumVOList);
        mCommentLabelAdapter.notifyDataSetChanged();
        mRlMyCommentTitleLabel.setVisibility(View.VISIBLE);
      } else {
        mRlMyCommentTitleLabel.setVisibility(View.GONE);
      }
      // Content that is null, empty or only whitespace (e.g. "  ") shows the there_no_comment
      // string instead; any other content is shown untrimmed.
      mTvContent.setText(data.content != null && !TextUtils.isEmpty(data.content.trim()) ? data.content : getContext().getString(R.string.there_no_comment));
      // The reply block and its text are shown or hidden together, depending on whether
      // teacherReplyContent is non-empty.
      if (!TextUtils.isEmpty(data.teacherReplyContent)) {
        mRlTeacherReply.setVisibility(View.VISIBLE);
        mTvTeacherReplyContent.setVisibility(View.VISIBLE);
        mTvTeacherReplyContent.setText(data.teacherReplyContent);
      } else {
        mRlTeacherReply.setVisibility(View.GONE);
        mTvTeacherReplyContent.setVisibility(View.GONE);
      }
      // The score is cast to float because RatingBar takes a float rating.
      mRatingBar.setRating((float) data.score);
    }
  }

  public void setonInputCompleteListener(onInputCompleteListener listener) {
    this.listener = listener;
  }

  public interface onInputCompleteListener {
    /**
     * 获取输入的文字的内容
     */
    void addReply(String content);
  }
}
