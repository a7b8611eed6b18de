package com.norletia.interactive.live;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() { }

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

        public static final int app_name = 2131755414;

        public static final int abc_deivce_camera_can_not_switch = 2131755086;
    }

    public static final class color {

        private color() { }

        public static final int kprogresshud_default_color = 2131099928;

        public static final int kprogresshud_grey_color = 2131099929;
    }

    public static final class layout {

        private layout() { }

        public static final int kprogresshud_hud = 2131493302;
    }

    public static final class style {

        private style() { }

        public static final int ActivityTranslucent = 2131820549;
    }
}
