/*
 * Lets the user pick a location from a searchable, pageable list and returns it as an activity
 * result. The presenter is built through the overridable buildPresenter, does the searching and
 * calls back through the LocationPickView methods. Results go into a LocationAdapter wrapped by a
 * LoadMoreWrapper, which asks for more pages through onLoadMore. Row taps arrive as
 * SelectLocationEvent on the main thread and update selectedData, and the complete action returns
 * it under KEY_SELECT_LOCATION_DATA. The activity stays registered on EventBus from onCreate until
 * onDestroy.
 */
package com.jalnelix.tuwen.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.location.model.event.SelectLocationEvent;
import com.jalnelix.tuwen.location.model.item.LocationData;
import com.jalnelix.tuwen.mvp.MvpActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.view.FishLoadMoreViewHolder;
import com.jalnelix.tuwen.ui.view.ProcessDialog;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationPickActivity extends MvpActivity implements Toolbar.OnMenuItemClickListener, LocationPickView, LoadMoreWrapper.LoadMoreListener {

    /**
     * Extra key shared with the map subclass and with getSelectedLocation.
     */
    static final String KEY_SELECT_LOCATION_DATA = "select_location_data";

    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.rec_location_name)
    RecyclerView recLocationName;
    @BindView(R.id.edt_search)
    EditText edtSearch;

    private LocationAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private ProcessDialog loadingDialog;
    /**
     * Assigned only in onLocationPickEvent, from the posted event's data.
     */
    private LocationData selectedData;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return buildPresenter();
    }

    /**
     * Reads the result Intent on the caller's side; returns null when no location was put in.
     */
    @Nullable
    public static LocationData getSelectedLocation(Intent data) {
        return data.getParcelableExtra(KEY_SELECT_LOCATION_DATA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may override setContentView to swap the layout; ButterKnife.bind runs after
        // it and uses the binding class of the runtime type.
        setContentView(R.layout.activity_pick_location);
        ButterKnife.bind(this);

        adapter = new LocationAdapter();
        recLocationName.setLayoutManager(new LinearLayoutManager(this));

        // The RecyclerView sees only the wrapper; the inner adapter holds the data and receives
        // setItems and appendItems.
        loadMoreWrapper = new LoadMoreWrapper(adapter, FishLoadMoreViewHolder::new);
        loadMoreWrapper.setLoadMoreListener(this);
        recLocationName.setAdapter(loadMoreWrapper);
        // The list stays hidden until the first hideLoading call.
        recLocationName.setVisibility(View.INVISIBLE);
        toolbar.inflateMenu(R.menu.location_toolbar_menu);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(view -> finish());

        edtSearch.setOnEditorActionListener(editorActionListener);

        // Registered here and unregistered in onDestroy; between the two, onLocationPickEvent
        // receives row taps.
        EventBus.getDefault().register(this);
        ((LocationPresenter) getPresenter()).searchAtCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the subclass override can update the map and
     * app bar directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPickEvent(SelectLocationEvent event) {
        selectedData = event.getData();
    }

    /**
     * Factory hook: subclasses return their own presenter, and every getPresenter cast in this
     * class expects a LocationPresenter.
     */
    @NonNull
    public LocationPresenter buildPresenter() {
        return new LocationPresenter(this);
    }

    /**
     * Returns the current selection, possibly null, and closes; every item id is reported as
     * handled because the method always returns true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_complete:
                Intent data = new Intent();
                data.putExtra(KEY_SELECT_LOCATION_DATA, (Parcelable) selectedData);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        return true;
    }

    /**
     * A true flag also shows a blocking dialog, created once and reused until hideLoading
     * dismisses it; in both cases the footer switches to LOADING.
     */
    @Override
    public void showLoading(boolean loadMore) {
        if (loadMore) {
            if (loadingDialog == null) {
                loadingDialog = new ProcessDialog(this);
            }
            loadingDialog.show();
        }
        loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.LOADING);
    }

    @Override
    public void onLoadComplete() {
        loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.COMPLETE);
    }

    @Override
    public void showError(String errorMsg) {
        loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.ERROR);
        showToast(errorMsg);
    }

    /**
     * Shows the list, drops the dialog, and resets the footer to NORMAL only while it is still
     * LOADING, so a COMPLETE or ERROR state set earlier stays.
     */
    @Override
    public void hideLoading() {
        recLocationName.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loadMoreWrapper.getState() == LoadMoreWrapper.LoadMoreViewHolder.State.LOADING)
            loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.NORMAL);
    }

    /**
     * The first result is pre-checked, so the adapter's bind records it as the current selection;
     * a null or empty list is passed on and shows no rows.
     */
    @Override
    public void showLocations(List<LocationData> locations) {
        if (locations != null && locations.size() > 0)
            locations.get(0).setSelected(true);
        adapter.setItems(locations);
    }

    @Override
    public void appendLocations(List<LocationData> locations) {
        adapter.appendItems(locations);
    }

    public void showToast(String toast) {
        ToastUtils.showToast(this, toast);
    }

    /**
     * Returns true only when the text was empty, which consumes the action and leaves the keyboard
     * up; a valid search hides the keyboard and returns false.
     */
    TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        // 完成
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            boolean valid = submitSearch();
            if (valid) KeyboardUtils.hideKeyboard(v);
            handled = !valid;
        }
        return handled;
    };

    /**
     * Empty text shows a toast and sends nothing; otherwise the presenter searches the text
     * exactly as typed, so a text of only spaces is still sent.
     */
    private boolean submitSearch() {
        final String searchText = edtSearch.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            showToast("内容不能为空");
            return false;
        } else {
            ((LocationPresenter) getPresenter()).search(searchText);
        }
        return true;
    }

    /**
     * Forwards the wrapper's request for the next page to the presenter.
     */
    @Override
    public void onLoadMore() {
        ((LocationPresenter) getPresenter()).loadMore();
    }

    /**
     * Tapping the error footer does nothing here, so a failed page is not retried from the footer.
     */
    @Override
    public void onErrorClick(View v) {

    }
}
