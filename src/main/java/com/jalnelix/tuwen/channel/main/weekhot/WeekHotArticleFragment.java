/*
 * Fragment that shows a channel's week-hot articles in a vertical list, with a nested loading view
 * and no pull-to-refresh layout. newInstance stores the channel id in the arguments, onCreate
 * hands it to the presenter, and onViewCreated starts the first load. The base PageFragment drives
 * the list through the getters below. One WeekHotAdapter instance serves both as the list adapter
 * and as the load-more data callback.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.view.NestedLoadingView;

public class WeekHotArticleFragment extends PageFragment implements WeekHotArticleView {
    @BindView(R.id.rec_list) RecyclerView recyclerView;
    @BindView(R.id.loading_view) NestedLoadingView nestedLoadingView;
    private WeekHotAdapter adapter;

    @NonNull
    public MvpPresenter2 providePresenter() {
        return createPresenter();
    }

    /**
     * The id goes under the key tagId, which onCreate reads back.
     */
    public static WeekHotArticleFragment newInstance(int tagId) {
        Bundle args = new Bundle();
        args.putInt("tagId", tagId);
        WeekHotArticleFragment fragment = new WeekHotArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment; getAdapter and getDataCallback both return this instance.
        adapter = new WeekHotAdapter();
        Bundle args = getArguments();
        // Without a tagId argument the presenter keeps its current channel id, since that id is
        // passed as the default. The cast assumes the presenter came from createPresenter.
        if (args != null) {
            ((WeekHotListPresenter) getPresenter()).setChannelId(args.getInt("tagId", ((WeekHotListPresenter) getPresenter()).getChannelId()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_week_hot_articles, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Base view setup runs first, then the presenter is asked for the initial data.
        super.onViewCreated(view, savedInstanceState);
        ((WeekHotListPresenter) getPresenter()).refreshData(true, false);
    }

    @Override
    protected void initRefreshManager() {
        // Views must be bound before the base initRefreshManager, which reads the recycler and loading
        // views.
        ButterKnife.bind(this, getView());
        super.initRefreshManager();
    }

    @NonNull
    public WeekHotListPresenter createPresenter() {
        return new WeekHotListPresenter();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return null;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return nestedLoadingView;
    }

    @Override
    protected View getContentView() {
        return recyclerView;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    @Override
    public String getTitle() {
        return "周最热";
    }
}
