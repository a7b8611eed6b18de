/*
 * Shows a list of subjects and returns the one the user taps to the calling activity. The caller
 * starts it for a result and passes the id of the currently chosen subject. onResume asks the
 * presenter for the list, and onSuccess copies the response into mArrayList and refreshes the
 * adapter. The adapter marks the row whose id equals checkID. Tapping a row puts that SubjectMo
 * into the result under SUBJECT_DATA, sets RESULT_OK and finishes.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseui.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class SubjectListActivity extends ActionBarActivity<WeiKeDataPresenter> {

    /**
     * Extra key under which the tapped SubjectMo is returned; the caller reads it from the result
     * intent in onActivityResult.
     */
    public static final String SUBJECT_DATA = "subject";
    private static final String CHECK_ID = "CHECK_ID";
    private RecyclerView mRecyclerView;
    private ArrayList<SubjectMo> mArrayList;
    private SubjectListAdapter mSubjectListAdapter;
    /**
     * Id of the subject to mark as selected. It stays -1 when the launching intent carries no
     * CHECK_ID, so then no row is marked unless a subject's own id is -1.
     */
    private long checkID = -1;

    /**
     * Uses startActivityForResult so that the result set in the row click handler reaches the
     * caller's onActivityResult with this requestCode.
     */
    public static void startSubjectListActivity(Activity activity, int requestCode, long id) {
        Intent intent = new Intent(activity, SubjectListActivity.class);
        intent.putExtra(CHECK_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        initView();
        initData();
        initListener();
        CrashReport.setUserSceneTag(this, 62976);
        // The loading state stays until onSuccess or onError hides it.
        showContentLoading();
    }

    private void initView() {
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
    }

    private void initListener() {

    }

    private void initData() {
        setTitle(R.string.subject_title);
        showBackIcon();
        // Read before the adapter is attached, since onBindViewHolder compares every row's id
        // against checkID.
        checkID = getIntent().getLongExtra(CHECK_ID, -1);
        mArrayList = new ArrayList<>();
        mSubjectListAdapter = new SubjectListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mSubjectListAdapter);
    }

    /**
     * The list is requested on every resume, not only in onCreate, so the rows are reloaded each
     * time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求所有的归属集
        mPresenter.getSubjectList(0);
    }

    @Override
    public void onSuccess(Object... values) {
        super.onSuccess(values);
        hideContentLoading();
        // Only a SubjectListResp in the second argument replaces the rows; any other payload just
        // ends the loading state. Clearing before addAll keeps a repeated resume from appending
        // duplicates.
        if (values[1] instanceof SubjectListResp) {
            SubjectListResp resp = (SubjectListResp) values[1];
            mArrayList.clear();
            mArrayList.addAll(resp.data);
            mSubjectListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Object... values) {
        // A failed request leaves any earlier rows in place and only ends the loading state
        // started in onCreate.
        hideContentLoading();
    }

    @Override
    protected WeiKeDataPresenter getPresenter() {
        return new WeiKeDataPresenter(this);
    }


    /**
     * Binds rows straight from the activity's mArrayList, so the adapter holds no copy of the
     * data.
     */
    private class SubjectListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SubjectListActivity.this)
                    .inflate(R.layout.item_subject, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            SubjectMo mo = mArrayList.get(position);
            viewHolder.mTvSubject.setText(mo.name);
            // Visibility is set in both branches because holders are recycled. For example, with
            // checkID 5, a holder that showed the icon for id 5 may be reused for id 8 and must
            // hide it again.
            if (mo.id == checkID) {
                viewHolder.mIvIsSelect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIvIsSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mArrayList != null ? mArrayList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvSubject;
            ImageView mIvIsSelect;
            RelativeLayout mRlSubject;

            public ViewHolder(View view) {
                super(view);
                mTvSubject = view.findViewById(R.id.tv_subject);
                mIvIsSelect = view.findViewById(R.id.iv_isSelect);
                mRlSubject = view.findViewById(R.id.rl_subject);
                // The listener is attached once per holder. The row it acts on is looked up at
                // click time from the holder's current position, so a recycled holder returns the
                // row it now shows.
                mRlSubject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        // getLayoutPosition can be -1 during a relayout, which would make get()
                        // throw.
                        intent.putExtra(SUBJECT_DATA, mArrayList.get(getLayoutPosition()));
                        // Finishing after setResult hands RESULT_OK and the extra back to the
                        // caller. Leaving with the back key instead returns the default canceled
                        // result with no subject.
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }
    }
}
