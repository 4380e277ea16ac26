// Stand-in for banner 1.4: com.youth.banner.listener.OnBannerListener.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A tap on the page showing item position. */
    void OnBannerClick(int position);
}
