/*
 * Fills the header holder's six view fields from its inflated layout and clears them all on
 * unbind, so the holder keeps no views afterwards.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.OverlapHorizontalLayout;

public class SelectCloudImgHeaderViewHolder_ViewBinding<T extends SelectCloudImgHeaderViewHolder> implements Unbinder {
    protected T target;

    public SelectCloudImgHeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.inviteContainer = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_invite_container, "field 'inviteContainer'", LinearLayout.class);
        target.invite = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_invite, "field 'invite'", TextView.class);
        target.avatarContainer = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_user_container, "field 'avatarContainer'", LinearLayout.class);
        target.avatars = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_user_avatars, "field 'avatars'", OverlapHorizontalLayout.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_user_count, "field 'count'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_info_tag, "field 'info'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of repeating the clear.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field assigned in the constructor is nulled here, so a newly bound field needs a
        // line in both places.
        target.inviteContainer = null;
        target.invite = null;
        target.avatarContainer = null;
        target.avatars = null;
        target.count = null;
        target.info = null;

        this.target = null;
    }
}
