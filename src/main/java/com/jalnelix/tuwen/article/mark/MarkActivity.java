/*
 * Lets the user pick marks for one article, add new ones and save the choice. onCreate reads
 * articleId from the URL params and asks MarkPresenter for the mark list. showMarkList then fills
 * the own-marks and recommended layouts with views from MarkViewFactory, and each view is given
 * the shared markIds and markNames lists. A MarkChangeEvent with a mark sets marksChanged, and so
 * does adding a mark while the two lists hold fewer than three entries in total; marksChanged
 * decides whether leaving offers to save. A successful save posts a MarkListEvent and closes the
 * screen.
 */
package com.jalnelix.tuwen.article.mark;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.mark.event.MarkChangeEvent;
import com.jalnelix.tuwen.article.mark.event.MarkListEvent;
import com.jalnelix.tuwen.article.mark.model.MarkDO;
import com.jalnelix.tuwen.article.mark.model.MarkListRespDTO;
import com.jalnelix.tuwen.article.mark.model.SetMarkRespDTO;
import com.jalnelix.tuwen.article.mark.view.MarkViewFactory;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity;
import com.jalnelix.tuwen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章标签编辑Activity
 */
public class MarkActivity extends UiBaseMvpActivity implements MarkView {
    @BindView(R.id.edit_add_mark)
    EditText markEdit;
    @BindView(R.id.txt_edit_yes)
    TextView yesTxt;
    @BindView(R.id.layout_my)
    FlexboxLayout myFlexboxLayout;
    @BindView(R.id.layout_recommend)
    FlexboxLayout recommendFlexboxLayout;
    /**
     * Both lists are handed by reference to every mark view and are later sent unchanged as the
     * save request's selection.
     */
    List<String> markIds = new ArrayList<>();
    List<String> markNames = new ArrayList<>();
    private String articleId;
    /**
     * Set only by a MarkChangeEvent that carries a mark, or by onMarkAdded; it decides whether
     * finishing or leaving triggers a save.
     */
    private boolean marksChanged; // 标签是否已经改变
    private int articleMarkLimit; // 文章标签数量上限
    private int userMarkLimit; // 用户标签数量上限

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        // Binding must come before bindListeners and the list callback, because both use the bound
        // fields.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the MarkChangeEvent subscriber lives
        // exactly as long as the activity.
        EventBus.getDefault().register(this);
        loadArticleMarks();
        setupToolbar();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 标签变更通知
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkChangeEvent event) {
        if (event.mark != null) {
            marksChanged = true;
        }
    }

    /**
     * 加载标签
     */
    private void loadArticleMarks() {
        articleId = getUrlParams().get("articleId");
        // Without an articleId there is nothing to load or save, so the screen closes at once.
        if (!TextUtils.isEmpty(articleId)) {
            showLoading();
            ((MarkPresenter) getPresenter()).loadMarks(articleId);
        } else {
            finish();
        }
    }

    /**
     * 设置Toolbar
     */
    private void setupToolbar() {
        initToolbar();
        setTitle("标签");
        setFuncText("完成");
    }

    /**
     * 保存标签
     */
    @Override
    protected void onFuncClick(View view) {
        // With no change, or no articleId, the screen closes without a network call. Otherwise it
        // stays open until the save callback finishes it.
        if (marksChanged && !TextUtils.isEmpty(articleId)) {
            ((MarkPresenter) getPresenter()).saveMarks(articleId, markIds, markNames);
        } else {
            finish();
        }
    }

    /**
     * 初始化编辑框状态
     */
    private void bindListeners() {
        markEdit.setOnFocusChangeListener((v, hasFocus) ->
                yesTxt.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
        markEdit.addTextChangedListener(new MarkTextWatcher(this));
    }

    @NonNull
    public MarkPresenter newPresenter() {
        return new MarkPresenter(this);
    }

    @Override
    public void showMarkList(MarkListRespDTO markListRespDTO) {
        // 记录上限
        articleMarkLimit = markListRespDTO.articleMarkLimit;
        userMarkLimit = markListRespDTO.userMarkLimit;
        // 个人标签
        if (markListRespDTO.myMarkList != null && markListRespDTO.myMarkList.size() > 0) {
            for (MarkDO mDO : markListRespDTO.myMarkList) {
                if (mDO != null && !TextUtils.isEmpty(mDO.markName)) {
                    myFlexboxLayout.addView(MarkViewFactory.create(this, mDO, 0, markIds, markNames, markListRespDTO.articleMarkLimit));
                }
            }
        }
        // 系统推荐标签
        if (markListRespDTO.recommendMarkList != null && markListRespDTO.recommendMarkList.size() > 0) {
            for (MarkDO mDO : markListRespDTO.recommendMarkList) {
                if (mDO != null && !TextUtils.isEmpty(mDO.markName)) {
                    recommendFlexboxLayout.addView(MarkViewFactory.create(this, mDO, 1, markIds, markNames, markListRespDTO.articleMarkLimit));
                }
            }
        }
        // 关闭加载状态
        hideLoading();
    }

    @Override
    public void showLoadError(String msg) {
        ToastUtils.showToast(this, "标签加载失败，请稍后再试");
    }

    /**
     * 创建标签
     *
     * @param v 按钮
     */
    public void onAddMark(View v) {
        ((MarkPresenter) getPresenter()).addMark(markEdit.getText());
    }

    /**
     * 创建标签完成
     *
     * @param markDO 标签信息
     */
    @Override
    public void onMarkAdded(MarkDO markDO) {
        ToastUtils.showToast(this, "标签已添加成功");
        markEdit.setText("");
        // Ids and names are counted together. With one id and one name held, the sum is 2, so the
        // new mark gets status "1" and counts as a change. At 3 or more it gets "0" and
        // marksChanged stays as it was.
        if (markIds.size() + markNames.size() >= 3) {
            markDO.markStatus = "0";
        } else {
            markDO.markStatus = "1";
            marksChanged = true;
        }
        if (markDO != null && !TextUtils.isEmpty(markDO.markName)) {
            myFlexboxLayout.addView(MarkViewFactory.create(this, markDO, 0, markIds, markNames, articleMarkLimit));
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onMarkSaved(SetMarkRespDTO setMarkRespDTO) {
        // 发送事件
        EventBus.getDefault().post(new MarkListEvent(articleId, setMarkRespDTO.markList));
        finish();
    }

    @Override
    public void showSaveError(String msg) {
        // A failed save shows the message and still closes the screen, so the unsaved selection is
        // dropped.
        ToastUtils.showToast(this, msg);
        finish();
    }

    /**
     * 保存标签弹框
     */
    void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存更改");
        // Choosing save leaves the dialog; the activity closes later, in onMarkSaved or
        // showSaveError.
        builder.setPositiveButton("保存", (dialog, which) -> {
            if (!TextUtils.isEmpty(articleId)) {
                ((MarkPresenter) getPresenter()).saveMarks(articleId, markIds, markNames);
            } else {
                finish();
            }
        });
        // Cancel discards the changes and closes the screen.
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar's left button share this rule: unsaved changes open the save dialog
        // instead of closing.
        if (marksChanged) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onLeftClick(View view) {
        if (marksChanged) {
            showSaveDialog();
        } else {
            super.onLeftClick(view);
        }
    }
}
