/*
 * Horizontal toolbar built in code, with its buttons added left to right in the constructor's
 * order. The color, size, pen and eraser buttons update shared tool state: color index, size index
 * and pen type. applyTool shows that state by highlighting and pushes it to the whiteboard
 * provider once init has set one. Undo and redo go to the provider, and the other buttons go to
 * the listener. Before init, clicks only change the highlight and the stored state.
 */
package com.norletia.imkit.ui.wb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.fenlelio.sdk.wbui.menu.NorleTiaColorMenuView;
import com.fenlelio.sdk.wbui.menu.NorleTiaSizeMenuView;
import com.norletia.livemeeting.imwblib.wbui.sketch.ABCWeikeProvider;

/**
 * 聊天白板的工具栏：颜色、粗细、钢笔、橡皮、撤销、重做直接作用到白板；
 * 插图、清屏、重置、蓝牙笔交给所在界面。
 */
public class IMWhiteBoardMenuView extends LinearLayout {

    public interface OnItemClickListener {
        void onResetClick();

        void onCleanClick();

        void onBleClick();

        void onAddImageClick();
    }

    // 白板的笔类型：0 钢笔，5 橡皮
    private static final int PEN = 0;
    private static final int ERASER = 5;

    private ABCWeikeProvider mProvider;
    private OnItemClickListener mListener;
    private final NorleTiaColorMenuView mColorMenu;
    private final NorleTiaSizeMenuView mSizeMenu;
    private final TextView mPenView;
    private final TextView mEraserView;
    /**
     * Both start at 0, the first entry of each menu, and are passed to setToolType as they are.
     */
    private int mColorIndex = 0;
    private int mSizeIndex = 0;
    private int mPenType = PEN;

    public IMWhiteBoardMenuView(Context context) {
        this(context, null);
    }

    public IMWhiteBoardMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The color and size menus are created just after this, but these lambdas read the menu
        // fields only on click, after the constructor has finished.
        TextView colorView = item(R.string.im_wb_color, v -> toggle(true));
        TextView sizeView = item(R.string.im_wb_size, v -> toggle(false));
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        mColorMenu = new NorleTiaColorMenuView(context, colorView, wrap, wrap);
        mColorMenu.setOnPenColorListener(position -> {
            // Picking a color or a size also switches back to the pen, so choosing a color while
            // erasing resumes drawing.
            mColorIndex = position;
            mPenType = PEN;
            applyTool();
            mColorMenu.dismiss();
        });
        mSizeMenu = new NorleTiaSizeMenuView(context, sizeView, wrap, wrap);
        mSizeMenu.setOnPenSelectListener(position -> {
            mSizeIndex = position;
            mPenType = PEN;
            applyTool();
            mSizeMenu.dismiss();
        });
        mPenView = item(R.string.im_wb_pen, v -> {
            mPenType = PEN;
            applyTool();
        });
        mEraserView = item(R.string.im_wb_eraser, v -> {
            mPenType = ERASER;
            applyTool();
        });
        item(R.string.im_wb_undo, v -> {
            // Undo and redo do nothing before init.
            if (mProvider != null) mProvider.undo();
        });
        item(R.string.im_wb_redo, v -> {
            if (mProvider != null) mProvider.redo();
        });
        item(R.string.im_wb_image, v -> {
            if (mListener != null) mListener.onAddImageClick();
        });
        item(R.string.im_wb_clean, v -> {
            if (mListener != null) mListener.onCleanClick();
        });
        item(R.string.im_wb_reset, v -> {
            if (mListener != null) mListener.onResetClick();
        });
        item(R.string.im_wb_ble, v -> {
            if (mListener != null) mListener.onBleClick();
        });
        // Runs after the pen and eraser views exist; at start only the pen is highlighted.
        updateToolViews();
    }

    private TextView item(int textRes, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        // Gives 8 dp of padding on every side, for example 16 px at density 2.
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(textRes);
        tv.setOnClickListener(listener);
        addView(tv);
        return tv;
    }

    /**
     * Opening one menu always closes the other first, and a second tap on the same button closes
     * its menu.
     */
    private void toggle(boolean color) {
        if (color) {
            mSizeMenu.dismiss();
            if (mColorMenu.isShowing()) mColorMenu.dismiss();
            else mColorMenu.show();
        } else {
            mColorMenu.dismiss();
            if (mSizeMenu.isShowing()) mSizeMenu.dismiss();
            else mSizeMenu.show();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 白板就绪后调用，把当前的笔设到白板上
     */
    public void init(ABCWeikeProvider provider) {
        // Pushes the state chosen so far, so picks made before init are not lost.
        mProvider = provider;
        applyTool();
    }

    private void applyTool() {
        updateToolViews();
        if (mProvider != null) {
            mProvider.setToolType(mColorIndex, mSizeIndex, mPenType);
        }
    }

    private void updateToolViews() {
        // Red marks the active tool and dark gray the other one.
        mPenView.setTextColor(mPenType == PEN ? Color.RED : Color.DKGRAY);
        mEraserView.setTextColor(mPenType == ERASER ? Color.RED : Color.DKGRAY);
    }
}
