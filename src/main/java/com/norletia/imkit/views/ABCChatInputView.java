/*
 * Builds the chat input bar in code: a row with voice button, emoji-aware text field, face button,
 * "+" button and a send button, above a fixed-height panel area whose child panels are stored by
 * int key. Button taps call toggleFuncView, which shows one panel, hides the soft keyboard and
 * tells registered listeners the panel height; a second tap on the same key, a touch on the text
 * field or reset() hide the panel and tell listeners it closed. mCurrentFunc and the panel area's
 * visibility together hold which panel, if any, is open. The voice button first checks the
 * record-audio permission.
 */
package com.norletia.imkit.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.imkit.util.EmojiAdapterCommonUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.FuncLayout;

/**
 * 聊天输入栏：语音、输入框（表情、@）、表情、“+”菜单、发送；下方的功能面板按键值切换
 * （-1 表情，其余由 addFuncView 加入，如 2 录音、-2 菜单），与软键盘互斥。
 */
public class ABCChatInputView extends LinearLayout {

    public static final int FUNC_TYPE_EMOTION = -1;
    /**
     * Key the voice button toggles; the constructor registers no view under it, so the button only
     * has an effect once a caller adds a view with key 2 through addFuncView.
     */
    private static final int FUNC_TYPE_VOICE = 2;
    private static final int REQUEST_RECORD_AUDIO = 4098;
    /**
     * Height of the panel area, also the value passed to OnFuncPop; at density 3 it is 690 px.
     */
    private static final int FUNC_HEIGHT_DP = 230;

    private final LinearLayout mInputBar;
    private final ABCEmoticonsEditText mEtChat;
    private final TextView mBtnVoice;
    private final TextView mBtnFace;
    private final TextView mBtnMultimedia;
    private final Button mBtnSend;
    private final FrameLayout mFuncLayout;
    private final GridView mEmojiGrid;
    private final LinearLayout mEmojiPanel;
    private final TextView mBtnEmojiDel;
    /**
     * Panels by key; each is a child of mFuncLayout, and toggleFuncView leaves only the chosen one
     * VISIBLE.
     */
    private final SparseArray<View> mFuncViews = new SparseArray<>();
    private final List<FuncLayout.OnFuncKeyBoardListener> mFuncListeners = new ArrayList<>();
    /**
     * Key of the open panel, or Integer.MIN_VALUE while the panel area is hidden; toggleFuncView
     * compares it to tell a second tap on the same button from a switch to another panel.
     */
    private int mCurrentFunc = Integer.MIN_VALUE;

    public ABCChatInputView(Context context) {
        this(context, null);
    }

    public ABCChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        // Shared padding in pixels: at density 2 this is 12 px.
        int p = dp(6);

