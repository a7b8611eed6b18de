package com.norletia.open.api;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int ActivityTranslucent = 2131820549;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755414;

        private string() {
        }
    }
}
