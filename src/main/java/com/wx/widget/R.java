package com.wx.widget;

public final class R {

    public static final class style {
        public static final int ListItem = 2131820810;
        public static final int ListItem_MultiLines = 2131820811;
        public static final int ListItem_MultiLines_Arrow = 2131820812;
        public static final int ListItem_MultiLines_Arrow_Divider = 2131820813;
        public static final int ListItem_MultiLines_Check = 2131820814;
        public static final int ListItem_MultiLines_Check_Divider = 2131820815;
        public static final int ListItem_MultiLines_Divider = 2131820816;
        public static final int ListItem_MultiLines_LargeIcon = 2131820817;
        public static final int ListItem_MultiLines_LargeIcon_Divider = 2131820818;
        public static final int ListItem_MultiLines_Switch = 2131820819;
        public static final int ListItem_MultiLines_Switch_Divider = 2131820820;
        public static final int ListItem_SingleLine = 2131820821;
        public static final int ListItem_SingleLine_Arrow = 2131820822;
        public static final int ListItem_SingleLine_Arrow_Divider = 2131820823;
        public static final int ListItem_SingleLine_Check = 2131820824;
        public static final int ListItem_SingleLine_Check_Divider = 2131820825;
        public static final int ListItem_SingleLine_Divider = 2131820826;
        public static final int ListItem_SingleLine_LargeIcon = 2131820827;
        public static final int ListItem_SingleLine_LargeIcon_Divider = 2131820828;
        public static final int ListItem_SingleLine_Switch = 2131820829;
        public static final int ListItem_SingleLine_Switch_Divider = 2131820830;
        public static final int SwitchButtonMD = 2131820930;

        private style() {
        }
    }

    public static final class id {
        public static final int wx_list_item_arrow = 2131300593;
        public static final int wx_list_item_checkable = 2131300594;
        public static final int wx_list_item_icon = 2131300595;
        public static final int wx_list_item_summary = 2131300596;
        public static final int wx_list_item_title = 2131300597;

        private id() {
        }
    }

    public static final class styleable {
        public static final int SwitchButton_kswAnimationDuration = 0;
        public static final int SwitchButton_kswAutoAdjustTextPosition = 1;
        public static final int SwitchButton_kswBackColor = 2;
        public static final int SwitchButton_kswBackDrawable = 3;
        public static final int SwitchButton_kswBackMeasureRatio = 4;
        public static final int SwitchButton_kswBackRadius = 5;
        public static final int SwitchButton_kswFadeBack = 6;
        public static final int SwitchButton_kswTextMarginH = 7;
        public static final int SwitchButton_kswTextOff = 8;
        public static final int SwitchButton_kswTextOn = 9;
        public static final int SwitchButton_kswThumbColor = 10;
        public static final int SwitchButton_kswThumbDrawable = 11;
        public static final int SwitchButton_kswThumbHeight = 12;
        public static final int SwitchButton_kswThumbMargin = 13;
        public static final int SwitchButton_kswThumbMarginBottom = 14;
        public static final int SwitchButton_kswThumbMarginLeft = 15;
        public static final int SwitchButton_kswThumbMarginRight = 16;
        public static final int SwitchButton_kswThumbMarginTop = 17;
        public static final int SwitchButton_kswThumbRadius = 18;
        public static final int SwitchButton_kswThumbWidth = 19;
        public static final int SwitchButton_kswTintColor = 20;
        public static final int ListItem_li_arrow = 0;
        public static final int ListItem_li_arrow_visible = 1;
        public static final int ListItem_li_checked = 2;
        public static final int ListItem_li_clickable = 3;
        public static final int ListItem_li_divider_align_with_text_area = 4;
        public static final int ListItem_li_divider_color = 5;
        public static final int ListItem_li_divider_margin_end = 6;
        public static final int ListItem_li_divider_margin_start = 7;
        public static final int ListItem_li_divider_thickness = 8;
        public static final int ListItem_li_icon = 9;
        public static final int ListItem_li_icon_visible = 10;
        public static final int ListItem_li_layout = 11;
        public static final int ListItem_li_summary = 12;
        public static final int ListItem_li_summary_visible = 13;
        public static final int ListItem_li_title = 14;
        public static final int[] SwitchButton = {2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462};
        public static final int[] ListItem = {2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571};

