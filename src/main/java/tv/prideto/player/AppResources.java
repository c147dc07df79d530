/*
 * Holds integer resource identifiers grouped by resource type in nested classes, so code can refer
 * to colours, drawables, view ids, layouts, launcher icons, strings, the theme and XML files by
 * name. PridetoApp reads the notification channel strings from the string group when it builds its
 * channel. Each class has a private constructor and only static members, so none is meant to be
 * instantiated.
 */
package tv.prideto.player;

/**
 * Resource IDs used by the player.
 */
public final class AppResources {
    /**
     * Blocks instantiation; the groups are reached as nested classes such as AppResources.color or
     * AppResources.string.
     */
    private AppResources() {}

    public static final class color {
        private color() {}
        /**
         * Colour identifiers, including families that share a base name with light, dark or
         * numbered variants, such as navy, teal and the white_ series.
         */
        public static int code_bg = 2131034159, code_border = 2131034160, error = 2131034165, gray_400 = 2131034170,
                gray_500 = 2131034171, gray_700 = 2131034172, navy = 2131034187, navy_dark = 2131034188,
                navy_light = 2131034189, qr_bg = 2131034200, qr_dark = 2131034201, success = 2131034208,
                teal = 2131034215, teal_dark = 2131034216, teal_light = 2131034217, warning = 2131034220,
                white = 2131034221, white_04 = 2131034222, white_08 = 2131034223, white_25 = 2131034224,
                white_30 = 2131034225, white_45 = 2131034226, white_55 = 2131034227, white_70 = 2131034228;
    }

    public static final class drawable {
        private drawable() {}
        /**
         * Drawable identifiers: backgrounds prefixed bg_, icons prefixed ic_, plus the logo and
         * the banner.
         */
        public static int bg_action_row = 2131165263, bg_admin_button = 2131165264,
                bg_admin_panel = 2131165265, bg_code_char = 2131165266, bg_timer_badge = 2131165267,
                bg_wifi_button = 2131165268, ic_globe = 2131165283, ic_notification = 2131165284,
                ic_warning = 2131165285, ic_wifi_off = 2131165286, prideto_logo = 2131165300,
                tv_banner = 2131165304;
    }

    public static final class id {
        private id() {}
        /**
         * View identifiers, covering the root, the web view, the native overlay, one container per
         * screen (admin, error, loading, offline, pairing, unpaired) and the child views inside
         * them.
         */
        public static int adminActionList = 2131230779, adminDeviceOwnerHint = 2131230780,
                adminKioskSummary = 2131230781, adminLeftPanel = 2131230782, adminMaintenanceList = 2131230783,
                adminReturnBtn = 2131230784, adminRightScroll = 2131230785, adminScreenId = 2131230786,
                adminStatusList = 2131230787, adminTimer = 2131230788, adminVersion = 2131230789,
                errorDetail = 2131230813, errorMessage = 2131230814, errorRetry = 2131230815,
                errorTitle = 2131230816, errorWifiBtn = 2131230817, nativeOverlay = 2131230839,
                pairingCodeContainer = 2131230848, qrCodeImage = 2131230852, root = 2131230857,
                screenAdmin = 2131230859, screenError = 2131230860, screenLoading = 2131230861,
                screenOffline = 2131230862, screenPairing = 2131230863, screenUnpaired = 2131230864,
                versionText = 2131230919, webView = 2131230925;
    }

    public static final class layout {
        private layout() {}
        /**
         * Layout identifiers: one for the activity and one per view for the admin, error, loading,
         * offline, pairing and unpaired screens.
         */
        public static int activity_main = 2131427356, view_admin = 2131427370,
                view_error = 2131427371, view_loading = 2131427372, view_offline = 2131427373,
                view_pairing = 2131427374, view_unpaired = 2131427375;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864, ic_launcher_round = 2131492865;
    }

    public static final class string {
        private string() {}
        /**
         * String identifiers are passed to getString; for example PridetoApp looks up
         * notification_channel_name and notification_channel_description to label its channel.
         * Entries sharing a prefix, such as perm_ or error_, belong together.
         */
        public static int app_name = 2131558428, connecting_text = 2131558436, error_default_message = 2131558437,
                error_default_title = 2131558438, error_icon_content_desc = 2131558439, error_retry_format = 2131558440,
                error_retrying = 2131558441, loading_text = 2131558442, notification_channel_description = 2131558443,
                notification_channel_name = 2131558444, notification_text = 2131558445, notification_title = 2131558446,
                offline_icon_content_desc = 2131558447, offline_message = 2131558448, offline_title = 2131558449,
                pairing_label = 2131558450, perm_denied_permanently = 2131558451, perm_dialog_title = 2131558452,
                perm_dismiss = 2131558453, perm_grant = 2131558454, perm_open_settings = 2131558455,
                perm_rationale_battery = 2131558456, perm_rationale_camera = 2131558457, perm_rationale_device_admin = 2131558458,
                perm_rationale_home_app = 2131558459, perm_rationale_location = 2131558460, perm_rationale_microphone = 2131558461,
                perm_rationale_notifications = 2131558462, perm_rationale_overlay = 2131558463, qr_code_content_desc = 2131558464,
                server_url = 2131558466, version_format = 2131558468, wifi_setup_button = 2131558469,
                wifi_setup_content_desc = 2131558470;
    }

    public static final class style {
        private style() {}
        /**
         * The only theme identifier in the holder.
         */
        public static int Theme_PridetoPlayer = 2131624206;
    }

    public static final class xml {
        private xml() {}
        /**
         * XML resource identifiers for backup rules, data extraction rules and device_admin.
         */
        public static int backup_rules = 2131755008, data_extraction_rules = 2131755009, device_admin = 2131755010;
    }
}
