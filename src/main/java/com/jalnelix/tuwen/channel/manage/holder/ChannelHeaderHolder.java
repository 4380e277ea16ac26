/*
 * Fills the channel header row from a channel-users response: name and description text, a
 * check-in count, and three tappable rows. Tapping the name shows it in a dialog, or shows a toast
 * when the name is empty. Tapping the description posts an event on the default EventBus, and a
 * subscriber to that event acts on it. Tapping the check-in row opens a shareable web page built
 * from the response's check-in URL and tag info. That row is visible only when the response marks
 * the viewer as admin.
 */
package com.jalnelix.tuwen.channel.manage.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.model.event.JumpToChangeChannelPageEvent;
import com.jalnelix.tuwen.channel.model.response.GetChannelUsersResponse;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChannelHeaderHolder extends BindableViewHolder<GetChannelUsersResponse> {

    private TextView nameView;
    private TextView descView;
    private TextView checkInView;
    private LinearLayout nameContainer;
    private LinearLayout descContainer;
    private LinearLayout checkInContainer;

    public ChannelHeaderHolder(View itemView) {
        super(itemView);
        nameContainer = (LinearLayout) itemView.findViewById(R.id.channel_detail_header_name_container);
        descContainer = (LinearLayout) itemView.findViewById(R.id.channel_detail_header_desc_container);
        checkInContainer = (LinearLayout) itemView.findViewById(R.id.channel_detail_header_check_in_container);
        nameView = (TextView) itemView.findViewById(R.id.channel_detail_header_name);
        descView = (TextView) itemView.findViewById(R.id.channel_detail_header_desc);
        checkInView = (TextView) itemView.findViewById(R.id.channel_detail_header_check_in);
    }

    @Override
    public void bindData(final GetChannelUsersResponse response) {
        // A null response or null tag info returns early. The views and click listeners from the
        // previous bind stay in place.
        if (response == null || response.tagInfo == null) {
            return;
        }
        GetChannelUsersResponse.TagInfoBean tagInfo = response.tagInfo;
        // Empty or null text is written as an empty string, so a recycled row does not keep the
        // previous channel's text.
        if(!TextUtils.isEmpty(tagInfo.desc)) {
            descView.setText(tagInfo.desc);
        } else {
            descView.setText("");
        }
        if(!TextUtils.isEmpty(tagInfo.name)) {
            nameView.setText(tagInfo.name);
        } else {
            nameView.setText("");
        }

        // The int count goes in through %s, so a punchNum of 0 still prints as 0 instead of hiding
        // the text.
        checkInView.setText(String.format("已打卡%s人", response.punchNum));
        nameContainer.setOnClickListener(v -> {
            if(TextUtils.isEmpty(tagInfo.name)) {
                ToastUtils.showToast(itemView.getContext(), "该频道还木有名称哦~");
            } else {
                showMessageDialog(tagInfo.name);
            }
        });
        // The holder only posts a data-free event; whichever subscriber is registered on the
        // default bus decides what opens.
        descContainer.setOnClickListener(v -> EventBus.getDefault().post(new JumpToChangeChannelPageEvent()));
        // Only admins see the check-in entry
        checkInContainer.setVisibility(response.isAdmin ? View.VISIBLE : View.GONE);
        // The listener is set even when the row is GONE, which is harmless because a GONE view
        // receives no taps.
        checkInContainer.setOnClickListener(v -> {
            ToWebViewPageBundle bundle = new ToWebViewPageBundle();
            bundle.url = response.clockinUrl;
            bundle.extraInfo = new ToWebViewPageBundle.ExtraInfo();
            bundle.extraInfo.needShare = true;
            // The title is formatted when the row is tapped, from tagInfo.name at that moment; a
            // null name formats as the text null.
            bundle.extraInfo.title = String.format("%s频道打卡情况", tagInfo.name);
            bundle.extraInfo.desc = tagInfo.desc;
            bundle.extraInfo.coverImgUrl = tagInfo.coverImgUrl;
            PageRouter.openWebView(itemView.getContext(), bundle);
        });
    }

    /**
     * Shows the text as the dialog content with no title or buttons, using the item view's
     * context.
     */
    private void showMessageDialog(String message) {
        new MaterialDialog.Builder(itemView.getContext())
                .content(message)
                .show();
    }
}
