/*
 * Menu dialog offering float, leave, finish-course and cancel options. The first three only call
 * the matching OnItemClickListener method and do not dismiss; cancel dismisses. The views exist
 * only after onCreate, so onCreate applies the isTeacher flag to the finish-course option and
 * setIsTeacher updates it directly afterwards.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class LiveMenuSelectionDialog extends Dialog {
  /**
   * Defaults to false, so unless setIsTeacher(true) is called the finish-course option is hidden.
   */
  private boolean isTeacher = false;

  public LiveMenuSelectionDialog(Context context) {
    super(context);
  }

  public LiveMenuSelectionDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  protected LiveMenuSelectionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  private TextView mTvLeaveTemporarily;
  private TextView mTvFinishCourse;
  private TextView mTvCancel;
  private TextView mTvFloat;
  private OnItemClickListener listener;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_menu_selection_dialog);
    mTvLeaveTemporarily = (TextView) findViewById(R.id.tv_leave_temporarily);
    mTvFinishCourse = (TextView) findViewById(R.id.tv_finish_course);
    mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    mTvFloat = (TextView) findViewById(R.id.tv_float);
    mTvFloat.setOnClickListener(view -> {
      if (listener != null) {
        listener.onFloatCourse();

      }
    });

    mTvLeaveTemporarily.setOnClickListener(view -> {
      if (listener != null) {
        listener.onLeaveTemporarily();
      }
    });

    mTvFinishCourse.setOnClickListener(view -> {
      if (listener != null) {
        listener.onFinishCourse();
      }
    });

    mTvCancel.setOnClickListener(view -> {
      dismiss();
    });

    // This only hides; when isTeacher is true the option keeps the visibility given in the layout.
    if (!isTeacher) {
      mTvFinishCourse.setVisibility(View.GONE);
    }
  }

  /**
   * Before onCreate the TextView is still null, so only the flag is stored and onCreate applies it
   * later.
   */
  public void setIsTeacher(boolean isTeacher) {
    this.isTeacher = isTeacher;
    if (mTvFinishCourse != null) {
      if (isTeacher) {
        mTvFinishCourse.setVisibility(View.VISIBLE);
      } else {
        mTvFinishCourse.setVisibility(View.GONE);
      }
    }
  }

  /**
   * mTvFloat is assigned in onCreate, so this must be called after the dialog has been created,
   * e.g. after show().
   */
  public void hideFloat() {
    mTvFloat.setVisibility(View.GONE);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnItemClickListener {
    // 悬浮房间
    void onFloatCourse();

    //离开教室
    void onLeaveTemporarily();

    //结束课程
    void onFinishCourse();
  }
}
