/*
 * Lets the user pick one courseware file from two tabbed cloud lists, or pick the mWbCheck option,
 * which clears any file, and returns the choice to the caller. Callers start it for a result with
 * startPickCoursewareActivity and pass the url picked last time. initView builds both lists,
 * stores them in cloudRecyclerViews and shows them through MyPageAdapter. Taps arrive in onCheck,
 * which records mCurrentFileMo and keeps at most one list selected. The complete action sends back
 * that file's name and url.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.cloud.PickCloudRecyclerView;
import com.norletia.open.api.model.YunPanFileMo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class PickCoursewareActivity extends ActionBarActivity implements PickCloudRecyclerView.OnCheckListener {

    /**
     * Tab titles; their order must match the order of cloudRecyclerViews, and their count sets the
     * pager's page count.
     */
    public static final int[] PAGER_TITLE_RES = {R.string.my_create_courseware, R.string.collect_courseware};
    /**
     * Keys of the extras in the result intent that the complete action sends back to the caller.
     */
    public static final String PICK_DATA_NAME = "pick_data_name";
    public static final String PICK_DATA_URL = "pick_data_url";

    @BindView(R.id.wb_check)
    ImageView mWbCheck;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager viewpager;

    private MyPageAdapter pageAdapter;
    /**
     * Null means no file is picked (the mWbCheck option); the complete action then returns empty
     * strings for both name and url.
     */
    YunPanFileMo mCurrentFileMo = null;
    private boolean isChecked = true;
    private String mUrl = null;

    /**
     * The url is the earlier pick, used to re-mark that file; the answer comes back as RESULT_OK
     * with PICK_DATA_NAME and PICK_DATA_URL extras.
     */
    public static void startPickCoursewareActivity(Activity activity, String url, int requestCode) {
        Intent pick = new Intent(activity, PickCoursewareActivity.class);
        pick.putExtra(KEY_URL, url);
        activity.startActivityForResult(pick, requestCode);
    }

    public static final String KEY_URL = "url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_courseware);
        // Binding must come before initView, which uses the bound views; mUrl is read first
        // because initView needs it to restore the selection.
        ButterKnife.bind(this);
        mUrl = getIntent().getStringExtra(KEY_URL);
        initView();
        CrashReport.setUserSceneTag(this, 62978);
    }


    /**
     * Index 0 holds the my-created list and index 1 the collected list, the same order as
     * PAGER_TITLE_RES; filled once in initView.
     */
    private List<PickCloudRecyclerView> cloudRecyclerViews = new ArrayList<>();

    /**
     * Clears the selection by passing -1 to setDefSelect on the list picked by viewType.
     */
    private void updateChecked(int viewType) {
        PickCloudRecyclerView pickCloudRecyclerView = null;
        if (viewType == 1) {
            pickCloudRecyclerView = cloudRecyclerViews.get(1);
        } else {
            pickCloudRecyclerView = cloudRecyclerViews.get(0);
        }
        if (pickCloudRecyclerView != null) {
            pickCloudRecyclerView.setDefSelect(-1);
        }
    }

    /**
     * Asks one list to re-mark the item whose url matches; a null url only logs and changes
     * nothing.
     */
    private void resumeCheck(int viewType, String url) {
        PickCloudRecyclerView pickCloudRecyclerView = null;
        if (viewType == 1) {
            pickCloudRecyclerView = cloudRecyclerViews.get(1);
        } else {
            pickCloudRecyclerView = cloudRecyclerViews.get(0);
        }
        Log.e("resumeCheck", url + "");
        if (pickCloudRecyclerView != null && url != null) {
            pickCloudRecyclerView.resumeCheck(url);
        }
    }

    private void initView() {
        setTitle(R.string.pick_courseware);
        showBackIcon();

        //my created courseware / collected courseware
        PickCloudRecyclerView myCreat = new PickCloudRecyclerView(this);
        myCreat.setViewType(1);
        // Loading starts as soon as each list is built, before the pager attaches it.
        myCreat.getData(1);

        PickCloudRecyclerView collect = new PickCloudRecyclerView(this);
        collect.setViewType(2);
        collect.getData(1);

        cloudRecyclerViews.add(myCreat);
        cloudRecyclerViews.add(collect);
        // Runs for both view types so that whichever list holds the earlier url marks it; both
        // lists must already be added, or cloudRecyclerViews.get would throw
        // IndexOutOfBoundsException.
        resumeCheck(1, mUrl);
        resumeCheck(2, mUrl);
        myCreat.setOnCheckListener(this);
        collect.setOnCheckListener(this);
        pageAdapter = new MyPageAdapter();
        viewpager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewpager);
        // Always answers RESULT_OK, even with nothing picked, in which case name and url are both
        // empty strings.
        setRightText(getResources().getString(R.string.complete), (v) -> {
            Intent result = new Intent();
            String text = mCurrentFileMo == null ? "" : mCurrentFileMo.fileName;
            String url = mCurrentFileMo == null ? "" : mCurrentFileMo.url;
            result.putExtra(PICK_DATA_NAME, text);
            result.putExtra(PICK_DATA_URL, url);
            setResult(RESULT_OK, result);
            finish();
        }, com.abc.agency.baseui.R.color.abc_g5);

        // Picking this option drops the chosen file, and the two updateChecked calls together
        // clear the selection in both lists.
        mWbCheck.setOnClickListener(v -> {
            isChecked = true;
            mWbCheck.setImageResource(R.drawable.ic_common_check);
            mCurrentFileMo = null;
            resumeCheck(2, null);
            resumeCheck(1, null);
            updateChecked(1);
            updateChecked(2);
        });

        // Starting icon: with no earlier url the option shows as checked; otherwise it shows grey
        // because a file is meant to be selected.
        if (mUrl == null || mUrl.isEmpty()) {
            mWbCheck.setImageResource(R.drawable.ic_common_check);
        } else {
            mWbCheck.setImageResource(R.drawable.ic_common_check_gray);
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onCheck(int index, YunPanFileMo fileMo, int viewType) {
        mCurrentFileMo = fileMo;
        isChecked = false;
        mWbCheck.setImageResource(R.drawable.ic_common_check_gray);
        if (viewType == 1) {
            cloudRecyclerViews.get(0).setDefSelect(index);
            cloudRecyclerViews.get(1).setDefSelect(-1);
        } else {
            cloudRecyclerViews.get(0).setDefSelect(-1);
            cloudRecyclerViews.get(1).setDefSelect(index);
        }
    }

    /**
     * Serves the two list views that initView already built instead of inflating pages, so the
     * page count of 2 must equal the size of cloudRecyclerViews.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGER_TITLE_RES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view to the pager and returns the view itself as the page key, which
            // is why isViewFromObject compares by identity.
            PickCloudRecyclerView view = cloudRecyclerViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(PAGER_TITLE_RES[position]);
        }
    }
}
