/*
 * History row for shared-item messages. It reuses the courseware row layout and fills its image,
 * title and label from the share's image URL, title and content text. The layout is inflated
 * lazily, once, and bound with ButterKnife, because the base constructor asks for it before this
 * class's constructor has run.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;

public class ItemHistoryShareView extends BaseHistoryView<ABCShareItemMessage> {

    private View contentView;

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.label_view)
    TextView labelView;


    public ItemHistoryShareView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_cloud, this, false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void bindContentData(ABCShareItemMessage content, FENLELIOMessage message) {
        // Loads through the static ImageLoaderUtil, not the injected imageLoader.
        ImageLoaderUtil.loadImage(imageView, content.imgUrl);
        tvTitle.setText(content.title);
        labelView.setText(content.content);
    }
}
