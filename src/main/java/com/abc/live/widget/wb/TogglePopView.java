/*
 * A vertical icon-and-label item that, once given a list of ButtonData, opens a popup above itself
 * holding a horizontal row of those buttons. setButtonDatas builds the popup and its list once,
 * then swaps in a new adapter on each call. setButtonEventListener picks the click behavior from
 * the buttons present at that moment, so it must be called after setButtonDatas for the popup to
 * open. Clicking a popup button dismisses the popup and reports that ButtonData and its index to
 * the listener. With no buttons, a click on the item reports null and -1 directly.
 */
package com.abc.live.widget.wb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.live.widget.smartpopupwindow.SmartPopupWindow;
import com.abc.live.widget.smartpopupwindow.HorizontalPosition;
import com.abc.live.widget.smartpopupwindow.VerticalPosition;

import java.util.List;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class TogglePopView extends LinearLayout {
    private static final String TAG = "TogglePopView";
    private RecyclerView mRecyclerView;
    private DropPopMenuAdapter mDropPopMenuAdapter;
    private SmartPopupWindow mSmartPopupWindow;
    private ImageView itemIv;
    private TextView itemTv;
    boolean canExpand  = false;
    private List<ButtonData> buttonDatas;
    private Map<ButtonData, RectF> buttonRects;

    private ButtonEventListener buttonEventListener;



    public TogglePopView(Context context) {
        super(context);
        Log.e("ToggleView","ToggleView");
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates abc_item into this layout itself, so the icon and label looked up next are
        // children of this view.
        View view = inflate(getContext(), R.layout.abc_item, this);
        itemIv = view.findViewById(R.id.item_iv);
        itemTv = view.findViewById(R.id.item_tv);
    }

    public TogglePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("ToggleView", "ToggleView2");
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = inflate(getContext(), R.layout.abc_item, this);
        itemIv = view.findViewById(R.id.item_iv);
        itemTv = view.findViewById(R.id.item_tv);
    }

    // 设置按钮区域
    public void setButtonDatas(List<ButtonData> datas) {
        // The popup and its content view are built once; later calls give the same list view a new
        // adapter.
        this.buttonDatas = datas;
        if (mSmartPopupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.abc_wb_popup_content, null);
            // The context is cast to Activity, so the view must be created with an Activity
            // context or the first call throws ClassCastException.
            mSmartPopupWindow = SmartPopupWindow.Builder
                    .build((Activity) getContext(), contentView)
                    .setOutsideTouchDismiss(true)
                    .createPopupWindow();
            mRecyclerView = contentView.findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
            // A horizontal, non-reversed layout shows the buttons in one row in list order.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        }
        // The adapter holds a reference to the given list, not a copy, and reads items from it at
        // bind time.
        mDropPopMenuAdapter = new DropPopMenuAdapter(datas);
        mRecyclerView.setAdapter(mDropPopMenuAdapter);
    }

    public void setButtonEventListener(ButtonEventListener buttonEventListener) {
        this.buttonEventListener = buttonEventListener;
        // The choice is fixed here, so buttons set later with setButtonDatas do not turn a
        // direct-to-listener click into a popup click.
        if (buttonDatas != null&&buttonDatas.size()!=0) {
            // Offsets are minus half the item's width and height; for a 100 by 60 px item that is
            // -50 and -30, passed along with ABOVE and CENTER.
            setOnClickListener(v -> mSmartPopupWindow.showAtAnchorView(v,
                    VerticalPosition.ABOVE,
                    HorizontalPosition.CENTER,
                    (int)(-v.getWidth()*0.5f),
                    (int) (-v.getHeight()*0.5f),false));
        }
        else {
            setOnClickListener(v -> {
                // With no buttons, the click goes straight to the listener with null data and
                // index -1 as a marker.
                this.buttonEventListener.onButtonClicked(null, -1);
            });
        }
    }

    /**
     * 收起展开
     */
    public void collapse() {
        // The popup is null until setButtonDatas has run, so calling collapse before that does
        // nothing.
        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.dismiss();
        }

    }

    public void setIsCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setImageResource(int resId) {
        itemIv.setImageResource(resId);
    }

    public void setText(String text) {
        itemTv.setText(text);
    }


    private class DropPopMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ButtonData> buttonData;

        public DropPopMenuAdapter(List<ButtonData> buttonData) {
            this.buttonData = buttonData;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_drop_pop_menu, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ImageView imageView = ((ViewHolder)holder).imageView;
            // position is the adapter position at bind time, and the click lambda below captures
            // it.
            ButtonData data = buttonData.get(position);
            imageView.setImageResource(data.getResId());
            imageView.setOnClickListener(view -> {
                Log.e("TogglePopView","onBindViewHolderClicked "+position);
                if (mSmartPopupWindow != null) {
                    // The popup is closed first, so it is already dismissed when the listener
                    // learns which button was hit.
                    mSmartPopupWindow.dismiss();
                }
                if (buttonEventListener != null) {
                    buttonEventListener.onButtonClicked(data, position);

                }
            });
        }


        @Override
        public int getItemCount() {
            return buttonData.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so an id does not follow a ButtonData if the list changes.
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The inflated item layout must contain this id; otherwise imageView is null and
                // binding throws.
                imageView = itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            }
        }

    }
}
