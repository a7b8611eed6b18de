/*
 * Row view that inflates item_mine_tab into itself and fills the title, icon and divider from
 * MineItemView XML attributes. The constructor reads those values before calling init, because
 * init applies them to the child views it has just found. After that, setTitle, setRightText and
 * setRightTextColor change the title and the right-hand text directly.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class MineItemView extends FrameLayout {
  private String mTitle;
  private Drawable mIcon;
  private boolean isShowDivider;
  private TextView mTvContent;
  private TextView mTvName;
  private ImageView mIvIcon;
  private View mView_driver;
  private RelativeLayout mRlContent;

  public MineItemView(Context context) {
    this(context, null);
  }

  public MineItemView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }


  public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView, defStyleAttr, 0);
    if (typedArray != null) {
      // attribute indices: 2 title, 1 icon, 0 divider
      mTitle = typedArray.getString(2);
      mIcon = typedArray.getDrawable(1);
      // The divider is shown when the attribute is absent.
      isShowDivider = typedArray.getBoolean(0, true);
      typedArray.recycle();
    }
    init();
  }

  public void init() {
    inflate(getContext(), R.layout.item_mine_tab, this);
    mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
    mIvIcon = (ImageView) findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
    mTvName = (TextView) findViewById(R.id.tv_name);
    mTvContent = (TextView) findViewById(R.id.tv_content);
    mView_driver = findViewById(R.id.view_driver);

    // An empty or missing title leaves the layout's own text in place.
    if (!TextUtils.isEmpty(mTitle)) {
      mTvName.setText(mTitle);
    }
    // The icon is set only when both the drawable and the ImageView exist.
    if (mIcon != null && mIvIcon != null) {
      mIvIcon.setImageDrawable(mIcon);
    }
    if (!isShowDivider) {
      mView_driver.setVisibility(GONE);
    } else {
      mView_driver.setVisibility(VISIBLE);
    }
  }

  public void setRightText(String txt) {
    mTvContent.setText(txt);
  }

  /**
   * Fires a click on the right-hand text, running whatever click handler that view has; it
   * registers nothing.
   */
  public void setWebClickListener() {
    mTvContent.performClick();
  }

  public void setRightTextColor(int color) {
    mTvContent.setTextColor(color);
  }

  public void setTitle(String title) {
    mTvName.setText(title);
  }

}