        // The bar must exist before any button() call, because button() appends to it; the order
        // of the calls below sets the left-to-right order voice, input, face, more, send.
        mInputBar = new LinearLayout(context);
        mInputBar.setGravity(Gravity.CENTER_VERTICAL);
        mInputBar.setPadding(p, p, p, p);
        addView(mInputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBtnVoice = button(R.string.im_input_voice);
        mEtChat = new ABCEmoticonsEditText(context);
        mEtChat.setMaxLines(4);
        mEtChat.setBackgroundColor(Color.WHITE);
        mEtChat.setPadding(p, p, p, p);
        mEtChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mInputBar.addView(mEtChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBtnFace = button(R.string.im_input_face);
        mBtnMultimedia = button(R.string.im_input_more);
        mBtnSend = new Button(context);
        mBtnSend.setText(R.string.send);
        mBtnSend.setVisibility(GONE);
        mInputBar.addView(mBtnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mFuncLayout = new FrameLayout(context);
        mFuncLayout.setVisibility(GONE);
        // The panel area keeps a fixed height and stays hidden until toggleFuncView opens it.
        addView(mFuncLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(FUNC_HEIGHT_DP)));

        // 表情面板：表情格子加一个删除键
        mEmojiPanel = new LinearLayout(context);
        mEmojiPanel.setOrientation(VERTICAL);
        mEmojiGrid = new GridView(context);
        mEmojiGrid.setNumColumns(8);
        mEmojiPanel.addView(mEmojiGrid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mBtnEmojiDel = new TextView(context);
        mBtnEmojiDel.setText(R.string.im_input_delete);
        mBtnEmojiDel.setGravity(Gravity.CENTER);
        mBtnEmojiDel.setPadding(dp(16), p, dp(16), p);
        LayoutParams delParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        delParams.gravity = Gravity.END;
        mEmojiPanel.addView(mBtnEmojiDel, delParams);
        // Registering the emoji panel here is what lets the face button's key -1 find a view.
        addFuncView(FUNC_TYPE_EMOTION, mEmojiPanel);

        mBtnVoice.setOnClickListener(v -> {
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                toggleFuncView(FUNC_TYPE_VOICE);
            } else if (getContext() instanceof Activity) {
                // 结果回到所在界面的 onPermissionsGranted / onPermissionsDenied（4098）
                EasyPermissions.requestPermissions((Activity) getContext(),
                        getContext().getString(R.string.abc_permission_audio_recoding), REQUEST_RECORD_AUDIO,
                        Manifest.permission.RECORD_AUDIO);
            }
        });
        mBtnFace.setOnClickListener(v -> toggleFuncView(FUNC_TYPE_EMOTION));
        // Key -2 works like the voice key: nothing happens until a view is added under it.
        mBtnMultimedia.setOnClickListener(v -> toggleFuncView(-2));
        mEtChat.setOnTouchListener((v, event) -> {
            // 点输入框时收起面板，让软键盘出来
            if (event.getAction() == MotionEvent.ACTION_DOWN && mFuncLayout.getVisibility() == VISIBLE) {
                hideFuncView();
            }
            // Returning false leaves the touch to the text field, so it still takes focus and
            // raises the soft keyboard.
            return false;
        });
        // 有内容时显示发送键，否则显示“+”
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" makes the text non-empty, so send shows and "+" hides; deleting it
                // swaps them back.
                boolean empty = TextUtils.isEmpty(s);
                mBtnSend.setVisibility(empty ? GONE : VISIBLE);
                mBtnMultimedia.setVisibility(empty ? VISIBLE : GONE);
            }
        });
    }

    private int dp(int v) {
        // The int cast truncates: at density 1.5, dp(7) is 10.5 and becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private TextView button(int textRes) {
        TextView tv = new TextView(getContext());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(dp(8), dp(6), dp(8), dp(6));
        mInputBar.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public ABCEmoticonsEditText getEditText() {
        return mEtChat;
    }

    public ABCEmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public void setAdapter(EmojiAdapterCommonUtils.EmojiAdapter adapter) {
        mEmojiGrid.setAdapter(adapter);
        // The delete key gets its listener only here, so before setAdapter it does nothing; each
        // call replaces the previous listener.
        mBtnEmojiDel.setOnClickListener(v -> adapter.onDelClick());
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mFuncListeners.add(listener);
    }

    public void addFuncView(int key, View view) {
        // Adding twice under one key removes the old view from the layout, and put replaces it in
        // the map, so each key holds one panel.
        View old = mFuncViews.get(key);
        if (old != null) {
            mFuncLayout.removeView(old);
        }
        mFuncViews.put(key, view);
        // A new panel starts hidden; only toggleFuncView makes it visible.
        view.setVisibility(GONE);
        mFuncLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示 key 对应的面板；它已显示时收起面板并弹出软键盘
     */
    public void toggleFuncView(int key) {
        // Unknown keys are ignored.
        if (mFuncViews.get(key) == null) {
            return;
        }
        // Tapping the button of the panel already open closes it and brings the keyboard back.
        if (mFuncLayout.getVisibility() == VISIBLE && mCurrentFunc == key) {
            hideFuncView();
            EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
            return;
        }
        // The keyboard is hidden first so keyboard and panel never take screen space together.
        closeSoftKeyboard();
        for (int i = 0; i < mFuncViews.size(); i++) {
            mFuncViews.valueAt(i).setVisibility(mFuncViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        mCurrentFunc = key;
        mFuncLayout.setVisibility(VISIBLE);
        for (FuncLayout.OnFuncKeyBoardListener l : mFuncListeners) {
            // The height is the pixel value set at construction, dp(230).
            l.OnFuncPop(mFuncLayout.getLayoutParams().height);
        }
    }

    private void hideFuncView() {
        // The guard makes OnFuncClose fire only on a real visible-to-hidden change, so reset() on
        // a closed panel notifies no one.
        if (mFuncLayout.getVisibility() != VISIBLE) {
            return;
        }
        mFuncLayout.setVisibility(GONE);
        mCurrentFunc = Integer.MIN_VALUE;
        for (FuncLayout.OnFuncKeyBoardListener l : mFuncListeners) {
            l.OnFuncClose();
        }
    }

    private void closeSoftKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否弹出：窗口可见区域比根视图矮出一截即认为键盘在
     */
    public boolean isSoftKeyboardPop() {
        View root = getRootView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // At density 3 the margin is 300 px: root height 1920 with visible bottom 1100 leaves 820,
        // so the keyboard counts as shown.
        return root.getHeight() - r.bottom > dp(100);
    }

    /**
     * 收起软键盘和功能面板
     */
    public void reset() {
        closeSoftKeyboard();
        hideFuncView();
    }

    /**
     * 整个输入栏显示或隐藏（不能发消息时隐藏）
     */
    public void setInputViewVisibility(int visibility) {
        if (visibility != VISIBLE) {
            // Keyboard and panel are closed before hiding so neither stays open behind an
            // invisible bar.
            reset();
        }
        setVisibility(visibility);
    }

    public void showPermissionSettingDialog(int rationaleRes) {
        // AppSettingsDialog.Builder is given an Activity here, so with any other context nothing
        // is shown.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        new AppSettingsDialog.Builder((Activity) getContext())
                .setTitle(R.string.abc_dialog_hint)
                .setRationale(rationaleRes)
                .setPositiveButton(R.string.abc_go_setting)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }
}
