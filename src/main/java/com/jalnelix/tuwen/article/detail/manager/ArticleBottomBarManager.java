/*
 * Runs the article detail screen's bottom bar, with its praise, comment, collect and share/more
 * buttons. It observes the ArticleDetailActivity lifecycle: ON_CREATE looks up views, wires click
 * handlers and registers with EventBus, and ON_DESTROY unregisters. Clicks read and change the
 * article detail held by the activity's presenter, whose praised and collected flags and counts
 * drive the labels and icons. Server and login outcomes come back through onPraiseResult,
 * onCollectResult, onLoginResult and refreshCounts. The comment-count events update the comment
 * label.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.aop.click.SingleClick;
import com.jalnelix.tuwen.aop.click.SingleClickAspectj;
import com.jalnelix.tuwen.app.widget.animation.SpringAnimator;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.detail.view.FoldRefreshView;
import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.tuwen.model.eventbus.CommentCountChangedEvent;
import com.jalnelix.tuwen.model.eventbus.ReplyCommentSuccessEvent;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.view.PublishSuccessDialog;
import com.jalnelix.tuwen.ui.view.share.ShareDialog;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.qualator.share.util.ShareUtil;

import java.lang.ref.WeakReference;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class ArticleBottomBarManager implements LifecycleObserver {
    /**
     * Held weakly so the manager does not keep a finished activity reachable; every access goes
     * through getActivity, which can return null.
     */
    private WeakReference<ArticleDetailActivity> activityRef;
    private LinearLayout functionContainer;
    
    private ShineButton praiseIcon;
    private ImageView praiseIconChecked;
    private TextView praiseCountText;
    /**
     * Praise taps are taken by this mask rather than by the ShineButton, so the toggle only
     * happens through handlePraise's checks.
     */
    private FrameLayout praiseClickMask;
    
    private TextView collectTagText;
    private ShineButton collectIcon;
    private FrameLayout collectClickMask;
    private ImageView collectIconChecked;
    
    private FrameLayout praiseContainer;
    private FrameLayout commentContainer;
    private FrameLayout collectContainer;
    private FrameLayout shareContainer;
    private TextView commentTagText;
    private FoldRefreshView.FoldAnimator foldController;
    
    /**
     * Rebuilt on every showMoreMenu call; dismissMoreMenu only affects the most recently built
     * menu.
     */
    private ShareDialog moreMenu;
    private PublishSuccessDialog shareDialog;
    
    public ArticleBottomBarManager(ArticleDetailActivity articleDetailActivity) {
        // Registering as an observer here is what makes onCreate and onDestroy fire. The activity
        // must be constructing this before ON_CREATE, or the view lookups would be delivered late.
        articleDetailActivity.getLifecycle().addObserver(this);
        this.activityRef = new WeakReference<>(articleDetailActivity);
        
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        if (getActivity() != null) {
            praiseCountText = getActivity().findViewById(R.id.praise_count);
            functionContainer = getActivity().findViewById(R.id.article_func_container);
            praiseIcon = getActivity().findViewById(R.id.praise_icon);
            praiseIconChecked = getActivity().findViewById(R.id.praise_icon_checked);
            praiseClickMask = getActivity().findViewById(R.id.detail_praise_click_mask);
            collectIcon = getActivity().findViewById(R.id.collect_icon);
            collectIconChecked = getActivity().findViewById(R.id.collect_icon_checked);
            collectTagText = getActivity().findViewById(R.id.collect_tag);
            collectClickMask = getActivity().findViewById(R.id.detail_collect_click_mask);
            commentTagText = getActivity().findViewById(R.id.comment_tag);
            
            praiseContainer = getActivity().findViewById(R.id.praise_container);
            commentContainer = getActivity().findViewById(R.id.comment_container);
            collectContainer = getActivity().findViewById(R.id.collect_container);
            shareContainer = getActivity().findViewById(R.id.share_container);
            // The fold animator ties the refresh layout, its top view and the bottom bar together;
            // setFolded drives it.
            foldController = new FoldRefreshView.FoldAnimator(getActivity().getRefreshLayout(), getActivity().getRefreshTopView(), functionContainer);
            bindActions();
            // Registration happens only when the activity was reachable, and after the views
            // exist, so event handlers can update labels safely.
            EventBus.getDefault().register(this);
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
    
    private ArticleDetailActivity getActivity() {
        return activityRef.get();
    }
    
    private boolean isActivityAlive() {
        // Lifecycle states order DESTROYED below INITIALIZED, so this is false only once the
        // activity is destroyed or has been collected.
        return getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }
    
    private void bindActions() {
        if (isActivityAlive()) {
            //是否预览
            functionContainer.setVisibility(getActivity().getPresenter().isPreview() ? View.GONE : View.VISIBLE);
            if (!getActivity().getPresenter().isPreview()) {
                //点赞
                praiseIcon.setOnCheckStateChangeListener((view, checked) -> {
                    // Swaps the animated button for a static checked image, so the checked look
                    // does not depend on the ShineButton's own drawing.
                    praiseIcon.setVisibility(checked?View.GONE:View.VISIBLE);
                    praiseIconChecked.setVisibility(checked?View.VISIBLE:View.GONE);
                });
                //收藏
                collectIcon.setOnCheckStateChangeListener((view, checked) -> {
                    collectIcon.setVisibility(checked?View.GONE:View.VISIBLE);
                    collectIconChecked.setVisibility(checked?View.VISIBLE:View.GONE);
                });
    
                // Initial checked states come from the article detail only if it has already
                // loaded; otherwise refreshCounts sets them later.
                if (getActivity().getPresenter().getArticleDetail() != null) {
                    praiseIcon.setChecked(getActivity().getPresenter().getArticleDetail().praised);
                    collectIcon.setChecked(getActivity().getPresenter().getArticleDetail().collected);
                }
    
                praiseClickMask.setOnClickListener(v -> {
                    //点赞
                    doPraise(praiseClickMask);
                });
    
                commentContainer.setOnClickListener(v -> {
                    //跳转到评论页
                    openComment();
                });
    
                collectClickMask.setOnClickListener(v -> {
                    //收藏
                    doCollect(collectClickMask);
                });
                shareContainer.setOnClickListener(v -> {
                    // Only when sharing is allowed does the menu open; isShareBlocked shows its
                    // own toast or dialog otherwise.
                    if (!isShareBlocked()) {
                        showMoreMenu(false);
                    }
                });
    
                // A clickable container swallows taps landing between the buttons, so they do not
                // reach views drawn beneath the bar.
                functionContainer.setOnClickListener(v -> {
                    // 消费点击事件
                });
            }
        }
    }
    
    private void showMoreMenu(boolean showPicDialog) {
        if (isActivityAlive()) {
            // showPicDialog sets the builder's extras flag, and the owner flag comes from whether
            // the current user is the article's author.
            moreMenu = ShareDialog.ShareDialogBuilder.create()
                    .setActivity(getActivity())
                    .setShowExtras(showPicDialog)
                    .setOwner(getActivity().getPresenter().isAuthor())
                    .build();
            moreMenu.setListener((type, position) -> {
                // The listener switches on the menu item's type string; any type not listed is
                // ignored.
                switch (type) {
                    case "edit":
                        getActivity().editArticle();
                        break;
                    case "delete":
                        getActivity().showDeleteDialog();
                        break;
                    case "bitmap":
                        showLongPicture();
                        break;
                    case "statistics":
                        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
                        ToWebViewPageBundle.ExtraInfo info = new ToWebViewPageBundle.ExtraInfo();
                        // The statistics page opens in a web view with the article's count URL.
                        // Its share card reuses the cover image and prefixes the title.
                        bundle.url = getActivity().getPresenter().getArticleCountUrl();
                        
                        info.coverImgUrl = getActivity().getPresenter().getArticleDetail().coverImgUrl;
                        info.title = "访问统计 —— " + getActivity().getPresenter().getArticleDetail().title;
                        info.desc = "分享自「知页」";
                        info.needShare = true;
                        bundle.extraInfo = info;
                        PageRouter.openWebView(getActivity(), bundle);
                        break;
                    case "share":
                        if (!isShareBlocked()) {
                            getActivity().getPresenter().showShareDialog(position);
                        }
                        break;
                    case "status":
                        getActivity().shareArticle();
                        
                        break;
                    
                    case "report":
                        getActivity().getWebViewManager().loadUrl("https://h5.example/m/report.html");
                        break;
                    
                    case "copy":
                        if (!isShareBlocked()) {
                            TrackUtils.trackEvent("detail", "detail_share", "copy_url", getActivity().getPresenter().getArticleDetail().articleId);
                            // "&wfr=copyURL" is appended to the article URL before it is passed
                            // through ShareUtil.fixUrlSeparator and copied.
                            CommonUtils.copyToClipboard(getActivity(), ShareUtil.fixUrlSeparator(getActivity().getPresenter().getArticleDetail().articleUrl + "&wfr=copyURL"));
                            ToastUtils.showToast(getActivity(), "成功复制链接");
                        }
                        break;
                    
                    case "userTag":
                        PageRouter.openArticleMark(getActivity(), getActivity().getPresenter().getArticleDetail().articleId);
                        break;
                }
                
            });
            moreMenu.show();
        }
    }
    
    /**
     * Woven by the aspect: the body is routed through SingleClickAspectj so that fast repeated taps
     * are filtered. The real logic is in handlePraise.
     */
    @SingleClick
    @Keep
    private void doPraise(FrameLayout view) {
        try {
            // Builds a runtime join point from the static part praiseJoinPoint, with this object
            // as both this and target, and the clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(praiseJoinPoint, this, this, view);
            SingleClickAspectj clickAspect = SingleClickAspectj.getAspect();
            Object[] args = {this, view, joinPoint};
            // 交给单击切面处理
            clickAspect.aroundClick(new PraiseClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged through rethrow, because doPraise
            // declares no exceptions.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Assigned once in the static initializer below, before any instance can call doPraise.
     */
    private static JoinPoint.StaticPart praiseJoinPoint;
    
    /**
     * Static and handed the manager as aspect, so it can run from the closure outside an instance
     * call.
     */
    static final void handlePraise(ArticleBottomBarManager aspect, FrameLayout view, JoinPoint joinPoint) {
        TrackUtils.trackEvent(new String[]{"detail", "detail_like"});

        // For status 4 (under review) and status 5 (rejected), the icon is reset to the stored
        // praised flag, which undoes any visual toggle, and nothing is sent.
        if (aspect.getActivity().getPresenter().getStatus() == 4) {
            //正在审核
            ToastUtils.showToast(aspect.getActivity(), "审核中的文章无法点赞>.<");
            aspect.praiseIcon.setChecked(aspect.getActivity().getPresenter().getArticleDetail().praised);
            
        } else if (aspect.getActivity().getPresenter().getStatus() == 5) {
            aspect.praiseIcon.setChecked(aspect.getActivity().getPresenter().getArticleDetail().praised);
            
            //审核未通过
            ToastUtils.showToast(aspect.getActivity(), "审核未通过的文章无法点赞>.<");
            
        } else if (!AccountManager.isLoggedIn()) {
            
            // The request code is chosen from the current state, 6 when already praised and 5
            // otherwise; onLoginResult matches on the same two codes.
            LoginManager.getInstance().setParam(aspect.getActivity().getPresenter().getArticleDetail().articleId);
            LoginManager.getInstance().startLoginForResult(aspect.getActivity(), aspect.getActivity().getPresenter().getArticleDetail().praised ? 6 : 5);
        } else {
            // The praised flag is not flipped here, so the count change and the request code below
            // both use the state from before the tap. For example, praised=false with praiseCount
            // 12 shows the checked icon and "点赞(13)", then sends code 5. onPraiseResult later sets
            // the flag from the server.
            aspect.praiseIcon.setChecked(!aspect.getActivity().getPresenter().getArticleDetail().praised, true);
            // Gives spring animations 3 and 4 a start velocity of 10, then springs the container's
            // scale back to 1 for a bounce.
            SpringAnimator.attach(aspect.praiseContainer).getSpringAnimation(3).setStartVelocity(10);
            SpringAnimator.attach(aspect.praiseContainer).getSpringAnimation(4).setStartVelocity(10);
            SpringAnimator.attach(aspect.praiseContainer).scaleXTo(1).scaleYTo(1);
            if (aspect.getActivity().getPresenter().getArticleDetail().praised) {
                aspect.getActivity().getPresenter().getArticleDetail().praiseCount--;
            } else {
                aspect.getActivity().getPresenter().getArticleDetail().praiseCount++;
            }
            aspect.updatePraiseCount(aspect.getActivity().getPresenter().getArticleDetail().praiseCount);
            aspect.getActivity().getPresenter().applyCollectAction(aspect.getActivity().getPresenter().getArticleDetail().praised ? 6 : 5);
        }
    }
    
    @SingleClick
    @Keep
    private void doCollect(FrameLayout view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(collectJoinPoint, this, this, view);
            SingleClickAspectj clickAspect = SingleClickAspectj.getAspect();
            Object[] args = {this, view, joinPoint};
            // 交给单击切面处理
            clickAspect.aroundClick(new CollectClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * Set in the same static initializer as praiseJoinPoint.
     */
    private static JoinPoint.StaticPart collectJoinPoint;
    
    static {
        initJoinPoints();
    }
    
    private static void initJoinPoints() {
        Factory factory = new Factory("ArticleBottomBarManager.java", ArticleBottomBarManager.class);
        // Each static part records a method-execution join point with its signature, declaring
        // class and source name. SingleClickAspectj receives these through the closures.
        praiseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doPraise", "com.jalnelix.tuwen.article.detail.manager.ArticleBottomBarManager", "android.widget.FrameLayout", "praiseContainer", "", "void"), 220);
        collectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doCollect", "com.jalnelix.tuwen.article.detail.manager.ArticleBottomBarManager", "android.widget.FrameLayout", "collectMask", "", "void"), 254);
    }
    
    static final void handleCollect(ArticleBottomBarManager aspect, FrameLayout view, JoinPoint joinPoint) {
        // Returns early if the activity is gone, before any presenter access.
        if (!aspect.isActivityAlive()) {
            return;
        }
        TrackUtils.trackEvent(new String[]{"detail", "detail_collect"});
        if (aspect.getActivity().getPresenter().getStatus() == 4) {
            //正在审核
            ToastUtils.showToast(aspect.getActivity(), "审核中的文章无法收藏>.<");
            aspect.collectIcon.setChecked(aspect.getActivity().getPresenter().getArticleDetail().collected);
            
        } else if (aspect.getActivity().getPresenter().getStatus() == 5) {
            
            //审核未通过
            ToastUtils.showToast(aspect.getActivity(), "审核未通过的文章无法收藏>.<");
            aspect.collectIcon.setChecked(aspect.getActivity().getPresenter().getArticleDetail().collected);
            
        } else if (!AccountManager.isLoggedIn()) {
            
            LoginManager.getInstance().setParam(aspect.getActivity().getPresenter().getArticleDetail().articleId);
            LoginManager.getInstance().startLoginForResult(aspect.getActivity(), aspect.getActivity().getPresenter().getArticleDetail().collected ? 4 : 3);
        } else {
            // Unlike the praise path, the request is sent before the icon and count change. The
            // code is 4 if already collected and 3 otherwise, again based on the flag before the
            // tap.
            aspect.getActivity().getPresenter().applyAction(aspect.getActivity().getPresenter().getArticleDetail().collected ? 4 : 3);
            aspect.collectIcon.setChecked(!aspect.getActivity().getPresenter().getArticleDetail().collected, true);
            SpringAnimator.attach(aspect.collectContainer).getSpringAnimation(3).setStartVelocity(10);
            SpringAnimator.attach(aspect.collectContainer).getSpringAnimation(4).setStartVelocity(10);
            SpringAnimator.attach(aspect.collectContainer).scaleXTo(1).scaleYTo(1);
            if (aspect.getActivity().getPresenter().getArticleDetail().collected) {
                aspect.getActivity().getPresenter().getArticleDetail().collectCount--;
            } else {
                aspect.getActivity().getPresenter().getArticleDetail().collectCount++;
            }
            aspect.updateCollectCount(aspect.getActivity().getPresenter().getArticleDetail().collectCount);
            
        }
        
        
    }
    
    private void openComment() {
        // Comments are refused with a toast for status 4 and 5; otherwise the comment page opens
        // for this article.
        if (getActivity().getPresenter().getStatus() == 4) {
            //正在审核
            ToastUtils.showToast(getActivity(), "审核中的文章无法进行评论>.<");
            
        } else if (getActivity().getPresenter().getStatus() == 5) {
            //审核未通过
            ToastUtils.showToast(getActivity(), "审核未通过的文章无法进行评论>.<");
            
        } else {
            PageRouter.openArticleComments(getActivity(), getActivity().getPresenter().getArticleDetail().articleId);
            
        }
    }
    
    private void updateCommentCount(int commentCount) {
        if (isActivityAlive()) {
            // Zero shows the bare label. Counts above 999 are capped in the text, so 1000 gives
            // "评论(999+)" and 42 gives "评论(42)". The same scheme is used by updatePraiseCount and
            // updateCollectCount.
            if (commentCount == 0) {
                commentTagText.setText("评论");
            } else {
                commentTagText.setText(String.format("评论(%s)", commentCount > 999 ? "999+" : String.valueOf(commentCount)));
            }
        }
    }
    
    private void updatePraiseCount(int praiseCount) {
        // Does nothing after the activity is destroyed, so late server callbacks do not touch
        // views.
        if (isActivityAlive()) {
            if (praiseCount == 0) {
                praiseCountText.setText("点赞");
            } else {
                
                praiseCountText.setText(String.format("点赞(%s)", praiseCount > 999 ? "999+" : String.valueOf(praiseCount)));
            }
        }
    }
    
    private void updateCollectCount(int collectCount) {
        if (isActivityAlive()) {
            if (collectCount == 0) {
                collectTagText.setText("收藏");
            } else {
                collectTagText.setText(String.format("收藏(%s)", collectCount > 999 ? "999+" : String.valueOf(collectCount)));
            }
        }
    }
    
    private void showLongPicture() {
        if (!isShareBlocked()) {
            TrackUtils.trackEvent(new String[]{"detail", "detail_long_pic"});
            getActivity().saveLongBitmap();
        }
    }
    
    /**
     * Checks run in order and stop at the first hit. Loading blocks silently; isPublic == 2 shows
     * the private-article dialog; status 4 and 5 show toasts. Each call can therefore show UI, and
     * callers invoke it right before acting.
     */
    private boolean isShareBlocked() {
        if (getActivity().getPresenter().isLoading()) {
            return true;
        } else if (getActivity().getPresenter().getArticleDetail().isPublic == 2) {
            getActivity().showPrivateArticleDialog();
            return true;
        } else if (getActivity().getPresenter().getStatus() == 4) {
            ToastUtils.showToast(getActivity(), "文章正在审核中,暂时无法分享>,<");
            return true;
        } else if (getActivity().getPresenter().getStatus() == 5) {
            ToastUtils.showToast(getActivity(), "文章未通过审核,无法分享>,<");
            return true;
        }
        return false;
    }
    
    public void dismissMoreMenu() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }
    
    public void setMoreMenuVisible(boolean showExtras) {
        // Opens a new more menu; the flag becomes the dialog builder's extras setting.
        showMoreMenu(showExtras);
    }
    
    public void onPraiseResult(PraiseAndCollectResponse response) {
        // The server's count replaces the local one. The response's collected flag sets both the
        // stored praised flag and the icon, without animation.
        updatePraiseCount(response.count);
        if (response.collected) {
            getActivity().getPresenter().getArticleDetail().praised = true;
            praiseIcon.setChecked(true);
        } else {
            getActivity().getPresenter().getArticleDetail().praised = false;
            praiseIcon.setChecked(false);
        }
    }
    
    public void decrementPraise() {
        // Adjusts the stored count by one and forces the icon unchecked, without animation or any
        // server request. incrementPraise does the reverse.
        getActivity().getPresenter().getArticleDetail().praiseCount--;
        updatePraiseCount(getActivity().getPresenter().getArticleDetail().praiseCount);
        praiseIcon.setChecked(false);
        
    }
    
    public void incrementPraise() {
        getActivity().getPresenter().getArticleDetail().praiseCount++;
        updatePraiseCount(getActivity().getPresenter().getArticleDetail().praiseCount);
        praiseIcon.setChecked(true);
        
    }
    
    public void onCollectResult(PraiseAndCollectResponse response) {
        // Mirrors onPraiseResult for collect: the server count and flag replace local state.
        updateCollectCount(response.count);
        if (response.collected) {
            getActivity().getPresenter().getArticleDetail().collected = true;
            collectIcon.setChecked(true);
        } else {
            getActivity().getPresenter().getArticleDetail().collected = false;
            collectIcon.setChecked(false);
        }
    }
    
    public void decrementCollect() {
        getActivity().getPresenter().getArticleDetail().collectCount--;
        updateCollectCount(getActivity().getPresenter().getArticleDetail().collectCount);
        collectIcon.setChecked(false);
        
    }
    
    public void incrementCollect() {
        getActivity().getPresenter().getArticleDetail().collectCount++;
        updateCollectCount(getActivity().getPresenter().getArticleDetail().collectCount);
        collectIcon.setChecked(true);
    }
    
    public void refreshCounts(GetArticleDetailResponse response) {
        // Labels and icons come straight from the fresh response rather than from the presenter's
        // stored detail.
        updatePraiseCount(response.praiseCount);
        updateCollectCount(response.collectCount);
        
        //重置选中状态
        praiseIcon.setChecked(response.praised);
        collectIcon.setChecked(response.collected);
        
        updateCommentCount(response.commentCount);
    }
    
    public boolean onLoginResult(int code, int resultCode) {
        // Codes 6 and 5 belong to praise and codes 4 and 3 to collect, matching the codes sent
        // from handlePraise and handleCollect. The null checks skip icons never found in onCreate.
        if (praiseIcon != null && (code == 6 || code == 5)) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().showLoading();
                // After a successful login the pending action is handed to the presenter with its
                // code and a true flag while loading is shown. A cancelled login just unchecks the
                // icon.
                getActivity().getPresenter().setCollectActionMode(code, true);
            } else {
                praiseIcon.setChecked(false);
            }
        } else if (collectIcon != null && (code == 4 || code == 3)) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().showLoading();
                getActivity().getPresenter().setActionMode(code, true);
            } else {
                collectIcon.setChecked(false);
            }
        }
        // Returns true for every code, including codes neither branch handles.
        return true;
        
    }
    
    public void setFolded(boolean folded) {
        if (foldController != null) {
            // folded=true calls expand() and folded=false calls collapse(). Nothing happens if
            // onCreate never built the controller.
            if (folded) {
                foldController.expand();
            } else {
                foldController.collapse();
            }
        }
    }
    
    
    /**
     * Delivered on the main thread by EventBus, so updating views is allowed. Each event moves the
     * stored comment count by exactly one, and only once the detail has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangedEvent event) {
        if (getActivity().getPresenter().getArticleDetail() != null) {
            if (event.increase) {
                getActivity().getPresenter().getArticleDetail().commentCount++;
            } else {
                getActivity().getPresenter().getArticleDetail().commentCount--;
                
            }
            updateCommentCount(getActivity().getPresenter().getArticleDetail().commentCount);
            
        }
        
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplyCommentSuccessEvent event) {
        if (getActivity().getPresenter().getArticleDetail() != null) {
            getActivity().getPresenter().getArticleDetail().commentCount++;
            updateCommentCount(getActivity().getPresenter().getArticleDetail().commentCount);
        }
    }
    
    public void showLongPicDialog() {
        // The positive button shares the web page version if sharing is still allowed; the
        // negative button only closes the dialog.
        new MaterialDialog.Builder(getActivity()).title("图片太长啦").content("由于您选择的文章太长了,知页没办法为您生成长图文,请选择网页形式分享吧").positiveText("分享网页").negativeText("取消").negativeColor(getActivity().getResources().getColor(R.color.txt_color_gray)).onPositive((dialog1, which) -> {
            if (!isShareBlocked()) {
                getActivity().getPresenter().shareArticle();
            }
        }).onNegative((dialog1, which) -> {
        
        }).show();
    }
    
    public void shareWeb() {
        // The description starts as the author, or the title when the author is empty. A non-empty
        // share-info description replaces it. With no share info, an author "A" and a title "T",
        // the description is "A".
        String desc = TextUtils.isEmpty(getActivity().getPresenter().getArticleDetail().author) ? getActivity().getPresenter().getArticleDetail().title : getActivity().getPresenter().getArticleDetail().author;
        if (getActivity().getPresenter().getShareInfo() != null && !TextUtils.isEmpty(getActivity().getPresenter().getShareInfo().description)) {
            desc = getActivity().getPresenter().getShareInfo().description;
        }
        // Title and image each prefer a non-empty share-info value and otherwise fall back to the
        // article's title and cover URL.
        String title = getActivity().getPresenter().getShareInfo() != null && !TextUtils.isEmpty(getActivity().getPresenter().getShareInfo().title) ? getActivity().getPresenter().getShareInfo().title : getActivity().getPresenter().getArticleDetail().title;
        String image = getActivity().getPresenter().getShareInfo() != null && !TextUtils.isEmpty(getActivity().getPresenter().getShareInfo().image) ? getActivity().getPresenter().getShareInfo().image : getActivity().getPresenter().getArticleDetail().coverImgUrl;
        shareDialog = PublishSuccessDialog.Builder.newBuilder()
                .setActivity(getActivity())
                .setUrl(getActivity().getPresenter().getArticleDetail().articleUrl)
                .setDescription(desc)
                .setTitle(title)
                .setImageUrl(image)
                .build();
        shareDialog.show();
        
    }
    
    /**
     * Reports whether a share dialog was actually open and closed, so a caller can tell if there
     * was anything to dismiss.
     */
    public boolean dismissShareDialog() {
        boolean isShowing = false;
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            isShowing = true;
        }
        return isShowing;
    }
    
    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Under erasure the cast to T is unchecked, so the original throwable is thrown as-is. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
