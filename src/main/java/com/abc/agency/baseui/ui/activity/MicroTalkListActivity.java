/*
 * Hosts two tabs of WeiTalkListFragment, one set with setCollect(false) and one with
 * setCollect(true), under a custom title bar whose buttons go back, open pen settings, open the
 * upload manager, or show a create menu. onCreate builds the popup menu before initView, because
 * the add button's handler shows mCourseOptionPopupWindow. initView runs before the guide check,
 * because the guide anchors to mGuideView, which initView stores. The guide appears only until a
 * SharedPreferences flag records that it has been shown.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.PenSettingActivity;
import com.abc.agency.baseui.ui.activity.weke.WekeSectionCreateActivity;
import com.abc.agency.baseui.ui.fragment.tab.WeiTalkListFragment;
import com.abc.agency.baseui.ui.view.menupopwindow.MenuPopupWindow;
import com.abc.agency.baseui.ui.view.menupopwindow.PopupWindowMenuMo;
import com.abc.agency.baseui.ui.wb.WeikeActivity;
import com.abc.agency.baseui.utils.CommonUtil;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.shizhefei.guide.GuideHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MicroTalkListActivity extends ActionBarActivity {

    private ViewPager vp;
    private TabLayout mtablayout;

    private List<Fragment> fragmentList;

    private WeiTalkListFragment myWeikeListFragment;
    private WeiTalkListFragment myCollectWeikeFragment;

    private List<Integer> titles;
    private static final String WEI_KE_GUIDE = "STUDENT_WEI_KE_GUIDE";
    private boolean hasShowGuide;
    private View mGuideView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_weike_list);
        vp = findViewById(R.id.vp);
        mtablayout = findViewById(R.id.tab_layout);
        initCoursePopupWindow();
        CrashReport.setUserSceneTag(this, 62978); //上报后的Crash会显示该标签
        initView();
        // The stored flag decides whether the guide still needs showing; when it is false,
        // showGuide runs.
        hasShowGuide = SharePreferencesUtil.getInstance(this).getGuide(WEI_KE_GUIDE);
        if (!hasShowGuide) {
            showGuide();
        }
    }


    /**
     * Does nothing without the anchor view. Otherwise it shows a single guide page with the
     * guide_create_wei_ke image placed by left and bottom gravity against the add button, with
     * zero offset.
     */
    private void showGuide() {
        if (mGuideView != null) {
            GuideHelper guideHelper = new GuideHelper(this);
            GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.guide_create_wei_ke, Gravity.LEFT | Gravity.BOTTOM, mGuideView);
            tipData.setLocation(0, 0);
            guideHelper.addPage(tipData);
            guideHelper.show(false);
            // The flag is saved as soon as the guide is shown, so it never appears again even if
            // the user leaves before dismissing it.
            hasShowGuide = true;
            SharePreferencesUtil.getInstance(this).setGuide(WEI_KE_GUIDE, true);
        }
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        // titles and fragmentList are read by the same index in the adapter, so both lists must
        // keep the same length and order: created first, collected second.
        titles.add(R.string.my_create_weike);
        titles.add(R.string.my_collect_weike);
        myWeikeListFragment = new WeiTalkListFragment();
        myWeikeListFragment.setCollect(false);
        myCollectWeikeFragment = new WeiTalkListFragment();
        myCollectWeikeFragment.setCollect(true);
        fragmentList.add(myWeikeListFragment);
        fragmentList.add(myCollectWeikeFragment);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(R.string.my_weike);
        titleBar.addLeftView(R.drawable.ic_common_back, v -> finish());
        titleBar.addLeftView(R.drawable.palette_edit_pen, v -> {
            PenSettingActivity.startPensettingActivity(this);
        });
        titleBar.setRightImage(R.drawable.icon_weike_upload1, v -> {
            UploadManagerActivity.startUploadManagerActivity(this);
        });
        // Only the add button's view is kept, and it serves as the guide anchor.
        mGuideView = titleBar.setRightImage(R.drawable.add_weike, v -> {
            mCourseOptionPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        });
        // The adapter hands back the two pre-built fragment instances and resolves each tab title
        // from its string resource at the same position.
        FragmentPagerAdapter mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(titles.get(position));
            }
        };
        vp.setAdapter(mPageAdapter);
        mtablayout.setupWithViewPager(vp);
        // Posted so the indicator is adjusted only after the tab layout has been laid out with its
        // tabs.
        mtablayout.post(() -> CommonUtil.setIndicator(mtablayout, 32, 32));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the created-list fragment receives activity results; the collected-list fragment
        // does not.
        if (myWeikeListFragment != null) {
            myWeikeListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void startMyWeikeListActivity(Context context) {
        Intent in = new Intent(context, MicroTalkListActivity.class);
        context.startActivity(in);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private ArrayList<PopupWindowMenuMo> mCourseOptions;
    private MenuPopupWindow mCourseOptionPopupWindow;

    private void initCoursePopupWindow() {
        mCourseOptions = new ArrayList<>();
        // Each menu item carries an id that the click handler switches on: 2 for the image item, 1
        // for the whiteboard item.
        mCourseOptions.add(new PopupWindowMenuMo(getString(R.string.img_weike), 2));
        mCourseOptions.add(new PopupWindowMenuMo(getString(R.string.whiteboard_weike), 1));
        mCourseOptionPopupWindow = new MenuPopupWindow(this);
        // Id 2 opens WekeSectionCreateActivity with arguments 7, 0 and null. Id 1 opens
        // WeikeActivity with a new WeikeMo set to app type 1 and landscape 16:9 paper. Any other
        // id only closes the menu.
        mCourseOptionPopupWindow.setOnItemClickListener((PopupWindowMenuMo menu) -> {
            int id = menu.id;
            if (id == 2) {
                WekeSectionCreateActivity.startWekeSectionCreateActivity(this, 7, 0, null);
            } else if (id == 1) {
                //自由白板
                WeikeMo weikeMo = new WeikeMo();
                weikeMo.setAppType(1);
                weikeMo.setPaper_type(PaperType.LANDSCAPE_16_9.value());
                WeikeActivity.startWeikeActivity(this, weikeMo, 2);
            }
            // The menu is dismissed after every item click, whichever branch ran.
            mCourseOptionPopupWindow.dismiss();
        });
        mCourseOptionPopupWindow.setData(mCourseOptions);
    }


}
