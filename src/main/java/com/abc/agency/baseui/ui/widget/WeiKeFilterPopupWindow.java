/*
 * A drop-down popup whose layout is a full-size root frame holding an inner content frame. Callers
 * put a panel into the inner frame with replaceContentView and show the popup below an anchor.
 * Taps on the root frame outside the panel dismiss the popup, while the inner frame takes its own
 * taps. On Android 7.0 and up, the height is set before each show so the popup fills the screen
 * below the anchor.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.abc.agency.baseui.R;

/**
 * 微课列表的筛选弹出框：类型、排序、过滤三个面板共用，通过 replaceContentView 切换内容
 */
public class WeiKeFilterPopupWindow extends PopupWindow {
    private FrameLayout mContentView;

    public WeiKeFilterPopupWindow(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_wei_ke_filter_layout, null);
        setContentView(rootView);
        // A transparent background lets the root layout's own backdrop show through the popup
        // window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes ACTION_OUTSIDE events and passes every other touch on to the popup's
                // views.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        mContentView = rootView.findViewById(R.id.fl_content_view);
        //点击内容以外的半透明区域关闭弹框
        rootView.findViewById(R.id.fl_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //空实现是防止点击内容区域关闭弹框
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 把弹框内容换成 view；打开状态下切换面板不需要重新显示
     */
    public void replaceContentView(View view) {
        // Returning early keeps a panel that is already shown from being removed and added again.
        if (view.getParent() == mContentView) return;
        // A view can have only one parent, so a view that sits elsewhere is detached first;
        // otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContentView.removeAllViews();
        mContentView.addView(view);
    }

    @Override
    public void showAsDropDown(View anchor) {
        //7.0 及以上将高度限制为锚点下方剩余的屏幕高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height is the display height minus the anchor's bottom edge in global
            // coordinates; e.g. a 1920 px display and an anchor ending at 400 give 1520 px.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
