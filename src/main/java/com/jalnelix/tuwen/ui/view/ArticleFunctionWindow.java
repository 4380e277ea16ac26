/*
 * Bottom panel for the article editor that shows a horizontal template picker, the article's
 * visibility label, and entries for a custom template or cover. Callers set article id, type,
 * visibility and selected template id, then pass templates; setTemplates uses the stored id to
 * find the highlighted index. Picks, deletions and renames flow back through
 * OnTemplateSelectedListener, the TemplateApi delete call and EventBus events. While attached, the
 * panel is registered on EventBus and receives visibility changes and rename labels on the main
 * thread. expand, collapse, dismiss and appear move it with translationY animations, leaving its
 * layout in place.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.api.TemplateApi;
import com.jalnelix.tuwen.article.detail.label.IndexedLabel;
import com.jalnelix.tuwen.article.detail.model.request.DeleteTemplateReqDTO;
import com.jalnelix.tuwen.article.detail.template.TemplateAdapter;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.article.status.model.OnArticleVisibleStatusChangedEvent;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleFunctionWindow extends FrameLayout implements TemplateAdapter.TemplateClickListener {

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(int id, String userTemplateImgUrl, boolean isLocal);
    }

    private List<PreviewArticleResponse.ArticleTemplate> templates;
    /**
     * Template id to highlight; it only takes effect at the next setTemplates call, because that
     * is where it is turned into selectedIndex.
     */
    private int selectedTemplateId=1;
    /**
     * Adapter position of the highlighted template. Clicks, custom-template insertion and removal
     * keep it in step with the adapter.
     */
    private int selectedIndex = 0;
    public String articleId;
    // 0: not public, 1: public, 2: private
    private int publicStatus = 1;
    private int articleType = 0;

    private OnTemplateSelectedListener listener;
    private RecyclerView templateList;
    private TemplateAdapter templateAdapter;
    /**
     * Tracks expanded versus collapsed for the close-bar toggle; dismiss and appear leave it
     * unchanged.
     */
    private boolean visible = true;
    /**
     * Translation used when collapsed. It is recomputed from current sizes on each collapse.
     */
    private int collapsedOffset;

    private FrameLayout closeContainer;
    private TextView privacyStatusText;
    private TextView customTemplateText;
    private TextView customCoverText;
    private View privacyContainer;
    private View root;
    /**
     * Kept so the custom template and cover handlers can cast it to Activity and call
     * startActivityForResult. The view must be created with an Activity context, or those clicks
     * throw ClassCastException.
     */
    private Context context;

    ImageView closeButton;

    public ArticleFunctionWindow(Context context) {
        this(context, null);
    }

    public ArticleFunctionWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleFunctionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
        updatePrivacyText();
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setSelectedTemplateId(int selectedTemplateId) {
        this.selectedTemplateId = selectedTemplateId;
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored even when it is null or empty, but in that case the adapter is left
     * alone. For a non-empty list, the last template whose id equals selectedTemplateId sets
     * selectedIndex. If none matches, the previous index stays. Example: ids [5, 1, 9] with
     * selectedTemplateId 1 gives index 1, which is highlighted and scrolled to.
     */
    public void setTemplates(List<PreviewArticleResponse.ArticleTemplate> templates) {
        this.templates = templates;
        if(templates==null || templates.size()==0) return;
        for (PreviewArticleResponse.ArticleTemplate template :
                templates) {
            if (template.id == selectedTemplateId){
                selectedIndex=templates.indexOf(template);
            }
        }
        templateAdapter.setSelectedPosition(selectedIndex);
        templateAdapter.setTemplates(templates);
        templateList.scrollToPosition(selectedIndex);
    }

    public void setArticleId(String articleId) {
        this.articleId=articleId;
    }

    private void initViews() {
        closeContainer = (FrameLayout) root.findViewById(R.id.article_function_close_container);
        closeButton = (ImageView) root.findViewById(R.id.article_function_close);
        templateList = (RecyclerView) root.findViewById(R.id.article_template_list);
        privacyContainer = root.findViewById(R.id.privacy_container);
        privacyStatusText = (TextView) root.findViewById(R.id.private_status);
        customTemplateText = (TextView) root.findViewById(R.id.txt_custom_template);
        customCoverText = (TextView) root.findViewById(R.id.txt_custom_cover);

        // Opens the visibility screen with the current id and status. The new value comes back
        // later as an OnArticleVisibleStatusChangedEvent.
        privacyContainer.setOnClickListener(view -> {
            QueryArticleResponse.ArticleInfo article = new QueryArticleResponse.ArticleInfo();
            article.isPublic = publicStatus;
            article.articleId = articleId;
            PageRouter.openArticleStatus(ArticleFunctionWindow.this.getContext(), article.articleId, article.isPublic);
        });

        // At this point the constructor has not received templates, so the adapter starts with
        // null and is filled by setTemplates.
        templateAdapter = new TemplateAdapter(templates);
        templateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        templateList.setAdapter(templateAdapter);
        templateAdapter.setItemClickListener(this);
        templateList.setAdapter(templateAdapter);
        templateList.scrollToPosition(selectedIndex);
        templateList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        // Inserts a 15dp gap before every item except the first.
        templateList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 15)));
        closeContainer.setOnClickListener(view -> {
            // Collapsing reports "hide_template" and expanding reports "show_template", so each
            // tracked click names the state the panel is moving to.
            if (ArticleFunctionWindow.this.visible == true) {
                collapse();
                TrackUtils.trackClick("hide_template");
            } else {
                expand();
                TrackUtils.trackClick("show_template");
            }
        });

        customTemplateText.setOnClickListener(view -> {
            TrackUtils.trackClick("custom_template");
            // Article type 3 cannot use a custom template, so a toast is shown instead of opening
            // the image picker. Otherwise the crop picker opens with ratio 1.62. Its result
            // reaches the Activity's onActivityResult with request code 102, and the cover picker
            // uses 103.
            if (articleType == 3) {
                ToastUtils.showToast(getContext(), "对话式创作不能自定义模板哦~");
            } else
                ((Activity) context).startActivityForResult(SelectImgActivity.createRatioCropIntent(context, 1.62f), 102);
        });

        customCoverText.setOnClickListener(view -> {
            TrackUtils.trackClick("custom_cover");
            ((Activity) context).startActivityForResult(SelectImgActivity.createIntent(context, 1, false), 103);
        });
        updatePrivacyText();
    }

    /**
     * Maps 2, 1 and 0 to private, public and not-public labels. Any other value leaves the
     * previous text on screen.
     */
    private void updatePrivacyText() {
        switch (publicStatus) {
            case 2:
                privacyStatusText.setText("私密");
                break;
            case 1:
                privacyStatusText.setText("公开");
                break;
            case 0:
                privacyStatusText.setText("不公开");
                break;
        }
    }

    public void expand() {
        visible = true;
        animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new ArticleFunctionOpenAnimatorListener(this))
                .start();
    }

    public boolean isExpanded() {
        return visible;
    }

    public void collapse() {
        visible = false;
        // Example: a 600px panel with an 80px close bar slides down 520px, so only the close bar
        // stays visible to tap and expand again.
        collapsedOffset = getHeight() - closeContainer.getHeight();
        animate()
                .translationY(collapsedOffset)
                .setDuration(300)
                .setListener(new ArticleFunctionCloseAnimatorListener(this))
                .start();
    }

    private void inflateView() {

        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // this FrameLayout's single child.
        root = LayoutInflater.from(getContext()).inflate(R.layout.window_article_function_flat, this, false);
        addView(root);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnArticleVisibleStatusChangedEvent event) {
        this.publicStatus = event.status;
        updatePrivacyText();
    }

    /**
     * Slides the panel 300dp down over 500ms. It does not change visible, so a later appear
     * returns to the expanded position.
     */
    public void dismiss() {
        animate()
                .translationY(DensityUtils.dp2px(getContext(), 300))
                .setDuration(500)
                .setListener(new ArticleFunctionHideAnimatorListener(this))
                .start();
    }

    /**
     * Jumps to 300dp below and animates back to 0. setListener(null) is needed because a
     * ViewPropertyAnimator keeps its last listener, and without it the hide listener set by
     * dismiss would also run at the end of this animation.
     */
    public void appear() {
        setVisibility(View.VISIBLE);
        setTranslationY(DensityUtils.dp2px(getContext(), 300));
        animate()
                .translationY(0)
                .setDuration(500)
                .setListener(null)
                .start();
    }

    /**
     * The given template object is filled in place and marked local, and the name falls back to a
     * default label when empty. If the adapter already holds a local template, position 0 is
     * replaced; otherwise the template is added. Either way selection and scroll move to index 0,
     * and the listener is not notified.
     */
    public void addCustomTemplate(String imgUrl, String name, @NonNull PreviewArticleResponse.ArticleTemplate articleTemplate) {
        selectedIndex=0;
        articleTemplate.userTemplateImgUrl = imgUrl;
        articleTemplate.name = TextUtils.isEmpty(name) ? "自定义模板" : name;
        articleTemplate.isLocal = true;
        if (templateAdapter.hasLocalTemplate()) {
            templateAdapter.replaceTemplate(articleTemplate, 0,true);
        } else {
            templateAdapter.addTemplate(articleTemplate);
        }
        templateList.scrollToPosition(0);
    }

    @Override
    public void onItemClick(int position) {
        // Tapping the item that is already selected does nothing. The index is updated before the
        // bounds check, so an out-of-range position is still stored even though no callback fires.
        if (selectedIndex!=position) {
            selectedIndex=position;
            if (templates != null && templates.size() > selectedIndex && selectedIndex != -1) {
                // Tracking is wrapped so that a failure while reporting the template id cannot
                // stop the listener callback below.
                try {
                    TrackUtils.trackEvent("article_template", "template", String.valueOf(templates.get(selectedIndex).id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    PreviewArticleResponse.ArticleTemplate selectedTemplate = templates.get(position);
                    listener.onTemplateSelected(selectedTemplate.id, selectedTemplate.userTemplateImgUrl, selectedTemplate.isLocal);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (templates != null && templates.size() > selectedIndex && selectedIndex != -1) {
            final PreviewArticleResponse.ArticleTemplate template = templates.get(position);
            showTemplateMenu(position, template);
        }
    }

    /**
     * Creates the rename and delete menu as an AlertDialog. The window is moved to the bottom
     * after show(), because the dialog's window attributes are only changed once it is showing.
     * Each action dismisses the dialog after it starts its work.
     */
    public void showTemplateMenu(final int position, final PreviewArticleResponse.ArticleTemplate template) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_template_long_click_layout, null);
        TextView rename = (TextView) contentView.findViewById(R.id.txt_rename);
        TextView del = (TextView) contentView.findViewById(R.id.txt_del);


        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
        localBuilder.setView(contentView);
        final AlertDialog localAlertDialog = localBuilder.show();
        localAlertDialog.setCanceledOnTouchOutside(true);
        Window wmWindow = localAlertDialog.getWindow();
        WindowManager.LayoutParams wmAttributes = wmWindow.getAttributes();
        wmAttributes.gravity = Gravity.BOTTOM;
        wmWindow.setAttributes(wmAttributes);

        rename.setOnClickListener(view -> {
            TrackUtils.trackClick("custom_template_rename");
            renameTemplate(position, template.id, template.name, template.isLocal);
            localAlertDialog.dismiss();
        });

        del.setOnClickListener(view -> {
            TrackUtils.trackClick("custom_template_del");
            deleteTemplate(position, template.id, template.isLocal);
            localAlertDialog.dismiss();
        });
    }

    private void renameTemplate(int position, int id, String name, boolean isLocalTemplate) {
        PageRouter.openUserTemplateRename(getContext(), position, id, name, isLocalTemplate);
    }

    /**
     * A server template is deleted through TemplateApi, and the result is handled on the main
     * thread by DeleteTemplateObserver, which receives this window and the position. A local
     * template exists only in the adapter, so it is removed at once.
     */
    private void deleteTemplate(final int position, int id, boolean isLocalTemplate) {
        if (!isLocalTemplate) {
            VapManager.INSTANCE.getService(TemplateApi.class)
                    .deleteTemplate(new DeleteTemplateReqDTO(id))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DeleteTemplateObserver(ArticleFunctionWindow.this,position));
        } else {
            removeTemplate(position);
        }
    }

    /**
     * If the removed item was the selected one, selection falls back to index 0 and the listener
     * receives templates.get(0), so the editor switches to that template. Removing any other item
     * leaves the index value unchanged.
     */
    final void removeTemplate(int position) {
        if (position == selectedIndex) {
            templateAdapter.removeTemplate(position);
            selectedIndex = 0;
            PreviewArticleResponse.ArticleTemplate selectedTemplate = templates.get(0);
            if (listener != null) {
                listener.onTemplateSelected(selectedTemplate.id
                        , selectedTemplate.userTemplateImgUrl
                        , selectedTemplate.isLocal);
            }
        } else {
            templateAdapter.removeTemplate(position);
        }
        templateList.scrollToPosition(selectedIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexedLabel indexedLabel) {
        PreviewArticleResponse.ArticleTemplate template = templates.get(indexedLabel.index);
        template.name = indexedLabel.label;
        templateAdapter.replaceTemplate(template, indexedLabel.index,false);
    }

    /**
     * Horizontal spacing between template cards. Each item except position 0 gets a left offset of
     * spacing, so with 15dp there are gaps between cards and none before the first.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.left = spacing;
        }

    }
}
