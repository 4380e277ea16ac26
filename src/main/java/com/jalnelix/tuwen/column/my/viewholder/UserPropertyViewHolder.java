/*
 * The inflated row's root is a UserPropertyLayout. bind wraps each GetUserInfoResponse in a
 * PropertyInfo and hands it to that layout. ButterKnife routes taps on both the username text and
 * the edit-username icon to a single handler that posts event 6.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.column.my.model.event.RequestViewHolderActionEvent;
import com.jalnelix.tuwen.column.view.UserPropertyLayout;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

/**
 * 用户基本信息显示
 */
public class UserPropertyViewHolder extends BindableViewHolder<GetUserInfoResponse> {

    UserPropertyLayout propertyLayout;

    public UserPropertyViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_my_user_property, parent, false));
        ButterKnife.bind(this, this.itemView);
        // The layout file's root must be a UserPropertyLayout, or this cast throws
        // ClassCastException.
        propertyLayout = (UserPropertyLayout) this.itemView;
    }

    @OnClick({R.id.txt_username, R.id.img_edit_username})
    protected void onEditUserNameClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(6));
    }

    @Override
    public void bind(GetUserInfoResponse response) {
        UserPropertyLayout.PropertyInfo info = new UserPropertyLayout.PropertyInfo(response);

        propertyLayout.setPropertyInfo(info);
    }
}
