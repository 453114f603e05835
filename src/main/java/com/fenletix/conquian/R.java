package com.fenletix.conquian;

public final class R {
    private R() {}

    public static final class array {
        public static int gcm_sender_ids;

        static {
            gcm_sender_ids = 2130903042; // 0x7f030002
        }

        private array() {}
    }

    public static final class color {
        public static int colorAccent;

        static {
            colorAccent = 2131099731; // 0x7f060053
        }

        private color() {}
    }

    public static final class drawable {
        public static int alog;
        public static int icon;
        public static int push;

        static {
            alog = 2131230853; // 0x7f080085
            icon = 2131230998; // 0x7f080116
            push = 2131231013; // 0x7f080125
        }

        private drawable() {}
    }

    public static final class id {
        public static int cannt_boot;
        public static int clickToCancel;
        public static int imageView1;
        public static int relative;

        static {
            cannt_boot = 2131361944; // 0x7f0a0098
            clickToCancel = 2131361951; // 0x7f0a009f
            imageView1 = 2131362013; // 0x7f0a00dd
            relative = 2131362068; // 0x7f0a0114
        }

        private id() {}
    }

    public static final class layout {
        public static int start_screen;

        static {
            start_screen = 2131558489; // 0x7f0d0059
        }

        private layout() {}
    }

    public static final class string {
        public static int ads_key;
        public static int app_id;
        public static int app_name;
        public static int bugly_appid;
        public static int bugly_channel;
        public static int bugly_debug;
        public static int bugly_version;
        public static int cannotEnterRoom;
        public static int clickToCancel;
        public static int com_crashlytics_android_build_id;
        public static int default_domain_name;
        public static int default_notification_channel_id;
        public static int default_web_client_id;
        public static int domain_name;
        public static int facebook_app_name;
        public static int facebook_client_token;
        public static int facebook_hash_code;
        public static int fb_login_protocol_scheme;
        public static int gcm_defaultSenderId;
        public static int google_api_key;
        public static int google_app_id;
        public static int google_billing_code;
        public static int google_crash_reporting_api_key;
        public static int google_storage_bucket;
        public static int invite_link;
        public static int ios_bundle_id;
        public static int project_id;
        public static int promptCertain;
        public static int promptContent;
        public static int promptReboot;
        public static int promptTitle;
        public static int umeng_channel;
        public static int umeng_key;

        static {
            ads_key = 2131820571; // 0x7f11001b
            app_id = 2131820627; // 0x7f110053
            app_name = 2131820628; // 0x7f110054
            bugly_appid = 2131820640; // 0x7f110060
            bugly_channel = 2131820641; // 0x7f110061
            bugly_debug = 2131820642; // 0x7f110062
            bugly_version = 2131820643; // 0x7f110063
            cannotEnterRoom = 2131820651; // 0x7f11006b
            clickToCancel = 2131820653; // 0x7f11006d
            com_crashlytics_android_build_id = 2131820654; // 0x7f11006e
            default_domain_name = 2131820697; // 0x7f110099
            default_notification_channel_id = 2131820698; // 0x7f11009a
            default_web_client_id = 2131820699; // 0x7f11009b
            domain_name = 2131820700; // 0x7f11009c
            facebook_app_name = 2131820701; // 0x7f11009d
            facebook_client_token = 2131820702; // 0x7f11009e
            facebook_hash_code = 2131820703; // 0x7f11009f
            fb_login_protocol_scheme = 2131820707; // 0x7f1100a3
            gcm_defaultSenderId = 2131820709; // 0x7f1100a5
            google_api_key = 2131820710; // 0x7f1100a6
            google_app_id = 2131820711; // 0x7f1100a7
            google_billing_code = 2131820712; // 0x7f1100a8
            google_crash_reporting_api_key = 2131820713; // 0x7f1100a9
            google_storage_bucket = 2131820714; // 0x7f1100aa
            invite_link = 2131820715; // 0x7f1100ab
            ios_bundle_id = 2131820716; // 0x7f1100ac
            project_id = 2131820718; // 0x7f1100ae
            promptCertain = 2131820719; // 0x7f1100af
            promptContent = 2131820720; // 0x7f1100b0
            promptReboot = 2131820721; // 0x7f1100b1
            promptTitle = 2131820722; // 0x7f1100b2
            umeng_channel = 2131820733; // 0x7f1100bd
            umeng_key = 2131820734; // 0x7f1100be
        }

        private string() {}
    }

    public static final class xml {
        public static int file_paths;

        static {
            file_paths = 2132017152; // 0x7f140000
        }

        private xml() {}
    }
}
