/*
 * Shows a list of group notice rows built from an in-memory list of CourseGroupMo. initData fills
 * five entries that only carry a fixed title and attaches an anonymous adapter that reads
 * mCourseGroupMos, with rows bound through GroupNoticeViewHolder. Nothing here loads data from a
 * presenter or the network, and the list does not change after onCreate.
 */
package com.norletia.imkit.ui.coursegroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;

import java.util.ArrayList;

public class GroupNoticeActivity extends ActionBarActivity<BasePresenter<IBaseUIView>> {

    private RecyclerView groupNoticeRecyclerView;

    /**
     * Backing list of the adapter, filled once in initData before the adapter is attached.
     */
    private ArrayList<CourseGroupMo> mCourseGroupMos = new ArrayList<>();

    public static void startGroupNoticeActivity(Context context) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_notice);

        initView();
        initData();
    }

    private void initView() {
        groupNoticeRecyclerView = (RecyclerView) getView(R.id.group_notice_recycler_view);
    }

    private void initData() {
        // Five entries with only the title set; their other fields keep their defaults.
        for (int i = 0; i < 5; i++) {
            CourseGroupMo courseGroupMo = new CourseGroupMo();
            courseGroupMo.title = "哈哈哈";
            mCourseGroupMos.add(courseGroupMo);
        }

        groupNoticeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The item count follows mCourseGroupMos, and each row inflates item_group_notice.
        groupNoticeRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View contentView = LayoutInflater.from(GroupNoticeActivity.this).inflate(R.layout.item_group_notice, parent, false);
                return new GroupNoticeViewHolder(contentView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((GroupNoticeViewHolder) holder).onBind(position);
            }

            @Override
            public int getItemCount() {
                return mCourseGroupMos.size();
            }
        });
    }

    private class GroupNoticeViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView cirProtrait;
        private TextView tvName, tvContent, tvAgreeState;
        private Button btnAgree;

        /**
         * Looks up the portrait, name, content, agree-state and agree-button views; tv_name comes
         * from a different R class than the other ids.
         */
        public GroupNoticeViewHolder(View itemView) {
            super(itemView);

            cirProtrait = (CircleImageView) getView(itemView, R.id.cir_portrait);
            tvName = (TextView) getView(itemView, com.norletia.live.wb.R.id.tv_name);
            tvContent = (TextView) getView(itemView, R.id.tv_content);
            tvAgreeState = (TextView) getView(itemView, R.id.tv_agree_state);
            btnAgree = (Button) getView(itemView, R.id.btn_agree);
        }

        /**
         * Only the name text is set, from the entry's title; the other views keep whatever the
         * layout gives them.
         */
        public void onBind(int position) {
            CourseGroupMo courseGroupMo = mCourseGroupMos.get(position);

            tvName.setText(courseGroupMo.title);
        }
    }
}
