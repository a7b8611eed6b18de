/*
 * A picture editor view that shows a looping full-size pager over a horizontal thumbnail strip, or
 * an empty placeholder with an add button when there are no pictures. setPictures fills both from
 * one URL list in mSelectPics. mSelectPos is the selection they share: a page change updates it,
 * scrolls the strip and rebinds the thumbnails, and tapping a thumbnail sets it and moves the
 * pager. Add, delete, replace, page-change and picture-tap actions go to PictureOptionListener,
 * which must be set before the user can tap anything.
 */
package com.abc.agency.baseui.ui.widget.section.cycleviewpager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Holds the inflated child views plus the picture state shared by the pager and the thumbnail
 * adapter.
 */
public class PictureViewPager extends LinearLayout {

    private Context mContext;
    private RecyclerView recyclerView;
    private FrameLayout fmViewpager;
    private LinearLayout llNonePicture;
    private TextView tvEditPager;
    private Button btnAddPicture;
    private CycleViewPager cycleViewPager;

    private PictureAdapter mPictureAdapter;

    /**
     * Pages given to the cycle pager. For more than one picture it holds two extra wrap-around
     * copies, so its indices do not match mSelectPics.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * Picture URLs in display order. The adapter and createPicView both read from this list.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();

    /**
     * Index of the highlighted thumbnail. The adapter compares each bound position with it to
     * choose the background.
     */
    private int mSelectPos = 0;

    /**
     * Picture limit. Below it the strip adds a trailing "add" tile, and it is the count requested
     * from the bottom add button.
     */
    private static final int MAX_PICTURE_SIZE = 9;

    private PictureOptionListener mPictureOptionListener;

    private boolean mItemClick = false;

    /*是否强制隐藏*/
    private boolean mForceHideRecyclerView = false;

    /*是否可删除*/
    private boolean isCandel = true;


    public PictureViewPager(Context context) {
        this(context, null);
    }

