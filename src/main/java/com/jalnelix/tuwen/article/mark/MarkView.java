/*
 * Callbacks through which the mark observers report load, create and save results and messages to
 * the screen; MarkActivity implements them.
 */
package com.jalnelix.tuwen.article.mark;

import com.jalnelix.tuwen.article.mark.model.MarkDO;
import com.jalnelix.tuwen.article.mark.model.MarkListRespDTO;
import com.jalnelix.tuwen.article.mark.model.SetMarkRespDTO;
import com.jalnelix.tuwen.ui.template.base.BaseView;

/**
 * 编辑文章标签
 */

public interface MarkView extends BaseView {
    void showMarkList(MarkListRespDTO resp);

    void onMarkAdded(MarkDO markDO);

    void onMarkSaved(SetMarkRespDTO resp);

    void showLoadError(String error);

    void showSaveError(String error);

    void showMessage(String msg);
}
