/*
 * Shows a three-column grid of divider styles fetched from the server and closes once one is
 * picked. onCreate reads the type passed to newInstance, subscribes to EventBus and starts the
 * request. DividerStyleObserver then copies the response into dividerInfos, the same list object
 * the adapter received in onCreateView, and notifies the adapter. A tap on a style posts a
 * KeyValuePair that both this dialog, which dismisses itself, and the editor plugin, which applies
 * the style, receive. A failed or empty load shows a toast and dismisses the dialog.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.plugin.divider.service.DividerStyleApi;
import com.jalnelix.tuwen.article.edit.plugin.divider.service.DividerStyleListReqDTO;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加分割线的弹窗
 */

public class DividerChooseDialog extends DialogFragment {

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object. DividerStyleObserver refills it with clear and
     * addAll; assigning a new list to this field would leave the adapter showing the old one.
     */
    List<DividerInfoDO> dividerInfos = new ArrayList<>();
    /**
     * Created in onCreateView; DividerStyleObserver calls notifyDataSetChanged on it directly.
     */
    DividerStyleAdapter adapter;
    private String dividerType;
    private Context activity;

    public static DividerChooseDialog newInstance(String dividerType) {
        DividerChooseDialog fragment = new DividerChooseDialog();
        Bundle args = new Bundle();
        // The type goes through the fragment arguments so that onCreate can read it back and send
        // it with the style request.
        args.putString("divider_type", dividerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the context for the grid's layout manager, for the adapter and for the error
        // toast.
        activity = getActivity();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DividerDialogTheme);
        // Registered here and unregistered in onDestroy, so the dialog receives KeyValuePair posts
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        dividerType = getArguments().getString("divider_type");
        // The request starts before the view exists; its result arrives later on the main thread
        // through DividerStyleObserver.
        loadStyles(dividerType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_divider_layout, container, false);
        initRecyclerView(contentView);
        return contentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_divider);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        adapter = new DividerStyleAdapter(activity, dividerInfos);
        recyclerView.setAdapter(adapter);
        //设置关闭按钮的监听事件
        contentView.findViewById(R.id.divider_close_img).setOnClickListener(v -> dismiss());
    }

    private void loadStyles(String dividerType) {
        DividerStyleListReqDTO reqDTO = new DividerStyleListReqDTO();
        reqDTO.dividerType = dividerType;
        // observeOn delivers onNext and onError on the main thread, because they update the
        // adapter and show a toast.
        VapManager.INSTANCE.getService(DividerStyleApi.class).fetchStyleList(reqDTO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DividerStyleObserver(this));
    }

    /**
     * Adds space_5 on every side of each cell, so two neighbouring cells end up twice that
     * distance apart.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spaceSize;

        public SpaceItemDecoration() {
            spaceSize = getResources().getDimensionPixelSize(R.dimen.space_5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.right = spaceSize;
            outRect.left = spaceSize;
            outRect.top = spaceSize;
            outRect.bottom = spaceSize;
        }
    }

    /**
     * Called by DividerStyleObserver on an error or an empty list, so the user is not left with an
     * empty grid.
     */
    final void showLoadError() {
        ToastUtils.showToast(activity, "列表加载失败，请稍后重试");
        dismiss();
    }

    @Subscribe
    public void onDividerChangedEvent(KeyValuePair keyValuePair) {
        // The plugin receives the same KeyValuePair and applies the style; this dialog only
        // closes.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
