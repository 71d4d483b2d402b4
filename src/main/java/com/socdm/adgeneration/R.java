package com.socdm.adgeneration;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int adg_native_ad_template_banner_cta = 2131230840;
        public static final int adg_native_ad_template_rect_cta = 2131230841;
    }

    public static final class id {
        private id() {
        }

        public static final int adg_native_ad_template_banner_view = 2131296360;
        public static final int adg_native_ad_template_banner_view_cta_text = 2131296361;
        public static final int adg_native_ad_template_banner_view_media_container = 2131296362;
        public static final int adg_native_ad_template_banner_view_sponsored = 2131296363;
        public static final int adg_native_ad_template_banner_view_title = 2131296364;
        public static final int adg_native_ad_template_rect_view = 2131296365;
        public static final int adg_native_ad_template_rect_view_cta_text = 2131296366;
        public static final int adg_native_ad_template_rect_view_media_container = 2131296367;
        public static final int adg_native_ad_template_rect_view_sponsored = 2131296368;
        public static final int adg_native_ad_template_rect_view_title = 2131296369;
    }

    public static final class layout {
        private layout() {
        }

        public static final int adg_native_ad_template_banner_view = 2131492919;
        public static final int adg_native_ad_template_rect_view = 2131492920;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820650;
    }
}
