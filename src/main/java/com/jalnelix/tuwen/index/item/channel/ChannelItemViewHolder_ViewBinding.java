/*
 * Binds a channel card holder to its views. The constructor looks up each required view in the
 * inflated source and stores it in the holder's fields, then attaches a debouncing click listener
 * to the mask view that calls the holder's onChoicenessClick. unbind clears every field and the
 * mask listener, and throws if it runs a second time.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.UserAvatarLayout;

public class ChannelItemViewHolder_ViewBinding<T extends ChannelItemViewHolder> implements Unbinder {
  protected T target;

  /**
   * The mask view is kept here only so unbind can detach its click listener, because the holder
   * has no field for it.
   */
  private View maskView;

  public ChannelItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source or the view has a
    // different class, and the quoted field name appears in that error.
    target.txtChoFrom = Utils.findRequiredViewAsType(source, R.id.txt_channel_choiceness_from, "field 'txtChoFrom'", TextView.class);
    target.txtChoTitle = Utils.findRequiredViewAsType(source, R.id.txt_channel_choiceness_title, "field 'txtChoTitle'", TextView.class);
    target.txtChoLab = Utils.findRequiredViewAsType(source, R.id.txt_channel_choiceness, "field 'txtChoLab'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_channel_choiceness_cover, "field 'imgCover'", LucImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_channel_name, "field 'txtName'", TextView.class);
    target.txtUserCount = Utils.findRequiredViewAsType(source, R.id.txt_channel_user_count, "field 'txtUserCount'", TextView.class);
    target.imgUserCountArrow = Utils.findRequiredViewAsType(source, R.id.img_channel_user_count_arrow, "field 'imgUserCountArrow'", ImageView.class);
    target.txtDynamics = Utils.findRequiredViewAsType(source, R.id.txt_channel_dynamics, "field 'txtDynamics'", TextView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_channel_banner, "field 'imgBanner'", ChannelItemBannerImageView.class);
    target.userAvatarLayout = Utils.findRequiredViewAsType(source, R.id.user_avatar_layout, "field 'userAvatarLayout'", UserAvatarLayout.class);
    View view;
    // This lookup finds the view only as the click target for onChoicenessClick and never assigns
    // it to a holder field.
    view = Utils.findRequiredView(source, R.id.view_channel_click_mask, "method 'onChoicenessClick'");
    maskView = view;
    // The listener holds both this binding and the target, so it keeps them reachable until unbind
    // removes it.
    view.setOnClickListener(new ChoiceClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so a repeated call fails here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtChoFrom = null;
    target.txtChoTitle = null;
    target.txtChoLab = null;
    target.imgCover = null;
    target.txtName = null;
    target.txtUserCount = null;
    target.imgUserCountArrow = null;
    target.txtDynamics = null;
    target.imgBanner = null;
    target.userAvatarLayout = null;

    // Removing the listener drops its references to this binding and the holder.
    maskView.setOnClickListener(null);
    maskView = null;

    // target is cleared last, and from then on it marks the binding as released.
    this.target = null;
  }
}
