/*
 * A selectable chip for one mark, with an optional tag image and a close button. All views bound
 * with the same selectedIds and selectedNames lists share them. Before selecting, a click checks
 * the combined size of both lists against maxCount; it then adds or removes the mark's id (or its
 * name when it has no id) and posts a MarkChangeEvent. The close button asks for confirmation and
 * calls the delete API; DeleteObserver then removes the view and calls onMarkDeleted. bind must
 * run before any click, because the lists are set only there.
 */
package com.jalnelix.tuwen.article.mark.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.mark.api.MarkApi;
import com.jalnelix.tuwen.article.mark.event.MarkChangeEvent;
import com.jalnelix.tuwen.article.mark.event.MarkDeleteEvent;
import com.jalnelix.tuwen.article.mark.model.DelMarkReqDTO;
import com.jalnelix.tuwen.article.mark.model.MarkDO;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.wdimage.imagelib.view.WdImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MarkView extends FrameLayout {

    private WdImageView tagImage;
    private TextView markText;
    private ImageView closeButton;
    /**
     * Caller-owned lists held by reference, so changes made here are seen by the caller and by
     * sibling views.
     */
    private List<String> selectedIds;
    private List<String> selectedNames;
    private int position;
    private int maxCount;

    /**
     * Mark shown by this view; set in bind, and its markStatus is rewritten on each accepted
     * click.
     */
    MarkDO mark;

    public MarkView(Context context) {
        super(context);
        initView();
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout to it, so the returned group is
        // this view itself.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_mark_view, this);
        bindViews(contentView);
    }

    private void bindViews(ViewGroup viewGroup) {
        markText = viewGroup.findViewById(R.id.txt_mark);
        closeButton = viewGroup.findViewById(R.id.img_close);
        tagImage = viewGroup.findViewById(R.id.img_tag);

        closeButton.setOnClickListener(v -> showDeleteDialog());

        markText.setOnClickListener(v -> {
            // Deselecting is always allowed. Selecting is refused once ids plus names reach
            // maxCount: with maxCount 3, 2 ids and 1 name selected, 3 >= 3 shows the toast.
            if (!markText.isSelected() && selectedIds.size() + selectedNames.size() >= maxCount) {
                ToastUtils.showToastWithIcon(getContext(), String.format(getContext().getString(R.string.mark_article_max_count), maxCount), R.drawable.icon_cry);
                return;
            }

            // The state is toggled first so markStatus and the shared lists follow it; isInit
            // false makes updateSelection post a MarkChangeEvent.
            markText.setSelected(!markText.isSelected());
            mark.markStatus = markText.isSelected() ? MarkDO.MARK_SELECTED : MarkDO.MARK_UNSELECTED;
            updateSelection(mark, false);
        });
    }

    public void bind(MarkDO mark, int markFrom, List<String> selectedIds, List<String> selectedNames, int maxCount) {

        this.mark = mark;
        this.selectedIds = selectedIds;
        this.selectedNames = selectedNames;
        this.maxCount = maxCount;

        markText.setText(mark.markName);

        // The tag image is shown only for a non-empty markTag URL; otherwise it is removed from
        // the layout.
        if (!TextUtils.isEmpty(mark.markTag) ) {

            tagImage.setVisibility(VISIBLE);
            tagImage.setImageUrl(mark.markTag);
        }else {
            tagImage.setVisibility(GONE);
        }

        // A mark that arrives selected is added to the shared lists with isInit true, so binding
        // posts no event.
        if (!TextUtils.isEmpty(mark.markStatus) && mark.markStatus.equals(MarkDO.MARK_SELECTED)) {
            markText.setSelected(true);
            updateSelection(mark,true);
        } else {
            markText.setSelected(false);
        }

        this.position = markFrom;
        // Only markFrom 0 shows the close button; other values leave its visibility untouched
        // here.
        if (position == 0) {
            closeButton.setVisibility(VISIBLE);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkFrom {
    }

    /**
     * The positive button deletes the mark by its current id; the negative one only dismisses.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_del_mark, null));
        builder.setPositiveButton("删除", (dialog, which) -> deleteMark(mark.markId));
        builder.setNegativeButton("再看看", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void deleteMark(String markId) {

        DelMarkReqDTO delMarkReqDTO = new DelMarkReqDTO();
        delMarkReqDTO.markId = markId;

        // Results are delivered on the main thread because DeleteObserver removes this view from
        // its parent.
        VapManager.INSTANCE.getService(MarkApi.class).deleteMark(delMarkReqDTO).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteObserver(this));
    }

    /**
     * Maps markStatus to a boolean: only MARK_SELECTED means add; null, empty or any other value
     * means remove.
     */
    private void updateSelection(MarkDO mark, boolean isInit) {

        if (!TextUtils.isEmpty(mark.markStatus) && mark.markStatus.equals(MarkDO.MARK_SELECTED)) {
            updateMarkSelection(mark, true, isInit);
        } else {
            updateMarkSelection(mark, false, isInit);
        }
    }

    /**
     * An id takes precedence. A mark with an id is tracked in selectedIds, one without an id by
     * name in selectedNames, and one with neither changes nothing and posts no event. isInit
     * suppresses the event.
     */
    private void updateMarkSelection(MarkDO mark, boolean isNeedUpdate, boolean isInit) {

        if (!TextUtils.isEmpty(mark.markId)) {
            if (isNeedUpdate) {
                selectedIds.add(mark.markId);
            } else {
                selectedIds.remove(mark.markId);
            }
            if (!isInit) {
                EventBus.getDefault().post(new MarkChangeEvent(mark));
            }
        } else if (!TextUtils.isEmpty(mark.markName)) {
            if (isNeedUpdate) {
                selectedNames.add(mark.markName);
            } else {
                selectedNames.remove(mark.markName);
            }
            if (!isInit) {
                EventBus.getDefault().post(new MarkChangeEvent(mark));
            }
        }

    }

    /**
     * Always posts MarkDeleteEvent. Only a selected mark that has an id is removed from
     * selectedIds and reported with MarkChangeEvent.
     */
    void onMarkDeleted(MarkDO mark) {

        EventBus.getDefault().post(new MarkDeleteEvent());

        if (!TextUtils.isEmpty(mark.markId) && !TextUtils.isEmpty(mark.markStatus) && mark.markStatus.equals(MarkDO.MARK_SELECTED)) {
            selectedIds.remove(mark.markId);
            EventBus.getDefault().post(new MarkChangeEvent(mark));
        }
    }
}
