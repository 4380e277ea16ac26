/*
 * ButterKnife binder that fills the activity's @BindView fields from the inflated view tree in its
 * constructor and clears them again in unbind. Each lookup goes by resource id and checks the
 * view's type, and it names the field in the failure message if the view is missing or of the
 * wrong type. The target is dropped last in unbind, so a second unbind throws rather than
 * repeating silently.
 */
package com.jalnelix.tuwen.channel.main;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.template.custom.NoEatSwipeRefreshLayout;
import com.jalnelix.tuwen.ui.view.LoadingView;

public class ChannelMainActivity_ViewBinding<T extends ChannelMainActivity> implements Unbinder {

    protected T target;

    public ChannelMainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // These ids must match the @BindView annotations on the activity's fields.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshLayout'", NoEatSwipeRefreshLayout.class);
        target.zoomHeadLayout = Utils.findRequiredViewAsType(source, R.id.zoom_head_layout, "field 'zoomHeadLayout'", ZoomHeadLayout.class);
        target.channelHeadLayout = Utils.findRequiredViewAsType(source, R.id.channel_head_layout, "field 'channelHeadLayout'", ChannelHeadLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_container, "field 'loadingView'", LoadingView.class);
        target.publishArticle = Utils.findRequiredViewAsType(source, R.id.btn_publish_article, "field 'publishArticle'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.zoomHeadLayout = null;
        target.channelHeadLayout = null;
        target.viewPager = null;
        target.loadingView = null;
        target.publishArticle = null;

        this.target = null;
    }
}
