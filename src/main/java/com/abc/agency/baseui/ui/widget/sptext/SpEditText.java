/*
 * An EditText that keeps inserted special text as single units, each marked by an SpData span.
 * insertSpecialStr adds the text and its span while mInserting keeps the watcher quiet. The
 * TextWatcher reports a typed trigger character from mReactKeys. In beforeTextChanged it records
 * which marked runs a deletion touches; in afterTextChanged it deletes the rest of each such run
 * and reports the run's position among all runs in text order.
 */
package com.abc.agency.baseui.ui.widget.sptext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支持 @ 提醒的输入框：输入触发字符时回调；插入的特殊文字整体删除，并按出现顺序回调其序号。
 */
public class SpEditText extends AppCompatEditText {
    private String mReactKeys = "";
    private KeyReactListener mListener;
    /**
     * True while this class edits the text itself, so its own inserts and deletes are neither
     * reported as typing nor treated as user deletions.
     */
    private boolean mInserting;
    /**
     * 即将被删除的特殊文字及其删除前的序号。
     */
    private final List<SpData> mDeleting = new ArrayList<>();
    /**
     * Parallel to mDeleting: entry i is the position, counted from the start of the text, of the
     * run in mDeleting at entry i.
     */
    private final List<Integer> mDeletingIndex = new ArrayList<>();

    public interface KeyReactListener {
        void onKeyReact(String key);

        void onKeyDelete(int realIndex, String key);
    }

    /**
     * 特殊文字的标记。
     */
    private static class SpData {
        final String text;

        SpData(String text) {
            this.text = text;
        }
    }

    public SpEditText(Context context) {
        this(context, null);
    }

    public SpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mDeleting.clear();
                mDeletingIndex.clear();
                // Only edits that remove more characters than they add can cut into a run; e.g. a
                // backspace has count 1 and after 0.
                if (!mInserting && count > after && s instanceof Spanned) {
                    Spanned text = (Spanned) s;
                    List<SpData> all = sorted(text);
                    // 从后往前，删除回调的序号不受前面删除的影响
                    for (int i = all.size() - 1; i >= 0; i--) {
                        SpData sp = all.get(i);
                        // Picks runs that overlap the removed range [start, start + count); e.g. a
                        // run from 5 to 9 and a backspace at 8 overlap, since 5 < 9 and 9 > 8.
                        if (text.getSpanStart(sp) < start + count && text.getSpanEnd(sp) > start) {
                            mDeleting.add(sp);
                            mDeletingIndex.add(i);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only when exactly one character is typed and nothing is replaced, so
                // pasting or replacing text that contains a trigger does not fire it.
                if (!mInserting && count == 1 && before == 0 && mListener != null
                        && mReactKeys.indexOf(s.charAt(start)) >= 0) {
                    mListener.onKeyReact(String.valueOf(s.charAt(start)));
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (mDeleting.isEmpty()) {
                    return;
                }
                // Copies are taken before clearing because the deletes below re-enter this
                // watcher, whose beforeTextChanged clears both lists.
                List<SpData> deleting = new ArrayList<>(mDeleting);
                List<Integer> indexes = new ArrayList<>(mDeletingIndex);
                mDeleting.clear();
                mDeletingIndex.clear();
                // Keeps the watcher quiet so the nested callbacks from delete collect nothing and
                // report no trigger.
                mInserting = true;
                for (int i = 0; i < deleting.size(); i++) {
                    SpData sp = deleting.get(i);
                    // After the user's edit, the span still covers what is left of the run, so
                    // these bounds mark the remainder to delete.
                    int start = e.getSpanStart(sp), end = e.getSpanEnd(sp);
                    e.removeSpan(sp);
                    // Skips the delete when the span is gone or empty, e.g. when the user's edit
                    // removed the whole run; the callback still fires.
                    if (start >= 0 && end > start) {
                        e.delete(start, end);
                    }
                    if (mListener != null) {
                        mListener.onKeyDelete(indexes.get(i), sp.text);
                    }
                }
                mInserting = false;
            }
        });
    }

    /**
     * 文中所有特殊文字，按先后排序。
     */
    private static List<SpData> sorted(Spanned text) {
        SpData[] all = text.getSpans(0, text.length(), SpData.class);
        // Orders spans by start offset, so a run's index in this list is its position in the text.
        Arrays.sort(all, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return Arrays.asList(all);
    }

    /**
     * @param keys 触发回调的字符，如 "@"
     */
    public void setReactKeys(String keys) {
        mReactKeys = keys == null ? "" : keys;
    }

    public void setKeyReactListener(KeyReactListener listener) {
        mListener = listener;
    }

    /**
     * 在光标处插入特殊文字。
     *
     * @param rollBack   删除光标前刚输入的触发字符
     * @param customData 附带的数据（未使用，删除时以序号对应）
     * @param customSpan 特殊文字的样式
     */
    public void insertSpecialStr(String showText, boolean rollBack, Object customData, Object customSpan) {
        Editable e = getText();
        // getSelectionStart returns -1 when there is no cursor; clamping to 0 inserts at the start
        // instead.
        int sel = Math.max(0, getSelectionStart());
        mInserting = true;
        // Removes the trigger character typed just before the cursor, so the special text takes
        // its place.
        if (rollBack && sel > 0 && mReactKeys.indexOf(e.charAt(sel - 1)) >= 0) {
            e.delete(sel - 1, sel);
            sel--;
        }
        e.insert(sel, showText);
        int end = sel + showText.length();
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the run.
        e.setSpan(new SpData(showText), sel, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (customSpan != null) {
            e.setSpan(customSpan, sel, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mInserting = false;
        // Puts the cursor right after the inserted run.
        setSelection(end);
    }
}
