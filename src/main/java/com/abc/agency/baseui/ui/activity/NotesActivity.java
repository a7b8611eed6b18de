/*
 * Shows two tabs of notes, the user's own notes and collected notes, in a ViewPager linked to a
 * TabLayout. fragmentList and titles are filled in the same order, so index 0 is the created-notes
 * fragment with its title and index 1 is the collected-notes fragment with its title. The title
 * bar gets its title, an extra control and a back action that finishes the activity.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.fragment.tab.CollectNoteFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabNotesFragment;
import com.abc.agency.baseui.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的笔记
 */

public class NotesActivity extends ActionBarActivity {

    private ViewPager vp;
    private TabLayout mtablayout;
    private List<Fragment> fragmentList;
    /**
     * Holds string resource ids rather than strings; getPageTitle resolves the id at each position
     * when asked.
     */
    private List<Integer> titles;
    private TabNotesFragment tabNotesFragment;
    private CollectNoteFragment myCollectNoteFragment;

    public static void startNotesActivity(Context context) {
        Intent intent = new Intent(context, NotesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        vp = (ViewPager) findViewById(R.id.vp);
        mtablayout = (TabLayout) findViewById(R.id.tab_layout);
        initView();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add(R.string.my_create_note);
        titles.add(R.string.my_collect_note);
        tabNotesFragment = new TabNotesFragment();
        myCollectNoteFragment = new CollectNoteFragment();
        fragmentList.add(tabNotesFragment);
        fragmentList.add(myCollectNoteFragment);

        titleBar.setTitle(R.string.tab_note);
        titleBar.showBlePen();
        titleBar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter serves fragments and titles straight from the two lists, so adding a tab
        // means appending to both lists at the same index.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {


            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(titles.get(position));
            }
        });
        // Creates the tabs from the adapter, taking each tab's label from getPageTitle.
        mtablayout.setupWithViewPager(vp);
        // Posting defers the indicator adjustment to a later UI-thread turn, after
        // setupWithViewPager has created the tabs.
        mtablayout.post(new Runnable() {
            @Override
            public void run() {
                CommonUtil.setIndicator(mtablayout, 32, 32);
            }
        });
    }
}
