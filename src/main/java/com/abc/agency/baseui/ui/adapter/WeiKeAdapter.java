/*
 * Shows a list of micro-course cards and routes each card's taps either to a screen or to a
 * listener owned by the host. Rows are filled from ContentBean items in bindCustomViewHolder.
 * Thumb-up and collect taps only call the listener. The host later reports the server result
 * through onThumbUpResult or setOnItemCollectResult, which change the matching bean and redraw
 * that row. Tapping a card opens the section list when the viewer is the course's teacher;
 * otherwise it opens a web preview.
 */
package com.abc.agency.baseui.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.weke.WeiKeSectionListActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.dialog.NewSharedialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.norletia.common.util.util.ConvertUtils;

public class WeiKeAdapter extends BaseAdapter<WeKeListResp.ContentBean, BaseViewHolder> {

    private Context mContext;

    /**
     * Scans the data for the first bean with this id, sets its collect status to 1 when isSuccess
     * is true and 2 otherwise, and redraws only that row. It returns after the first match, so
     * duplicate ids beyond the first are untouched, and an unknown id changes nothing.
     */
    public void setOnItemCollectResult(int id, boolean isSuccess) {
        for (int i = 0; i < getData().size(); i++) {
            WeKeListResp.ContentBean bean = getData().get(i);
            if (bean.id == id) {
                bean.microCourseCollectStatus = isSuccess ? 1 :2;
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Same lookup as the collect result, but it also moves the visible count one step. For
     * example, 5 thumb-ups becomes 6 with status 1 when isSuccess is true, and 4 with status 2
     * when false.
     */
    public void onThumbUpResult(int id, boolean isSuccess) {
        for (int i = 0; i < getData().size(); i++) {
            WeKeListResp.ContentBean bean = getData().get(i);
            if (bean.id == id) {
                bean.thumpUpStatus = isSuccess ? 1 : 2;
                if (isSuccess) {
                    bean.thumbUpTimes += 1;
                } else {
                    bean.thumbUpTimes -= 1;
                }

                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Stays -1 when no user is stored, which sends every type-2 card to the web preview instead of
     * the section list.
     */
    private long currentUserId = -1;
    public WeiKeAdapter(Context context) {
        this.mContext = context;
        // The user is read once, here, so this adapter keeps the id it saw at construction.
        UserMo userMo = SharePreferencesUtil.getInstance(mContext).getUserMo();
        if (null != userMo) {
            currentUserId = userMo.id;
        }
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_wei_ke_list_view, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, WeKeListResp.ContentBean bean, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoaderUtil.loadImage(viewHolder.mIvBgIcon, bean.coverUrl);
        viewHolder.mTvTitle.setText(bean.name);
        viewHolder.mTvAuthor.setText(bean.teacherName);
        ImageLoaderUtil.loadImage(viewHolder.mCivAvatar, bean.teacherAvatar);
        viewHolder.mTvDate.setText(bean.createTime);
        viewHolder.mLookNum.setText(getContext().getString(R.string.look_num_people, String.valueOf(bean.browseTimes)));
        // Type 2 cards show a section count in the duration slot and the picture-course label.
        // Every other type shows the video duration string and the other label.
        if (bean.type == 2) {
            viewHolder.mDuration.setText(getContext().getString(R.string.section_num, bean.sectionNum));
            viewHolder.mTvWeiKeType.setText(R.string.pic_wei_ke);
        } else {
            viewHolder.mDuration.setText(bean.videoDuration);
            viewHolder.mTvWeiKeType.setText(R.string.wb_wei_ke);
        }

        viewHolder.mThumbUp.setText(String.valueOf(bean.thumbUpTimes));
        // Status 1 selects the highlighted icon; any other value selects the plain one.
        // setCompoundDrawables draws with the drawable's own bounds, so each drawable is given its
        // minimum size first or it would not appear.
        if (bean.thumpUpStatus == 1) {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_good_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mThumbUp.setCompoundDrawables(drawable, null, null, null);
        } else {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_good);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mThumbUp.setCompoundDrawables(drawable, null, null, null);
        }

        // The collect icon and label follow the same rule: status 1 is the collected state, and
        // anything else is the uncollected state.
        if (bean.microCourseCollectStatus == 1) {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_collect_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mCollect.setCompoundDrawables(drawable, null, null, null);
            viewHolder.mCollect.setText(mContext.getResources().getString(R.string.collect_pre));
        } else {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_collect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mCollect.setCompoundDrawables(drawable, null, null, null);
            viewHolder.mCollect.setText(mContext.getResources().getString(R.string.collect));
        }
    }


    /**
     * Looks up all row views once and attaches click handlers that read the item at click time,
     * since recycled holders move between beans.
     */
    private class ViewHolder extends BaseViewHolder {

        private LinearLayout mRootView;
        private RelativeLayout mcontentView;
        private ImageView mIvBgIcon;
        private TextView mTvWeiKeType;
        private TextView mTvTitle;
        private TextView mLookNum;
        private CircleImageView mCivAvatar;
        private TextView mTvAuthor;
        private TextView mTvDate;
        private TextView mDuration;
        private TextView mThumbUp;
        private TextView mCollect;
        private TextView mShare;

        private QMUIFrameLayout qmuiFrameLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.ll_root_view);
            mcontentView = itemView.findViewById(R.id.rl_content_view);
            mIvBgIcon = itemView.findViewById(R.id.iv_bg_icon);
            mTvWeiKeType = itemView.findViewById(R.id.tv_wei_ke_type);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mLookNum = itemView.findViewById(R.id.tv_look_num);
            mCivAvatar = itemView.findViewById(R.id.civ_avatar);
            mTvAuthor = itemView.findViewById(R.id.tv_author);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mDuration = itemView.findViewById(R.id.video_duration);
            mThumbUp = itemView.findViewById(R.id.tx_thumbUp);
            mCollect = itemView.findViewById(R.id.tx_collect);
            mShare = itemView.findViewById(R.id.tx_share);
            qmuiFrameLayout = itemView.findViewById(R.id.qm_frame_layout);
            // Gives the card frame a 4dp corner radius, 4dp elevation and 0.6 shadow alpha, with
            // dp converted to pixels.
            qmuiFrameLayout.setRadiusAndShadow(ConvertUtils.dp2px(4), ConvertUtils.dp2px(4), 0.6f);

            // Routing rule: a type-2 course opens the section list only when a user is stored,
            // teacherId is positive and the ids are equal. For example, user 7 tapping a course by
            // teacher 7 edits sections, while teacher 8 or teacherId 0 opens the preview. Other
            // types go straight to the preview with the raw shareUrl.
            mcontentView.setOnClickListener(v->{
                // getLayoutPosition is evaluated at tap time, so the bean matches what the row
                // currently shows.
                WeKeListResp.ContentBean microMo = getItem(getLayoutPosition());
                if (microMo.type == 2) {
                    if (microMo.teacherId > 0) {
                        if (currentUserId != -1) {
                            if (currentUserId == microMo.teacherId) {
                                WeiKeSectionListActivity.startWeikeSectionListActivity(mContext, microMo.getMicroMo());
                            } else {
                                openWeiKe(microMo);
                            }
                        } else {
                            openWeiKe(microMo);
                        }
                    } else {
                        openWeiKe(microMo);
                    }
                } else {
                    MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, microMo.shareUrl);
                }
            });



            // Only notifies the host; the count and icon change later, when the host calls
            // onThumbUpResult.
            mThumbUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWeiKeItemListener != null) {
                        onWeiKeItemListener.onThumbUp(getItem(getLayoutPosition()));
                    }
                }
            });

            mCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeKeListResp.ContentBean item = getItem(getLayoutPosition());
                    if (onWeiKeItemListener != null) {
                        onWeiKeItemListener.onCollect(item);
                    }
                }
            });

            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }

        /**
         * 分享
         */
        public void share() {
            // The item is captured when the dialog opens. Both share callbacks forward that same
            // bean together with the chosen platform, or the chat option.
            WeKeListResp.ContentBean item = getItem(getLayoutPosition());
            NewSharedialog shareDialog = new NewSharedialog(mContext);
            shareDialog.setOnShareClickListener(new NewSharedialog.OnShareClick() {
                @Override
                public void onClick(SHARE_MEDIA share_media) {
                    onWeiKeItemListener.onItemClick(share_media, item);
                }

                @Override
                public void onShareChat() {
                    onWeiKeItemListener.onShareChat(item);
                }
            });
            shareDialog.show();
        }


        /**
         * Does nothing when shareUrl is null or empty.
         */
        private void openWeiKe(WeKeListResp.ContentBean microMo) {
            if (!TextUtils.isEmpty(microMo.shareUrl)) {
                if (!microMo.shareUrl.startsWith("http://") && !microMo.shareUrl.startsWith("https://")) {
                    microMo.shareUrl = "http://" + microMo.shareUrl;
                }
                MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, microMo.shareUrl);
            }
        }
    }

    /**
     * Callbacks for row actions that the adapter does not handle itself; the host decides what
     * network calls to make.
     */
    public interface OnWeiKeItemListener {

        void onItemClick(SHARE_MEDIA share_media, WeKeListResp.ContentBean bean);

        void onCollect(WeKeListResp.ContentBean bean);

        void onThumbUp(WeKeListResp.ContentBean bean);

        void onShareChat(WeKeListResp.ContentBean bean);
    }

    /**
     * Null until setOnWeikeItemListener is called; the thumb-up and collect handlers skip the call
     * while it is null.
     */
    private OnWeiKeItemListener onWeiKeItemListener;

    public void setOnWeikeItemListener(OnWeiKeItemListener onWeiKeItemListener) {
        this.onWeiKeItemListener = onWeiKeItemListener;
    }
}
