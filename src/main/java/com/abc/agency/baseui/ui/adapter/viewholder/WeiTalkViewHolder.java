/*
 * Binds a MicroMo to a micro-course row whose views ButterKnife injects in the constructor. Two
 * optional headers are inflated from ViewStubs by setIsShowSubscribeBtn and
 * setIsShowUserHeadTitle. Those calls, like the flag setters for teacher name, top badge and lock,
 * take effect on the next bindData. Row click, long click, the more button and thumb-up taps go to
 * a WeiTalkAdapter.OnItemListener with the layout position. The subscribe link logs an event and
 * opens MySubscribeActivity.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.weitalk.MySubscribeActivity;
import com.abc.agency.baseui.ui.adapter.WeiTalkAdapter;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

public class WeiTalkViewHolder extends BaseViewHolder implements View.OnClickListener {

    @BindView(R.id.tx_teacher)
    TextView txTeacher;
    /**
     * Uses an id from another module's R class; the binding class looks up the same id.
     */
    @BindView(com.selvevia.bsmeet.room.R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tx_title)
    TextView txTitle;
    @BindView(R.id.tx_duration)
    TextView txDuration;
    @BindView(R.id.tx_times)
    TextView txTimes;
    @BindView(R.id.tx_thumbUp)
    TextView txThumbUp;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.subscribe_layout_head)
    ViewStub subscribeLayoutHead;
    @BindView(R.id.wei_talk_user)
    ViewStub weiTalkUser;
    //头像
    private ImageView ivHeadPortrait;
    //老师名
    private TextView txHeadTeacher;
    //发布时间
    private TextView txHeadDate;
    //我订阅的微课
    private TextView txMySubscribe;

    @BindView(R.id.fm_head)
    FrameLayout fmHead;
    //是否显示老师名字
    private boolean showTeacherName = true;
    //是否显示置顶图标
    private boolean isShowTop = true;
    //是否显示是否免费
    private boolean isShowFree = true;
    //是否显示用户头像标题
    private boolean isShowUserHeadTitle = false;
    @BindView(R.id.view_diver_line)
    View viewDiverLine;
    @BindView(R.id.view_diver_ten)
    View viewDiverTen;

    private Context context;

    /**
     * Set only by setIsShowSubscribeBtn(true); bindData(MicroMo, int) checks it for null.
     */
    private View headView;

    private View weiTalkerHeadView;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.iv_lock)
    ImageView ivLock;

    private WeiTalkAdapter.OnItemListener onItemClickListener;

    /**
     * ButterKnife.bind must run first, because ivMore and txThumbUp are null until bound. The
     * listener can be set later, since the lambdas read the field at click time.
     */
    public WeiTalkViewHolder(View view, Context context) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        ivMore.setOnClickListener(this);
        txThumbUp.setOnClickListener(this);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(v, getLayoutPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClickListener(v, getLayoutPosition());
            }
            // The long click is always consumed, even with no listener, so no plain click follows
            // it.
            return true;
        });
    }

    /**
     * Inflates without attaching to parent, leaving attachment to the RecyclerView.
     */
    public static WeiTalkViewHolder createWeiTalkViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wei_talk_recyclerview, parent, false);
        return new WeiTalkViewHolder(view, view.getContext());
    }

    /**
     * index is the only position whose subscribe header is visible; every other position hides it.
     */
    public void bindData(MicroMo data, int index) {
        if (headView != null) {
            if (getLayoutPosition() == index) {
                headView.setVisibility(View.VISIBLE);
            } else {
                headView.setVisibility(View.GONE);
            }
        }
        bindData(data);
    }


    public void bindData(MicroMo data) {
        ImageLoaderUtil.loadImage(ivIcon, data.coverUrl);
        txTitle.setText(data.title);
        if (showTeacherName) {
            txTeacher.setVisibility(View.VISIBLE);
            txTeacher.setText(context.getResources().getString(R.string.wei_talker_name, data.teacherName));
        } else {
            txTeacher.setVisibility(View.GONE);
        }
        txTimes.setText(context.getString(R.string.look_num_people, String.valueOf(data.browseTimes)));
        txThumbUp.setText(data.thumbUpTimes + "");
        if (isShowUserHeadTitle) {
            ImageLoaderUtil.loadImage(ivHeadPortrait, data.teacherAvatar);
            txHeadTeacher.setText(context.getResources().getString(R.string.wei_talker_name, data.teacherName));
            txHeadDate.setText(data.createTime);
        }
        // microType 2 shows the section count; other types show the duration text.
        if (data.microType == 2) {
            txDuration.setText(context.getString(R.string.total_courses, data.sectionNum));
        } else {
            txDuration.setText(data.duration);
        }
        // isFree 1 hides the lock. Otherwise the lock is shown only when isShowFree is true; when
        // it is false, the lock's visibility is left as it was.
        if (data.isFree == 1) {
            ivLock.setVisibility(View.GONE);
        } else {
            if (isShowFree) {
                ivLock.setVisibility(View.VISIBLE);
            }
        }
        // thumbUpStatus 1 puts the selected drawable at the left of the count; any other value
        // puts the normal one.
        if (data.thumbUpStatus == 1) {
            txThumbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_sel, 0, 0, 0);
        } else {
            txThumbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_nor, 0, 0, 0);
        }
        // A non-null txHeadTeacher shows the user header stub was inflated; only then are its
        // name, avatar and date filled.
        if (txHeadTeacher != null) {
            txHeadTeacher.setText(data.teacherName);
            ImageLoaderUtil.loadImage(ivHeadPortrait, data.teacherAvatar, R.drawable.ic_teacher_default_avatar);
            txHeadDate.setText(data.createTime);
        }
        if (data.isTop == 1 && isShowTop) {
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // tx_my_subscribe can only be clicked once the subscribe header has been inflated and
        // given this listener.
        switch (v.getId()) {
            case R.id.iv_more:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemMoreClick(getLayoutPosition());
                }
                break;
            case R.id.tx_my_subscribe:
                ABCDotUtil.onEvent("course_mydingyue_click");
                MySubscribeActivity.startMySubscribeActivity(context);
                break;
            case R.id.tx_thumbUp:
                if (onItemClickListener != null) {
                    onItemClickListener.onThumbUpClick(getLayoutPosition());
                }
                break;
        }
    }

    /**
     * ViewStub.inflate removes the stub from its parent, so calling this with true a second time
     * on the same holder throws IllegalStateException. Passing false does not hide a header that
     * is already shown.
     */
    public void setIsShowSubscribeBtn(boolean isShowSubscribeBtn) {
        if (isShowSubscribeBtn) {
            headView = subscribeLayoutHead.inflate();
            txMySubscribe = headView.findViewById(R.id.tx_my_subscribe);
            txMySubscribe.setOnClickListener(this);
        }
    }

    /**
     * Besides inflating the header, this swaps the dividers: the ten divider shows and the line
     * divider hides. A second call with true fails like the one above.
     */
    public void setIsShowUserHeadTitle(boolean isShowUserHeadTitle) {
        if (isShowUserHeadTitle) {
            weiTalkerHeadView = weiTalkUser.inflate();
            ivHeadPortrait = weiTalkerHeadView.findViewById(R.id.iv_head_portrait);
            txHeadTeacher = weiTalkerHeadView.findViewById(R.id.tx_teacher);
            txHeadDate = weiTalkerHeadView.findViewById(R.id.tx_date);
            viewDiverTen.setVisibility(View.VISIBLE);
            viewDiverLine.setVisibility(View.GONE);
        }

    }

    /**
     * Read by bindData, so it takes effect on the next bind.
     */
    public void setShowTeacherName(boolean showTeacherName) {
        this.showTeacherName = showTeacherName;
    }

    public void setOnItemClickListener(WeiTalkAdapter.OnItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIsShowTop(boolean isShowTop) {
        this.isShowTop = isShowTop;
    }

    public void setIsShowFree(boolean isShowFree) {
        this.isShowFree = isShowFree;
    }
}
