package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class drawable {
        public static final int jc_back = 2130837633;
        public static final int jc_click_error_selector = 2130837634;
        public static final int jc_click_pause_selector = 2130837635;
        public static final int jc_click_play_selector = 2130837636;
        public static final int jc_enlarge = 2130837637;
        public static final int jc_error_normal = 2130837638;
        public static final int jc_error_pressed = 2130837639;
        public static final int jc_loading = 2130837640;
        public static final int jc_loading_bg = 2130837641;
        public static final int jc_pause_normal = 2130837642;
        public static final int jc_pause_pressed = 2130837643;
        public static final int jc_play_normal = 2130837644;
        public static final int jc_play_pressed = 2130837645;
        public static final int jc_progress = 2130837646;
        public static final int jc_seek_progress = 2130837647;
        public static final int jc_seek_thumb = 2130837648;
        public static final int jc_seek_thumb_normal = 2130837649;
        public static final int jc_seek_thumb_pressed = 2130837650;
        public static final int jc_shrink = 2130837651;
        public static final int jc_title_bg = 2130837652;
    }

    public static final class id {
        public static final int back = 2131558739;
        public static final int bottom_progressbar = 2131558738;
        public static final int cover = 2131558736;
        public static final int current = 2131558731;
        public static final int fullscreen = 2131558734;
        public static final int layout_bottom = 2131558730;
        public static final int layout_top = 2131558735;
        public static final int loading = 2131558722;
        public static final int progress = 2131558732;
        public static final int start = 2131558441;
        public static final int surfaceView = 2131558729;
        public static final int surface_container = 2131558728;
        public static final int thumb = 2131558737;
        public static final int title = 2131558475;
        public static final int total = 2131558733;
    }

    public static final class layout {
        public static final int jc_layout_base = 2130968666;
        public static final int jc_layout_standard = 2130968667;
    }

    public static final class string {
        public static final int app_name = 2131099681;
    }

    public R() {
    }
}
