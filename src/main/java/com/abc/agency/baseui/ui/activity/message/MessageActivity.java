/*
 * Shows the user's messages in three swipeable tabs and sends each presenter result to the
 * matching tab view. initView finds the tab and pager widgets, and initData builds the three page
 * views and their titles in matching order and binds them to the pager. initListener then hooks
 * pull-to-refresh and load-more on the course and system views to MessagePresenter requests.
 * Results come back through onSuccess, showEmpty and onError, whose first argument is the message
 * type and picks the view that gets the data. RxBus events from the detail screen update or remove
 * a single item in both lists.
 */
package com.abc.agency.baseui.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseapi.resp.MessageResponse;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.presenter.message.MessagePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.message.CourseMessageView;
import com.abc.agency.baseui.ui.widget.message.SubscribeMessageView;
import com.abc.agency.baseui.ui.widget.message.SystemMessageView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class MessageActivity extends ActionBarActivity<MessagePresenter> implements IBaseUIView {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MessageViewPagerAdapter mMessageViewPagerAdapter;
    /**
     * Page views in tab order; entry i pairs with titleList entry i and the adapter reads both by
     * position, so the two lists must be filled in the same order.
     */
    private ArrayList<View> list = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private CourseMessageView mCourseMessageView;  //课程消息
    private SystemMessageView mSystemMessageView; //系统通知
    private SubscribeMessageView mSubscribeMessageView; //订阅消息

    /**
     * Type codes passed to MessagePresenter.getMessages and returned as the first argument of the
     * result callbacks; any value other than COURSE_MSG_TYPE is routed to the system view.
     */
    private static final int COURSE_MSG_TYPE = 1;
    private static final int SYSTEM_MSG_TYPE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_message);

        //Bugly
        CrashReport.setUserSceneTag(this, 62976);

        // Order matters: initData needs the pager and tab widgets found by initView, and
        // initListener needs the message views created by initData.
        initView();
        initData();
        initListener();

        // Registered last, once the message views exist; onDestroy unregisters so the bus stops
        // calling a finished activity.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        setTitle(getString(R.string.message));
        titleBar.setLeftBack(v -> MessageActivity.this.finish());

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void initData() {

        titleList.add(getString(R.string.course_msg));
        titleList.add(getString(R.string.subscirbe_msg));
        titleList.add(getString(R.string.system_msg));

        mCourseMessageView = new CourseMessageView(MessageActivity.this);
        mSystemMessageView = new SystemMessageView(MessageActivity.this);
        mSubscribeMessageView = new SubscribeMessageView(MessageActivity.this);
        list.add(mCourseMessageView);  //课程消息
        list.add(mSubscribeMessageView);  //订阅消息
        list.add(mSystemMessageView); //系统通知
        mMessageViewPagerAdapter = new MessageViewPagerAdapter();
        mViewPager.setAdapter(mMessageViewPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle, so the
        // adapter must be set first.
        mTabLayout.setupWithViewPager(mViewPager);
        // Posted to the tab layout's message queue, so it runs after the tabs added above exist.
        // An intent extra goal_activity equal to 9 opens position 1, the subscribe view, without a
        // scroll animation.
        mTabLayout.post(() -> {
                    CommonUtil.setIndicator(mTabLayout, 20, 20);
                    if (getIntent().getIntExtra("goal_activity", 0) == 9) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
        );

    }

    /**
     * Serves the prebuilt views in list directly; each page object is the view itself, which is
     * why isViewFromObject compares by identity.
     */
    private class MessageViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adding a page also requests its first page of data when a presenter exists: position
            // 0 asks for COURSE_MSG_TYPE, every other position for SYSTEM_MSG_TYPE, both starting
            // from 1.
            container.addView(list.get(position));
            if (position == 0) {
                if (mPresenter != null) {
                    mPresenter.getMessages(1, COURSE_MSG_TYPE);
                }
            } else {
                if (mPresenter != null) {
                    mPresenter.getMessages(1, SYSTEM_MSG_TYPE);
                }
            }

            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the instance stays in list and is added again when the pager
            // instantiates the position again, which also repeats the page-1 request.
            container.removeView(list.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    private void initListener() {
        // Pull-to-refresh restarts from 1, while load-more passes the id of the last shown message
        // as the paging argument.
        mCourseMessageView.setOnRefreshListener(new CourseMessageView.onRefreshListener() {
            @Override
            public void onPullToRefresh() {
                mPresenter.getMessages(1, COURSE_MSG_TYPE);
            }

            @Override
            public void onLoadMoreRefresh(int lastMessageId) {
                mPresenter.getMessages(lastMessageId, COURSE_MSG_TYPE);
            }
        });
        // Reuses the course view's listener interface with the same refresh and load-more scheme,
        // but for SYSTEM_MSG_TYPE.
        mSystemMessageView.setOnRefreshListener(new CourseMessageView.onRefreshListener() {
            @Override
            public void onPullToRefresh() {
                mPresenter.getMessages(1, SYSTEM_MSG_TYPE);
            }

            @Override
            public void onLoadMoreRefresh(int lastMessageId) {
                mPresenter.getMessages(lastMessageId, SYSTEM_MSG_TYPE);
            }
        });
    }

    @Override
    protected MessagePresenter getPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    public void onSuccess(Object... objects) {
        // Argument layout here: [0] message type, [1] the response, [2] the page that was
        // requested.
        int messageType = (int) objects[0];
        if (messageType == COURSE_MSG_TYPE) {
            hideContentLoading();
            // A payload that is not a MessageResponse is ignored and the view keeps its current
            // content.
            if (objects[1] instanceof MessageResponse) {
                MessageResponse messageResponse = (MessageResponse) objects[1];
                if (mCourseMessageView != null) {
                    int page = (int) objects[2];
                    mCourseMessageView.setData(messageResponse.data.content, page);
                }
            }
        } else {
            if (objects[1] instanceof MessageResponse) {
                MessageResponse messageResponse = (MessageResponse) objects[1];
                if (mSystemMessageView != null) {
                    int page = (int) objects[2];
                    mSystemMessageView.setData(messageResponse.data.content, page);
                }
            }

        }
    }

    @Override
    public void showEmpty(Object... objects) {
        hideContentLoading();
        // Here [0] is the type and [1] the page, which is handed to the view's showEmptyView.
        if ((int) objects[0] == COURSE_MSG_TYPE) {
            int page = (int) objects[1];
            if (mCourseMessageView != null) {
                mCourseMessageView.showEmptyView(page);
            }
        } else {
            int page = (int) objects[1];
            if (mSystemMessageView != null) {
                mSystemMessageView.showEmptyView(page);
            }
        }
    }

    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        // Layout here: [0] type, [1] page, [2] the Throwable passed to the view; super.onError has
        // already received the full array.
        int messageType = (int) objects[0];
        hideContentLoading();
        if (messageType == COURSE_MSG_TYPE) {
            int page = (int) objects[1];
            if (mCourseMessageView != null) {
                mCourseMessageView.showErrorView(page, (Throwable) objects[2]);
            }
        } else {
            int page = (int) objects[1];
            if (mSystemMessageView != null) {
                mSystemMessageView.showErrorView(page, (Throwable) objects[2]);
            }
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag
            }
    )
    public void notifyMessageItemChange(MessageMo messageMo) {
        // 系统通知和课程通知
        if (mCourseMessageView != null) {
            mCourseMessageView.notifyMessageItemChange(messageMo);
        }
        if (mSystemMessageView != null) {
            mSystemMessageView.notifyMessageItemChange(messageMo);
        }
    }

    /**
     * Receives the MessageMo posted under DELETE_MSG when the detail screen gets error code 8001,
     * and hands it to both views so whichever holds it can remove it.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(MessageDetailActivity.DELETE_MSG)
            }
    )
    public void onMsgItemDelete(MessageMo messageMo) {
        if (mCourseMessageView != null) {
            mCourseMessageView.onMsgItemDelete(messageMo);
        }
        if (mSystemMessageView != null) {
            mSystemMessageView.onMsgItemDelete(messageMo);
        }
    }
}
