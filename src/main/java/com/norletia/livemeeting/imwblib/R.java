package com.norletia.livemeeting.imwblib;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() { }

        public static final int abc_record_airbrush_light = 2131231031;

        public static final int abc_record_circle_1bpp = 2131231033;

        public static final int abc_record_fountainpen = 2131231044;

        public static final int abc_record_pen_icon = 2131231062;

        public static final int abc_record_watermark = 2131231072;

        public static final int kprogresshud_spinner = 2131231884;
    }

    public static final class id {

        private id() { }

        public static final int background = 2131296420;

        public static final int container = 2131296571;

        public static final int details_label = 2131296617;

        public static final int label = 2131296993;
    }

    public static final class string {

        private string() { }

        public static final int sdk_name = 2131756395;
    }

    public static final class layout {

        private layout() { }

        public static final int kprogresshud_hud = 2131493302;

        public static final int sketch = 2131493380;
    }

    public static final class color {

        private color() { }

        public static final int kprogresshud_default_color = 2131099928;

        public static final int kprogresshud_grey_color = 2131099929;
    }
}
