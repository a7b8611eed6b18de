/*
 * Renders a horizontal row of small label TextViews, each inflated from one shared layout. Every
 * addLabel overload first removes all existing children, so each call replaces the row instead of
 * appending to it. Each overload then styles its labels and spaces them with left margins from
 * getMarginParams. The overloads differ in their source (a single LabelMo, a list of LabelMo or
 * plain strings), in background and colour, and in extras such as keyword highlighting or a
 * leading title label.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowLabelsView extends LinearLayout {
    public ShowLabelsView(Context context) {
        this(context, null);
    }

    public ShowLabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShowLabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Shows exactly one label on the white rounded background. textColor is a colour resource id,
     * not a colour value.
     */
    public void addLabel(LabelMo labelMo, int height, float textSize, int Margin, int rightMargin,@ColorRes int textColor){
        this.removeAllViews();
        LayoutInflater factory = LayoutInflater.from(getContext());
        // Inflated with the row as parent but not attached, so the layout's own params are
        // resolved from this row until addView replaces or keeps them.
        TextView edt = (TextView) factory.inflate(R.layout.course_label_view, this,false);
        edt.setMinHeight(height);
        edt.setBackgroundResource(R.drawable.common_radius_c1_white_1dp);
        edt.setTextColor(getResources().getColor(textColor));

        edt.setText(labelMo.content);
        edt.setTextSize(textSize);
        // Always true after removeAllViews, so the label is added with rightMargin as its right
        // margin.
        if (this.getChildCount() == 0){
            LayoutParams params = getMarginParams(0);
            params.rightMargin = rightMargin;
            this.addView(edt,params);
        }else {
            this.addView(edt,getMarginParams(Margin));
        }

    }

    /**
     * Sets only the left margin, while width and height wrap the text. A new object is returned on
     * each call, so callers may change it, as the single-label overload does with rightMargin.
     */
    public LayoutParams getMarginParams(int Margin) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(Margin,0, 0,0);
        return params;
    }

    /**
     * A null list leaves the row empty. For example, three labels get left margins of 0, Margin
     * and Margin.
     */
    public void addLabel(ArrayList<LabelMo> list, int height, float textSize, int Margin){
        this.removeAllViews();
        if (list ==null) return;
        for (int i = 0;i<list.size();i++){
            LayoutInflater factory = LayoutInflater.from(getContext());
            TextView edt = (TextView) factory.inflate(R.layout.course_label_view, this,false);
            edt.setMinHeight(height);
            edt.setBackgroundResource(R.drawable.commen_radius_b7_1dp);
            edt.setTextColor(getResources().getColor(R.color.b2));
            edt.setTextSize(textSize);
            edt.setText(list.get(i).content);
            if (this.getChildCount() > 0) {
                this.addView(edt,getMarginParams(Margin));
            }else{
                // Added without new params, so the first label keeps the inflated layout's params
                // and has no left margin.
                this.addView(edt);
            }
        }

    }

    /**
     * Same as the previous overload, except that textColor is a colour resource id chosen by the
     * caller.
     */
    public void addLabel(ArrayList<LabelMo> list, int height, float textSize, int Margin,int textColor){
        this.removeAllViews();
        if (list ==null) return;
        for (int i = 0;i<list.size();i++){
            LayoutInflater factory = LayoutInflater.from(getContext());
            TextView edt = (TextView) factory.inflate(R.layout.course_label_view, this,false);
            edt.setMinHeight(height);
            edt.setBackgroundResource(R.drawable.commen_radius_b7_1dp);
            edt.setTextColor(getResources().getColor(textColor));
            edt.setTextSize(textSize);
            edt.setText(list.get(i).content);
            if (this.getChildCount() > 0) {
                this.addView(edt,getMarginParams(Margin));
            }else{
                this.addView(edt);
            }
        }

    }

    /**
     * Takes plain strings instead of LabelMo, with the same styling as the first LabelMo list
     * overload.
     */
    public void addLabel(List<String> list, int height, float textSize, int Margin){
        this.removeAllViews();
        if (list ==null) return;
        for (int i = 0;i<list.size();i++){
            LayoutInflater factory = LayoutInflater.from(getContext());
            TextView edt = (TextView) factory.inflate(R.layout.course_label_view, this,false);
            edt.setMinHeight(height);
            edt.setBackgroundResource(R.drawable.commen_radius_b7_1dp);
            edt.setTextColor(getResources().getColor(R.color.b2));
            edt.setTextSize(textSize);
            edt.setText(list.get(i));

            if (this.getChildCount() > 0) {
                this.addView(edt,getMarginParams(Margin));
            }else{
                this.addView(edt);
            }
        }

    }

    /**
     * No background or text colour is set, so labels keep what the inflated layout defines. The
     * text shown is the CommonUtil.targetColorUtil result for keyword with colour c5.
     */
    public void addLabel(ArrayList<LabelMo> list, int height, float textSize, int Margin,String keyword){
        this.removeAllViews();
        if (list ==null) return;
        for (int i = 0;i<list.size();i++){
            LayoutInflater factory = LayoutInflater.from(getContext());
            TextView edt = (TextView) factory.inflate(R.layout.course_label_view, this,false);

            edt.setMinHeight(height);
            edt.setTextSize(textSize);
            edt.setText(list.get(i).content);

            edt.setText(CommonUtil.targetColorUtil(list.get(i).content,keyword,getContext().getResources().getColor(R.color.c5)));

            // The last label is inserted at index 0 with its inflated params, so it appears first.
            // For example, labels A, B and C display as C, A, B, where A and B carry the left
            // margin and C has none.
            if (i==list.size()-1){
                this.addView(edt,0);

            }else {
                this.addView(edt,getMarginParams(Margin));

            }


        }

    }


    /**
     * Unlike the other list overloads, this one does not check list for null, so list must be
     * non-null. A non-null title becomes a leading label with its own background and colour c1.
     */
    public void addLabel(ArrayList<LabelMo> list, int height, float textSize, int Margin, int hao,String title){
        this.removeAllViews();
        //first text
        boolean first_has_title = false;
        if (title !=null){
            LayoutInflater factory = LayoutInflater.from(getContext());
            TextView  labels_txLabel = (TextView) factory.inflate(R.layout.course_label_view, this,false);
            labels_txLabel.setMinHeight(height);
            labels_txLabel.setTextSize(textSize);
            labels_txLabel.setText(title);
            labels_txLabel.setBackground(getResources().getDrawable(R.drawable.commen_radius_b7_2dp_));
            labels_txLabel.setTextColor(getResources().getColor(R.color.c1));
            addView(labels_txLabel);
            first_has_title = true;
        }



        for (int i = 0;i<list.size();i++){
            LayoutInflater factory = LayoutInflater.from(getContext());
            TextView edt = (TextView) factory.inflate(R.layout.course_label_view, this,false);
            edt.setMinHeight(height);
            edt.setTextSize(textSize);
            edt.setText(list.get(i).content);
            edt.setBackgroundResource(R.drawable.common_radius_b7_2dp_b6);
            // Only the first item in a row without a title skips the margin; when there is a
            // title, every item is spaced from the one before it.
            if (i==0&& !first_has_title){
                this.addView(edt);
            }else {
                this.addView(edt,getMarginParams(Margin));
            }
        }


    }
}
