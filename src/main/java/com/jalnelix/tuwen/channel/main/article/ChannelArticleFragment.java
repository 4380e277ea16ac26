/*
 * Shows a channel's article list, loaded page by page by a ChannelArticlePresenter built from the
 * tag id in the fragment arguments. onCreateView inflates the layout. initRefreshManager then
 * finds the list and loading views and sets a DiscoverNewAdapter before the base class reads them
 * through the getter overrides. onViewCreated starts the first-page load. Every shown result or
 * error is re-posted on the default EventBus as an OnRefreshDataCompleteEvent with this fragment
 * as its source.
 */
package com.jalnelix.tuwen.channel.main.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.main.event.OnRefreshDataCompleteEvent;
import com.jalnelix.tuwen.discover.newest.DiscoverNewAdapter;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.view.NestedLoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 * Channel main article fragment implementation
 */

public class ChannelArticleFragment extends PageFragment
{
	/**
	 * Set in onCreateView; initRefreshManager reads its children, so initRefreshManager must not run before the
	 * layout is inflated.
	 */
	private View rootView;
	/**
	 * Found in initRefreshManager; getRecyclerView and getContentView both return it, so the list
	 * itself is the content view.
	 */
	private RecyclerView recyclerView;
	private NestedLoadingView loadingView;
	/**
	 * One instance serves as both the RecyclerView adapter and the data callback the base class
	 * feeds with loaded pages.
	 */
	private DiscoverNewAdapter adapter;

	@Override
	@NonNull
	public MvpPresenter2 createPresenter()
	{
		// Builds the presenter that refreshData later casts getPresenter() to, so the two types
		// must stay in step or that cast fails.
		return createArticlePresenter();
	}

	public static ChannelArticleFragment newInstance(int tagId)
	{
		Bundle bundle = new Bundle();
		// The tag id travels in the arguments bundle, which Android keeps when it recreates the
		// fragment; createArticlePresenter reads it back.
		bundle.putInt("tagId", tagId);

		ChannelArticleFragment fragment = new ChannelArticleFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_channel_article, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Starts the first-page load once the base class has finished its own view setup.
		refreshData();
	}

	/**
	 * 加载第一页数据
	 */
	public void refreshData()
	{
		((ChannelArticlePresenter) getPresenter()).refreshData(true,false);
	}

	@Override
	protected void initRefreshManager()
	{
		// Both views must exist and the adapter must be set before super.initRefreshManager, which reads
		// them through the getters below.
		recyclerView = (RecyclerView)rootView.findViewById(R.id.channel_article_list);
		loadingView = (NestedLoadingView)rootView.findViewById(R.id.loading_view_container);

		initAdapter();

		super.initRefreshManager();
	}

	private void initAdapter()
	{
		adapter = new DiscoverNewAdapter(getActivity());
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void showData(Object response)
	{
		super.showData(response);
		// Posted after the base has shown the data, with this fragment as the event source.
		EventBus.getDefault().post(new OnRefreshDataCompleteEvent(this, response));
	}

	@Override
	public void showError(Throwable e, boolean showToast, boolean fromLoadMore)
	{
		super.showError(e, showToast, fromLoadMore);
		// Failures are posted too, with the toast flag, so listeners can show a light error
		// the same way.
		EventBus.getDefault().post(new OnRefreshDataCompleteEvent(this, e, showToast));
	}

	@Override
	public String getTitle()
	{
		return "最新文章";
	}

	@NonNull
	public ChannelArticlePresenter createArticlePresenter()
	{
		// A missing tagId argument gives -1 instead of failing.
		return new ChannelArticlePresenter(getArguments().getInt("tagId", -1));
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
		return adapter;
	}
}
