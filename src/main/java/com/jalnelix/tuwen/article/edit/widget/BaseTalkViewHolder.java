/*
 * Base holder for editor list items: it wires an optional delete button to post a
 * RequestRemoveBaseItemEvent on the default EventBus, and it shows or hides a direction icon
 * chosen by the item's talk direction. Views are looked up once in initViews during construction,
 * and later bindings go through bindData before reaching the superclass. Subclasses report through
 * canDrag and canSwipe whether the list's touch helper may move or remove them.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.RequestRemoveBaseItemEvent;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTalkViewHolder<T extends BaseItem> extends BindableViewHolder<T> {

    private ImageView directionIcon;

    public BaseTalkViewHolder(View itemView) {
        super(itemView);
        // setOutlineProvider only exists from API 21, so older devices keep the default outline;
        // the bounds outline is what gives a shadow when the item is later raised in Z.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        // initViews runs inside the constructor, so an override in a subclass runs before that
        // subclass's own field initializers have assigned anything.
        initViews();
    }

    @Override
    public void bind(T data) {
        bindData(data);
    }

    public void bindData(T data) {
        if (directionIcon != null) {
            // Direction 0 hides the icon, while 1 and 2 show one of two drawables; any other value
            // leaves the icon as the previous binding set it, which matters when holders are
            // recycled.
            switch (data.getTalkDirection()) {
                case 0:
                    directionIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    directionIcon.setVisibility(View.VISIBLE);
                    directionIcon.setImageResource(R.drawable.ic_edit_conversation_a);
                    break;
                case 2:
                    directionIcon.setVisibility(View.VISIBLE);
                    directionIcon.setImageResource(R.drawable.ic_edit_conversation_b);
                    break;
            }
        }
        super.bindData(data);
    }

    public abstract boolean canDrag();

    public abstract boolean canSwipe();

    public void onAdapterChanged(ArticleAdapter adapter, int operationCode) {
    }

    protected void initViews() {
        View delItem = itemView.findViewById(R.id.img_del);
        if (delItem != null) {
            // The lambda reads data when the click happens, so it removes whichever item is bound
            // at that moment rather than one captured here.
            delItem.setOnClickListener(v -> EventBus.getDefault().post(new RequestRemoveBaseItemEvent((BaseItem) data)));
        }

        // This stays null when the layout has no such view, and bindData checks for that.
        directionIcon = (ImageView) itemView.findViewById(R.id.img_edit_conversation_direction);
    }
}
