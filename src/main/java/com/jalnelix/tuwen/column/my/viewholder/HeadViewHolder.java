/*
 * Shows the profile header row. The root is a UserHeaderImgLayout created in code, ButterKnife
 * fills the toolbar and guide fields and wires the click targets, and bind hands each
 * GetUserInfoResponse to the layout. Taps on the background image and the toolbar function image
 * post RequestViewHolderActionEvent codes 8 and 9 on the default EventBus.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.column.my.model.event.RequestViewHolderActionEvent;
import com.jalnelix.tuwen.column.view.UserHeaderImgLayout;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

public class HeadViewHolder extends BindableViewHolder<GetUserInfoResponse> {


    @BindView(R.id.tool_bar_left)
    ImageView imgNavigation;

    @BindView(R.id.txt_guide)
    TextView txtGuide;

    UserHeaderImgLayout headerLayout;

    protected HeadViewHolder(ViewGroup parent) {
        super(new UserHeaderImgLayout(parent.getContext()));
        ButterKnife.bind(this, this.itemView);
        // Same object as itemView, kept as the concrete type so bind can call setHeaderInfo.
        headerLayout = (UserHeaderImgLayout) this.itemView;
    }

    @Override
    public void bind(GetUserInfoResponse response) {
        headerLayout.setHeaderInfo(new UserHeaderImgLayout.HeaderInfo(response));
        // 没有背景图时显示引导
        if (response != null && response.userProfile != null && TextUtils.isEmpty(response.userProfile.userBgImg)) {
            txtGuide.setVisibility(View.VISIBLE);
        } else {
            // A null response or null profile also lands here; INVISIBLE keeps the guide's space
            // so the header does not shift.
            txtGuide.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.img_bg)
    protected void onBgClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(8));
    }

    @OnClick(R.id.tool_bar_func_img)
    protected void onShareClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(9));
    }

}
