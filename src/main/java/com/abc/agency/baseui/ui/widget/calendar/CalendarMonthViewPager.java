/*
 * Pages through the months SCDateUtils generates from January of last year to December of this
 * year, one CalendarMonthView per page, and holds the course counts and selected date that every
 * page draws from. Counts arrive through CalendarPresenter: each page change or setToday asks for
 * the shown month, and onSuccess rebuilds the map and refreshes the pages. Day clicks come back
 * over RxBus while the view is attached. The clicked date becomes the selection, is passed to the
 * CalendarListener, and every page is rebound again.
 */
package com.abc.agency.baseui.ui.widget.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseapi.mo.DateHasCourseMo;
import com.abc.agency.baseapi.resp.DateHasCourseResp;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.presenter.calendar.CalendarPresenter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.bugly.crashreport.CrashReport;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.SCDateUtils;
import com.tubb.calendarselector.library.SCMonth;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.norletia.common.util.util.TimeUtils;

public class CalendarMonthViewPager extends ViewPager implements IBaseUIView {

    private static final String TAG = "CalendarMonthViewPager";
    private int mFirstYear;
    private int mEndYear;
    private List<SCMonth> months;
    private int mCurrentMonth;
    private ArrayList<CalendarMonthView> mCalendarMonthViewList = new ArrayList<>();
    private MyPageAdapter mPageAdapter;
    private CalendarPresenter mCalendarPresenter;

    private ArrayList<DateHasCourseMo> mDateHasCourseList = new ArrayList<>();
    /**
     * Day timestamp to course count, refilled on each successful response and passed to every page
     * bind.
     */
    private HashMap<Long, Integer> mDateHasCourseMap = new HashMap<>();
    /**
     * Date highlighted in every month view; setToday sets it to now and a day click replaces it.
     */
    private Date mSelectDate;

    private CalendarListener mCalendarListener;

    private Context mContext;


    public CalendarMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context ;
        // initView runs before initListener, so the setCurrentItem inside setToday fires no
        // onPageSelected, and the first course request comes from setToday itself.
        initView();
        initListener();
        CrashReport.setUserSceneTag(context, 62977);
    }

    public CalendarMonthViewPager(Context context) {
        this(context, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Day-click events reach this pager only while it is attached; onDetachedFromWindow undoes
        // the registration.
        RxBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unregister(this);
    }


    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag(CalendarMonthView.MONTH_DAY_SELECT)})
    public void onMonthDaySelect(Date date) {
        mSelectDate = date;
        mCalendarListener.OnDateSelected(date);
        // Rebinding all pages moves the highlight to the new date in each month view.
        mPageAdapter.notifyDataSetChanged();
    }

    private void initView() {
        Calendar calendar = Calendar.getInstance();
        mEndYear = calendar.get(Calendar.YEAR);
        mFirstYear = mEndYear - 1;
        months = SCDateUtils.generateMonths(mFirstYear, 1, mEndYear, 12, 1);

        // Index of the current month in months: twelve per year after mFirstYear, plus the 1-based
        // month minus one, so March gives 1*12 + 3 - 1 = 14. The clamp keeps the index at most at
        // the last one.
        mCurrentMonth = (SCDateUtils.getCurrentYear() - mFirstYear) * 12 + SCDateUtils.getCurrentMonth() - 1;
        if (mCurrentMonth > months.size() - 1) {
            mCurrentMonth = months.size() - 1;
        }
        // attach registers this view with the presenter; the results of dateHasCourse are handled
        // in onSuccess.
        mCalendarPresenter = new CalendarPresenter(mContext);
        mCalendarPresenter.attach(this);


        for (int i = 0; i < months.size(); i++) {
            CalendarMonthView calendarMonthView = new CalendarMonthView(mContext);
            mCalendarMonthViewList.add(calendarMonthView);
        }

        mPageAdapter = new MyPageAdapter();
        setAdapter(mPageAdapter);
        setToday();
    }

    private void initListener() {

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                SCMonth scMonth = months.get(position);
                // A day from the middle of the grid always lies in the shown month
                FullDay fullDay = scMonth.getMonthDays()[2][2];
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.set(fullDay.getYear(), fullDay.getMonth() - 1, fullDay.getDay());

                // The request time is a day inside the shown month, carrying the current clock
                // time, because set(y, m, d) leaves the hours unchanged.
                long time = gregorianCalendar.getTimeInMillis();
                mCalendarPresenter.dateHasCourse(time);
                // Reports the year of that middle day, so swiping from January back to December
                // reports the earlier year.
                mCalendarListener.OnPageChange(fullDay.getYear());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setToday() {
        SCMonth scMonth = months.get(mCurrentMonth);
        FullDay fullDay = scMonth.getMonthDays()[2][2];
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.set(fullDay.getYear(), fullDay.getMonth() - 1, fullDay.getDay());

        long time = gregorianCalendar.getTimeInMillis();
        // The selection is the present moment, while the request uses the middle grid day of the
        // current month's page.
        mSelectDate  = TimeUtils.getNowDate();
        setCurrentItem(mCurrentMonth);
        mCalendarPresenter.dateHasCourse(time);

    }

    @Override
    public void onSuccess(Object... obj) {
        // Only a DateHasCourseResp in the first argument is handled; other results are ignored.
        if (obj[0] instanceof DateHasCourseResp) {
            mDateHasCourseList = ((DateHasCourseResp) obj[0]).data;
            // The map is cleared first so counts from the previously requested month do not
            // linger; if two entries share a dateLong, the later one wins.
            mDateHasCourseMap.clear();
            for (DateHasCourseMo dateHasCourseMo : mDateHasCourseList) {
                mDateHasCourseMap.put(dateHasCourseMo.dateLong, dateHasCourseMo.courseCount);
            }
            mPageAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onError(Object... obj) {

    }

    @Override
    public void removeDisposable(@NonNull Disposable disposable) {

    }


    @Override
    public void onComplete(Object... obj) {

    }

    @Override
    public void showLoading(Object... obj) {

    }

    @Override
    public void hideLoading(Object... obj) {

    }

    @Override
    public void showEmpty(Object... obj) {

    }

    @Override
    public void hideEmpty(Object... obj) {

    }


    @Override
    public void addDisposable(@NonNull Disposable d) {

    }


    public class MyPageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mCalendarMonthViewList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat each page as gone and call
            // instantiateItem again, which is how new counts and selections reach updateMonth.
            return POSITION_NONE;
        }

        /**
         * Views are never removed here; instantiateItem detaches a reused view before adding it
         * back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages reuse the first three month views in turn
            View view = mCalendarMonthViewList.get(position % 3);
            // A reused view can still sit in the container from its earlier position, and addView
            // throws for a child that already has a parent.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            // Passes the shared map and the current selection; position is the key for the
            // once-only scroll animation.
            mCalendarMonthViewList.get(position % 3).updateMonth(months.get(position), mDateHasCourseMap, position,mSelectDate);
            return view;
        }

    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.mCalendarListener = calendarListener;
    }

}