    public PictureViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first because the listeners and the adapter attach to views it inflates.
     * The page listener uses mPictureAdapter only when a page is selected, which is after initData
     * has created it.
     */
    public PictureViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.picture_viewpager, this);
        fmViewpager = (FrameLayout) findViewById(R.id.fm_view_pager);
        tvEditPager = (TextView) findViewById(R.id.tv_edit_pager);
        cycleViewPager = (CycleViewPager) findViewById(R.id.cycle_viewpager);
        llNonePicture = (LinearLayout) findViewById(R.id.ll_none_picture);
        btnAddPicture = (Button) findViewById(R.id.btn_add_picture);
        recyclerView = (RecyclerView) findViewById(R.id.picture_recycler_view);
        this.setFocusable(true);
        this.setClickable(true);
    }

    private void initListener() {
        btnAddPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPictureOptionListener.onAddPicture(MAX_PICTURE_SIZE);
            }
        });

        // The same label acts as delete or replace, depending on the mode last set by setIsCanDel.
        tvEditPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCandel) {
                    mPictureOptionListener.onPicDel(cycleViewPager.getCurrentPostion());
                }else {
                    mPictureOptionListener.onPicReplace(cycleViewPager.getCurrentPostion());
                }

            }
        });


        cycleViewPager.setOnPageListener(new CycleViewPager.OnPageListener() {
            @Override
            public void onPageSelected(View view, int position) {
                // Stores the selection before the rebind below, so the highlight follows the pager
                // whether a swipe or a thumbnail tap caused the change.
                mSelectPos = position;
                if (mPictureOptionListener != null) {
                    mPictureOptionListener.onPicPageChange(position);
                }
                recyclerView.scrollToPosition(position);
                //note，这里也需要调用一次notify
                mPictureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Switches the edit label between delete and replace, both its text and its left icon.
     */
    public void setIsCanDel(boolean isCanDel){
            isCandel = isCanDel;
            tvEditPager.setText(isCanDel?getResources().getString(R.string.delete_str):getResources().getString(R.string.replace_str));
            Drawable drawable = isCanDel?getResources().getDrawable(R.drawable.ic_mini_weike_del): getResources().getDrawable(R.drawable.ic_mini_weike_replace);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvEditPager.setCompoundDrawables(drawable,null,null,null);
    }
    private void initData() {
        mPictureAdapter = new PictureAdapter();
        // A horizontal, non-reversed list, so thumbnails run left to right in mSelectPics order.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mPictureAdapter);
    }


    /**
     * 如果图片为空则显示空白图片目标点，隐藏recycleView
     * @param hide
     */
    private void isHideRecyclerView(boolean hide) {
        // While forceHideRecyclerView(true) is in effect, this makes no visibility changes at all.
        if (!mForceHideRecyclerView){
            if (hide) {
                llNonePicture.setVisibility(VISIBLE);
                fmViewpager.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
            } else {
                llNonePicture.setVisibility(GONE);
                fmViewpager.setVisibility(VISIBLE);
                recyclerView.setVisibility(VISIBLE);
            }
        }

    }


    /**
     * Binds one thumbnail per picture, plus an "add" tile after the last one while there are fewer
     * than MAX_PICTURE_SIZE pictures.
     */
    private class PictureAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_section_picture, parent, false);
            return new PictureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            // With 4 pictures there are 5 items, and position 4 is the add tile. With 9 pictures
            // every position is a picture.
            if (mSelectPics.size() < MAX_PICTURE_SIZE) {
                if (position == mSelectPics.size()) {
                    Drawable addPic = mContext.getResources().getDrawable(R.drawable.section_add_pic);
                    pictureViewHolder.ivSectionPic.setImageDrawable(addPic);
                } else {
                    ImageLoaderUtil.loadImage(pictureViewHolder.ivSectionPic, mSelectPics.get(position));
                }
            } else {
                ImageLoaderUtil.loadImage(pictureViewHolder.ivSectionPic, mSelectPics.get(position));
            }

            if (position == mSelectPos) {
                pictureViewHolder.flItemSectionPicture.setBackgroundResource(R.drawable.bg_section_picture);
            } else {
                pictureViewHolder.flItemSectionPicture.setBackgroundResource(R.drawable.bg_transparent);
            }

            pictureViewHolder.flItemSectionPicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a picture selects it and moves the pager. A tap on the add tile
                    // asks for the remaining room, for example 9 - 4 = 5 more pictures.
                    if (position != mSelectPics.size()) {
                        mItemClick = true;
                        mSelectPos = position;
                        notifyDataSetChanged();
                        cycleViewPager.setCurrentItem(position);
                    } else {
                        mPictureOptionListener.onAddPicture(MAX_PICTURE_SIZE - mSelectPics.size());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is one higher than the picture count until the limit is reached.
            if (mSelectPics.size() < MAX_PICTURE_SIZE) {
                return mSelectPics.size() + 1;
            } else {
                return mSelectPics.size();
            }
        }

    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSectionPic;
        FrameLayout flItemSectionPicture;

        private PictureViewHolder(View itemView) {
            super(itemView);
            ivSectionPic = (ImageView) itemView.findViewById(R.id.iv_section_picture);
            flItemSectionPicture = (FrameLayout) itemView.findViewById(R.id.fl_item_section_picture);
        }
    }


    /**
     * Replaces all pictures; the passed list is copied into mSelectPics. For an empty list, the
     * pager is emptied and, unless forceHideRecyclerView pinned it, the empty view is shown.
     */
    public void setPictures(ArrayList<String> pictures) {
        // Both lists are rebuilt from scratch, so earlier page views and URLs are dropped.
        mViews.clear();
        mSelectPics.clear();
        mSelectPics.addAll(pictures);

        int picSize = mSelectPics.size();
        if (picSize <= 0) {
            isHideRecyclerView(true);
            cycleViewPager.setData(mViews, false);
        } else if (picSize == 1) {
            isHideRecyclerView(false);
            mViews.add(createPicView(0));
            cycleViewPager.setData(mViews, false);
        } else {
            isHideRecyclerView(false);
            // The pager gets a copy of the last picture in front and of the first at the end. With
            // pictures a, b, c it receives c, a, b, c, a, and the second setData argument is true
            // only in this case.
            mViews.add(createPicView(picSize - 1));
            for (int i = 0; i < picSize; i++) {
                mViews.add(createPicView(i));
            }
            mViews.add(createPicView(0));
            cycleViewPager.setData(mViews, true);
        }
        // Rebinds the strip so it matches the new list and the add tile.
        mPictureAdapter.notifyDataSetChanged();
    }

    /**
     * Hiding pins the strip and the empty view gone and keeps the pager visible. Unhiding only
     * shows the strip again and clears the pin, so later calls to setPictures control visibility
     * once more.
     */
    public void forceHideRecyclerView(boolean hide){
        if (hide){
            mForceHideRecyclerView = true;
            recyclerView.setVisibility(GONE);
            llNonePicture.setVisibility(GONE);
            cycleViewPager.setVisibility(VISIBLE);
        }else {
            mForceHideRecyclerView = false;
            recyclerView.setVisibility(VISIBLE);
        }

    }

    /**
     * Builds one pager page for the picture at this index of mSelectPics. Tapping the page reports
     * to the listener without passing the index.
     */
    private View createPicView(int position) {
        View view = ViewFactory.getView(mContext, mSelectPics.get(position));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPictureOptionListener.onPicViewClick();
            }
        });
        return view;
    }

    public int getCurrentPos() {
        return cycleViewPager.getCurrentPostion();
    }

    public void setCanScroll(boolean canScroll) {
        cycleViewPager.setCanScroll(canScroll);
    }

    /**
     * Moves the pager only when it is not already on this position.
     */
    public void setCurrentPos(int position) {
        if (getCurrentPos()!= position){
            cycleViewPager.setCurrentItem(position);
        }
    }

    public void setPictureOptionListener(PictureOptionListener pictureOptionListener) {
        mPictureOptionListener = pictureOptionListener;
    }

    public void hideDel(){
        tvEditPager.setVisibility(GONE);
    }

    public interface PictureOptionListener {
        void onAddPicture(int maxAllowedSelectCount);

        void onPicDel(int position);
        void onPicReplace(int position);

        void onPicPageChange(int currentPosition);

        void onPicViewClick();
    }
}
