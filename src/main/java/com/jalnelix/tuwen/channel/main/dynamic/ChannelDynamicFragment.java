/*
 * Shows a channel's latest dynamics and lets an admin feature the linked article or delete a
 * dynamic. onCreateView sets the presenter's tag id, creates the adapter and registers for
 * EventBus events; onDestroyView unregisters, so each created view is paired with one
 * registration. Pages flow from the presenter through ChannelDynamicCallback into the adapter, and
 * the first-page response is kept for the admin check. Publish and description-change events
 * reload the first page. An operation event opens the manage dialog, whose requests report back
 * through the ChannelDynamicView methods.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.model.event.ChangeDescSuccessEvent;
import com.jalnelix.tuwen.channel.model.event.OperationDynamicEvent;
import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.model.eventbus.PublishSuccessEvent;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.view.NestedLoadingView;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道最新动态页面
 */

public class ChannelDynamicFragment extends PageFragment implements ChannelDynamicView
{

	private View rootView;
	private RecyclerView recyclerView;
	private NestedLoadingView loadingView;
	/**
	 * Package-private so ChannelDynamicCallback can reach it; created in onCreateView, before
	 * initRefreshManager runs.
	 */
	ChannelDynamicAdapter adapter;
	/**
	 * Built at construction with this fragment. getDataCallback hands it to the base class instead
	 * of the adapter, so first-page responses are also stored in response.
	 */
	private LoadMoreAdapter callback = new ChannelDynamicCallback(this);
	/**
	 * Null until the first page arrives through the callback; showManageDialog reads its isAdmin
	 * flag.
	 */
	GetChannelDynamicResponse response;

	@NonNull
	public MvpPresenter2 providePresenter()
	{
		return createPresenter();
	}

	public static ChannelDynamicFragment newInstance(int tagId)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("tagId", tagId);

		ChannelDynamicFragment fragment = new ChannelDynamicFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_channel_dynamic, container, false);
		// Must run before the first load in onViewCreated, because the presenter needs its tag id
		// before createFirstPageSource.
		initPresenterAndAdapter();
		registerEventBus();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		refreshData();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	private void registerEventBus()
	{
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initRefreshManager()
	{
		recyclerView = (RecyclerView)rootView.findViewById(R.id.rec_list);
		loadingView = (NestedLoadingView)rootView.findViewById(R.id.loading_view);

		// The views must be found before the base call, which reads them through the getters
		// below; the adapter already exists from onCreateView.
		super.initRefreshManager();
	}

	@Override
	protected RecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	@Override
	protected RecyclerView.LayoutManager getLayoutManager()
	{
		return new LinearLayoutManager(getActivity());
	}

	@Override
	protected RecyclerView.Adapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected RefreshLayout getRefreshLayout()
	{
		return null;
	}

	@Override
	protected LoadingStateView getStatusView()
	{
		return loadingView;
	}

	@Override
	protected View getContentView()
	{
		return recyclerView;
	}

	@Override
	protected LoadMoreAdapter getDataCallback()
	{
		return callback;
	}

	@NonNull
	public ChannelDynamicPresenter createPresenter()
	{
		return new ChannelDynamicPresenter();
	}

	private void initPresenterAndAdapter()
	{
		((ChannelDynamicPresenter) getPresenter()).setTagId(getArguments().getInt("tagId", -1));

		adapter = new ChannelDynamicAdapter();
	}

	/*
	 * 根据动态列表是否为空设置加载状态
     */
	@Override
	public void showData(Object response)
	{
		if (response instanceof GetChannelDynamicResponse){
			if (((GetChannelDynamicResponse)response).items == null || ((GetChannelDynamicResponse)response).items.size() == 0){
				// Runs before super.showData. A page with a null or empty items list calls
				// onLoadMoreComplete on the refresh manager, and any other page calls
				// onLoadMoreReset(true).
				refreshManager.onLoadMoreComplete();
			} else {
				refreshManager.onLoadMoreReset(true);
			}
		}
		super.showData(response);
	}

	/**
	 * 加载第一页数据
	 */
	private void refreshData()
	{
		((ChannelDynamicPresenter) getPresenter()).refreshData(true,false);
	}

	/**
	 * Runs on the main thread, like the other handlers here; a publish reloads the list from page
	 * 1 with the same call refreshData makes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PublishSuccessEvent event)
	{
		((ChannelDynamicPresenter) getPresenter()).refreshData(true,false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ChangeDescSuccessEvent event)
	{
		// A changed description reloads the first page, which is where onRefreshData takes the
		// intro text from.
		refreshData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OperationDynamicEvent event)
	{
		showManageDialog(event.data);
	}

	@Override
	public void onDeleteSucceeded(int id)
	{
		ToastUtils.showToast(getActivity(), "删除动态成功!");
		hideLoading();
		if (adapter.getItems() != null)
		{
			// Iterator.remove drops every item with that id while looping; removing from the list
			// directly inside the loop would throw ConcurrentModificationException.
			Iterator iterator = adapter.getItems().iterator();
			while (iterator.hasNext())
			{
				if (((GetChannelDynamicResponse.ItemsBean)iterator.next()).id == id)
				{
					iterator.remove();
				}
			}
			// getItems is the adapter's own list, so this redraws it; removing the last dynamic
			// leaves the intro, if any, and the placeholder row.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDeleteFailed(Status status)
	{
		hideLoading();
		ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(getActivity(), status));
	}

	@Override
	public void onSelectSucceeded()
	{
		hideLoading();
		ToastUtils.showToast(getActivity(), "精选文章成功!");
	}

	@Override
	public void onSelectFailed(Status status)
	{
		hideLoading();
		ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(getActivity(), status));
	}

	private void showManageDialog(final GetChannelDynamicResponse.ItemsBean dynamic)
	{
		// Only admins get the dialog; for others the event is ignored.
		if (response.isAdmin)
		{
			new MaterialDialog.Builder(getActivity())
				.title("精选文章或删除动态")
				.positiveText("精选文章")
				.negativeText("删除动态")
				.negativeColor(getResources().getColor(R.color.txt_color_gray))
				.onPositive((dialog, which) ->
				{
					// The loading state set here is cleared in onSelectSucceeded or onSelectFailed
					// once the request answers.
					showLoading();
					((ChannelDynamicPresenter) getPresenter()).selectArticle(dynamic.tagId, dynamic.articleInfo.articleId);
				})
				.onNegative((dialog, which) ->
				{
					// Cleared again in onDeleteSucceeded or onDeleteFailed; the delete uses the
					// dynamic's own id.
					showLoading();
					((ChannelDynamicPresenter) getPresenter()).deleteDynamic(dynamic.id);
				})
				.show();
		}
	}

	public GetChannelDynamicResponse getResponse()
	{
		return response;
	}

	@Override
	public String getTitle()
	{
		return "最新动态";
	}
}
