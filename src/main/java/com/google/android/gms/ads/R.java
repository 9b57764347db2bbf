package com.google.android.gms.ads;

public final class R {
    public static final class string {
        public static final int accept = 2131230786;
        public static final int auth_google_play_services_client_facebook_display_name = 2131230794;
        public static final int auth_google_play_services_client_google_display_name = 2131230795;
        public static final int common_google_play_services_api_unavailable_text = 2131230755;
        public static final int common_google_play_services_enable_button = 2131230756;
        public static final int common_google_play_services_enable_text = 2131230757;
        public static final int common_google_play_services_enable_title = 2131230758;
        public static final int common_google_play_services_install_button = 2131230759;
        public static final int common_google_play_services_install_text_phone = 2131230760;
        public static final int common_google_play_services_install_text_tablet = 2131230761;
        public static final int common_google_play_services_install_title = 2131230762;
        public static final int common_google_play_services_invalid_account_text = 2131230763;
        public static final int common_google_play_services_invalid_account_title = 2131230764;
        public static final int common_google_play_services_network_error_text = 2131230765;
        public static final int common_google_play_services_network_error_title = 2131230766;
        public static final int common_google_play_services_notification_ticker = 2131230767;
        public static final int common_google_play_services_restricted_profile_text = 2131230768;
        public static final int common_google_play_services_restricted_profile_title = 2131230769;
        public static final int common_google_play_services_sign_in_failed_text = 2131230770;
        public static final int common_google_play_services_sign_in_failed_title = 2131230771;
        public static final int common_google_play_services_unknown_issue = 2131230772;
        public static final int common_google_play_services_unsupported_text = 2131230773;
        public static final int common_google_play_services_unsupported_title = 2131230774;
        public static final int common_google_play_services_update_button = 2131230775;
        public static final int common_google_play_services_update_text = 2131230776;
        public static final int common_google_play_services_update_title = 2131230777;
        public static final int common_google_play_services_updating_text = 2131230778;
        public static final int common_google_play_services_updating_title = 2131230779;
        public static final int common_google_play_services_wear_update_text = 2131230780;
        public static final int common_open_on_phone = 2131230781;
        public static final int common_signin_button_text = 2131230782;
        public static final int common_signin_button_text_long = 2131230783;
        public static final int create_calendar_message = 2131230800;
        public static final int create_calendar_title = 2131230801;
        public static final int decline = 2131230802;
        public static final int store_picture_message = 2131230831;
        public static final int store_picture_title = 2131230832;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131427604;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131165184;
    }

    public static final class layout {
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492874;
    }

    public static final class id {
        public static final int adjust_height = 2131689535;
        public static final int adjust_width = 2131689536;
        public static final int auto = 2131689544;
        public static final int dark = 2131689545;
        public static final int icon_only = 2131689542;
        public static final int light = 2131689546;
        public static final int none = 2131689489;
        public static final int normal = 2131689485;
        public static final int standard = 2131689529;
        public static final int wide = 2131689543;
        public static final int wrap_content = 2131689549;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837598;
        public static final int common_google_signin_btn_icon_dark = 2130837599;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837600;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837601;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837602;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837603;
        public static final int common_google_signin_btn_icon_light = 2130837604;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837605;
        public static final int common_google_signin_btn_icon_light_focused = 2130837606;
        public static final int common_google_signin_btn_icon_light_normal = 2130837607;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837608;
        public static final int common_google_signin_btn_text_dark = 2130837609;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837610;
        public static final int common_google_signin_btn_text_dark_focused = 2130837611;
        public static final int common_google_signin_btn_text_dark_normal = 2130837612;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837613;
        public static final int common_google_signin_btn_text_light = 2130837614;
        public static final int common_google_signin_btn_text_light_disabled = 2130837615;
        public static final int common_google_signin_btn_text_light_focused = 2130837616;
        public static final int common_google_signin_btn_text_light_normal = 2130837617;
        public static final int common_google_signin_btn_text_light_pressed = 2130837618;
        public static final int common_ic_googleplayservices = 2130837619;
        public static final int common_plus_signin_btn_icon_dark = 2130837620;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837621;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837622;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837623;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837624;
        public static final int common_plus_signin_btn_icon_light = 2130837625;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837626;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837627;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837628;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837629;
        public static final int common_plus_signin_btn_text_dark = 2130837630;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837631;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837632;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837633;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837634;
        public static final int common_plus_signin_btn_text_light = 2130837635;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837636;
        public static final int common_plus_signin_btn_text_light_focused = 2130837637;
        public static final int common_plus_signin_btn_text_light_normal = 2130837638;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837639;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class dimen {
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131623998;
        public static final int common_google_signin_btn_text_dark = 2131624105;
        public static final int common_google_signin_btn_text_dark_default = 2131623999;
        public static final int common_google_signin_btn_text_dark_disabled = 2131624000;
        public static final int common_google_signin_btn_text_dark_focused = 2131624001;
        public static final int common_google_signin_btn_text_dark_pressed = 2131624002;
        public static final int common_google_signin_btn_text_light = 2131624106;
        public static final int common_google_signin_btn_text_light_default = 2131624003;
        public static final int common_google_signin_btn_text_light_disabled = 2131624004;
        public static final int common_google_signin_btn_text_light_focused = 2131624005;
        public static final int common_google_signin_btn_text_light_pressed = 2131624006;
        public static final int common_plus_signin_btn_text_dark = 2131624107;
        public static final int common_plus_signin_btn_text_dark_default = 2131624007;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131624008;
        public static final int common_plus_signin_btn_text_dark_focused = 2131624009;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131624010;
        public static final int common_plus_signin_btn_text_light = 2131624108;
        public static final int common_plus_signin_btn_text_light_default = 2131624011;
        public static final int common_plus_signin_btn_text_light_disabled = 2131624012;
        public static final int common_plus_signin_btn_text_light_focused = 2131624013;
        public static final int common_plus_signin_btn_text_light_pressed = 2131624014;
    }

    public static final class attr {
        public static final int adSize = 2130772003;
        public static final int adSizes = 2130772004;
        public static final int adUnitId = 2130772005;
        public static final int buttonSize = 2130772124;
        public static final int circleCrop = 2130772081;
        public static final int colorScheme = 2130772125;
        public static final int imageAspectRatio = 2130772080;
        public static final int imageAspectRatioAdjust = 2130772079;
        public static final int scopeUris = 2130772126;
    }
}
