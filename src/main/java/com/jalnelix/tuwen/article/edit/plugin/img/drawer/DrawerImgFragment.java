/*
 * Hosts the article editor's side drawer of device images. Once the view exists, it links the
 * image list and the activity's article list through a DrawerDragHelper. It then asks for storage
 * permission, scans image folders on an IO thread, merges and sorts their images, and shows them
 * on the main thread. EventBus events do the rest: removals update the adapter, image clicks start
 * a guide page or the click animation, selection and keyboard events open or close the drawer, and
 * DrawerImgToggle queries learn whether the drawer is open. Touches on the drawer layout are also
 * copied to the views beneath the overlay.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.widget.rx.ListConcatTransformer;
import com.jalnelix.tuwen.article.edit.model.event.OnKeyboardStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestShowGuidePageEvent;
import com.jalnelix.tuwen.article.edit.plugin.img.a.ImageRemoveEvent;
import com.jalnelix.tuwen.imageselector.ImageFolderScanner;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.permission.PermissionRequest;
import com.jalnelix.tuwen.permission.RxPermissions;
import com.jalnelix.tuwen.ui.activity.LucBaseActivity;
import com.jalnelix.tuwen.ui.frgament.BaseFragment;
import com.jalnelix.tuwen.ui.view.LoadingImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawerImgFragment extends BaseFragment {

    @BindView(R.id.rec_img_list)
    RecyclerView recImgList;
    @BindView(R.id.loading_view)
    LoadingImageView loadingImageView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    private DrawerImgAdapter adapter;
    private DrawerDragHelper dragHelper;
    private FrameLayout overlayLayout;
    private RecyclerView articleList;

    org.reactivestreams.Subscription subscription;

    public static DrawerImgFragment newInstance() {
        return new DrawerImgFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's lifetime, not just its view's. The isRegistered
        // check avoids a second register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRemoveSelectImgEvent(ImageRemoveEvent removeEvent) {
        // adapter is only created in showImages, so this assumes the image list has already
        // loaded.
        adapter.removeImage(removeEvent.getInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawImageClickEvent(DrawerImgHolderRef holderRef) {
        // If DrawerDragGuidePage.anchorChildren() is true, the click only requests that guide
        // page. Otherwise the click animation runs, unless such a page is currently attached.
        if (DrawerDragGuidePage.anchorChildren()) {
            EventBus.getDefault().post(new RequestShowGuidePageEvent(new DrawerDragGuidePage(getContext())));
        }
        else if (!DrawerDragGuidePage.isAttached()) {
            dragHelper.animateClick(holderRef.getHolder(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestOpenOrCloseDrawerEvent(ImageSelectionState inSelectionEvent) {
        if (inSelectionEvent.selected) {
            drawerLayout.openDrawer(Gravity.START, true);
        } else {
            drawerLayout.closeDrawer(Gravity.START, true);
        }
    }

    // 键盘弹出时关闭侧边栏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideOrShowKeyboardEvent(OnKeyboardStateChangeEvent event) {
        if (event.isKeyboardShow) {
            drawerLayout.closeDrawer(Gravity.START, true);
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Returning true consumes the back press, so the first back closes an open drawer and the
        // next one goes on to the default handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the default posting thread mode, so the answer is written before post returns and the
     * poster can read it right away, as DrawerOpenGuidePage does. The null check answers false
     * when the view is not bound.
     */
    @Subscribe
    public void onGetIsDrawerOpenEvent(DrawerImgToggle event) {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            event.setEnabled(true);
        }
        else {
            event.setEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_edit_img_chose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The drag target is the activity's article list, not a view in this fragment's layout.
        articleList = (RecyclerView) getActivity().findViewById(R.id.rec_article_list);

        recImgList.addItemDecoration(new DrawerImgSpacingDecoration(this));
        // A fully transparent scrim keeps the content behind the drawer from dimming when it
        // opens.
        drawerLayout.setScrimColor(0x00FFFFFF);
        drawerLayout.addDrawerListener(new DrawerImgStateListener(this));
        dragHelper = new DrawerDragHelper(recImgList, drawerLayout, articleList);
        loadingImageView.startAnimation();

        setupDrawerTouchListener();
        loadImageList();
    }

    // 使侧滑面板外的区域仍然能够继续滑动
    MotionEvent downEvent;

    protected void setupDrawerTouchListener() {
        drawerLayout.addDrawerListener(new DrawerImgSlideListener(this));
        drawerLayout.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downEvent = event;
                    dispatchToOverlay(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downEvent != null) {
                        dispatchToOverlay(event);
                    }
                    downEvent = null;
                    break;
                default:
                    if (downEvent != null) {
                        dispatchToOverlay(event);
                    }
            }
            // Returning false leaves the drawer layout's own touch handling in place; the copy to
            // the views beneath is a side effect.
            return false;
        });
    }
    /**
     * Finds the overlay in the activity once and caches it. Each event is then offered to the
     * overlay's earlier siblings, from the one just below it down to index 0, stopping at the
     * first that handles it. For example, an overlay at index 3 tries children 2, 1 and 0. If the
     * overlay is not found or has no parent, nothing is forwarded.
     */
    protected void dispatchToOverlay(MotionEvent event) {
        if (overlayLayout == null) {
            overlayLayout = (FrameLayout) getActivity().findViewById(R.id.fra_over);
        }
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ViewGroup parent = (ViewGroup) overlayLayout.getParent();
            for (int i = parent.indexOfChild(overlayLayout) - 1; i >= 0; i--) {
                if (parent.getChildAt(i).dispatchTouchEvent(event)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the stored loading subscription so image results are not delivered after the
        // views are gone.
        if (subscription != null) {
            subscription.cancel();
        }
    }

    protected void loadImageList() {
        // Flow: the permission grant switches to the IO scheduler, folders are queried, each
        // folder becomes an observable of its images, and ListConcatTransformer joins the lists.
        // The joined images are then copied into a new list and sorted with DateAddedComparator,
        // so the concatenated list itself is not reordered. Finally ImageListObserver receives the
        // result on the main thread.
        RxPermissions.request((LucBaseActivity) getActivity(), PermissionRequest.create().addRequiredPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(grantedPermissions -> ImageFolderScanner.queryFolders(getContext()))
                .flatMap(new ImageFolderMapper(this)::toFolderObservable)
                .map(imageFolder -> imageFolder.getImages())
                .lift(new ListConcatTransformer<>())
                .map(imageInfos -> {
                    List<ImageInfo> result = new ArrayList<>();
                    result.addAll(imageInfos);
                    Collections.sort(result, new ImageInfo.DateAddedComparator());
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageListObserver(this));
    }

    protected void showImages(List<ImageInfo> images) {
        // The loading view grows by 20% and fades out while the list is installed at once;
        // LoadingAnimatorListener handles the end of the fade.
        loadingImageView.animate()
                .scaleX(1.2f).scaleY(1.2f).alpha(0)
                .setListener(new LoadingAnimatorListener(this))
                .start();
        // Each call builds a new adapter around the given list, replacing any earlier one.
        adapter = new DrawerImgAdapter(images);
        recImgList.setAdapter(adapter);
        recImgList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

}
