package com.example.mylib;

public final class R {

    public static final class anim {
        public static final int cycle_4 = 2130968576;
        public static final int reverse_down_anim = 2130968577;
        public static final int reverse_up_anim = 2130968578;
        public static final int rotating_anim = 2130968579;
        public static final int shake_y = 2130968580;
    }

    public static final class attr {
        public static final int border_inside_color = 2130771973;
        public static final int border_outside_color = 2130771974;
        public static final int border_thickness = 2130771972;
        public static final int gif = 2130771979;
        public static final int gifViewStyle = 2130771981;
        public static final int normalBg = 2130771975;
        public static final int normalIcon = 2130771977;
        public static final int paused = 2130771980;
        public static final int pressBg = 2130771976;
        public static final int pressIcon = 2130771978;
        public static final int x_customizeMarkerEnable = 2130771969;
        public static final int x_iOSStyleEnable = 2130771971;
        public static final int x_separator = 2130771968;
        public static final int x_showMarkerTime = 2130771970;
    }

    public static final class color {
        public static final int black = 2131099652;
        public static final int divider_color = 2131099657;
        public static final int focue = 2131099650;
        public static final int gray = 2131099653;
        public static final int hint_text_color = 2131099656;
        public static final int normal = 2131099648;
        public static final int press = 2131099649;
        public static final int secordary_text_color = 2131099655;
        public static final int text_color = 2131099654;
        public static final int white = 2131099651;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int anim = 2130837504;
        public static final int arrow_down = 2130837506;
        public static final int arrow_down_shop = 2130837507;
        public static final int arrow_up_shop = 2130837508;
        public static final int bg_button_green = 2130837514;
        public static final int bg_search = 2130837516;
        public static final int flight_arrow_mini_down = 2130837525;
        public static final int flight_arrow_mini_up = 2130837526;
        public static final int ic_arraw_left_white = 2130837531;
        public static final int ic_button_search = 2130837532;
        public static final int ic_launcher = 2130837536;
        public static final int ic_pulltorefresh_arrow = 2130837540;
        public static final int icon_clear = 2130837542;
        public static final int load_failed = 2130837547;
        public static final int load_succeed = 2130837548;
        public static final int loading = 2130837549;
        public static final int normal = 2130837554;
        public static final int p1 = 2130837562;
        public static final int press = 2130837565;
        public static final int press2 = 2130837566;
        public static final int pull_icon_big = 2130837567;
        public static final int pull_to_refresh_header_background = 2130837568;
        public static final int pullup_icon_big = 2130837569;
        public static final int refresh_failed = 2130837570;
        public static final int refresh_succeed = 2130837571;
        public static final int refreshing = 2130837572;
        public static final int selector_item = 2130837574;
        public static final int tab_bkg_line = 2130837580;
        public static final int tab_bkg_selected = 2130837581;
        public static final int transparent = 2130837584;
        public static final int white = 2130837588;
        public static final int white_trans = 2130837589;
    }

    public static final class id {
        public static final int after_input = 2131362368;
        public static final int always = 2131362369;
        public static final int before_input = 2131362370;
        public static final int button = 2131362471;
        public static final int child_lv = 2131362487;
        public static final int downloadbar = 2131362473;
        public static final int gif1 = 2131362484;
        public static final int giv_anim = 2131362451;
        public static final int head_view = 2131362450;
        public static final int list = 2131362472;
        public static final int loading_icon = 2131362460;
        public static final int loadmore_view = 2131362458;
        public static final int loadstate_iv = 2131362462;
        public static final int loadstate_tv = 2131362461;
        public static final int lv = 2131362485;
        public static final int parent_lv = 2131362486;
        public static final int path = 2131362470;
        public static final int pull_icon = 2131362500;
        public static final int pull_to_refresh_header = 2131362495;
        public static final int pull_to_refresh_image = 2131362497;
        public static final int pull_to_refresh_progress = 2131362496;
        public static final int pull_to_refresh_text = 2131362498;
        public static final int pull_to_refresh_updated_at = 2131362499;
        public static final int pullup_icon = 2131362459;
        public static final int refreshing_icon = 2131362501;
        public static final int result = 2131362474;
        public static final int state_iv = 2131362503;
        public static final int state_tv = 2131362502;
        public static final int tv = 2131362488;
    }

    public static final class layout {
        public static final int gif_headview = 2130903057;
        public static final int load_more = 2130903062;
        public static final int main = 2130903064;
        public static final int pop_window_loading = 2130903070;
        public static final int popup = 2130903071;
        public static final int popup2 = 2130903072;
        public static final int popup_item = 2130903073;
        public static final int pull_to_refresh_header = 2130903076;
        public static final int refresh_head = 2130903077;
    }

    public static final class menu {
        public static final int main = 2131427328;
    }

    public static final class raw {
        public static final int kitty = 2131034113;
        public static final int loading_image = 2131034114;
        public static final int loading_image0 = 2131034115;
        public static final int loading_image2 = 2131034116;
    }

    public static final class string {
        public static final int button = 2131230721;
        public static final int error = 2131230723;
        public static final int head = 2131230725;
        public static final int load_fail = 2131230735;
        public static final int load_succeed = 2131230734;
        public static final int loading = 2131230733;
        public static final int path = 2131230720;
        public static final int pull_to_refresh = 2131230726;
        public static final int pullup_to_load = 2131230731;
        public static final int refresh_fail = 2131230730;
        public static final int refresh_succeed = 2131230729;
        public static final int refreshing = 2131230728;
        public static final int release_to_load = 2131230732;
        public static final int release_to_refresh = 2131230727;
        public static final int sdcarderror = 2131230724;
        public static final int success = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int Widget_GifView = 2131296258;
    }

    public static final class styleable {
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int XEditText_x_customizeMarkerEnable = 1;
        public static final int XEditText_x_iOSStyleEnable = 3;
        public static final int XEditText_x_separator = 0;
        public static final int XEditText_x_showMarkerTime = 2;
        public static final int popupbtn_normalBg = 0;
        public static final int popupbtn_normalIcon = 2;
        public static final int popupbtn_pressBg = 1;
        public static final int popupbtn_pressIcon = 3;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
        public static final int[] CustomTheme = {attr.gifViewStyle};
        public static final int[] GifView = {attr.gif, attr.paused};
        public static final int[] XEditText = {attr.x_separator, attr.x_customizeMarkerEnable, attr.x_showMarkerTime, attr.x_iOSStyleEnable};
        public static final int[] popupbtn = {attr.normalBg, attr.pressBg, attr.normalIcon, attr.pressIcon};
        public static final int[] roundedimageview = {attr.border_thickness, attr.border_inside_color, attr.border_outside_color};
    }
}
