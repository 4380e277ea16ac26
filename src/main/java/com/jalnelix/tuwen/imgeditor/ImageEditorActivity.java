/*
 * Hosts the image editor. It takes an image Uri from the starting intent, shows it, lists the
 * crop, filter and mosaic plugins, and opens a plugin's fragment over the content area when its
 * row is tapped. Plugin fragments report new images and loading state through EventBus events,
 * which this activity turns into presenter history pushes and loading display. Back walks the undo
 * history one step at a time before leaving, while complete returns the current Uri as the result
 * under the same extra key used for input.
 */
package com.jalnelix.tuwen.imgeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.model.event.OnNewImgEvent;
import com.jalnelix.tuwen.imgeditor.model.event.OpenPluginEvent;
import com.jalnelix.tuwen.imgeditor.model.event.ShowLoadingEvent;
import com.jalnelix.tuwen.imgeditor.plugin.crop.CropPlugin;
import com.jalnelix.tuwen.imgeditor.plugin.filter.FilterPlugin;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.MosaicsPlugin;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageEditorActivity extends UiBaseMvpActivity<ImageEditorView, ImageEditPresenter> implements ImageEditorView {
	@BindView(R.id.img_base)
	LucImageView imageBase;
	@BindView(R.id.layout_undo_redo)
	LinearLayout layoutUndoRedo;
	@BindView(R.id.img_undo)
	ImageView imgUndo;
	@BindView(R.id.img_redo)
	ImageView imgRedo;
	@BindView(R.id.rec_plugin_list)
	RecyclerView recPluginList;
	private ImageEditAdapter adapter = new ImageEditAdapter();

	public static Intent createIntent(Context context, Uri uri) {
		Intent intent = new Intent(context, ImageEditorActivity.class);
		intent.putExtra("img_url", uri);
		return intent;
	}

	public static Uri getUri(Intent intent) {
		return intent == null ? null : (Uri) intent.getParcelableExtra("img_url");
	}

	/**
	 * MAIN delivers on the main thread whichever thread posted, which showLoading and hideLoading
	 * need because they change views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowLoadingEvent(ShowLoadingEvent event) {
		if(event.isShow()) {
			showLoading();
		} else {
			hideLoading();
		}
	}

	/**
	 * Without a thread mode, this runs on the posting thread; row clicks post from the main
	 * thread.
	 */
	@Subscribe
	public void onOpenPluginEvent(OpenPluginEvent event) {
		// Opens only when the plugin has a fragment that is not already added, so repeated taps do
		// not add the same instance twice. The arguments are reset each time to the latest current
		// Uri, and the back stack entry is named by the fragment's class simple name, which the
		// fragment's popFragment pops.
		if(event.getEditPlugin().getFragment() != null && !event.getEditPlugin().getFragment().isAdded()) {
			event.getEditPlugin().getFragment().setArguments(ImageEditBaseFragment.createArgs(getPresenter().getCurrentUri()));
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out)
					.add(R.id.fra_content, event.getEditPlugin().getFragment())
					.addToBackStack(event.getEditPlugin().getFragment().getClass().getSimpleName())
					.commit();
		}
	}

	@Subscribe
	public void onNewImgEvent(OnNewImgEvent event) {
		// Each new image from a plugin becomes one undoable step and clears redo.
		getPresenter().pushUri(event.getUri());
	}

	@OnClick(R.id.img_undo)
	protected void onUndoClick() {
		// The result is ignored, because undo on an empty stack changes nothing.
		getPresenter().undo();
	}

	@OnClick(R.id.img_redo)
	protected void onRedoClick() {
		getPresenter().redo();
	}

	@OnClick(R.id.btn_back)
	protected void onBackClick() {
		// This goes through the overridden finish below, so back first undoes an edit.
		finish();
	}

	@OnClick(R.id.btn_complete)
	protected void onCompleteClick() {
		// The result uses the same key as the input extra, and it still holds the initial Uri if
		// nothing was edited.
		Intent intent = new Intent();
		intent.putExtra("img_url", getPresenter().getCurrentUri());
		setResult(RESULT_OK, intent);
		// super.finish skips the undo-and-confirm path of the override.
		super.finish();
	}

	@NonNull
	@Override
	public ImageEditPresenter createPresenter() {
		return new ImageEditPresenter(this);
	}

	@Override
	public void showImage(Uri uri) {
		imageBase.setImageUrl(uri == null ? null : uri.toString());
		// Every history change reaches this method through the presenter, so the undo and redo bar
		// is refreshed after each one.
		refreshUndoRedo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);
		StatusBarUtils.setLightStatusBar(this, Color.WHITE);
		ButterKnife.bind(this);
		// Without a Uri the activity closes before registering with EventBus; both stacks are
		// empty at that point, so finish leaves at once.
		if(!initData()) {
			finish();
			return;
		}
		setupPluginList();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// Back steps through the undo history first; leaving with edits asks for confirmation
	@Override
	public void finish() {
		// Example: with undo [A], current B and redo empty, the first call undoes, giving current
		// A and redo [B], and the activity stays. The next call finds undo empty and redo count 1,
		// so it asks for confirmation. With both stacks empty it leaves directly.
		if(!getPresenter().undo()) {
			if(getPresenter().getRedoCount() > 0) {
				new MaterialDialog.Builder(this)
						.title("提示")
						.content("确定要退出编辑吗")
						.positiveText("退出")
						.negativeText("取消")
						.negativeColor(getResources().getColor(R.color.txt_color_gray))
						.onPositive((dialog, action) -> {
							// This calls the superclass finish so confirming leaves, even though
							// redo history remains.
							super.finish();
						})
						.show();
			} else {
				super.finish();
			}
		}
	}

	private boolean initData() {
		Intent intent = getIntent();
		putExtraFromParams("img_url", Uri.class);
		Uri uri = (Uri) intent.getParcelableExtra("img_url");
		if(uri == null) {
			return false;
		}
		getPresenter().setInitialUri(uri);
		// The order of this list sets the row order: crop, filter, then mosaics.
		List<EditPlugin> plugins = new ArrayList<>();
		plugins.add(new CropPlugin(this));
		plugins.add(new FilterPlugin(this));
		plugins.add(new MosaicsPlugin(this));
		adapter.setPlugins(plugins);
		return true;
	}

	private void setupPluginList() {
		recPluginList.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
		recPluginList.addItemDecoration(new PluginSpacingDecoration(this));
		recPluginList.setAdapter(adapter);
	}
	private void refreshUndoRedo() {
		int undo = getPresenter().getUndoCount();
		int redo = getPresenter().getRedoCount();
		// INVISIBLE hides the whole bar but keeps its space until any history exists.
		if(undo + redo == 0) {
			layoutUndoRedo.setVisibility(View.INVISIBLE);
		} else {
			layoutUndoRedo.setVisibility(View.VISIBLE);
		}
		// Each button is disabled and dimmed to 40% alpha while its stack is empty.
		if(getPresenter().getUndoCount() == 0) {
			imgUndo.setEnabled(false);
			imgUndo.setAlpha(0.4f);
		} else {
			imgUndo.setEnabled(true);
			imgUndo.setAlpha(1.0f);
		}
		if(getPresenter().getRedoCount() == 0) {
			imgRedo.setEnabled(false);
			imgRedo.setAlpha(0.4f);
		} else {
			imgRedo.setEnabled(true);
			imgRedo.setAlpha(1.0f);
		}
	}
}
