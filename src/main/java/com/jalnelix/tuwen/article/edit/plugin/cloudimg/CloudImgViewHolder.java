/*
 * Shows a CloudImageItem in the editor list as an expandable card with the image, a label naming
 * the source user, a replace button and a delete button. The root view is an ExpandLinearLayout.
 * Tapping the image toggles the expanded area, and each state change is copied onto the bound item
 * so that syncExpandState can restore it on rebind. Replace posts a RequestEditItemEvent, which
 * ArticleCloudImgItemPluginImpl answers by opening the album picker; delete posts a
 * RequestRemoveBaseItemEvent.
 */
package com.jalnelix.tuwen.article.edit.plugin.cloudimg;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.model.event.RequestRemoveBaseItemEvent;
import com.jalnelix.tuwen.article.edit.view.EditImageView;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLinearLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.article.edit.widget.PressTouchListener;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class CloudImgViewHolder extends ExpandBindViewHolder<CloudImageItem> {

    @BindView(R.id.txt_close)
    TextView txtView;

    @BindView(R.id.img_edit)
    EditImageView imgEdit;

    /**
     * Its pressed state blocks dragging in canDrag.
     */
    PressTouchListener helper = new PressTouchListener();

    /**
     * This is the same object as itemView, cast in the constructor, so the layout's root must be
     * an ExpandLinearLayout.
     */
    ExpandLinearLayout expandLayout;

    @BindView(R.id.fra_expand_img)
    FrameLayout fraExpandImg;

    public CloudImgViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_item_edit_cloud_img, parent, false));
        ButterKnife.bind(this, itemView);
        expandLayout = (ExpandLinearLayout) itemView;
        expandLayout.setAlignState(ExpandLinearLayout.ExpandAlignState.BOTTOM);
        // When imgEdit reports a drawable while the area is already expanded and applyPending is
        // false, the state is reset to CLOSED and expand() runs again.
        imgEdit.setListener((v, drawable) -> {
            ExpandLinearLayout.ExpandLayoutParams params = expandLayout.getExpandParams(fraExpandImg);
            if (params.getState() == ExpandState.EXPAND && !imgEdit.applyPending()) {
                params.setState(ExpandState.CLOSED);
                params.expand();
            }
        });
        expandLayout.addListener(new ExpandStateListener() {
            @Override
            public void onStateChanged(View v, ExpandState newState) {
                super.onStateChanged(v, newState);
                // Four layout states collapse into two stored values: CLOSING is saved as CLOSED
                // and EXPANDING as EXPAND, so a rebind during an animation lands on its end state.
                switch (newState) {
                    case CLOSING:
                    case CLOSED:
                        data.setExpandState(ExpandState.CLOSED);
                        break;
                    case EXPANDING:
                    case EXPAND:
                        data.setExpandState(ExpandState.EXPAND);
                }
            }
        });
        imgEdit.setOnClickListener(v -> {
            // Tapping collapses an expanded area and expands a closed one, both as a CLICK
            // operation on the same layout params.
            if (expandLayout.getExpandParams(fraExpandImg).getState().isExpand()) {
                toggleExpand(OperateType.CLICK, false, null, expandLayout.getExpandParams(fraExpandImg));
                expandLayout.setTouchPosition(0.5F, 0.5F);
            } else {
                toggleExpand(OperateType.CLICK, true, null, expandLayout.getExpandParams(fraExpandImg));
                expandLayout.setTouchPosition(0.5F, 0.5F);
            }
        });
    }

    @OnClick(R.id.txt_replace)
    protected void onEditImgClick() {
        EventBus.getDefault().post(new RequestEditItemEvent(data));
    }

    @OnClick(R.id.img_del)
    protected void onDelClick() {
        EventBus.getDefault().post(new RequestRemoveBaseItemEvent(data));
    }

    @Override
    public void bindData(CloudImageItem data) {
        super.bindData(data);
        imgEdit.setAspectRatio(0);
        // A null URI clears the image instead of being passed to Uri.parse.
        imgEdit.setImageUri(data.getUri() == null ? null : Uri.parse(data.getUri()));
        // The label shows the source user's name after a fixed prefix.
        txtView.setText("来自 " + data.getUserName());
    }

    @Override
    public boolean canDrag() {
        // Dragging is refused while the holder is pressed or the expand layout is animating.
        return !helper.isPressed() && !getExpandLayout().isAnimating();
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    @Override
    public ExpandLayoutHost getExpandLayout() {
        return expandLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Redraws the image once scrolling settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            imgEdit.postInvalidate();
        }
    }

    @Override
    protected void syncExpandState() {
        // Pushes the item's saved state onto the layout params, the reverse of the state listener
        // in the constructor.
        expandLayout.getExpandParams(fraExpandImg).setState(data.getExpandState());
    }

    public static class CloudImgViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            // create delegates to onCreateViewHolder, which subclasses can override to build a
            // different holder.
            return onCreateViewHolder(parent);
        }

        protected CloudImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            return new CloudImgViewHolder(parent);
        }
    }
}
