/*
 * Supplies emoji input helpers: a filter that renders emoji in the chat input, a delete key that
 * replays a backspace, and a BaseAdapter over a fixed emoji range. Clicks on a cell and on the
 * delete key both go to one EmoticonClickListener, which tells them apart by the null bean and the
 * delete flag.
 */
package com.norletia.imkit.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norletia.imkit.views.ABCEmoticonsEditText;
import com.norletia.imkit.views.filter.EmojiFilter;
import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * 聊天表情：表情面板的适配器、输入框的表情显示、删除键
 */
public class EmojiAdapterCommonUtils {

    /**
     * 点击的是文字表情（插入输入框）
     */
    public static final int EMOTICON_CLICK_TEXT = 1;
    /**
     * 点击的是大图表情（单独发送）
     */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;

    /**
     * 输入框里的表情字符显示成图
     */
    public static void initEmoticonsEditText(ABCEmoticonsEditText editText) {
        editText.addEmoticonFilter(new EmojiFilter());
    }

    /**
     * 表情面板的删除键：同键盘退格，删光标前一个字符或一整个 @ 提醒
     */
    public static void delClick(EditText editText) {
        // Only the key-down is sent, so the edit text performs one deletion per call.
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public static EmojiAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        List<EmojiBean> emojis = new ArrayList<>();
        // 常用的表情符号 U+1F600 ~ U+1F64F
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            EmojiBean bean = new EmojiBean();
            bean.emoji = new String(Character.toChars(cp));
            emojis.add(bean);
        }
        return new EmojiAdapter(context, emojis, listener);
    }

    /**
     * 表情格子的适配器，点击回调 EmoticonClickListener
     */
    public static class EmojiAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<EmojiBean> mEmojis;
        private final EmoticonClickListener mListener;

        EmojiAdapter(Context context, List<EmojiBean> emojis, EmoticonClickListener listener) {
            mContext = context;
            mEmojis = emojis;
            mListener = listener;
        }

        /**
         * 面板上的删除键
         */
        @SuppressWarnings("unchecked")
        public void onDelClick() {
            if (mListener != null) {
                // A null emoji with the delete flag set tells the listener this is a delete, not
                // an insertion.
                mListener.onEmoticonClick(null, EMOTICON_CLICK_TEXT, true);
            }
        }

        @Override
        public int getCount() {
            return mEmojis.size();
        }

        @Override
        public EmojiBean getItem(int position) {
            return mEmojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their size and text style; only the text and click handler are
            // set again for the new position.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // Each cell is 44dp tall, e.g. 132px at density 3, with 24sp glyphs.
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            }
            tv.setText(mEmojis.get(position).emoji);
            // The listener is replaced on every bind so a recycled cell reports its current
            // position, not the one it was first created for.
            tv.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onEmoticonClick(mEmojis.get(position), EMOTICON_CLICK_TEXT, false);
                }
            });
            return tv;
        }
    }
}
