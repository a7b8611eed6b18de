/*
 * A circular avatar with a frame animation, used as the content of the floating live-room window.
 * Construction inflates the layout into this view and binds the two child views. Attaching to a
 * window starts the animation and lets the singleton manager hook its room listeners. Detaching
 * stops the animation and notifies the manager again.
 */
package com.abc.agency.baseui.window;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;

public class LiveWindowView extends ConstraintLayout {

    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.iv_anim)
    ImageView ivAnim;

    private AnimationDrawable animationDrawable;

    public LiveWindowView(@NonNull Context context) {
        super(context);
        initView();
    }

    public void setImageUrl(String url){
        // Loads the avatar into the circle view, passing the default teacher avatar resource along
        // with the URL.
        ImageLoaderUtil.loadImage(civAvatar, url, R.drawable.ic_teacher_default_avatar);
    }

    private void initView() {
        ViewGroup.inflate(getContext(), R.layout.float_live_window, this);
        // Binding must follow inflation, because the child ids only exist once the layout has been
        // added to this view.
        ButterKnife.bind(this);
        // The cast assumes the layout gives ivAnim an AnimationDrawable; a missing drawable leaves
        // this null, which the attach and detach hooks tolerate.
        animationDrawable = (AnimationDrawable) ivAnim.getDrawable();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (animationDrawable != null) {
            animationDrawable.start();
        }
        RoomFloatWindowManager.getInstance().onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        RoomFloatWindowManager.getInstance().onDetachedFromWindow();
    }
}