        private styleable() {
        }
    }

    public static final class dimen {
        public static final int ksw_md_thumb_ripple_size = 2131168143;
        public static final int ksw_md_thumb_shadow_inset = 2131168144;
        public static final int ksw_md_thumb_shadow_inset_bottom = 2131168145;
        public static final int ksw_md_thumb_shadow_inset_top = 2131168146;
        public static final int ksw_md_thumb_shadow_offset = 2131168147;
        public static final int ksw_md_thumb_shadow_size = 2131168148;
        public static final int ksw_md_thumb_solid_inset = 2131168149;
        public static final int ksw_md_thumb_solid_size = 2131168150;

        private dimen() {
        }
    }

    public static final class attr {
        public static final int kswAnimationDuration = 2130969442;
        public static final int kswAutoAdjustTextPosition = 2130969443;
        public static final int kswBackColor = 2130969444;
        public static final int kswBackDrawable = 2130969445;
        public static final int kswBackMeasureRatio = 2130969446;
        public static final int kswBackRadius = 2130969447;
        public static final int kswFadeBack = 2130969448;
        public static final int kswTextMarginH = 2130969449;
        public static final int kswTextOff = 2130969450;
        public static final int kswTextOn = 2130969451;
        public static final int kswThumbColor = 2130969452;
        public static final int kswThumbDrawable = 2130969453;
        public static final int kswThumbHeight = 2130969454;
        public static final int kswThumbMargin = 2130969455;
        public static final int kswThumbMarginBottom = 2130969456;
        public static final int kswThumbMarginLeft = 2130969457;
        public static final int kswThumbMarginRight = 2130969458;
        public static final int kswThumbMarginTop = 2130969459;
        public static final int kswThumbRadius = 2130969460;
        public static final int kswThumbWidth = 2130969461;
        public static final int kswTintColor = 2130969462;
        public static final int li_arrow = 2130969557;
        public static final int li_arrow_visible = 2130969558;
        public static final int li_checked = 2130969559;
        public static final int li_clickable = 2130969560;
        public static final int li_divider_align_with_text_area = 2130969561;
        public static final int li_divider_color = 2130969562;
        public static final int li_divider_margin_end = 2130969563;
        public static final int li_divider_margin_start = 2130969564;
        public static final int li_divider_thickness = 2130969565;
        public static final int li_icon = 2130969566;
        public static final int li_icon_visible = 2130969567;
        public static final int li_layout = 2130969568;
        public static final int li_summary = 2130969569;
        public static final int li_summary_visible = 2130969570;
        public static final int li_title = 2130969571;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int ksw_md_thumb = 2131232701;

        private drawable() {
        }
    }

    public static final class color {
        public static final int ksw_md_back_color = 2131100125;
        public static final int ksw_md_ripple_checked = 2131100126;
        public static final int ksw_md_ripple_normal = 2131100127;
        public static final int ksw_md_solid_checked = 2131100128;
        public static final int ksw_md_solid_checked_disable = 2131100129;
        public static final int ksw_md_solid_disable = 2131100130;
        public static final int ksw_md_solid_normal = 2131100131;
        public static final int ksw_md_solid_shadow = 2131100132;

        private color() {
        }
    }

    public static final class layout {
        public static final int wx_default_list_item = 2131494170;
        public static final int wx_default_list_item_check = 2131494171;
        public static final int wx_default_list_item_large_icon = 2131494172;
        public static final int wx_default_list_item_switch = 2131494173;

        private layout() {
        }
    }

}
