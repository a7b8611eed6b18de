/*
 * Builds a whiteboard toolbar in code. It has two expandable buttons for stroke color and size,
 * pen and eraser toggles, and plain buttons whose taps go to an OnItemClickListener. The chosen
 * color index, size index and tool are kept here and sent together to the WhiteboardListener
 * through setToolType whenever they change, once init has supplied that listener. Picking any
 * option switches back to the pen, and opening one expandable button closes the other.
 */
package com.abc.agency.baseui.ui.wb.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletia.livemeeting.sdk.wbrecord.sketch.WhiteboardListener;
import com.norletia.sdk.pen.PenSDK;

import java.util.Arrays;

/**
 * 微课/笔记白板的工具栏：笔的颜色和粗细、钢笔与橡皮、加页、插图、截图、云盘 PDF、蓝牙笔
 */
public class WeikeWBMenu extends LinearLayout implements WeiKeButtonEventListener {

    public interface OnItemClickListener {
        void onYunPanClick();

        void onBleClick();

        void onAddWBPage();

        void onAddImageClick();

        void onScreenShotClick();
    }

    // 白板的工具编号：0 钢笔，5 橡皮
    private static final int TOOL_PEN = 0;
    private static final int TOOL_ERASER = 5;

    private WhiteboardListener whiteboardListener;
    private OnItemClickListener onItemClickListener;
    private WeiKeExpandableButton colorButton;
    private WeiKeExpandableButton sizeButton;
    private TextView penView, eraserView, addPageView, bleView;
    /**
     * Start as the first color, the first size and the pen, matching selected index 0 on both
     * buttons.
     */
    private int colorIndex = 0, sizeIndex = 0, tool = TOOL_PEN;

    public WeikeWBMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        colorButton = new WeiKeExpandableButton(context);
        // The values 0 to 4 are the color indexes sent to the whiteboard.
        colorButton.setButtonDatas(Arrays.asList(
                new WeikeButtonData("●", Color.BLACK, 0),
                new WeikeButtonData("●", Color.RED, 1),
                new WeikeButtonData("●", 0xFF1E88E5, 2),
                new WeikeButtonData("●", 0xFF43A047, 3),
                new WeikeButtonData("●", 0xFFFDD835, 4)), 0);
        colorButton.setButtonEventListener(this);
        sizeButton = new WeiKeExpandableButton(context);
        // Size texts must differ from "●", because isColor tells the two buttons' options apart by
        // text.
        sizeButton.setButtonDatas(Arrays.asList(
                new WeikeButtonData("细", Color.DKGRAY, 0),
                new WeikeButtonData("中", Color.DKGRAY, 1),
                new WeikeButtonData("粗", Color.DKGRAY, 2)), 0);
        sizeButton.setButtonEventListener(this);
        addView(colorButton);
        addView(sizeButton);
        // Views are added in creation order, which sets the toolbar's left-to-right order after
        // the two expandable buttons.
        penView = item("钢笔", new OnClickListener() {
            @Override
            public void onClick(View v) {
                tool = TOOL_PEN;
                applyTool();
            }
        });
        eraserView = item("橡皮", new OnClickListener() {
            @Override
            public void onClick(View v) {
                tool = TOOL_ERASER;
                applyTool();
            }
        });
        addPageView = item("加页", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is forwarded only when a listener is set, and the other plain buttons
                // do the same.
                if (onItemClickListener != null) onItemClickListener.onAddWBPage();
            }
        });
        item("图片", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onAddImageClick();
            }
        });
        item("截图", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onScreenShotClick();
            }
        });
        item("云盘", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onYunPanClick();
            }
        });
        bleView = item("连接笔", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onBleClick();
            }
        });
        // Runs only after penView and eraserView exist because it styles both; nothing is sent to
        // a whiteboard yet.
        updateToolViews();
        // Reads the pen connection state once; later changes must come through setBlePenState.
        setBlePenState(PenSDK.getInstance().getState());
    }

    private TextView item(String text, OnClickListener l) {
        TextView tv = new TextView(getContext());
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setText(text);
        tv.setOnClickListener(l);
        addView(tv);
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 白板就绪后调用；applyTool 为 true 时马上把当前的笔设到白板上
     */
    public void init(Context context, WhiteboardListener listener, boolean applyTool) {
        this.whiteboardListener = listener;
        // With applyTool false, the whiteboard keeps its own tool until the user picks one here.
        if (applyTool) applyTool();
    }

    public void isCanAddPage(boolean canAdd) {
        addPageView.setVisibility(canAdd ? VISIBLE : GONE);
    }

    // 1 已连接，其余未连接
    public void setBlePenState(int state) {
        bleView.setText(state == 1 ? "笔已连接" : "连接笔");
    }

    private void applyTool() {
        updateToolViews();
        // Before init the views update but nothing is sent.
        if (whiteboardListener != null) whiteboardListener.setToolType(colorIndex, sizeIndex, tool);
    }

    private void updateToolViews() {
        penView.setSelected(tool == TOOL_PEN);
        penView.setTextColor(tool == TOOL_PEN ? Color.RED : Color.DKGRAY);
        eraserView.setSelected(tool == TOOL_ERASER);
        eraserView.setTextColor(tool == TOOL_ERASER ? Color.RED : Color.DKGRAY);
    }

    @Override
    public void onParentClicked(WeiKeExpandableButton button) {
    }

    @Override
    public void onButtonClicked(WeikeButtonData buttonData, int index) {
        if (isColor(buttonData)) colorIndex = buttonData.value;
        else sizeIndex = buttonData.value;
        // Picking a color or size while on the eraser returns to the pen.
        tool = TOOL_PEN;
        applyTool();
    }

    private boolean isColor(WeikeButtonData data) {
        // Every color option uses the text "●", and that text is how they are told apart from size
        // options.
        return "●".equals(data.text);
    }

    @Override
    public void onExpand(WeiKeExpandableButton button) {
        // 同一时间只展开一个
        if (button == colorButton) sizeButton.collapse();
        else colorButton.collapse();
    }

    @Override
    public void onCollapse(WeiKeExpandableButton button) {
    }
}
