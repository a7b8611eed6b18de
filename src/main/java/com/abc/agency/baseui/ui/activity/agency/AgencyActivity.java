/*
 * Lists the user's organisations and lets the user accept pending ones and pick one as current.
 * onResume asks AgencyPresenter for the list under TYPE_LIST, and onSuccess rebuilds the adapter
 * and marks the row with status 9 as selected. Each row's controls call orgAdd (TYPE_AGREE) or
 * setOrg (TYPE_SELECT). mAgreeAgencyIdList changes at click time and the TYPE_AGREE reply only
 * rebinds the rows; mSelectAgencyId changes when the TYPE_SELECT reply arrives. A confirmed selection is also pushed to the IM client
 * and announced on RxBus.
 */
package com.abc.agency.baseui.ui.activity.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.AgencyMo;
import com.abc.agency.baseapi.resp.AgencyResponse;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.presenter.agency.AgencyPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class AgencyActivity extends ActionBarActivity<AgencyPresenter> implements IBaseUIView {

    /**
     * RxBus tag posted with an empty Object once a selection succeeds; the payload carries
     * nothing, so only the tag matters.
     */
    public static final String RXBUS_TAG_ORG_SELECT = "rxbus_tag_org_select";

    /**
     * Tags passed to the presenter and echoed back as data[0], letting onSuccess tell the three
     * replies apart.
     */
    private static final int TYPE_AGREE = 1;
    private static final int TYPE_SELECT = 2;
    private static final int TYPE_LIST = 3;
    private CommonAdapter mAdapter;
    private RecyclerView mAgencyRecyclerView;
    private ArrayList<AgencyMo> mAgencyMos;
    /**
     * Ids of rows accepted since the last list load; binding treats them as accepted before the
     * list is reloaded. It is null until the first TYPE_LIST reply and is cleared on each one.
     */
    private ArrayList<Integer> mAgreeAgencyIdList;
    /**
     * orgId of the selected row; it stays 0 until a list reply or a confirmed selection sets it.
     */
    private int mSelectAgencyId;
    /**
     * orgId sent with the last setOrg request, applied to mSelectAgencyId when it succeeds.
     */
    private int mPendingSelectAgencyId;

    public static void startAgencyActivity(Activity activity) {
        Intent intent = new Intent(activity, AgencyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_agency);
        initView();
        initData();
        showContentLoading();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        setTitle(getString(R.string.my_agency));
        showBackIcon();
        mAgencyRecyclerView = (RecyclerView) findViewById(R.id.agency_recyclerview);
    }

    private void initData() {
        mAdapter = new CommonAdapter() {
            @Override
            public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(AgencyActivity.this).inflate(R.layout.item_agency, parent, false);
                return new AgencyViewHolder(view);
            }

            @Override
            public void bindCustomViewHolder(BaseViewHolder holder, final Object model, final int position) {
                AgencyViewHolder agencyViewHolder = (AgencyViewHolder) holder;
                final AgencyMo item = (AgencyMo) getItem(position);
                // Rows with status 0 show only the accept button; every other status shows the
                // arrow and the selection radio.
                if (item.status == 0) {
                    agencyViewHolder.btAgencyAgree.setVisibility(View.VISIBLE);
                    agencyViewHolder.ivAgencyArrow.setVisibility(View.GONE);
                    agencyViewHolder.ivAgencySelect.setVisibility(View.INVISIBLE);
                } else {
                    agencyViewHolder.btAgencyAgree.setVisibility(View.GONE);
                    agencyViewHolder.ivAgencyArrow.setVisibility(View.VISIBLE);
                    agencyViewHolder.ivAgencySelect.setVisibility(View.VISIBLE);
                }

                if (item.orgId == mSelectAgencyId) {
                    agencyViewHolder.ivAgencySelect.setImageResource(R.drawable.ic_pen_radio_select);
                } else {
                    agencyViewHolder.ivAgencySelect.setImageResource(R.drawable.ic_pen_radio);
                }

                // Overrides the status-0 look for rows accepted locally, matching on id rather
                // than orgId. For example, after tapping accept on a row with id 12, 12 is in the
                // list and the row shows the radio on the next bind.
                for (int index = 0; index < mAgreeAgencyIdList.size(); index++) {
                    if (item.id == mAgreeAgencyIdList.get(index)) {
                        agencyViewHolder.btAgencyAgree.setVisibility(View.GONE);
                        agencyViewHolder.ivAgencyArrow.setVisibility(View.VISIBLE);
                        agencyViewHolder.ivAgencySelect.setVisibility(View.VISIBLE);
                    }
                }

                ImageLoaderUtil.loadImage(agencyViewHolder.ivAgencyAvatar, item.orgLogo, R.drawable.ic_logo_small);
                agencyViewHolder.tvAgencyName.setText(item.orgDisplayName);
                // mSelectAgencyId changes only once setOrg succeeds; tapping the row
                // that is already selected sends nothing.
                agencyViewHolder.ivAgencySelect.setOnClickListener(view -> {
                    if (mSelectAgencyId != mAgencyMos.get(position).orgId) {
                        mPendingSelectAgencyId = mAgencyMos.get(position).orgId;
                        mPresenter.setOrg(TYPE_SELECT, mAgencyMos.get(position).orgId);
                    }
                });

                // orgAdd is sent with orgId while the local list records id; the TYPE_AGREE reply
                // only triggers a rebind that reads this list.
                agencyViewHolder.btAgencyAgree.setOnClickListener(view -> {
                    mPresenter.orgAdd(TYPE_AGREE, item.orgId);
                    mAgreeAgencyIdList.add(mAgencyMos.get(position).id);
                });
                agencyViewHolder.llItemAgency.setOnClickListener((view)->{
                    AgencyDetailActivity.startAgencyDetailActivity(AgencyActivity.this,item.orgId);
                });
            }
        };
        mAgencyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAgencyRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reloads the list on every resume, including the first, so this call also serves as the
     * initial load after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.orgListByUser(TYPE_LIST);
        }
    }


    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        int type = (int) data[0];
        hideContentLoading();
        if (type == TYPE_LIST) {

            AgencyResponse agencyResponse = (AgencyResponse) data[1];
            if (mAgencyMos == null) {
                mAgencyMos = new ArrayList<>();
            }
            if (mAgreeAgencyIdList == null) {
                mAgreeAgencyIdList = new ArrayList<>();
            }
            // The clears act on the old list object; mAgencyMos then refers to the response's own
            // list, which fills the adapter.
            mAgreeAgencyIdList.clear();
            mAdapter.clear();
            mAgencyMos.clear();
            mAgencyMos = agencyResponse.data;
            mAdapter.addAll(mAgencyMos);
            // The first row with status 9 becomes the selection; if no row has it, mSelectAgencyId
            // keeps its earlier value.
            for (int index = 0; index < mAgencyMos.size(); index++) {
                if (mAgencyMos.get(index).status == 9) {
                    mSelectAgencyId = mAgencyMos.get(index).orgId;
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (type == TYPE_AGREE) {
            mAdapter.notifyDataSetChanged();
        } else if (type == TYPE_SELECT) {
            ToastUtils.showShort(R.string.agency_select_success);
            mSelectAgencyId = mPendingSelectAgencyId;
            // Points the IM client at the chosen org as a decimal string, so 42 becomes "42", then
            // signals listeners through RxBus.
            ABCIMClient.getInstance().setTarget(String.valueOf(mSelectAgencyId));
            mAdapter.notifyDataSetChanged();
            RxBus.get().post(RXBUS_TAG_ORG_SELECT, new Object());
        }
    }

    /**
     * On an empty TYPE_LIST reply the local list is emptied and passed to addAll with no items;
     * mAgreeAgencyIdList is left as it was.
     */
    @Override
    public void showEmpty(Object... data) {
        super.showEmpty(data);
        int type = (int) data[0];
        if (type == TYPE_LIST) {
            if (mAgencyMos == null) {
                mAgencyMos = new ArrayList<>();
            }
            mAgencyMos.clear();
            mAdapter.clear();
            mAdapter.addAll(mAgencyMos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the row views, looked up once for each inflated item_agency layout.
     */
    private class AgencyViewHolder extends BaseViewHolder {
        LinearLayout llItemAgency;
        CircleImageView ivAgencyAvatar;
        TextView tvAgencyName;
        Button btAgencyAgree;
        ImageView ivAgencySelect;
        ImageView ivAgencyArrow;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            llItemAgency=(LinearLayout)itemView.findViewById(R.id.ll_item_agency);
            ivAgencyAvatar = (CircleImageView) itemView.findViewById(R.id.iv_agency_avatar);
            tvAgencyName = (TextView) itemView.findViewById(R.id.tv_agency_name);
            ivAgencySelect = (ImageView) itemView.findViewById(R.id.iv_agency_select);
            ivAgencyArrow = (ImageView) itemView.findViewById(R.id.iv_agency_arrow);
            btAgencyAgree = (Button) itemView.findViewById(R.id.bt_agency_agree);
        }
    }

    @Override
    protected AgencyPresenter getPresenter() {
        return new AgencyPresenter(this);
    }

}
