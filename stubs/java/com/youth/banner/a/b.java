// Stand-in for banner 1.4: OnBannerListener under its ProGuard name `a.b`.
package com.youth.banner.a;

public interface b {
    /** A tap on the page showing item position. */
    void a(int position);
}
