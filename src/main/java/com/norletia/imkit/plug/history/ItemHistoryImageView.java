/*
 * History row for media content that shows one radius image view. The image is loaded through the
 * injected image loader from the wrapper's media path, using the wrapper's aspect ratio.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.norletia.im.core.message.content.ABCMediaContent;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.model.FENLELIOMessage;

public class ItemHistoryImageView extends BaseHistoryView<ABCMediaContent> {

    private QMUIRadiusImageView imageView;

    public ItemHistoryImageView(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        if (imageView == null) {
            // Inflated once with no parent; the base class adds it to the content frame.
            imageView = (QMUIRadiusImageView) FrameLayout.inflate(getContext(), R.layout.item_history_img, null);
        }
        return imageView;
    }

    @Override
    public void bindContentData(ABCMediaContent content, FENLELIOMessage message) {
        ABCImageLoader imageLoader = this.imageLoader;
        if (imageLoader != null) {
            // With no loader set, the image is left untouched.
            imageLoader.loadImage(imageView, message.getMediaFilePath(), message.getImageScale());
        }
    }
}
