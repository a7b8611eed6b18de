/*
 * History row for courseware messages that shows the file name and size and chooses a file-type
 * icon from the name's suffix. The content layout is inflated once and bound into the annotated
 * fields with ButterKnife. For the icon, pdf is checked first, then the Word, Excel and PowerPoint
 * suffix lists from resources, and the search stops at the first match.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;

public class ItemHistoryCloudView extends BaseHistoryView<ABCCourseWareMessage> {

    private View contentView;

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.label_view)
    TextView labelView;

    public ItemHistoryCloudView(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        // Created lazily, because the base constructor calls this before this class's constructor
        // body runs.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_cloud, this, false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void bindContentData(ABCCourseWareMessage content, FENLELIOMessage message) {
        String[] DOCUMENT_WORD_FORMAT = getResources().getStringArray(R.array.rc_word_file_suffix);
        String[] DOCUMENT_EXCEL_FORMAT = getResources().getStringArray(R.array.rc_excel_file_suffix);
        String[] DOCUMENT_PPT_FORMAT = getResources().getStringArray(R.array.rc_ppt_file_suffix);

        labelView.setText(content.fileSize);
        tvTitle.setText(content.fileName);


        // Matching is case-sensitive, so report.PDF misses this check. A name that matches no list
        // leaves the icon unchanged, which on a reused row keeps the previous file's icon.
        if (content.fileName.endsWith(".pdf")) {
            imageView.setImageResource(R.drawable.ic_ls_pdf_default);
            return;
        }

        for (String suffix : DOCUMENT_WORD_FORMAT) {
            if (content.fileName.endsWith(suffix)) {
                imageView.setImageResource(R.drawable.ic_ls_word_default);
                return;
            }
        }

        for (String suffix : DOCUMENT_EXCEL_FORMAT) {
            if (content.fileName.endsWith(suffix)) {
                imageView.setImageResource(R.drawable.ic_ls_excel_default);
                return;
            }
        }
        for (String suffix : DOCUMENT_PPT_FORMAT) {
            if (content.fileName.endsWith(suffix)) {
                imageView.setImageResource(R.drawable.ic_ls_ppt_default);
                return;
            }
        }

    }
}
