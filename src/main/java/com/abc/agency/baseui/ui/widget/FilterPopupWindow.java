/*
 * A filter popup where the user picks subjects from a three-column grid, toggles one of two course
 * types, and chooses begin and end times, then reports them through OnSelectComplete. The
 * selection lives in currentCourseType, currentBeginTime, currentEndTime and the adapter's checked
 * positions. Reset clears all of these, and confirm reads them. Tapping a time label adds a
 * transparent full-screen panel window over the popup through WindowManager, hosts a
 * TimePickerView inside it, and removes that window when the picker is dismissed.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.SubjectSelectAdapter;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.norletia.common.util.util.KeyboardUtils;
import org.norletia.common.util.util.TimeUtils;

public class FilterPopupWindow extends PopupWindow {
    private RecyclerView mSubjectListView;
    private TextView mTvBeginTime;
    private TextView mTvEndTime;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private SubjectSelectAdapter mAdapter;
    /**
     * Both calendars start at the current time and seed the picker's initial date; each is updated
     * on every pick, so reopening a picker shows the last chosen value.
     */
    Calendar mBeginDate = Calendar.getInstance();
    Calendar mEndDate = Calendar.getInstance();
    private FrameLayout mRootView;
    private LinearLayout mContentView;
    private OnSelectComplete listener;
    private FrameLayout frameLayout;
    private WindowManager.LayoutParams windowLayoutParams;
    private Context mContext;
    private TextView mTvLiveCourse;
    private TextView mTvInteractiveCourse;

    //课程类型
    public static final int NO_TYPE = 0;//无类型
    public static final int LIVE_COURSE = 1;//live课程
    public static final int HU_DONG_COURSE = 2;//互动课程
    /**
     * Zero means no time chosen: confirm skips the order check for it and passes 0 to the listener
     * unchanged.
     */
    private long currentBeginTime = 0;//当前开始时间
    private long currentEndTime = 0;//当前结束时间
    /**
     * Holds NO_TYPE, LIVE_COURSE or HU_DONG_COURSE; only the two type labels and reset change it.
     */
    private int currentCourseType = NO_TYPE;


    /**
     * The whole view tree and adapter are built here, so every view field is set once the
     * constructor returns.
     */
    public FilterPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_fiter_layout, null);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes those events before the popup's own outside
        // handling; dismissal comes from the click on the root frame instead.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        initView(contentView);
    }

    private void initView(View contentView) {
        mSubjectListView = contentView.findViewById(R.id.subject_list_view);
        mTvBeginTime = contentView.findViewById(R.id.tv_begin_time);
        mTvEndTime = contentView.findViewById(R.id.tv_end_time);
        mTvReset = contentView.findViewById(R.id.tv_reset);
        mTvConfirm = contentView.findViewById(R.id.tv_confirm);
        mRootView = contentView.findViewById(R.id.fl_root_view);
        mContentView = contentView.findViewById(R.id.ll_content_view);
        mTvLiveCourse = contentView.findViewById(R.id.tv_live_course);
        mTvInteractiveCourse = contentView.findViewById(R.id.tv_interactive_course);

        // The root frame surrounds the content, so a tap on the area outside the content dismisses
        // the popup.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBeginDate.setTime(TimeUtils.millis2Date(mBeginDate.getTimeInMillis()));
        mEndDate.setTime(TimeUtils.millis2Date(mEndDate.getTimeInMillis()));

        // Three columns, plus 5dp added on every side of each item, puts 10dp between neighbouring
        // items.
        mAdapter = new SubjectSelectAdapter(mContext, false);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mSubjectListView.setLayoutManager(layoutManager);
        mSubjectListView.addItemDecoration(new MarginDecoration(mContext));
        mSubjectListView.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        // The empty listener makes the content clickable, so taps inside it are consumed and never
        // reach the root frame's dismiss listener.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(true);
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(false);
            }
        });
        // Reset leaves mBeginDate and mEndDate as they are, so the next picker still opens at the
        // last chosen date even though the labels show placeholders again.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置类型
                resetCourseType();
                //重置时间
                currentBeginTime = 0;
                currentEndTime = 0;
                mTvBeginTime.setText(mContext.getString(R.string.begin_time_str));
                mTvEndTime.setText(mContext.getString(R.string.end_time_str));
                //重置科目结果
                mAdapter.getCheckPositions().clear();
                mAdapter.notifyDataSetChanged();

            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order check only runs when both times are set; for example, begin 2000 and
                // end 1000 shows the toast and the listener is not called, while begin 2000 and
                // end 0 passes through.
                if (currentBeginTime != 0 && currentEndTime != 0 &&
                        currentBeginTime > currentEndTime) {
                    ToastUtils.showShort(R.string.end_time_to_large);
                } else if (listener != null) {
                    // The checked ids are joined with commas, for example [3, 7] becomes "3,7".
                    // The popup is not dismissed here.
                    listener.onSelectComplete(getFilterSubjectStr(mAdapter.getCheckPositions()), currentCourseType,
                            currentBeginTime, currentEndTime);
                }
            }
        });


        mTvLiveCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting live restyles the interactive label as unselected, so at most one type
                // is highlighted; tapping live again clears the type to NO_TYPE.
                if (currentCourseType != LIVE_COURSE) {
                    currentCourseType = LIVE_COURSE;
                    mTvLiveCourse.setTextColor(mContext.getResources().getColor(R.color.c1));
                    mTvLiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
                    mTvInteractiveCourse.setTextColor(mContext.getResources().getColor(R.color.b2));
                    mTvInteractiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                } else {
                    currentCourseType = NO_TYPE;
                    mTvLiveCourse.setTextColor(mContext.getResources().getColor(R.color.b2));
                    mTvLiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                }

            }
        });

        mTvInteractiveCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the live label: it selects interactive and unselects live, or
                // clears the type when interactive is already selected.
                if (currentCourseType != HU_DONG_COURSE) {
                    currentCourseType = HU_DONG_COURSE;
                    mTvInteractiveCourse.setTextColor(mContext.getResources().getColor(R.color.c1));
                    mTvInteractiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
                    mTvLiveCourse.setTextColor(mContext.getResources().getColor(R.color.b2));
                    mTvLiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                } else {
                    currentCourseType = NO_TYPE;
                    mTvInteractiveCourse.setTextColor(mContext.getResources().getColor(R.color.b2));
                    mTvInteractiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
                }
            }
        });


    }

    /**
     * 重置课程类型
     */
    private void resetCourseType() {
        // Uses the same unselected colour and drawable as the toggle branches, so both labels look
        // untouched after a reset.
        currentCourseType = NO_TYPE;
        mTvLiveCourse.setTextColor(mContext.getResources().getColor(R.color.b2));
        mTvLiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
        mTvInteractiveCourse.setTextColor(mContext.getResources().getColor(R.color.b2));
        mTvInteractiveCourse.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
    }

    /**
     * 构造逗号拼接的字符串
     */
    private String getFilterSubjectStr(ArrayList<Long> data) {
        StringBuilder result = new StringBuilder();
        // A null or empty list gives "". Otherwise a comma follows every id except the last, so
        // [12] gives "12" and [1, 2] gives "1,2".
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i != data.size() - 1) {
                    result.append(String.valueOf(data.get(i)));
                    result.append(",");
                } else {
                    result.append(String.valueOf(data.get(i)));
                }
            }
        }
        return result.toString();
    }

    /**
     * 每个条目四周留出 5dp 间距
     */
    class MarginDecoration extends RecyclerView.ItemDecoration {
        /**
         * Converted to pixels once per decoration; getItemOffsets applies the same value to all
         * four sides of every item.
         */
        private int margin = SizeUtils.dp2px(5);

        public MarginDecoration(Context context) {
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.set(margin, margin, margin, margin);
        }
    }

    public void setSubjectList(ArrayList<SubjectMo> data) {
        mAdapter.setData(data);
    }

    @Override
    public void showAsDropDown(View anchor) {
        //7.0 及以上将高度限制为锚点下方剩余的屏幕高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void setOnSelectComplete(OnSelectComplete listener) {
        this.listener = listener;
    }

    private void showTimeSelectDialog(final boolean isBegin) {
        //选择时间前强制隐藏虚拟键盘
        KeyboardUtils.hideSoftInput((Activity) mContext);
        //在弹出窗上层添加承载时间选择器的窗口
        if (frameLayout == null || windowLayoutParams == null) {
            initWindowView();
        }
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is added on each open and removed in the picker's dismiss listener, which
        // keeps each add paired with one remove.
        windowManager.addView(frameLayout, windowLayoutParams);

        //构造时间选择器
        final TimePickerView dialog = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // isBegin decides whether the begin or the end state is written: the calendar for
                // the next open, the millis for confirm, and the label text.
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
                .setLabel(mContext.getString(R.string.year), mContext.getString(R.string.month), mContext.getString(R.string.day),
                        mContext.getString(R.string.hour), mContext.getString(R.string.minute), "")
                .setDate(isBegin ? mBeginDate : mEndDate)
                .setSubCalSize(15)
                .setContentSize(15)
                .isCyclic(true)
                .isDialog(false)
                .setDecorView(frameLayout)
                .build();
        dialog.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                windowManager.removeView(frameLayout);
            }
        });
        // The tag holds the picker of the current open and is replaced on each open, so the
        // overlay's click handler always closes the latest one.
        frameLayout.setTag(dialog);
        dialog.show();
    }


    private void initWindowView() {
        frameLayout = new FrameLayout(mContext);
        windowLayoutParams = new WindowManager.LayoutParams();
        // A panel window at full size with a translucent format covers the screen without hiding
        // the popup beneath it.
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.flags = computeFlags(windowLayoutParams.flags);
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        frameLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TimePickerView) frameLayout.getTag()).dismissImmediately();
            }
        });
    }

    private int computeFlags(int curFlags) {
        //清除焦点、触摸相关的窗口标志位
        return curFlags & ~0x868218;
    }

    /**
     * Receives the comma-joined subject ids, one of the course type constants, and the begin and
     * end times in millis, where 0 means that time was not chosen.
     */
    public interface OnSelectComplete {
        void onSelectComplete(String filterSubjectStr, int currentCourseType, long currentBeginTime, long currentEndTime);
    }

}
