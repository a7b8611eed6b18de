/*
 * Renders course-related messages in the history list: three content types each set their own
 * icon, title and tag labels in one shared layout. bindContentData picks the branch by runtime
 * type. setTags turns a string array into LabelMo entries and rebuilds the label row, hiding it
 * when there are no tags. Content of any other type leaves the views as the previous bind left
 * them.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

public class ItemHistoryWeikeView extends BaseHistoryView<ABCMessageContent> {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.label_view)
    ShowLabelsView labelView;
    View contentView;

    public ItemHistoryWeikeView(@NonNull Context context) {
        super(context);
    }


    /**
     * Inflated once with a null parent, so the layout_ attributes of the layout root get no parent
     * to apply to; the view is cached and bound only on the first call.
     */
    @Override
    public View getContentView() {
        if (contentView == null) {
            contentView = FrameLayout.inflate(getContext(), R.layout.item_history_weike, null);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void bindContentData(ABCMessageContent message, FENLELIOMessage uiMessage) {

        if (message instanceof ABCSmallWeiKeMessage) {
            imageView.setImageResource(R.drawable.xiao_wei_ke);
            ABCSmallWeiKeMessage smallWeiKeMessage = (ABCSmallWeiKeMessage) message;
            // The section count is concatenated into a string so it fills a placeholder in the
            // format resource alongside the title.
            tvTitle.setText(getContext().getString(R.string.total_count_about_wei_ke, smallWeiKeMessage.title, smallWeiKeMessage.sectionNum + ""));
            setTags(null, smallWeiKeMessage.tags);

        } else if (message instanceof ABCBigWeiKeMessage) {
            ABCBigWeiKeMessage bigWeiKeMessage = (ABCBigWeiKeMessage) message;
            imageView.setImageResource(R.drawable.daweike_icon);
            tvTitle.setText(bigWeiKeMessage.title);
            setTags(null, bigWeiKeMessage.tags);
        } else if (message instanceof ABCMicroTalkMessage) {
            ABCMicroTalkMessage microTalkMessage = (ABCMicroTalkMessage) message;
            imageView.setImageResource(R.drawable.ic_wei_talk_list);
            // Micro-talk messages carry no tags, so labels from an earlier bind of this view
            // are cleared.
            tvTitle.setText(microTalkMessage.title);
            setTags(null, null);
        }
    }

    /**
     * tagList is replaced by a new list when tags is non-empty; with null or empty tags the passed
     * list, null from every caller here, is used as is. Old labels are removed first so that
     * rebinding this view does not stack new labels on old ones.
     */
    private void setTags(ArrayList<LabelMo> tagList, String[] tags) {

        if (tags != null && tags.length > 0) {
            tagList = new ArrayList<LabelMo>();
            for (int i = 0; i < tags.length; i++) {
                LabelMo labelMo = new LabelMo();
                labelMo.content = tags[i];
                tagList.add(labelMo);
            }
        }
        labelView.removeAllViews();
        if (tagList != null && tagList.size() > 0) {
            labelView.setVisibility(VISIBLE);
            // Each tag becomes one label; two size arguments are converted from dp to pixels,
            // while the 10 is passed unconverted.
            labelView.addLabel(tagList, SizeUtils.dp2px(14), 10, SizeUtils.dp2px(4));
        } else {
            labelView.setVisibility(GONE);
        }
    }
}
