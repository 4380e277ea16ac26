/*
 * Backs a RecyclerView font picker: row 0 stands for the system font, and each later row shows one
 * entry of fonts. A selectedFont of null means the system font is chosen. Taps go through
 * selectFont, which posts a FontDataHolder on the default EventBus and redraws every row. Download
 * state is read from the FontManager singleton and drawn by refreshState, both on bind and
 * whenever a row's font listener reports a change.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.compat.BaseApplication;
import com.jalnelix.android.lib.ut.util.NetworkUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.plugin.text.menu.font.FontDataHolder;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class EditFontAdapter extends RecyclerView.Adapter {

	/**
	 * The adapter's own list; row n shows fonts.get(n - 1) because row 0 is the system font.
	 */
	private List<EditFontData> fonts;
	private EditFontData selectedFont;

	public EditFontAdapter() {
		fonts = new ArrayList<>();
	}

	/**
	 * Copies the entries into the adapter's list instead of keeping the caller's list, then
	 * redraws all rows.
	 */
	public void updateFonts(List<EditFontData> fonts) {
		this.fonts.clear();
		this.fonts.addAll(fonts);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live internal list; changes made through it trigger no redraw.
	 */
	public List<EditFontData> getFonts() {
		return fonts;
	}

	/**
	 * Unlike selectFont, posts no event. The check is by reference, so an equal but distinct
	 * object still forces a full redraw.
	 */
	public void setSelectedFont(EditFontData font) {
		if (selectedFont != font) {
			selectedFont = font;
			notifyDataSetChanged();
		}
	}

	/**
	 * The redraw is handed to BaseApplication.post rather than run inline, because this method is
	 * also reached from bindData, and RecyclerView rejects notifyDataSetChanged while binding.
	 */
	private void selectFont(final EditFontData font) {
		selectedFont = font;
		EventBus.getDefault().post(new FontDataHolder(font));
		BaseApplication.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case 0:
				holder = new EditSystemFontViewHolder(parent);
				break;
			case 1:
				holder = new EditFontViewHolder(parent);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Font rows are offset by one: with three fonts, position 2 binds fonts.get(1). The system
		// row carries no data; its bindData reads only selectedFont.
		if (holder instanceof EditFontViewHolder) {
			((EditFontViewHolder) holder).setData(fonts.get(position - 1));
		} else {
			((EditSystemFontViewHolder) holder).setData(null);
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the system font, so an empty list still shows one row.
		return fonts.size() + 1;
	}

	protected class EditSystemFontViewHolder extends BindableViewHolder<Void> {

		@BindView(R.id.txt_system_font) TextView txtSystemFont;
		@BindView(R.id.img_check) ImageView imgCheck;

		public EditSystemFontViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_sys_font_type, parent, false));
			ButterKnife.bind(this, itemView);
			// Passing null selects the system font.
			itemView.setOnClickListener(view -> selectFont(null));
		}

		@Override
		public void bindData(Void data) {
			if (selectedFont == null) {
				txtSystemFont.setTextColor(txtSystemFont.getResources().getColor(R.color.colorPrimary));
				imgCheck.setVisibility(View.VISIBLE);
			} else {
				txtSystemFont.setTextColor(txtSystemFont.getResources().getColor(R.color.txt_edit_black));
				imgCheck.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Row for one font, whose action icon downloads, cancels or marks the selection depending on
	 * FontManager state.
	 */
	protected class EditFontViewHolder extends BindableViewHolder<EditFontData> {

		@BindView(R.id.img_font_preview) LucImageView imgFontPreview;
		@BindView(R.id.txt_font_label) TextView txtFontLabel;
		@BindView(R.id.img_download) ImageView imgDownload;
		@BindView(R.id.progress_bar) ProgressBar progressBar;

		/**
		 * Redraws this row when its font changes; AttachStateListener registers and removes it.
		 */
		FontManager.FontUpdateListener fontListener = new ViewHolderFontListener(this);

		public EditFontViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_font_type, parent, false));
			ButterKnife.bind(this, itemView);

			imgFontPreview.setBlurEnabled(false);
			imgFontPreview.setPlaceholder(null);

			// A ready font (cached or downloaded) is selected, a download in progress is
			// cancelled, and an added font asks for confirmation and then takes the download-icon
			// path. NONE does nothing.
			itemView.setOnClickListener(view -> {
				final EditFontData fontBean = getData();
				switch (FontManager.INSTANCE.getFontState(fontBean)) {
					case CACHED:
					case DOWNLOADED:
						selectFont(fontBean);
						break;
					case DOWNLOADING:
						FontManager.INSTANCE.cancelDownload(fontBean);
						break;
					case ADDED:
						MaterialDialog.Builder confirmDownload = new MaterialDialog.Builder(itemView.getContext())
								.title("字体未下载，要下载字体吗？")
								.negativeText("取消")
								.negativeColorRes(R.color.txt_color_gray)
								.positiveText("下载")
								.onPositive((materialDialog, dialogAction) -> onDownloadClick());
						confirmDownload.build().show();
						break;
				}
			});
			itemView.addOnAttachStateChangeListener(new AttachStateListener(this, EditFontAdapter.this));
		}

		/**
		 * State is drawn first so that the check icon set below overrides the INVISIBLE icon
		 * refreshState gives ready fonts.
		 */
		@Override
		public void bindData(EditFontData data) {
			// 优先刷新状态
			refreshState(data);

			FontManager.FontState fontState = FontManager.INSTANCE.getFontState(data);
			// 防止这时删除选中font，那么选中font就为null
			if (ObjectUtils.equalsSafe(selectedFont, data) && fontState == FontManager.FontState.NONE) {
				selectFont(null);
			}

			if (ObjectUtils.equalsSafe(selectedFont, data)) {
				// 已选中下载的字体
				if (fontState == FontManager.FontState.CACHED || fontState == FontManager.FontState.DOWNLOADED) {
					imgDownload.setImageResource(R.drawable.ic_check_circle_15dp_a6a4b3);
					imgDownload.setVisibility(View.VISIBLE);
				}
				imgFontPreview.setImageUrl(data.getFontSelectImgUri());
			} else {
				imgFontPreview.setImageUrl(data.getFontImgUri());
			}

		}

		/**
		 * An added font is queued at once on Wi-Fi, or after confirmation on any other connection.
		 * A download in progress is cancelled. Every other state, including a ready font showing
		 * the check icon, ignores the tap.
		 */
		@OnClick(R.id.img_download)
		protected void onDownloadClick() {
			switch (FontManager.INSTANCE.getFontState(getData())) {
				case ADDED:
					if (!NetworkUtils.isWifiConnected(itemView.getContext())) {
						MaterialDialog.Builder confirmWifiDialog = new MaterialDialog.Builder(itemView.getContext())
								.title("当前网络非wifi，确定要下载吗？")
								.positiveText("确定")
								.negativeText("取消")
								.negativeColor(itemView.getResources().getColor(R.color.txt_color_gray))
								.onPositive((materialDialog, dialogAction) -> FontManager.INSTANCE.addToDownload(getData()));
						confirmWifiDialog.build().show();
					} else {
						FontManager.INSTANCE.addToDownload(getData());
					}
					break;
				case DOWNLOADING:
					FontManager.INSTANCE.cancelDownload(getData());
					break;
			}
		}

		/**
		 * Ready fonts and NONE hide the label, bar and icon. A download shows percent,
		 * loaded/total size and a cancel icon. An added font shows its size and a download icon.
		 */
		final void refreshState(EditFontData fontBean) {
			switch (FontManager.INSTANCE.getFontState(fontBean)) {
				case CACHED:
				case DOWNLOADED:
					txtFontLabel.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					imgDownload.setVisibility(View.INVISIBLE);
					break;
				case DOWNLOADING:
					txtFontLabel.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					// Integer percent, e.g. 512 of 2048 bytes gives 25. The multiply happens
					// first, in long arithmetic; a zero font size shows no progress.
					progressBar.setProgress(fontBean.getFontByteCount() == 0 ? 0
							: (int) (fontBean.getDownloadByteCount() * 100L / fontBean.getFontByteCount()));
					// Each visible-label state sets its own color, since rows are reused across
					// states.
					txtFontLabel.setTextColor(txtFontLabel.getResources().getColor(R.color.colorPrimary));
					txtFontLabel.setText(String.format(Locale.getDefault(), "正在下载 %s/%s",
							formatSize(fontBean.getDownloadByteCount()),
							formatSize(fontBean.getFontByteCount())));
					imgDownload.setVisibility(View.VISIBLE);
					imgDownload.setImageResource(R.drawable.ic_cancel_circle_15dp_a6a4b3);
					break;
				case ADDED:
					txtFontLabel.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					txtFontLabel.setTextColor(txtFontLabel.getResources().getColor(R.color.txt_font_manager_label));
					txtFontLabel.setText(formatSize(fontBean.getFontByteCount()));
					imgDownload.setVisibility(View.VISIBLE);
					imgDownload.setImageResource(R.drawable.ic_download_circle_15dp_a6a4b3);
					break;
				case NONE:
					// 未添加
					txtFontLabel.setVisibility(View.INVISIBLE);
					imgDownload.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					break;
			}
		}

		/**
		 * Bytes to megabytes, cut (not rounded) to one decimal, with a trailing .0 dropped. For
		 * example, 1,572,864 gives "1.5M", 2,097,152 gives "2M", and 3,000,000 (about 2.86) gives
		 * "2.8M".
		 */
		private String formatSize(int byteCount) {
			float rawSize = byteCount / 1024f / 1024f;

			int tenthSize = (int) (rawSize * 10);
			String out = tenthSize % 10 == 0 ? (tenthSize / 10) + "M" : (tenthSize / 10) + "." + (tenthSize % 10) + "M";

			return out;
		}

	}

}
