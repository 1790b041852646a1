package com.huawei.android.hms.base;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int upsdkDlDialog = 2131624303;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131558427;
        public static final int hms_abort = 2131558475;
        public static final int hms_abort_message = 2131558476;
        public static final int hms_base_google = 2131558477;
        public static final int hms_base_vmall = 2131558478;
        public static final int hms_bindfaildlg_message = 2131558479;
        public static final int hms_bindfaildlg_title = 2131558480;
        public static final int hms_cancel = 2131558481;
        public static final int hms_check_failure = 2131558482;
        public static final int hms_check_no_update = 2131558483;
        public static final int hms_checking = 2131558484;
        public static final int hms_confirm = 2131558485;
        public static final int hms_download_failure = 2131558486;
        public static final int hms_download_no_space = 2131558487;
        public static final int hms_download_retry = 2131558488;
        public static final int hms_downloading = 2131558489;
        public static final int hms_downloading_loading = 2131558490;
        public static final int hms_downloading_new = 2131558491;
        public static final int hms_gamebox_name = 2131558492;
        public static final int hms_install = 2131558493;
        public static final int hms_install_message = 2131558494;
        public static final int hms_retry = 2131558498;
        public static final int hms_update = 2131558499;
        public static final int hms_update_continue = 2131558500;
        public static final int hms_update_message = 2131558501;
        public static final int hms_update_message_new = 2131558502;
        public static final int hms_update_nettype = 2131558503;
        public static final int hms_update_title = 2131558504;
        public static final int upsdk_app_dl_installing = 2131558510;
        public static final int upsdk_app_download_info_new = 2131558511;
        public static final int upsdk_app_size = 2131558512;
        public static final int upsdk_app_version = 2131558513;
        public static final int upsdk_cancel = 2131558514;
        public static final int upsdk_checking_update_prompt = 2131558515;
        public static final int upsdk_choice_update = 2131558516;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131558517;
        public static final int upsdk_detail = 2131558518;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131558519;
        public static final int upsdk_install = 2131558520;
        public static final int upsdk_no_available_network_prompt_toast = 2131558521;
        public static final int upsdk_ota_app_name = 2131558522;
        public static final int upsdk_ota_cancel = 2131558523;
        public static final int upsdk_ota_force_cancel_new = 2131558524;
        public static final int upsdk_ota_notify_updatebtn = 2131558525;
        public static final int upsdk_ota_title = 2131558526;
        public static final int upsdk_storage_utils = 2131558527;
        public static final int upsdk_store_url = 2131558528;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131558529;
        public static final int upsdk_third_app_dl_install_failed = 2131558530;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131558531;
        public static final int upsdk_update_check_no_new_version = 2131558532;
        public static final int upsdk_updating = 2131558533;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 2131361820;
        public static final int hms_download_progress = 2131361836;
        public static final int upsdk_app_dl_progress_dialog = 2131361857;
        public static final int upsdk_ota_update_view = 2131361858;
    }

    public static final class id {
        private id() {
        }

        public static final int action = 2131165223;
        public static final int allsize_textview = 2131165247;
        public static final int appsize_textview = 2131165249;
        public static final int cancel_bg = 2131165260;
        public static final int cancel_imageview = 2131165261;
        public static final int content_layout = 2131165276;
        public static final int content_textview = 2131165277;
        public static final int divider = 2131165324;
        public static final int download_info_progress = 2131165325;
        public static final int enable_service_text = 2131165327;
        public static final int hms_message_text = 2131165342;
        public static final int hms_progress_bar = 2131165343;
        public static final int hms_progress_text = 2131165344;
        public static final int name_layout = 2131165367;
        public static final int name_textview = 2131165368;
        public static final int scroll_layout = 2131165392;
        public static final int size_layout = 2131165408;
        public static final int third_app_dl_progress_text = 2131165434;
        public static final int third_app_dl_progressbar = 2131165435;
        public static final int third_app_warn_text = 2131165436;
        public static final int version_layout = 2131165450;
        public static final int version_textview = 2131165451;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int upsdk_btn_emphasis_normal_layer = 2131099902;
        public static final int upsdk_cancel_bg = 2131099903;
        public static final int upsdk_cancel_normal = 2131099904;
        public static final int upsdk_cancel_pressed_bg = 2131099905;
        public static final int upsdk_third_download_bg = 2131099906;
        public static final int upsdk_update_all_button = 2131099907;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int upsdk_margin_l = 2131034233;
        public static final int upsdk_margin_m = 2131034234;
        public static final int upsdk_margin_xs = 2131034235;
        public static final int upsdk_master_body_2 = 2131034236;
        public static final int upsdk_master_subtitle = 2131034237;
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 2130968631;
        public static final int emui_color_gray_10 = 2130968632;
        public static final int emui_color_gray_7 = 2130968633;
        public static final int upsdk_blue_text_007dff = 2130968679;
        public static final int upsdk_category_button_select_pressed = 2130968680;
        public static final int upsdk_color_gray_1 = 2130968681;
        public static final int upsdk_color_gray_10 = 2130968682;
        public static final int upsdk_color_gray_7 = 2130968683;
        public static final int upsdk_white = 2130968684;
    }
}
