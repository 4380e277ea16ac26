/*
 * ButterKnife binding for BannerViewHolder. The constructor finds the banner and indicator views
 * in source and assigns them to the target's fields, failing if either is missing or of the wrong
 * type. unbind clears both fields and can succeed only once.
 */
package com.jalnelix.tuwen.index.item.banner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.youth.banner.Banner;

public class BannerViewHolder_ViewBinding<T extends BannerViewHolder> implements Unbinder {
  protected T target;

  public BannerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.bannerIndicator = Utils.findRequiredViewAsType(source, R.id.banner_indicator, "field 'bannerIndicator'", BannerIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.banner = null;
    target.bannerIndicator = null;

    this.target = null;
  }
}
