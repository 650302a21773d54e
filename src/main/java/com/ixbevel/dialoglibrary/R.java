package com.ixbevel.dialoglibrary;

public final class R {
    private R() {}

    public static final class color {
        public static final int by_select_color_blue = 2131034181;

        private color()
        {
        }
    }

    public static final class drawable {
        public static final int by_dialog_loading_progress_bg = 2131165317;
        public static final int by_pub_progress = 2131165318;
        public static final int by_selector_click_cancel = 2131165321;
        public static final int by_selector_click_know = 2131165322;
        public static final int by_selector_click_sure = 2131165323;
        public static final int by_shape_frame_white = 2131165325;

        private drawable()
        {
        }
    }

    public static final class id {
        public static final int cancel = 2131230920;
        public static final int content = 2131230956;
        public static final int progressBar = 2131231495;
        public static final int sure = 2131231681;
        public static final int tips = 2131231762;
        public static final int title = 2131231763;

        private id()
        {
        }
    }

    public static final class layout {
        public static final int by_dialog_loading = 2131427381;
        public static final int by_show_know = 2131427383;
        public static final int by_show_notice = 2131427384;

        private layout()
        {
        }
    }

    public static final class style {
        public static final int by_loading_dialog = 2131821315;
        public static final int by_notice_dialog = 2131821316;

        private style()
        {
        }
    }
}
