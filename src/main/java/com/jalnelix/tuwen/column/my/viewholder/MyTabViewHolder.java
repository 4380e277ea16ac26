/*
 * Displays one menu row. bind shows the title and an optional count badge and records the item.
 * The row's click listener maps that item's menuType to a RequestViewHolderActionEvent posted on
 * the default EventBus. The listener is set once in the constructor but reads the data field at
 * click time, so a recycled holder posts for the item it was last bound to.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.my.model.data.MyTabInfoData;
import com.jalnelix.tuwen.column.my.model.event.RequestViewHolderActionEvent;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

/**
 * 功能Tab
 */

public class MyTabViewHolder extends BindableViewHolder<MyTabInfoData> {

    private TextView titleView;
    private TextView countView;

    public MyTabViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_my_fragment_menu, parent, false));

        titleView = (TextView) this.itemView.findViewById(R.id.txt_title);
        countView = (TextView) this.itemView.findViewById(R.id.txt_count);

        this.itemView.setOnClickListener(view -> {
            // 按菜单类型发出对应的事件
            switch (data.menuType) {
                // The mapping is not a fixed offset: 1→2, 2→3, 3→4, 4→10, 5→7, 6→11; any other
                // menuType posts nothing.
                case 1:
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(2));
                    break;
                case 2:
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(3));
                    break;
                case 3:
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(4));
                    break;
                case 6:
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(11));
                    break;
                case 4:
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(10));
                    break;
                case 5:
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RequestViewHolderActionEvent(7));
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void bind(MyTabInfoData data) {
        this.data = data;
        titleView.setText(data.title);
        // Zero or negative counts hide the badge with INVISIBLE, keeping its space. For example,
        // count 3 shows the text "3".
        if (data.count > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(data.count));
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
    }
}
