/*
 * Shows one month page: a title, the day grid drawn by CalendarDayView, and two strips that slide
 * horizontally to line up with the month's first day. updateMonth is the single entry point and is
 * called by the pager whenever a page is bound. It feeds the selected date and course counts to
 * the shared day view, wires day clicks, and after layout positions the strips. A click on a day
 * with courses makes it the only selected day and posts its Date on RxBus under MONTH_DAY_SELECT,
 * where the pager picks it up.
 */
package com.abc.agency.baseui.ui.widget.calendar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.CommonUtil;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.CrashReport;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.MonthView;
import com.tubb.calendarselector.library.SCMonth;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CalendarMonthView extends LinearLayout {

    private static final String TAG = "CalendarView";
    TextView tvMonthTitle;
    MonthView monthView;
    FrameLayout flScrollMonth;
    FrameLayout flScrollLine;
    private Context mContext;
    private CalendarDayView mCalendarDayView;
    /**
     * RxBus tag shared with CalendarMonthViewPager.onMonthDaySelect; both sides must use this same
     * string.
     */
    public static final String MONTH_DAY_SELECT = "month_day_select";

    /**
     * Union of every course map passed to updateMonth on this view; the click handler reads counts
     * from it.
     */
    private HashMap<Long, Integer> mDateHasCourseMap;
    // Positions whose scroll animation has already run in this view.
    private final Set<Integer> animPositionSet = new HashSet<>();


    public CalendarMonthView(Context context) {
        this(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        CrashReport.setUserSceneTag(context, 62977);
    }

    /**
     * Inflates item_month_calendar into this layout; the four ids looked up must exist in that
     * layout, or findViewById returns null for them.
     */
    private void initView() {
        inflate(mContext, R.layout.item_month_calendar, this);
        tvMonthTitle = (TextView) findViewById(R.id.tvMonthTitle);
        monthView = (MonthView) findViewById(R.id.ssMv);
        flScrollMonth = (FrameLayout) findViewById(R.id.flScrollMonth);
        flScrollLine = (FrameLayout) findViewById(R.id.flScrollLine);
    }

    public void updateMonth(SCMonth scMoth, final HashMap<Long, Integer> dateHasCourseMap, final int position, Date selectDate) {
        tvMonthTitle.setText(String.format(Locale.getDefault(), mContext.getString(R.string.which_month), scMoth.getMonth()));
        if (mDateHasCourseMap == null)
            mDateHasCourseMap = new HashMap<>();
        mDateHasCourseMap.putAll(dateHasCourseMap);
        // One CalendarDayView is created per month view and reused on every rebind, so its course
        // map keeps accumulating across the months this view shows.
        if (mCalendarDayView == null)
            mCalendarDayView = new CalendarDayView(mContext);

        mCalendarDayView.setSelectDate(selectDate);
        mCalendarDayView.setDateHasCourseMos(dateHasCourseMap);

        monthView.setSCMonth(scMoth, mCalendarDayView);
        monthView.setMonthDayClickListener(new MonthView.OnMonthDayClickListener() {
            @Override
            public void onMonthDayClick(FullDay fullDay) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.set(fullDay.getYear(), fullDay.getMonth() - 1, fullDay.getDay());
                Date date = gregorianCalendar.getTime();

                long dayTime = CommonUtil.getTimeMorning(date);
                // A click on a day without a positive count does nothing: no day is selected and
                // nothing is posted.
                if (dateHasCourseMap.containsKey(dayTime) && mDateHasCourseMap.get(dayTime) > 0) {
                    // Clearing first keeps at most one selected day in the grid.
                    monthView.clearSelectedDays();
                    monthView.addSelectedDay(fullDay);
                    RxBus.get().post(MONTH_DAY_SELECT, date);
                }
            }
        });

        // Runs after layout so that the view widths are known
        monthView.post(new Runnable() {
            @Override
            public void run() {
                int firstDayPosInMonth = scMoth.getFirstdayOfWeekPosInMonth();
                // moveNum turns the first day's position into a negative column offset: a position
                // of 4 with 100px days gives moveNum -3 and lineScrollWidth -300, and scrollTo
                // with a negative x shifts the strip's content 300px to the right.
                int moveNum = -(firstDayPosInMonth - 1);
                final int lineScrollWidth = moveNum * monthView.getDayWidth();
                // The month strip gets the same offset minus half the gap between a day cell and
                // the title. With a 60px title this is -300 - (50 - 30) = -320, so a title that
                // starts at x 0 has its centre at 350, the middle of the fourth 100px column.
                final int monthScrollWidth = moveNum * monthView.getDayWidth()- (monthView.getDayWidth()/2 - tvMonthTitle.getWidth()/2);
                // The first bind of a position animates both strips from 0 together over 500ms.
                // Later binds, such as those after notifyDataSetChanged, jump straight to the end
                // values.
                if (!animPositionSet.contains(position)) {
                    animPositionSet.add(position);
                    ValueAnimator valueLinemonthAnim = ValueAnimator.ofInt(0, lineScrollWidth);
                    valueLinemonthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            flScrollLine.scrollTo(animatedValue, 0);
                        }
                    });

                    ValueAnimator valueMonthAnim = ValueAnimator.ofInt(0, monthScrollWidth);
                    valueMonthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            flScrollMonth.scrollTo(animatedValue, 0);
                        }
                    });

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(valueMonthAnim).with(valueLinemonthAnim);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.setDuration(500);
                    animatorSet.start();
                }else{
                    flScrollLine.scrollTo(lineScrollWidth, 0);
                    flScrollMonth.scrollTo(monthScrollWidth,0);
                }

                int currentMonthLastRowDayCount = monthView.getCurrentMonthLastRowDayCount();
                // The last row's decor is scrolled by the width of that row's cells the month does
                // not fill. With 3 days in the last row, 7 - 3 = 4 cells, so with 100px days it
                // scrolls to 400. The decor may be absent, hence the null check.
                View lastHorizontalDecor = monthView.getLastHorizontalDecor();
                if (lastHorizontalDecor != null) {
                    int scrollDayCount = 7 - currentMonthLastRowDayCount;
                    lastHorizontalDecor.scrollTo(scrollDayCount * monthView.getDayWidth(), 0);
                }

            }
        });
    }

}
