/*
 * A RelativeLayout that inflates chat_search_view into itself and shows a keyword in its single
 * TextView.
 */
package com.abc.agency.baseui.ui.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class ChatSearchView extends RelativeLayout {

    private Context mContext;
    private TextView textView;

    public ChatSearchView(Context context) {
        this(context, null);
    }

    public ChatSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.chat_search_view,this);
        // The TextView is looked up once here; setContent writes the keyword straight into it.
        textView = findViewById(R.id.tx);

    }

    public void setContent(String keyword){
        // The text is replaced as given on each call, with no trimming or highlighting.
        textView.setText(keyword);
    }
}
