/*
 * Shows a popup menu of PopupWindowMenuMo items in a MenuListview, reports taps to a registered
 * listener, and fades the host activity's window alpha while the menu is up. Items go into mData,
 * which is handed to MenuPopAdapter at construction; setData appends to it and then notifies the
 * adapter. showAtLocation ignores the x and y it is given. It instead places the menu below the
 * anchor and picks a background drawable depending on whether the menu would run past the bottom
 * or the left side of the screen. Every show and every dismiss calls toggleBright, which runs one
 * alpha animation and flips the bright flag when that animation ends.
 */
package com.abc.agency.baseui.ui.view.menupopwindow;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.abc.agency.baseui.R;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ConvertUtils;

public class MenuPopupWindow extends PopupWindow {

    /**
     * Must be an Activity because backgroundAlpha changes the attributes of its window.
     */
    Activity mContext;
    /**
     * List view positions index straight into this list in onItemClick.
     */
    private List<PopupWindowMenuMo> mData = new ArrayList<>();
    private onItemClickListener listener;
    private MenuPopAdapter mAdapter;
    private MenuListview mLv;
    private View mContentView;
    private FrameLayout fmContent;
    private Drawable mDefaultBg;
    /**
     * In the framework, the shorter showAsDropDown overloads forward to the longer ones, which are
     * also overridden here. This counter makes toggleBright run once, when the outermost call
     * returns.
     */
    private int mDropDownDepth;

    private AnimValueUtil animValueUtil;
    /**
     * The window alpha last applied by the animation.
     */
    private float bgAlpha = 1f;
    /**
     * Chooses the animation direction: false dims, true brightens; it is flipped at the end of
     * each animation.
     */
    private boolean bright = false;


    public MenuPopupWindow(Activity context) {
        super(context);
        this.mContext = context;
        animValueUtil = new AnimValueUtil();

        //设置加载的布局
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);
        fmContent = (FrameLayout) mContentView.findViewById(R.id.fm_content);
        // Kept so checkMenuBg can restore it after switching to one of the arrow backgrounds.
        mDefaultBg = fmContent.getBackground();
        //设置弹出窗体的View
        setContentView(mContentView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        //实例化一个ColorDrawable颜色为透明
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        // Returning true consumes ACTION_OUTSIDE before the popup's own handling; every other
        // event passes through.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });


        initView();
        initListener();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置屏幕透明度恢复
                toggleBright();
            }
        });
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        mLv = (MenuListview) mContentView.findViewById(R.id.lv);
        mAdapter = new MenuPopAdapter(mData,mContext);
        mLv.setAdapter(mAdapter);
    }

    private void initListener() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The adapter must show rows in mData order, because the position is used as
                    // an index into mData.
                    listener.onItemClick(mData.get(position));
                }
            }
        });

    }

    public void setSelectPosition(int position){
        mAdapter.setSelectPosition(position);
    }

    /**
     * Appends rather than replaces, so call clearData first to swap the contents; a null or empty
     * list changes nothing and triggers no notify.
     */
    public void setData(List<PopupWindowMenuMo> list) {
        if (list != null && list.size() !=0){
            mData.addAll(list);
            if (mAdapter !=null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter is not notified here; the list view reflects the change on the next
     * notifyDataSetChanged, for example from setData.
     */
    public void clearData(){
        mData.clear();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //添加透明度渐变动画
        toggleBright();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The anchor's on-screen top-left corner replaces the caller's offsets.
        x = location[0];
        y = location[1];
        location = checkMenuBg(parent, x, y);
        super.showAtLocation(parent, gravity, location[0], location[1]);

    }



    /**
     * Measures the content with unspecified specs so that fmContent's measured width is available,
     * moves the position below the anchor, then picks a background. Example at 3x density, where
     * 20dp is 60px: an anchor at y=1500 with height 100 and list height 400 gives popHeight
     * 1600+400+60=2060. On a 1920px screen that flips the menu above the anchor to
     * 1500-400-50=1050.
     */
    private int[] checkMenuBg(View parent, int x, int y) {

        int[] location = new int[]{x, y};

        if (mContentView != null) {
            int widSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mContentView.measure(widSpec, heightSpec);
            location = resetLocation(parent, location);

            int height = measureListViewHeight(mLv);
            int popHeight = location[1] + height + ConvertUtils.dp2px(20);
            if (popHeight >= mContext.getResources().getDisplayMetrics().heightPixels) {
                fmContent.setBackgroundResource(R.drawable.bg_popup_left_down);
                // Uses the original y, which is the anchor's top, not the shifted value.
                location[1] = y - height - parent.getHeight() / 2;
            } else if (location[0] < fmContent.getMeasuredWidth()) {
                fmContent.setBackgroundResource(R.drawable.bg_popup_right);
            } else {
                fmContent.setBackgroundDrawable(mDefaultBg);
            }
        }

        return location;
    }

    /**
     * Sums the height of each row measured with unspecified specs, then adds one divider between
     * each pair of rows; a null adapter gives 0.
     */
    public int measureListViewHeight(ListView mListView) {

        ListAdapter mListAdapter = mListView.getAdapter();//得到适配器
        if (mListAdapter == null) {
            return 0;
        }
        int totalHeight = 0;

        for (int i = 0; i < mListAdapter.getCount(); i++) {//循环加载每个item，算出高度
            View listItem = mListAdapter.getView(i, null, mListView);
            listItem.measure(0, 0);//计算子项的宽高
            totalHeight += listItem.getMeasuredHeight();//统计所有子项的总高度
        }

        return totalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
    }


    private int[] resetLocation(View parent, int[] location) {
        // Aligns the menu's right edge 15dp past the anchor's horizontal center. Example at 3x
        // density: anchor x=900, width 100, menu width 400 gives 900-400+50+45=595, and the right
        // edge at 995 is the center 950 plus 45.
        location[0] = location[0] - fmContent.getMeasuredWidth() + parent.getWidth() / 2 + ConvertUtils.dp2px(15);
        location[1] = location[1] + parent.getHeight();
        return location;
    }


    @Override
    public void showAsDropDown(View anchor) {
        //添加透明度渐变动画
        mDropDownDepth++;
        super.showAsDropDown(anchor);
        if (--mDropDownDepth == 0) {
            toggleBright();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mDropDownDepth++;
        super.showAsDropDown(anchor, xoff, yoff);
        if (--mDropDownDepth == 0) {
            toggleBright();
        }

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        mDropDownDepth++;
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (--mDropDownDepth == 0) {
            toggleBright();
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow()
                .getAttributes();
        // Lowers the whole activity window's alpha; FLAG_DIM_BEHIND is added on every call.
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


    /**
     * 当弹窗弹出或者隐藏时使activity透明度渐变
     */
    private void toggleBright() {
        //三个参数分别为：起始值 结束值 时长
        animValueUtil.setValueAnimator(0.9f, 1.0f, 350);
        // With bright false, alpha is 1.9-progress and goes from 1.0 down to 0.9 (dimming on
        // show); with bright true, it goes from 0.9 up to 1.0 (brightening on dismiss).
        animValueUtil.addUpdateListener(new AnimValueUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //变亮时透明度随进度增加，变暗时反向
                bgAlpha = bright ? progress : (1.9f - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animValueUtil.addEndListner(new AnimValueUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //简单来说就是调用两次取反两次，最终为false
                bright = !bright;
            }
        });
        animValueUtil.startAnimator();

    }

    /**
     * Receives the PopupWindowMenuMo at the tapped position.
     */
    public interface onItemClickListener {
        void onItemClick(PopupWindowMenuMo menu);
    }

}
