package com.qualator.network.vap;

public final class R {
    public static final class string {
        public static final int vap_environment = 2131296555;
    }
}
