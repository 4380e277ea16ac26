package com.qualator.share;

public final class R {

    public static final class anim {
        public static final int sm_dialog_push_bottom_in = 0x7f050032;

        public static final int sm_dialog_push_bottom_out = 0x7f050033;

        public static final int sm_dialog_push_bottom_out_share = 0x7f050034;

        public static final int sm_push_bottom_in = 0x7f050035;

        public static final int sm_push_bottom_in_view = 0x7f050036;

        public static final int sm_push_bottom_out = 0x7f050037;
    }

    public static final class attr {
        public static final int sharecolumns = 0x7f0102d8;

        public static final int sharegridSpaceDrawable = 0x7f0102db;

        public static final int sharehorizontalSpace = 0x7f0102da;

        public static final int shareverticalSpace = 0x7f0102d9;

        public static final int shareview_icon = 0x7f01025d;

        public static final int shareview_name = 0x7f01025e;
    }

    public static final class color {
        public static final int share_dailog_background = 0x7f1000e5;

        public static final int share_dialog_transparent = 0x7f1000e6;

        public static final int share_dialog_white = 0x7f1000e7;

        public static final int share_image_bg = 0x7f1000e8;

        public static final int share_item_color = 0x7f1000e9;

        public static final int share_toast_bg_color = 0x7f1000ea;

        public static final int share_white = 0x7f1000eb;
    }

    public static final class drawable {

        public static final int module_share_ic_loading = 0x7f020221;

        public static final int share_cancel = 0x7f020255;

        public static final int share_copy_url = 0x7f020256;

        public static final int share_icon_copy_link = 0x7f020257;

        public static final int share_icon_copyurl_add_title = 0x7f020258;

        public static final int share_icon_qq = 0x7f020259;

        public static final int share_icon_qzone = 0x7f02025a;

        public static final int share_icon_report = 0x7f02025b;

        public static final int share_icon_save_pic = 0x7f02025c;

        public static final int share_icon_sina = 0x7f02025d;

        public static final int share_icon_weixin = 0x7f02025e;

        public static final int share_icon_weixin_friend = 0x7f02025f;

        public static final int share_qq = 0x7f020260;

        public static final int share_qqzone = 0x7f020261;

        public static final int share_qrcode = 0x7f020262;

        public static final int share_save_pic = 0x7f020263;

        public static final int share_toast_bg = 0x7f020264;

        public static final int share_transparent = 0x7f020265;

        public static final int share_type_friend_group_gray = 0x7f020266;

        public static final int share_type_qq_gray = 0x7f020267;

        public static final int share_type_qzone_gray = 0x7f020268;

        public static final int share_type_sina_gray = 0x7f020269;

        public static final int share_type_weixin_gray = 0x7f02026a;

        public static final int share_wb = 0x7f02026b;

        public static final int share_white_round_top = 0x7f02026c;

        public static final int share_wx = 0x7f02026d;

        public static final int share_wxfriend = 0x7f02026e;
    }

    public static final class id {
        public static final int cancel = 0x7f110231;

        public static final int gridLayout = 0x7f1104d5;

        public static final int icon = 0x7f1100c7;

        public static final int name = 0x7f1104d6;

        public static final int title = 0x7f11003e;

        public static final int wording = 0x7f110213;
    }

    public static final class layout {
        public static final int activity_share = 0x7f040050;

        public static final int custom_toast = 0x7f040061;

        public static final int share_dialog = 0x7f040167;

        public static final int share_dialog_wdb = 0x7f040168;

        public static final int share_view = 0x7f040169;

        public static final int share_view_wdb = 0x7f04016a;
    }

    public static final class string {
        public static final int app_name = 0x7f09006a;
    }

    public static final class style {
        public static final int Dialog = 0x7f0d00fa;

        public static final int ShareDialogStyle = 0x7f0d0119;

        public static final int dialog_anim = 0x7f0d01ec;
    }

    public static final class styleable {
        public static final int sm_GridLayout_sharecolumns = 0;

        public static final int sm_GridLayout_sharegridSpaceDrawable = 3;

        public static final int sm_GridLayout_sharehorizontalSpace = 2;

        public static final int sm_GridLayout_shareverticalSpace = 1;

        public static final int ShareView_shareview_icon = 0;

        public static final int ShareView_shareview_name = 1;

        public static final int[] ShareView = new int[]{0x7f01025d,
                0x7f01025e};
        public static final int[] sm_GridLayout = new int[]{0x7f0102d8,
                0x7f0102d9, 0x7f0102da, 0x7f0102db};
    }
}
