package com.zxing.qrcode.produce;

public final class R {
    public static final class layout {
        public static final int zxing__qrcode_show_activity = 2130903528;
    }

    public static final class string {
        public static final int app_name = 2131230755;
    }

    public static final class id {
        public static final int activity_image_view = 2131625434;
        public static final int iv_image = 2131624561;
    }
}
