/*
 * Base class for each plugin's editing fragment. It passes the image Uri through the arguments
 * under a single key, stops touches from reaching the views beneath it, pops itself off the back
 * stack by its class name, and forwards loading on and off requests to the activity as
 * ShowLoadingEvent posts.
 */
package com.jalnelix.tuwen.imgeditor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.imgeditor.model.event.ShowLoadingEvent;
import com.jalnelix.tuwen.ui.template.base.BaseView;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class ImageEditBaseFragment<V extends BaseView, P extends BasePresenter<V>> extends UiBaseMvpFragment<V, P> implements ImageEditFragmentView {
	public static Bundle createArgs(Uri uri) {
		Bundle args = new Bundle();
		args.putParcelable("extra_uri", uri);
		return args;
	}

	public static Uri getUri(Bundle args) {
		return args == null ? null : (Uri) args.getParcelable("extra_uri");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable root consumes touches so they do not fall through to the editor screen under
		// this added fragment; turning off splitting stops one gesture from reaching two children
		// at once.
		view.setClickable(true);
		((ViewGroup) view).setMotionEventSplittingEnabled(false);
	}

	@Override
	public void popFragment() {
		// The name matched is the class simple name, the same name the activity uses when it adds
		// the fragment; inclusive means this entry is removed too.
		getFragmentManager().popBackStackImmediate(getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void showLoading() {
		EventBus.getDefault().post(new ShowLoadingEvent(true));
	}

	@Override
	public void hideLoading() {
		EventBus.getDefault().post(new ShowLoadingEvent(false));
	}
}
