package com.zalveria.antiviruslib;

public final class R {
    public static final class drawable {
        public static final int dialog_body=0x7f020083;
        public static final int dialog_footer=0x7f020084;
        public static final int dialog_title=0x7f020085;
        public static final int ic_launcher=0x7f02009c;
        public static final int rightarrow1=0x7f0200bf;
        public static final int warnning=0x7f0200db;

    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060007;
        public static final int activity_vertical_margin=0x7f060010;
    }

    public static final class id {
        public static final int action_settings=0x7f0c013d;
        public static final int alertTitle=0x7f0c0105;
        public static final int icon=0x7f0c0104;
        public static final int m_info_btn=0x7f0c011b;
        public static final int message=0x7f0c0102;
        public static final int scrollView=0x7f0c0101;
        public static final int st_fileicon=0x7f0c0119;
        public static final int st_filename=0x7f0c011a;
        public static final int titleDivider=0x7f0c0106;
        public static final int title_template=0x7f0c0103;
    }

    public static final class layout {
        public static final int activity_main=0x7f030026;
        public static final int rd_message=0x7f03004f;
        public static final int rd_title=0x7f030050;
        public static final int st_singlerow=0x7f030057;
    }

    public static final class menu {
        public static final int main=0x7f0e0008;
    }

    public static final class string {
        public static final int action_settings=0x7f0d0018;
        public static final int app_name=0x7f0d001b;
        public static final int hello_world=0x7f0d003b;
    }

    public static final class style {
        public static final int MyTheme=0x7f09003d;
        public static final int base=0x7f090061;
        public static final int body=0x7f090062;
        public static final int dialog=0x7f090063;
        public static final int title=0x7f090064;
    }

}
