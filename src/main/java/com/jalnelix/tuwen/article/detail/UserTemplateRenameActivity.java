/*
 * Renames a user template from parameters in the launching intent's URI query. On the toolbar
 * action a non-empty name is sent to the server through TemplateApi when templateStat is false.
 * When templateStat is true it is instead posted as an IndexedLabel with the position for a
 * subscriber, and the screen closes with no server call.
 */
package com.jalnelix.tuwen.article.detail;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvolin.util.UrlUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.api.TemplateApi;
import com.jalnelix.tuwen.article.detail.label.IndexedLabel;
import com.jalnelix.tuwen.article.detail.model.request.UpdateTemplateReqDTO;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserTemplateRenameActivity extends LucToolbarActivity {

    EditText nameEdit;

    int templatePosition;
    private int templateId;
    private String templateName;
    private boolean templateStat;

    private ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_template_rename);
        loadParams();
        setupToolbar();
        initViews();
    }

    private void loadParams() {
        // Integer.valueOf throws when a position or id parameter is missing or not numeric, which
        // stops onCreate. Boolean.valueOf yields true only for "true" in any letter case, so a
        // missing stat reads as false.
        ArrayMap<String, String> uriParams = UrlUtils.getParamsWithDecode(getIntent().getDataString(), true);
        templatePosition = Integer.valueOf(uriParams.get("user_template_position"));
        templateId = Integer.valueOf(uriParams.get("user_template_id"));
        templateName = uriParams.get("user_template_name");
        templateStat = Boolean.valueOf(uriParams.get("user_template_stat"));
    }

    private void setupToolbar() {
        initToolbar();
        setTitle("更换模板名称");
        setFuncText("完成");
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.edit_template_name);
        if (!TextUtils.isEmpty(templateName)) {
            nameEdit.setText(templateName);
        }
        clearButton = (ImageView) findViewById(R.id.img_clear);
        // Clearing only empties the field; the empty name is then rejected by validateName.
        clearButton.setOnClickListener(v -> nameEdit.setText(""));
    }

    @Override
    protected void onFuncClick(View v) {
        if (validateName()) {
            if (!templateStat) {
                VapManager.INSTANCE.getService(TemplateApi.class)
                        .updateTemplateName(new UpdateTemplateReqDTO(templateId, nameEdit.getText().toString()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TemplateRenameObserver(this));
            } else {
                EventBus.getDefault().post(new IndexedLabel(templatePosition, nameEdit.getText().toString()));
                KeyboardUtils.hideKeyboard(this);
                finish();
            }
        }
    }

    /**
     * Only emptiness is checked, so a name of spaces passes.
     */
    private boolean validateName() {
        boolean result = true;
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showToast(this, getString(R.string.custom_template_name_min_hint));
            result = false;
        }
        return result;
    }

    @Override
    protected void onLeftClick(View v) {
        // The keyboard is hidden after the base class handles the click.
        super.onLeftClick(v);
        KeyboardUtils.hideKeyboard(this);
    }
}
