/*
 * Shows a whiteboard message in the history list as a thumbnail plus a mm:ss duration.
 * getContentView inflates and binds the layout once, and bindContentData then fills the bound
 * fields from the message content and the ui message.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.GlideApp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;

import java.io.File;

public class ItemHistoryWBView extends BaseHistoryView<ABCWhiteBoardMessage> {

    @BindView(R.id.iv_data)
    QMUIRadiusImageView ivData;
    @BindView(R.id.abc_iv_msgitem_play)
    ImageView abcIvMsgitemPlay;
    private View contentView;
    @BindView(R.id.tv_duration)
    TextView tvDuration;

    public ItemHistoryWBView(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflates lazily and caches the result, so binding runs only on the first call.
     */
    @Override
    public View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_wb, this, false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void bindContentData(ABCWhiteBoardMessage message, FENLELIOMessage uiMessage) {
        // A local thumbnail is used only when the current user sent the message, its path is
        // non-empty and the file still exists; in every other case the remote thumbUrl is loaded.
        if (uiMessage.getMessage().getSender().equals(ABCIMClient.getInstance().getCurUid()) && !TextUtils.isEmpty(message.getThumbPath())) {
            File file = new File(message.getThumbPath());
            if (file.exists()) {
                GlideApp.with(ivData.getContext()).load(message.getThumbPath()).into(ivData);
            } else {
                GlideApp.with(ivData.getContext()).load(message.getThumbUrl()).into(ivData);
            }
        } else {
            GlideApp.with(ivData.getContext()).load(message.getThumbUrl()).into(ivData);
        }
        // Splits the seconds into minutes and a remainder, each padded to two digits: 125 gives 2
        // and 5, shown as 02:05. Minutes are not capped, so 6000 shows as 100:00.
        long m = uiMessage.getDuration() / 60;
        long s = uiMessage.getDuration() % 60;
        tvDuration.setText(String.format("%02d:%02d", m, s));
    }
}
