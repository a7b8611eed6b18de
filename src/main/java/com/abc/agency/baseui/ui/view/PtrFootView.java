/*
 * A footer for a pull-to-refresh list's load-more step that inflates a single text label and
 * reports its status through PtrLoadUIHandle. A numeric state (1 loading, 2 no more, 3 failed),
 * readable through getState, is set by each callback. Each callback also changes the label text
 * and what a tap does. After a failure, a tap on the label calls the given OnLoadListener so the
 * load can be retried.
 */
package com.abc.agency.baseui.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.pulltorefresh.tyk.library.footer.PtrLoadUIHandle;
import com.pulltorefresh.tyk.library.listener.OnLoadListener;

public class PtrFootView extends FrameLayout implements PtrLoadUIHandle {

    private int mState;
    TextView tvLoadMore;

    public PtrFootView(Context context) {
        this(context, null);
    }

    public PtrFootView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PtrFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public PtrFootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        // Sets its own layout params so a container that adds it without params gives it full
        // width and content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A new footer starts in the loading state.
        mState = 1;
        inflate(getContext(), R.layout.item_foot_load_more_view, this);
        tvLoadMore = (TextView) findViewById(R.id.tv_load_more);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void onLoading() {
        mState = 1;
        tvLoadMore.setText(getResources().getString(R.string.loading_text));
        // An empty listener replaces any retry listener left from a failure, so taps while loading
        // do nothing.
        tvLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onNoMore() {
        mState = 2;
        // Clears any retry listener from an earlier failure, so taps on this footer do nothing.
        tvLoadMore.setOnClickListener(null);
        tvLoadMore.setText(getResources().getString(R.string.no_more_text));
    }

    @Override
    public void onLoadFail(final OnLoadListener listener) {
        mState = 3;
        tvLoadMore.setText(getResources().getString(R.string.loading_fail));
        // Each failure installs a new listener that captures that call's OnLoadListener, replacing
        // the earlier one.
        tvLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadListener();
            }
        });
    }
}
