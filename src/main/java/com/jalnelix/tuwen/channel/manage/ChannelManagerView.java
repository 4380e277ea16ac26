/*
 * Calls the member screen takes from the ban and unban callbacks to report success or an error.
 */
package com.jalnelix.tuwen.channel.manage;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;
import com.jalnelix.vap.android.Status;

public interface ChannelManagerView extends RefreshLoadMoreView {

    void onUserStatusToggled(String userId);

    void showError(Status status);

}
