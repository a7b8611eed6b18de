/*
 * Feeds a pull-to-refresh list that mixes MicroMo rows, rows holding a list of TeacherMo, and rows
 * supplied by an optional ICustomViewHolder hook. getItemViewType picks the row type,
 * createCustomViewHolder builds the matching holder and copies display flags into it, and
 * bindCustomViewHolder casts each item to the type its row expects. The setters should be called
 * before rows appear: showSubscribeBtn, showUserHeadTitle and showTeacherName are read only when a
 * holder is created, while isShowTop and isShowFree are read at every bind. The update methods
 * find a MicroMo by both id and microType, edit it in place and refresh just that row.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.TeacherMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.viewholder.WeiTalkViewHolder;
import com.abc.agency.baseui.ui.adapter.viewholder.WeiTalkerViewHolder;
import com.abc.live.widget.common.NoScrollViewPager;
import com.pulltorefresh.tyk.library.PtrRecyclerView;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

public class WeiTalkAdapter extends BaseAdapter {

  /**
   * Row type codes returned by getItemViewType and switched on in both create and bind; the custom
   * type is checked first, so it wins over the other two.
   */
  public static final int WEI_TALK = 1;
  public static final int WEI_TALKER = 2;
  public static final int CUSTOM_VIEW_TYPE = 3;

  private Context context;
  private PtrRecyclerView ptrRecyclerView;
  private NoScrollViewPager viewPager;

  private boolean showSubscribeBtn = false;
  private boolean showUserHeadTitle = false;
  private boolean showTeacherName = true;
  private boolean isShowTop = false;
  private boolean isShowFree = false;

  /**
   * Handed to each WeiTalkViewHolder at creation and again at every bind, so a listener set after
   * rows exist still reaches them once they rebind.
   */
  public interface OnItemListener {
    void onItemClickListener(View view, int position);

    void onItemLongClickListener(View view, int position);

    void onThumbUpClick(int position);

    void onItemMoreClick(int position);
  }

  private OnItemListener onItemListener;

  /**
   * Hook for extra row kinds: canShowCustomViewHolder is asked for each position before any other
   * type rule, getViewHolder builds the holder and bindData fills it with the raw item.
   */
  public interface ICustomViewHolder {
    boolean canShowCustomViewHolder(int position);

    BaseViewHolder getViewHolder(ViewGroup parent);

    void bindData(BaseViewHolder baseViewHolder, Object data);
  }

  private ICustomViewHolder customViewHolderListener;

  public WeiTalkAdapter(Context context) {
    this.context = context;
  }

  public void setPtrRecyclerView(PtrRecyclerView ptrRecyclerView) {
    this.ptrRecyclerView = ptrRecyclerView;
  }

  public void setOnItemListener(OnItemListener onItemListener) {
    this.onItemListener = onItemListener;
  }

  /**
   * Linear search where only the first MicroMo matching both id and microType is changed, with the
   * flag stored as 1 or 0; no match leaves the list and rows untouched.
   */
  public void updateMicroIsTop(long microId, int microType, boolean isTop) {
    for (int i = 0; i < getData().size(); i++) {
      Object object = getData().get(i);
      if (object instanceof MicroMo) {
        MicroMo microMo = (MicroMo) object;
        if (microMo.id == microId && microMo.microType == microType) {
          microMo.isTop = isTop ? 1 : 0;
          notifyItemChanged(i);
          return;
        }
      }
    }
  }
  /**
   * Same search and early return as updateMicroIsTop, storing isFree as 1 or 0.
   */
  public void updateMicroIsFree(long microId, int microType, boolean isFree) {
    for (int i = 0; i < getData().size(); i++) {
      Object object = getData().get(i);
      if (object instanceof MicroMo) {
        MicroMo microMo = (MicroMo) object;
        if (microMo.id == microId && microMo.microType == microType) {
          microMo.isFree = isFree ? 1 : 0;
          notifyItemChanged(i);
          return;
        }
      }
    }
  }

  /**
   * Takes microType before microId, unlike its neighbours. Besides the 1/0 status it moves
   * thumbUpTimes by one, e.g. 5 becomes 6 on a thumb-up and 4 on a removal; two calls with the
   * same flag move the count twice.
   */
  public void updateMicroIsThumbUp(int microType, long microId, boolean isThumbUp) {
    for (int i = 0; i < getData().size(); i++) {
      Object object = getData().get(i);
      if (object instanceof MicroMo) {
        MicroMo microMo = (MicroMo) object;
        if (microMo.id == microId && microMo.microType == microType) {
          microMo.thumbUpStatus = isThumbUp ? 1 : 0;
          int times = microMo.thumbUpTimes;
          times = isThumbUp ? times + 1 : times - 1;
          microMo.thumbUpTimes = times;
          notifyItemChanged(i);
          return;
        }
      }
    }
  }

  public void updateMicroIsCollect(long microId, int microType, boolean isCollect) {
    for (int i = 0; i < getData().size(); i++) {
      Object object = getData().get(i);
      if (object instanceof MicroMo) {
        MicroMo microMo = (MicroMo) object;
        if (microMo.id == microId && microMo.microType == microType) {
          microMo.collectStatus = isCollect ? 1 : 0;
          notifyItemChanged(i);
          return;
        }
      }
    }
  }

  /**
   * Removes the first matching MicroMo. If more than one item is left after removal the row is
   * animated out; with one or none left the whole list is redrawn instead.
   */
  public void delMicroSuccess(long microId, int microType) {
    for (int i = 0; i < getData().size(); i++) {
      Object object = getData().get(i);
      if (object instanceof MicroMo) {
        MicroMo microMo = (MicroMo) object;
        if (microMo.id == microId && microMo.microType == microType) {
          getData().remove(i);
          if (getData().size() > 1) {
            notifyItemRemoved(i);
          } else {
            notifyDataSetChanged();
          }
          return;
        }
      }
    }
  }

  /**
   * Casts without a check, so the position must hold a MicroMo; a teacher-list or custom row
   * throws ClassCastException.
   */
  public MicroMo getMicroData(int position) {
    return (MicroMo) getData().get(position);
  }

  public void setViewPager(NoScrollViewPager viewPager) {
    this.viewPager = viewPager;
  }

  public void setIsShowTop(boolean isShowTop) {
    this.isShowTop = isShowTop;
  }

  public void setIsShowFree(boolean isShowFree) {
    this.isShowFree = isShowFree;
  }

  public void setCustomViewHolder(ICustomViewHolder customViewHolderListener) {
    this.customViewHolderListener = customViewHolderListener;
  }

  public void setShowTeacherName(boolean showTeacherName) {
    this.showTeacherName = showTeacherName;
  }

  public void setIsShowSubscribeBtn(boolean showSubscribeBtn) {
    this.showSubscribeBtn = showSubscribeBtn;
  }

  public void setIsShowUserHeadTitle(boolean showUserHeadTitle) {
    this.showUserHeadTitle = showUserHeadTitle;
  }

  /**
   * The three display flags are fixed in each holder here, so changing them later affects only
   * holders created afterwards. A view type outside the three codes returns null.
   */
  @Override
  public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder viewHolder = null;
    switch (viewType) {
      case WEI_TALK:
        WeiTalkViewHolder weiTalkViewHolder = WeiTalkViewHolder.createWeiTalkViewHolder(parent);
        weiTalkViewHolder.setIsShowSubscribeBtn(showSubscribeBtn);
        weiTalkViewHolder.setIsShowUserHeadTitle(showUserHeadTitle);
        weiTalkViewHolder.setShowTeacherName(showTeacherName);
        weiTalkViewHolder.setOnItemClickListener(onItemListener);
        viewHolder = weiTalkViewHolder;
        break;
      case WEI_TALKER:
        View view = LayoutInflater.from(context).inflate(R.layout.item_wei_talker_list, parent, false);
        WeiTalkerViewHolder weiTalkerViewHolder = new WeiTalkerViewHolder(view, context);
        weiTalkerViewHolder.setPtrRecyclerView(ptrRecyclerView);
        weiTalkerViewHolder.setViewPager(viewPager);
        viewHolder = weiTalkerViewHolder;
        break;
      case CUSTOM_VIEW_TYPE:
        viewHolder = customViewHolderListener.getViewHolder(parent);
        break;
    }
    return viewHolder;
  }

  /**
   * Dispatches on the row type, not on the object, so the item at this position must be the type
   * getItemViewType chose for it.
   */
  @Override
  public void bindCustomViewHolder(BaseViewHolder holder, Object object, int position) {
    switch (getItemViewType(position)) {
      case WEI_TALK:
        WeiTalkViewHolder weiTalkViewHolder = (WeiTalkViewHolder) holder;
        weiTalkViewHolder.setIsShowTop(isShowTop);
        weiTalkViewHolder.setIsShowFree(isShowFree);
        weiTalkViewHolder.setOnItemClickListener(onItemListener);
        weiTalkViewHolder.bindData((MicroMo) object, 0);
        break;
      case WEI_TALKER:
        WeiTalkerViewHolder weiTalkerViewHolder = (WeiTalkerViewHolder) holder;
        weiTalkerViewHolder.bindData((List<TeacherMo>) object);
        break;
      case CUSTOM_VIEW_TYPE:
        customViewHolderListener.bindData(holder, object);
        break;
    }
  }

  @Override
  public int getItemViewType(int position) {

    // The custom hook can claim any position, including ones that hold MicroMo data.
    if (customViewHolderListener != null && customViewHolderListener.canShowCustomViewHolder(position)) {
      return CUSTOM_VIEW_TYPE;
    }

    // A base type of 0 means the base adapter has no opinion; then an empty list or a list whose
    // first element is a TeacherMo is a teacher row and anything else is a MicroMo row.
    if (super.getItemViewType(position) == 0) {
      if (getItem(position) instanceof List) {
        List list = (List) getItem(position);
        if (list.isEmpty() || list.get(0) instanceof TeacherMo) {
          return WEI_TALKER;
        }
      }
      return WEI_TALK;
    }
    // A non-zero base type is returned as is, so those rows skip the MicroMo and teacher rule.
    return super.getItemViewType(position);
  }
}
