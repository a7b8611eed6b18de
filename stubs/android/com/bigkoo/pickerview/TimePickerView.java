// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served): date/time picker made of wheels
// (year, month, day, hour, minute, second, each shown or not) with cancel/confirm.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a picker whose visible wheels, chosen by the six-flag type array, edit one cloned
 * Calendar, and confirm hands its Date to the listener before dismissing. Unlike
 * Android-PickerView, which draws its own WheelView wheels, this stub uses the platform
 * NumberPicker, so the builder's content text size has no effect.
 */
public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar date;

    private TimePickerView(final Builder b) {
        super(b.decorView);
        Context ctx = b.context;
        date = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(ctx);
        Button cancel = new Button(ctx);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(ctx);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (b.listener != null) b.listener.onTimeSelect(date.getTime(), v);
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
        panel.addView(bar);
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            final int field = FIELDS[i];
            NumberPicker wheel = new NumberPicker(ctx);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setMinValue(field == Calendar.YEAR ? 1900 : field == Calendar.MONTH ? 1 : field == Calendar.DAY_OF_MONTH ? 1 : 0);
            wheel.setMaxValue(field == Calendar.YEAR ? 2100 : field == Calendar.MONTH ? 12 : field == Calendar.HOUR_OF_DAY ? 23 : 59);
            wheel.setValue(date.get(field) + (field == Calendar.MONTH ? 1 : 0));
            wheel.setOnValueChangedListener((p, o, n) -> {
                if (field == Calendar.DAY_OF_MONTH) {
                    date.set(field, n);
                } else {
                    // 换年月时日不超过当月天数
                    int day = date.get(Calendar.DAY_OF_MONTH);
                    date.set(Calendar.DAY_OF_MONTH, 1);
                    date.set(field, n - (field == Calendar.MONTH ? 1 : 0));
                    date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                syncDays();
            });
            wheels[i] = wheel;
            row.addView(wheel);
            if (b.labels[i] != null && !b.labels[i].isEmpty()) {
                TextView label = new TextView(ctx);
                label.setText(b.labels[i]);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.subCalSize);
                row.addView(label);
            }
        }
        for (NumberPicker wheel : wheels) if (wheel != null) wheel.setWrapSelectorWheel(b.cyclic);
        syncDays();
        panel.addView(row);
        contentView = panel;
    }

    private void syncDays() {
        NumberPicker days = wheels[2];
        if (days == null) return;
        days.setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        days.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        boolean[] type = {true, true, true, false, false, false};
        String[] labels = new String[6];
        Calendar date;
        int subCalSize = 17;
        boolean cyclic;
        ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        /** 滚轮字号: 平台 NumberPicker 不能调, 忽略 */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** 以对话框方式显示: 这里总是挂在 decorView 底部 */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
