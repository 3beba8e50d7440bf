package com.duowan.social;

public final class R {
    public static final class drawable {
        public static final int share_more = 2130838824;
        public static final int share_pengyouquan = 2130838825;
        public static final int share_qq = 2130838826;
        public static final int share_qzone = 2130838827;
        public static final int share_sina = 2130838828;
        public static final int share_sms = 2130838829;
        public static final int share_weixin = 2130838830;
        public static final int social_bg = 2130838833;
        public static final int social_btn_selector = 2130838834;
    }

    public static final class id {
        public static final int social_add_view = 2131231003;
        public static final int social_contrainer = 2131230995;
        public static final int social_root = 2131230994;
        public static final int social_title = 2131230996;
        public static final int socialize_more = 2131231002;
        public static final int socialize_qq = 2131231000;
        public static final int socialize_qzone = 2131231001;
        public static final int socialize_sina = 2131230999;
        public static final int socialize_wechat = 2131230997;
        public static final int socialize_wxcircle = 2131230998;
    }

    public static final class layout {
        public static final int social_activity = 2130903163;
    }

    public static final class string {
        public static final int socialize_more = 2131099676;
        public static final int socialize_qq = 2131099671;
        public static final int socialize_qzone = 2131099672;
        public static final int socialize_sina = 2131099673;
        public static final int socialize_sms = 2131099675;
        public static final int socialize_tx = 2131099674;
        public static final int socialize_wechat = 2131099669;
        public static final int socialize_wxcircle = 2131099670;
    }
}
