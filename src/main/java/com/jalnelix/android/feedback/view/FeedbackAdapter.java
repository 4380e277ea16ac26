/*
 * Holds a private list of FeedbackItem references and shows them as message rows. Each item's
 * roleType is its view type: 0 inflates the outgoing layout, 1 the incoming one, and anything else
 * a bare View. Only roles 0 and 1 are bound, with avatars chosen through FeedbackConfig. The
 * mutators send the RecyclerView notifications that WDEmptyRecyclerView's observer reacts to.
 */
package com.jalnelix.android.feedback.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.feedback.FeedbackConfig;
import com.jalnelix.android.feedback.R;
import com.jalnelix.android.feedback.vap.model.FeedbackItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedbackItem> items = new ArrayList<>();

    public void setSingleItem(FeedbackItem item) {
        items.clear();
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * items must not be null, since addAll throws NullPointerException on a null collection.
     */
    public void setItems(List<FeedbackItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItem(FeedbackItem item) {
        items.add(item);
        // size - 1 is the slot just filled, so only that row is announced as inserted.
        notifyItemInserted(items.size() - 1);
    }

    public void prependItems(List<FeedbackItem> items) {
        this.items.addAll(0, items);
        // Here items is the parameter, so the count is the number of new rows. With 3 rows shown
        // and 2 prepended, positions 0 and 1 are new and the old rows move to 2 through 4.
        notifyItemRangeInserted(0, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any roleType other than 0 or 1 gets an empty placeholder view, which is never bound.
        if (viewType == 0) {
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.wdfeedback_message_outgoing, parent, false);
            holder = new MessageViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdfeedback_message_incoming, parent, false);
            holder = new MessageViewHolder(view);
        } else {
            holder = new MessageViewHolder(new View(parent.getContext()));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                try {
                    FeedbackItem item = items.get(position);
                    MessageViewHolder msgHolder = (MessageViewHolder)holder;
                    // A null or empty formatTime hides the time row, so items never passed through
                    // FeedbackTimeFormatter show no time.
                    if (!TextUtils.isEmpty(item.formatTime)) {
                        msgHolder.timeView.setVisibility(View.VISIBLE);
                        msgHolder.timeView.setText(item.formatTime);
                    } else {
                        msgHolder.timeView.setVisibility(View.GONE);
                    }

                    msgHolder.contentView.setText(item.content);

                    // Outgoing rows change the avatar only when a custom URL is configured;
                    // otherwise the inflated view's image is left as it is.
                    if (FeedbackConfig.getInstance().hasCustomAvatar()) {
                        String avatarUrl = FeedbackConfig.getInstance().getCustomAvatarUrl();
                        msgHolder.avatarImage.setImageUrl(avatarUrl);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (viewType == 1) {
                try {
                    FeedbackItem item = items.get(position);

                    MessageViewHolder msgHolder = (MessageViewHolder)holder;
                    if (!TextUtils.isEmpty(item.formatTime)) {
                        msgHolder.timeView.setVisibility(View.VISIBLE);
                        msgHolder.timeView.setText(item.formatTime);
                    } else {
                        msgHolder.timeView.setVisibility(View.GONE);
                    }

                    msgHolder.contentView.setText(item.content);

                    // Incoming rows use the configured avatar resource unless it is -1, in which
                    // case the default resource for the view's context is used.
                    if (FeedbackConfig.getInstance().getAvatarResId() != -1) {
                        msgHolder.avatarImage.setImageResId(FeedbackConfig.getInstance().getAvatarResId());
                    } else {
                        msgHolder.avatarImage.setImageResId(FeedbackConfig.getInstance().getDefaultAvatarResId(holder.itemView.getContext()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * roleType is returned unchanged, so the role codes are the same codes onCreateViewHolder
     * switches on.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).roleType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * In the placeholder View none of the three ids exist, so all three fields are null. Binding
     * skips that type.
     */
    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        WdImageView avatarImage;
        TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatarImage = (WdImageView)itemView.findViewById(R.id.wdfeedback_item_img);
            timeView = (TextView) itemView.findViewById(R.id.wdfeedback_item_time);
            contentView = (TextView)itemView.findViewById(R.id.wdfeedback_item_content);
        }
    }
}
