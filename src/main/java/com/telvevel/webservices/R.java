package com.telvevel.webservices;

public final class R {

    public static final class string {
        public static final int app_name=2131230792;
    }

    public static final class mipmap {
        public static final int ic_launcher=2130903044;
    }

    public static final class color {
        public static final int colorAccent=2131623982;
        public static final int colorPrimary=2131623983;
        public static final int colorPrimaryDark=2131623984;
    }
}
