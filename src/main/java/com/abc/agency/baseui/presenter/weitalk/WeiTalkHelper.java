/*
 * Sits between a WeiTalkAdapter, WeiTalkPresenter and the hosting page. It receives item taps,
 * long-presses, thumb-up taps and more-menu choices, sends the matching request to the presenter,
 * and applies the presenter's results back to the adapter. Thumb-up and collect change the item
 * before the request, and the result callbacks only touch an item whose shown state differs. Top,
 * free and delete change the list only after success. Open and share are forwarded to
 * OnWeiTalkListener. The constructor registers this object with both adapter and presenter, and
 * destroy must be called to undo that.
 */
package com.abc.agency.baseui.presenter.weitalk;

import android.content.Context;
import android.view.View;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.WeiTalkAdapter;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.dialog.WeiTalkMoreDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 把微讲列表条目的点击、点赞、更多菜单（分享/收藏/置顶/免费）和长按删除接到 WeiTalkPresenter，
 * 并按结果刷新列表；点赞和收藏先改界面，失败时改回。
 */
public class WeiTalkHelper implements IWeiTalkHelperView, WeiTalkAdapter.OnItemListener, WeiTalkMoreDialog.OnItemClickListener {
    private final Context mContext;
    private final WeiTalkAdapter mAdapter;
    private final WeiTalkPresenter mPresenter;
    private OnWeiTalkListener mListener;
    /**
     * Only the most recently opened more-menu is kept, so destroy can dismiss it.
     */
    private WeiTalkMoreDialog mMoreDialog;
    private boolean canDel;
    private boolean isMyCollectPage;

    /**
     * Registers itself as the adapter's item listener and the presenter's helper view. Those
     * references stay until destroy clears them.
     */
    public WeiTalkHelper(Context context, WeiTalkAdapter adapter, WeiTalkPresenter presenter, OnWeiTalkListener listener) {
        mContext = context;
        mAdapter = adapter;
        mPresenter = presenter;
        mListener = listener;
        adapter.setOnItemListener(this);
        presenter.setWeiTalkHelperView(this);
    }

    public void setWeiTalkListener(OnWeiTalkListener listener) {
        mListener = listener;
    }

    /**
     * 长按可删除（我的微讲）。
     */
    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    /**
     * 我的收藏页：取消收藏后从列表移除。
     */
    public void setIsMyCollectPage(boolean isMyCollectPage) {
        this.isMyCollectPage = isMyCollectPage;
    }

    public void destroy() {
        if (mMoreDialog != null) {
            mMoreDialog.dismiss();
        }
        mAdapter.setOnItemListener(null);
        mPresenter.setWeiTalkHelperView(null);
    }

    /**
     * Linear scan of the adapter data. It skips entries that are not MicroMo, matches on both id
     * and microType, and returns null when the item is no longer in the list.
     */
    private MicroMo find(long microId, int microType) {
        for (Object o : mAdapter.getData()) {
            if (o instanceof MicroMo && ((MicroMo) o).id == microId && ((MicroMo) o).microType == microType) {
                return (MicroMo) o;
            }
        }
        return null;
    }

    @Override
    public void onItemClickListener(View view, int position) {
        if (mListener != null) {
            mListener.onItemClickListener(mAdapter.getMicroData(position));
        }
    }

    @Override
    public void onItemLongClickListener(View view, int position) {
        // Long-press does nothing unless setCanDel(true) was called.
        if (!canDel) {
            return;
        }
        MicroMo mo = mAdapter.getMicroData(position);
        new CommonDialog(mContext, 1, mContext.getString(R.string.del_weike), mo.title,
                mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new CommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                // Nothing is removed here. The item leaves the list only when delMicroSuccess is
                // called.
                mPresenter.delMicro(mo.id, mo.microType);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    public void onThumbUpClick(int position) {
        MicroMo mo = mAdapter.getMicroData(position);
        // Toggle: a thumbUpStatus of 1 means liked, so the request is to unlike. Any other value
        // requests a like.
        boolean thumbUp = mo.thumbUpStatus != 1;
        // The adapter's thumb-up method takes microType before id, unlike its collect, top and
        // free methods.
        mAdapter.updateMicroIsThumbUp(mo.microType, mo.id, thumbUp);
        mPresenter.thumbUpMicro(mo.id, mo.microType, thumbUp);
    }

    @Override
    public void onItemMoreClick(int position) {
        // A new dialog is built for each tap, replacing the previous reference.
        mMoreDialog = new WeiTalkMoreDialog(mContext);
        mMoreDialog.setMicroData(mAdapter.getMicroData(position));
        mMoreDialog.setOnShareCollectClickListener(this);
        mMoreDialog.show();
    }

    @Override
    public void onShareChat(MicroMo microMo) {
        if (mListener != null) {
            mListener.onShareChat(microMo);
        }
    }

    @Override
    public void onShareClick(SHARE_MEDIA media, MicroMo microMo) {
        if (mListener != null) {
            mListener.onShare(media, microMo);
        }
    }

    @Override
    public void onCollect(MicroMo microMo, boolean isCollect) {
        // The item is marked before the request is sent. setCollectResult later settles the final
        // state.
        mAdapter.updateMicroIsCollect(microMo.id, microMo.microType, isCollect);
        mPresenter.collectMicro(microMo.id, microMo.microType, isCollect); // 接口字段 isCollect: 收藏后的状态
    }

    @Override
    public void onMicroTopClick(MicroMo microMo, boolean isTop) {
        // No change is made to the item here; updateMicroIsTopSuccess applies it. The same holds
        // for free below.
        mPresenter.updateMicroIsTop(microMo.id, microMo.microType, isTop);
    }

    @Override
    public void onMicroFreeClick(MicroMo microMo, boolean isFree) {
        mPresenter.updateMicroIsFree(microMo.id, microMo.microType, isFree);
    }

    @Override
    public void setCollectResult(int microType, long microId, boolean collected) {
        // On the my-collections page, a result of not collected removes the item instead of
        // updating it.
        if (isMyCollectPage && !collected) {
            mAdapter.delMicroSuccess(microId, microType);
            return;
        }
        MicroMo mo = find(microId, microType);
        // The adapter is updated only when the shown status differs from the reported one.
        // Example: after an optimistic collect the item shows 1; a result of collected=true leaves
        // it as is, while collected=false sets it back to not collected.
        if (mo != null && (mo.collectStatus == 1) != collected) {
            mAdapter.updateMicroIsCollect(microId, microType, collected);
        }
    }

    @Override
    public void setThumbUpResult(int microType, long microId, boolean thumbUp) {
        MicroMo mo = find(microId, microType);
        if (mo != null && (mo.thumbUpStatus == 1) != thumbUp) {
            mAdapter.updateMicroIsThumbUp(microType, microId, thumbUp);
        }
    }

    @Override
    public void updateMicroIsTopSuccess(long microId, int microType, boolean isTop) {
        mAdapter.updateMicroIsTop(microId, microType, isTop);
    }

    @Override
    public void updateMicroIsFreeSuccess(long microId, int microType, boolean isFree) {
        mAdapter.updateMicroIsFree(microId, microType, isFree);
    }

    @Override
    public void delMicroSuccess(long microId, int microType) {
        mAdapter.delMicroSuccess(microId, microType);
        ToastUtils.showShort(R.string.delete_success);
    }

    @Override
    public void delMicroError(long microId, int microType) {
        // Only a toast is shown. The item stays in the list.
        ToastUtils.showShort(R.string.abc_del_fail);
    }
}
