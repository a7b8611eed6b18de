/*
 * Shows list entries of WeKeListResp.ContentBean, each in the same row layout, with a cover image,
 * title, date, view count, optional labels and a type caption. Entries with type 2 get a title
 * built from sectionNum and one caption; every other type gets a title built from videoDuration
 * and another caption. Tapping a row opens either a section list or a web preview of shareUrl. A
 * long press reveals an overlay menu whose edit, delete and share buttons pass the entry and its
 * current position to the registered OnItemClickListener. Each bind hides the menu again, so a
 * reused row starts closed.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.weke.WeiKeSectionListActivity;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Describe:微课adapter
 */

public class TabWeiKeAdapter extends CommonAdapter {

    private static final int HEADER_VIEW = 20002;
    private static final int CONTENT_VIEW = 20003;
    /**
     * May stay null; the menu buttons then do nothing.
     */
    private OnItemClickListener listener;


    /**
     * Used to inflate rows, format strings, start activities and read the stored user.
     */
    private Context mContext;

    public TabWeiKeAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {

        // One layout serves every viewType; the parent is passed only for layout params, and
        // attaching is left to the list.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_wei_ke_view, parent, false);
        return new WeiKeViewHolder(itemView);

    }


    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, Object data, int position) {
        // Both casts assume the holder came from createCustomViewHolder and the data is a
        // ContentBean; anything else throws ClassCastException.
        WeiKeViewHolder weiKeViewHolder = (WeiKeViewHolder) holder;
            WeKeListResp.ContentBean contentBean = (WeKeListResp.ContentBean) data;
            // The title format receives the name plus sectionNum as text for type 2, and the name
            // plus videoDuration otherwise.
            if(contentBean.type == 2){
                weiKeViewHolder.mTvTitle.setText(mContext.getResources().getString(R.string.total_count_about_wei_ke, contentBean.name, String.valueOf(contentBean.sectionNum)));
            }else{
                weiKeViewHolder.mTvTitle.setText(mContext.getResources().getString(R.string.has_kuo_hao_title, contentBean.name, contentBean.videoDuration));
            }
            weiKeViewHolder.mTvDate.setText(contentBean.createTime);
            weiKeViewHolder.mTvLookNum.setText(getContext().getString(R.string.look_num_people, String.valueOf(contentBean.browseTimes)));
            ImageLoaderUtil.loadImage(weiKeViewHolder.mIvIcon, contentBean.coverUrl);
            ArrayList<LabelMo> labels = contentBean.labelBOList;
            // A null or empty label list hides the label view instead of leaving an earlier row's
            // labels visible.
            if (labels != null && labels.size() > 0) {
                weiKeViewHolder.mShowLabelView.addLabel(contentBean.labelBOList, SizeUtils.dp2px(15), 10, SizeUtils.dp2px(4));
                weiKeViewHolder.mShowLabelView.setVisibility(View.VISIBLE);
            } else {
                weiKeViewHolder.mShowLabelView.setVisibility(View.GONE);
            }

            if(contentBean.type == 2){
                weiKeViewHolder.mTvWeiKeType.setText(R.string.pic_wei_ke);
            }else{
                weiKeViewHolder.mTvWeiKeType.setText(R.string.wb_wei_ke);
            }
            // Closes any menu left open by a long press on a row that is now being reused for
            // another entry.
            weiKeViewHolder.mFlMenu.setVisibility(View.GONE);

        }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    private void openWeiKe(WeKeListResp.ContentBean contentBean) {
        if (!TextUtils.isEmpty(contentBean.shareUrl)) {
            if (!contentBean.shareUrl.startsWith("http://") && !contentBean.shareUrl.startsWith("https://")) {
                contentBean.shareUrl = "http://" + contentBean.shareUrl;
            }
            MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, contentBean.shareUrl);

        }
    }



    /**
     * Looks its views up once; click handlers fetch the entry at click time, so they act on
     * whatever the row shows now.
     */
    private class WeiKeViewHolder extends BaseViewHolder {
        private final ImageView mIvIcon;
        private final TextView mTvTitle;
        private final ShowLabelsView mShowLabelView;
        private final TextView mTvLookNum;
        private final TextView mTvDate;
        private final RelativeLayout mFlMenu;
        private final RelativeLayout mRlContentView;
        private final TextView mEditStr;
        private final TextView mTvDel;
        private final TextView mTvShare;
        private final TextView mTvWeiKeType;

        public WeiKeViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            mTvWeiKeType = (TextView)itemView.findViewById(R.id.tv_wei_ke_type);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mShowLabelView = (ShowLabelsView) itemView.findViewById(R.id.showLabelView);
            mTvLookNum = (TextView) itemView.findViewById(R.id.tv_look_num);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mFlMenu = (RelativeLayout) itemView.findViewById(R.id.ll_menu);
            mRlContentView = (RelativeLayout) itemView.findViewById(R.id.rl_content_view);
            mEditStr = (TextView) itemView.findViewById(R.id.tv_edit);
            mTvDel = (TextView) itemView.findViewById(R.id.tv_del);
            mTvShare = (TextView) itemView.findViewById(R.id.tv_share);
            // Returning true consumes the long press, so the row's click handler does not also
            // fire.
            mRlContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mFlMenu.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            mRlContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read by current layout position rather than captured at bind
                    // time.
                    WeKeListResp.ContentBean contentBean = (WeKeListResp.ContentBean) getOuter().getItem(getLayoutPosition());
                    UserMo userMo = SharePreferencesUtil.getInstance(mContext).getUserMo();
                    // Only a type 2 entry with teacherId above 0, an id other than -1, and a
                    // teacherId matching the stored user's id opens the section list. Every other
                    // type 2 entry goes through openWeiKe.
                    if(contentBean.type == 2){
                        if (contentBean.teacherId > 0) {
                            if (contentBean.id != -1) {
                                // With no stored user, the web preview opens instead.
                                if (userMo != null && userMo.id == contentBean.teacherId) {
                                    WeiKeSectionListActivity.startWeikeSectionListActivity(mContext, contentBean.getMicroMo());
                                } else {
                                    openWeiKe(contentBean);
                                }
                            } else {
                                openWeiKe(contentBean);
                            }
                        } else {
                            openWeiKe(contentBean);
                        }
                    }else{
                        // Unlike openWeiKe, this passes shareUrl as it is, with no empty check and
                        // no scheme prefix.
                        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, contentBean.shareUrl);
                    }

                }
            });

            // Tapping the overlay itself closes it.
            mFlMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFlMenu.setVisibility(View.GONE);
                }
            });

            mEditStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position given to the listener is the row's current layout position,
                    // read again for the call.
                    if (listener != null) {
                        WeKeListResp.ContentBean bean = (WeKeListResp.ContentBean) getOuter().getItem(getLayoutPosition());
                        listener.onItemEditClick(bean, getLayoutPosition());
                    }
                }
            });

            mTvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        WeKeListResp.ContentBean bean = (WeKeListResp.ContentBean) getOuter().getItem(getLayoutPosition());
                        listener.onItemDelClick(bean, getLayoutPosition());
                    }
                }
            });

            mTvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        WeKeListResp.ContentBean bean = (WeKeListResp.ContentBean) getOuter().getItem(getLayoutPosition());
                        listener.onItemShareClick(bean, getLayoutPosition());
                    }
                }
            });

        }

        /**
         * Gives the holder's handlers access to the adapter's getItem().
         */
        private TabWeiKeAdapter getOuter() {
            return TabWeiKeAdapter.this;
        }
    }


    /**
     * The three callbacks are wired to the edit, delete and share buttons of the overlay menu.
     */
    public interface OnItemClickListener{
        void onItemEditClick(WeKeListResp.ContentBean bean, int position);
        void onItemDelClick(WeKeListResp.ContentBean bean, int position);
        void onItemShareClick(WeKeListResp.ContentBean bean, int position);
    }
}
