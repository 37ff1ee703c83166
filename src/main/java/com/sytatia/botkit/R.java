package com.sytatia.botkit;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130772208;
        public static final int gifSource = 2130772206;
        public static final int isOpaque = 2130772207;
        public static final int loopCount = 2130772209;
        public static final int metaButtonBarButtonStyle = 2130772133;
        public static final int metaButtonBarStyle = 2130772132;
    }

    public static final class array {
        public static final int pd_emoji = 2131689472;
    }

    public static final class color {
        public static final int black_overlay = 2131623985;
        public static final int pd_button_text_dark = 2131624128;
        public static final int pd_button_text_light = 2131624129;
        public static final int pd_hyperlink_text = 2131624130;
        public static final int pd_message_digest = 2131624131;
        public static final int pd_message_menuhead = 2131624132;
        public static final int pd_message_menuitem = 2131624133;
        public static final int pd_message_text = 2131624134;
        public static final int pd_message_time = 2131624135;
        public static final int pd_message_title = 2131624136;
        public static final int pd_panel_back = 2131624137;
        public static final int pd_record_cancel = 2131624138;
        public static final int pd_record_finish = 2131624139;
        public static final int pd_record_text = 2131624140;
        public static final int pd_suggestion_back = 2131624141;
        public static final int pd_suggestion_text = 2131624142;
    }

    public static final class drawable {
        public static final int pd_feedback_down = 2130838005;
        public static final int pd_feedback_down_hi = 2130838006;
        public static final int pd_feedback_down_no = 2130838007;
        public static final int pd_feedback_up = 2130838008;
        public static final int pd_feedback_up_hi = 2130838009;
        public static final int pd_feedback_up_no = 2130838010;
        public static final int pd_input_audio = 2130838011;
        public static final int pd_input_audio_hi = 2130838012;
        public static final int pd_input_audio_no = 2130838013;
        public static final int pd_input_emoji = 2130838014;
        public static final int pd_input_emoji_hi = 2130838015;
        public static final int pd_input_emoji_no = 2130838016;
        public static final int pd_input_key = 2130838017;
        public static final int pd_input_key_hi = 2130838018;
        public static final int pd_input_key_no = 2130838019;
        public static final int pd_input_plugin = 2130838020;
        public static final int pd_input_plugin_hi = 2130838021;
        public static final int pd_input_plugin_no = 2130838022;
        public static final int pd_input_record = 2130838023;
        public static final int pd_input_record_hi = 2130838024;
        public static final int pd_input_record_no = 2130838025;
        public static final int pd_input_send = 2130838026;
        public static final int pd_input_send_hi = 2130838027;
        public static final int pd_input_send_no = 2130838028;
        public static final int pd_message_audio_left = 2130838029;
        public static final int pd_message_audio_right = 2130838030;
        public static final int pd_message_bubble_left = 2130838031;
        public static final int pd_message_bubble_right = 2130838032;
        public static final int pd_message_menuhead = 2130838033;
        public static final int pd_message_menuitem = 2130838034;
        public static final int pd_message_time = 2130838035;
        public static final int pd_page_dot = 2130838036;
        public static final int pd_page_dot_hi = 2130838037;
        public static final int pd_page_dot_no = 2130838038;
        public static final int pd_plugin_camera = 2130838039;
        public static final int pd_plugin_camera_hi = 2130838040;
        public static final int pd_plugin_camera_no = 2130838041;
        public static final int pd_plugin_evaluate = 2130838042;
        public static final int pd_plugin_evaluate_hi = 2130838043;
        public static final int pd_plugin_evaluate_no = 2130838044;
        public static final int pd_plugin_human = 2130838045;
        public static final int pd_plugin_human_hi = 2130838046;
        public static final int pd_plugin_human_no = 2130838047;
        public static final int pd_plugin_message = 2130838048;
        public static final int pd_plugin_message_hi = 2130838049;
        public static final int pd_plugin_message_no = 2130838050;
        public static final int pd_plugin_photo = 2130838051;
        public static final int pd_plugin_photo_hi = 2130838052;
        public static final int pd_plugin_photo_no = 2130838053;
        public static final int pd_portrait_robot = 2130838054;
        public static final int pd_portrait_user = 2130838055;
        public static final int pd_record_back = 2130838056;
        public static final int pd_record_cancel = 2130838057;
        public static final int pd_record_volume_1 = 2130838058;
        public static final int pd_record_volume_2 = 2130838059;
        public static final int pd_record_volume_3 = 2130838060;
        public static final int pd_record_volume_4 = 2130838061;
        public static final int pd_record_volume_5 = 2130838062;
        public static final int pd_record_volume_6 = 2130838063;
        public static final int pd_record_volume_7 = 2130838064;
        public static final int pd_record_volume_8 = 2130838065;
    }

    public static final class id {
        public static final int pd_char_fragment = 2131756103;
        public static final int pd_emoji_back = 2131756113;
        public static final int pd_input_audio = 2131756107;
        public static final int pd_input_emoji = 2131756110;
        public static final int pd_input_key = 2131756106;
        public static final int pd_input_plugin = 2131756111;
        public static final int pd_input_record = 2131756109;
        public static final int pd_input_send = 2131756112;
        public static final int pd_input_text = 2131756108;
        public static final int pd_message_back = 2131756119;
        public static final int pd_message_content_back = 2131756121;
        public static final int pd_message_feedback_down = 2131756123;
        public static final int pd_message_feedback_up = 2131756122;
        public static final int pd_message_item_cover = 2131756128;
        public static final int pd_message_item_digest = 2131756129;
        public static final int pd_message_item_duration = 2131756126;
        public static final int pd_message_item_image = 2131756125;
        public static final int pd_message_item_title = 2131756127;
        public static final int pd_message_list = 2131756104;
        public static final int pd_message_portrait_l = 2131756120;
        public static final int pd_message_portrait_r = 2131756124;
        public static final int pd_message_time = 2131756118;
        public static final int pd_plgin_back = 2131756114;
        public static final int pd_plgin_item_image = 2131756130;
        public static final int pd_plgin_item_title = 2131756131;
        public static final int pd_record_back = 2131756115;
        public static final int pd_record_state = 2131756117;
        public static final int pd_record_volume = 2131756116;
        public static final int pd_suggestion_list = 2131756105;
    }

    public static final class layout {
        public static final int pd_activity_chat = 2130968833;
        public static final int pd_fragment_chat = 2130968834;
        public static final int pd_item_message = 2130968835;
        public static final int pd_item_message_audio = 2130968836;
        public static final int pd_item_message_evaluate = 2130968837;
        public static final int pd_item_message_image = 2130968838;
        public static final int pd_item_message_menu = 2130968839;
        public static final int pd_item_message_menuhead = 2130968840;
        public static final int pd_item_message_menuitem = 2130968841;
        public static final int pd_item_message_richtext = 2130968842;
        public static final int pd_item_message_text = 2130968843;
        public static final int pd_item_message_tip = 2130968844;
        public static final int pd_item_message_unsupport = 2130968845;
        public static final int pd_item_message_workorder = 2130968846;
        public static final int pd_item_suggestion = 2130968847;
        public static final int pd_view_plugin_item = 2130968848;
    }

    public static final class string {
        public static final int pd_back = 2131296281;
        public static final int pd_camera = 2131296282;
        public static final int pd_click_here = 2131296283;
        public static final int pd_connecting = 2131296284;
        public static final int pd_connection_closed = 2131296285;
        public static final int pd_connection_failed = 2131296286;
        public static final int pd_evaluate = 2131296287;
        public static final int pd_evaluation = 2131296288;
        public static final int pd_file = 2131296289;
        public static final int pd_hold_to_talk = 2131296290;
        public static final int pd_human = 2131296291;
        public static final int pd_message = 2131296292;
        public static final int pd_message_acceptgroup = 2131296293;
        public static final int pd_message_menu = 2131296294;
        public static final int pd_message_recommend = 2131296295;
        public static final int pd_more = 2131296296;
        public static final int pd_photo = 2131296297;
        public static final int pd_release_and_cancel = 2131296298;
        public static final int pd_release_to_cancel = 2131296299;
        public static final int pd_release_to_send = 2131296300;
        public static final int pd_send = 2131296301;
        public static final int pd_slideup_and_cancel = 2131296302;
        public static final int pd_unsupported_message = 2131296303;
        public static final int pd_yesterday = 2131296304;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = new int[]{2130772132, 2130772133};
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int[] GifTextureView = new int[]{2130772206, 2130772207};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = new int[]{2130772208, 2130772209};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
    }
}
