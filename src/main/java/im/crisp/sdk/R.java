package im.crisp.sdk;

public final class R {

    public static final class anim {
        public static final int slide_up_dialog = 2131034182;
        public static final int slide_down_dialog = 2131034176;
    }

    public static final class attr {
        public static final int primary_color = 2130772324;
    }

    public static final class color {
        public static final int crisp_white = 2131689664;
    }

    public static final class id {
        public static final int crisp_view_webview = 2131821139;
    }

    public static final class layout {
        public static final int crisp_view = 2130968644;
    }

    public static final class styleable {
        public static final int[] Crisp = {2130772324};
        public static final int Crisp_primary_color = 0;
    }
}
