/*
 * Shows the editing plugins as a list of icon-and-title rows. Tapping a row posts an
 * OpenPluginEvent on the default EventBus carrying that row's plugin, and the editor activity
 * handles it by opening the plugin's fragment. The adapter keeps its own list, which setPlugins
 * replaces wholesale.
 */
package com.jalnelix.tuwen.imgeditor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.model.event.OpenPluginEvent;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageEditAdapter extends RecyclerView.Adapter<ImageEditAdapter.VH> {
	private List<EditPlugin> plugins = new ArrayList<>();

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		bindItem(holder, position);
	}

	public void setPlugins(List<EditPlugin> plugins) {
		// The contents go into the adapter's own list, so later changes to the caller's list do
		// not reach the adapter.
		this.plugins.clear();
		this.plugins.addAll(plugins);
		// A full refresh follows, since the whole list may have changed.
		notifyDataSetChanged();
	}

	public VH createHolder(ViewGroup parent, int viewType) {
		return new VH(parent);
	}

	public void bindItem(VH holder, int position) {
		holder.setData(plugins.get(position));
	}

	@Override
	public int getItemCount() {
		return plugins.size();
	}

	public static class VH extends BindableViewHolder<EditPlugin> {
		@BindView(R.id.img_icon)
		ImageView imgIcon;
		@BindView(R.id.txt_desc)
		TextView textView;


		public VH(ViewGroup parentView) {
			super(LayoutInflater.from(parentView.getContext()).inflate(R.layout.rec_item_img_edit_plugin, parentView, false));
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(v -> {
				// Skips the post when the holder has no plugin bound yet.
				if(data != null) {
					EventBus.getDefault().post(new OpenPluginEvent(data));
				}
			});
		}

		@Override
		public void bindData(EditPlugin data) {
			imgIcon.setImageDrawable(data.getIcon());
			textView.setText(data.getTitle());
		}
	}
}
