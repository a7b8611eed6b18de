/*
 * Implements a filter panel in which the user picks subjects from a three-column grid, optionally
 * one of two course types, and a begin and end time, then confirms. The selections live in fields
 * of the view until the confirm button reports them through OnSelectComplete. Tapping a time field
 * hides the keyboard and adds a transparent full-screen overlay window to the WindowManager. A
 * TimePickerView is drawn inside that overlay. Picking a time updates the matching field and
 * label, and dismissing the picker removes the overlay window again.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.SubjectSelectAdapter;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.norletia.common.util.util.KeyboardUtils;
import org.norletia.common.util.util.TimeUtils;

public class WeiKeFilterView extends FrameLayout {
    /**
     * Values passed as currentWeiKeType to OnSelectComplete; NO_TYPE means neither type chip is
     * selected, which is also the starting state.
     */
    public static final int NO_TYPE = 0;
    public static final int DRAW_BOARD_WEI_KE = 1;
    public static final int IMAGE_WEI_KE = 2;

    public WeiKeFilterView(Context context) {
        this(context, null);
    }

    public WeiKeFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WeiKeFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private RecyclerView mSubjectListView;
    private TextView mTvBeginTime;
    private TextView mTvEndTime;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private TextView mTvPicWeiKe;//图片微课
    private TextView mTvWbWk;//白板微课

    private SubjectSelectAdapter mAdapter;

    private FrameLayout frameLayout;
    private WindowManager.LayoutParams windowLayoutParams;
    private int currentWeiKeType = NO_TYPE;
    /**
     * A value of 0 means no time has been picked yet; reset restores 0 and confirm skips the order
     * check unless both are non-zero.
     */
    private long currentBeginTime = 0;
    private long currentEndTime = 0;

    /**
     * Seed the picker's initial date: both start at the current time, and after a pick each holds
     * the last value chosen for its own end.
     */
    Calendar mBeginDate = Calendar.getInstance();
    Calendar mEndDate = Calendar.getInstance();

    private void init() {
        // Inflating with this as the root attaches the layout's children, so the findViewById
        // calls below can resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.wei_ke_filter_view, this);
        mSubjectListView = findViewById(R.id.subject_list_view);
        mTvBeginTime = findViewById(R.id.tv_begin_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mTvReset = findViewById(R.id.tv_reset);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvPicWeiKe = findViewById(R.id.tv_pic_wei_ke);
        mTvWbWk = findViewById(R.id.tv_wb_wk);

        mBeginDate.setTime(TimeUtils.millis2Date(mBeginDate.getTimeInMillis()));
        mEndDate.setTime(TimeUtils.millis2Date(mEndDate.getTimeInMillis()));

        mAdapter = new SubjectSelectAdapter(getContext(), false);
        // Three columns; together with MarginDecoration each cell gets 5dp padding on every side.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mSubjectListView.setLayoutManager(manager);
        mSubjectListView.addItemDecoration(new MarginDecoration(getContext()));
        mSubjectListView.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset returns every filter to its empty state: type chips deselected, both times
                // zeroed with placeholder labels, and no subjects checked.
                resetWeiKeType();
                currentBeginTime = 0;
                currentEndTime = 0;
                mTvBeginTime.setText(getContext().getString(R.string.begin_time_str));
                mTvEndTime.setText(getContext().getString(R.string.end_time_str));
                mAdapter.getCheckPositions().clear();
                // The checked list was cleared in place, so a full rebind is needed for the grid
                // to drop its check marks.
                mAdapter.notifyDataSetChanged();
            }
        });

        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order check runs only when both ends are set; for example begin set and end
                // still 0 passes straight through to the listener.
                if (currentBeginTime != 0 && currentEndTime != 0) {
                    if (currentBeginTime > currentEndTime) {
                        ToastUtils.showShort(R.string.end_time_to_large);
                        return;
                    }
                }

                // Without a listener, confirm has no effect beyond the validation toast.
                if (listener != null) {
                    listener.onSelectComplete(getFilterSubjectStr(mAdapter.getCheckPositions()), currentWeiKeType, currentBeginTime, currentEndTime);
                }
            }
        });

        mTvBeginTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(true);
            }
        });

        mTvEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(false);
            }
        });

        //图片微课
        mTvPicWeiKe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle logic: if type is NO_TYPE or DRAW_BOARD_WEI_KE, tapping selects
                // IMAGE_WEI_KE and restyles the other chip as unselected; tapping again while
                // IMAGE_WEI_KE is active returns to NO_TYPE.
                if (currentWeiKeType != IMAGE_WEI_KE) {
                    currentWeiKeType = IMAGE_WEI_KE;
                    mTvPicWeiKe.setTextColor(getContext().getResources().getColor(R.color.c1));
                    mTvPicWeiKe.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
                    mTvWbWk.setTextColor(getContext().getResources().getColor(R.color.b2));
                    mTvWbWk.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                } else {
                    currentWeiKeType = NO_TYPE;
                    mTvPicWeiKe.setTextColor(getContext().getResources().getColor(R.color.b2));
                    mTvPicWeiKe.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                }
            }
        });

        //白板微课
        mTvWbWk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the image chip: selects DRAW_BOARD_WEI_KE and deselects the image
                // chip, or clears back to NO_TYPE if it was already selected.
                if (currentWeiKeType != DRAW_BOARD_WEI_KE) {
                    currentWeiKeType = DRAW_BOARD_WEI_KE;
                    mTvWbWk.setTextColor(getContext().getResources().getColor(R.color.c1));
                    mTvWbWk.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
                    mTvPicWeiKe.setTextColor(getContext().getResources().getColor(R.color.b2));
                    mTvPicWeiKe.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                } else {
                    currentWeiKeType = NO_TYPE;
                    mTvWbWk.setTextColor(getContext().getResources().getColor(R.color.b2));
                    mTvWbWk.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                }
            }
        });
    }

    /**
     * Puts both chips in the unselected color and background, the same styling each toggle uses
     * for its deselected chip.
     */
    private void resetWeiKeType() {
        currentWeiKeType = NO_TYPE;
        mTvPicWeiKe.setTextColor(getContext().getResources().getColor(R.color.b2));
        mTvPicWeiKe.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
        mTvWbWk.setTextColor(getContext().getResources().getColor(R.color.b2));
        mTvWbWk.setBackground(getContext().getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
    }

    public void setSubjectList(ArrayList<SubjectMo> list) {
        mAdapter.setData(list);
    }

    /**
     * Joins the adapter's checked values with commas and no trailing comma, e.g. [3, 7, 12] gives
     * "3,7,12"; null or an empty list gives "".
     */
    private String getFilterSubjectStr(ArrayList<Long> checkPositions) {
        StringBuilder sb = new StringBuilder();
        if (checkPositions != null && checkPositions.size() > 0) {
            for (int i = 0; i < checkPositions.size(); i++) {
                if (i != checkPositions.size() - 1) {
                    sb.append(String.valueOf(checkPositions.get(i)));
                    sb.append(",");
                } else {
                    sb.append(String.valueOf(checkPositions.get(i)));
                }
            }
        }
        return sb.toString();
    }

    public void setOnSelectComplete(OnSelectComplete listener) {
        this.listener = listener;
    }

    private OnSelectComplete listener;

    public interface OnSelectComplete {
        void onSelectComplete(String subjectStr, int currentWeiKeType, long currentBeginTime, long currentEndTime);
    }

    // Shows the time picker inside a full-screen overlay window added to the WindowManager
    private void showTimeSelectDialog(boolean isBegin) {
        KeyboardUtils.hideSoftInput(this);
        // The overlay and its layout params are built once and reused for every later picker.
        if (frameLayout == null || windowLayoutParams == null) {
            initWindowView();
        }

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The overlay is added before the picker is shown, because the picker is built with it as
        // its decor view; the dismiss listener below removes it.
        windowManager.addView(frameLayout, windowLayoutParams);

        BasePickerView pickerView = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is kept in three forms: the Calendar seeds the next picker for
                // this end, the millis feed confirm and the listener, and the text updates the
                // label.
                if (isBegin) {
                    mBeginDate.setTime(date);
                    currentBeginTime = TimeUtils.date2Millis(date);
                    mTvBeginTime.setText(TimeUtils.date2String(date));
                } else {
                    mEndDate.setTime(date);
                    currentEndTime = TimeUtils.date2Millis(date);
                    mTvEndTime.setText(TimeUtils.date2String(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(getContext().getString(R.string.year), getContext().getString(R.string.month), getContext().getString(R.string.day), getContext().getString(R.string.hour), getContext().getString(R.string.minute), "")
                .setDate(isBegin ? mBeginDate : mEndDate)
                .setSubCalSize(15)
                .setContentSize(15)
                .isCyclic(true)
                .isDialog(false)
                .setDecorView(frameLayout)
                .build();
        // Pairs with the addView above, so each shown picker removes its overlay window when it
        // closes.
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(frameLayout);
            }
        });
        // Stored on the overlay so the overlay's click handler can reach the current picker and
        // dismiss it.
        frameLayout.setTag(pickerView);
        pickerView.show();
    }

    /**
     * Builds a full-screen, translucent application panel with a transparent background. A tap
     * that reaches the overlay itself, outside the picker, dismisses the picker immediately.
     */
    private void initWindowView() {
        frameLayout = new FrameLayout(getContext());
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Starts from the flags of a freshly constructed LayoutParams, with the mask in
        // computeFlags cleared.
        windowLayoutParams.flags = computeFlags(windowLayoutParams.flags);
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        frameLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TimePickerView) frameLayout.getTag()).dismissImmediately();
            }
        });
    }

    // Clears focus and touch related window flags so the overlay receives input
    private int computeFlags(int curFlags) {
        curFlags &= ~0x868218;
        return curFlags;
    }

    /**
     * Gives every grid item 5dp on all four sides, so neighbouring items end up 10dp apart and
     * edge items 5dp from the list bounds.
     */
    class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = SizeUtils.dp2px(5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

}
