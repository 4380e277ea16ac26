/*
 * Binds a channel-row holder to its views. The enter label is stored in the holder's field and
 * given a debouncing listener that calls onTextLabelClick, and the pager is looked up by id.
 * unbind clears both fields and the listener, and a second call throws.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class ChannelVIewHolder_ViewBinding<T extends ChannelVIewHolder> implements Unbinder {
  protected T target;

  private View labelView;

  public ChannelVIewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The label is found once as a plain View and then cast, so the same instance serves as both
    // the field and the click target.
    view = Utils.findRequiredView(source, R.id.txt_label_enter, "field 'txtLabelEnter' and method 'onTextLabelClick'");
    target.txtLabelEnter = Utils.castView(view, R.id.txt_label_enter, "field 'txtLabelEnter'", TextView.class);
    labelView = view;
    view.setOnClickListener(new TextLabelClickListener(this, target));
    target.vpChannel = Utils.findRequiredViewAsType(source, R.id.vp_channel, "field 'vpChannel'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtLabelEnter = null;
    target.vpChannel = null;

    // Detaching the listener drops its references to this binding and the holder.
    labelView.setOnClickListener(null);
    labelView = null;

    this.target = null;
  }
}
