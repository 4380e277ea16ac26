package com.qualator.configcenter;

public final class R {
    public static final class string {
        public static final int config_center_url = 2131296554;
    }
}
