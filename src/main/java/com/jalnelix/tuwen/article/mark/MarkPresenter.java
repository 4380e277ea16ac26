/*
 * Issues the three mark requests for the editing screen: loading an article's mark list, creating
 * a new mark and saving the selected marks. Each method fills a request DTO, gets MarkApi from
 * VapManager, moves delivery to the Android main thread and subscribes a matching observer. That
 * observer reports back through getView() and uses context for strings. Results therefore reach
 * the view asynchronously, after these methods have returned.
 */
package com.jalnelix.tuwen.article.mark;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;

import com.jalnelix.tuwen.article.mark.api.MarkApi;
import com.jalnelix.tuwen.article.mark.model.CreateMarkReqDTO;
import com.jalnelix.tuwen.article.mark.model.MarkListReqDTO;
import com.jalnelix.tuwen.article.mark.model.SetMarkReqDTO;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 编辑文章标签
 */

public class MarkPresenter extends BasePresenter<MarkView> {
    /**
     * The observers use this to resolve string resources and build error messages; MarkActivity
     * passes itself here.
     */
    Context context;

    public MarkPresenter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return MarkView.class;
    }

    /**
     * 加载标签列表
     *
     * @param articleId 文章id
     */
    void loadMarks(@NonNull String articleId) {
        MarkListReqDTO markListReqDTO = new MarkListReqDTO();
        markListReqDTO.articleId = articleId;
        VapManager.INSTANCE.getService(MarkApi.class)
                .listMarks(markListReqDTO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MarkListObserver(this));
    }

    /**
     * 创建标签
     *
     * @param editable 标签名称
     */
    void addMark(Editable editable) {
        // TextUtils.isEmpty is true for null or zero length, so an empty edit box sends nothing
        // and gives no feedback.
        if (!TextUtils.isEmpty(editable)) {
            CreateMarkReqDTO createMarkReqDTO = new CreateMarkReqDTO();
            createMarkReqDTO.markName = editable.toString();
            VapManager.INSTANCE.getService(MarkApi.class)
                    .createMark(createMarkReqDTO)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CreateMarkObserver(this, editable));
        }
    }

    /**
     * 标签保存
     *
     * @param articleId 文章id
     * @param markIds   选中标签id
     * @param markNames 选中标签名称
     */
    void saveMarks(String articleId, List<String> markIds, List<String> markNames) {
        SetMarkReqDTO setMarkReqDTO = new SetMarkReqDTO();
        setMarkReqDTO.articleId = articleId;
        // The lists are assigned by reference, so the request carries the activity's own selection
        // lists as they stand.
        setMarkReqDTO.markIds = markIds;
        setMarkReqDTO.markNames = markNames;
        VapManager.INSTANCE.getService(MarkApi.class)
                .setArticleMarks(setMarkReqDTO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SetMarkObserver(this));
    }
}
