/*
 * Shows a single course-section message with a fixed icon, its title and tag labels, reusing the
 * layout of the course history item. Tags are mapped one-to-one to LabelMo entries, and the label
 * row is hidden when there are none.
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

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

public class ItemWeiKeSectionView extends BaseHistoryView<ABCWeiKeSectionMessage> {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.label_view)
    ShowLabelsView labelView;


    public ItemWeiKeSectionView(@NonNull Context context) {
        super(context);
    }


    /**
     * Inflates and rebinds a new view on every call, so the fields always point into the view
     * returned most recently.
     */
    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_history_weike, this, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void bindContentData(ABCWeiKeSectionMessage message, FENLELIOMessage uiMessage) {
        tvTitle.setText(message.title);
        // Stays null for a null or empty tags array, which sends the method to the branch that
        // hides the label row.
        ArrayList<LabelMo> tagList = null;
        if (message.tags != null && message.tags.length > 0) {
            tagList = new ArrayList<LabelMo>();
            for (int i = 0; i < message.tags.length; i++) {
                LabelMo labelMo = new LabelMo();
                labelMo.content = message.tags[i];
                tagList.add(labelMo);
            }
        }
        imageView.setImageResource(R.drawable.section_icon);
        if (tagList != null && tagList.size() > 0) {
            labelView.setVisibility(VISIBLE);
            labelView.addLabel(tagList, SizeUtils.dp2px(14), 10, SizeUtils.dp2px(4));
        } else {
            labelView.setVisibility(GONE);
        }


    }
}
