/*
 * Edits one integer, kept in num, through plus and minus buttons and a text field. The buttons
 * step num within 1..99 and write it into the field. Every text change, typed or set in code,
 * passes through NumEditWatcher, which parses the text and overwrites num. Typed values can
 * therefore fall outside 1..99, and only isValid catches them.
 */
package com.jalnelix.tuwen.cloudimg.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.R;

public class NumEditView extends LinearLayout {
    private ImageView addBtn;
    private ImageView minusBtn;
    private EditText editNum;
    private TextWatcher textWatcher = new NumEditWatcher(this);

    /**
     * Package-visible so NumEditWatcher can assign the parsed text, with 0 as its fallback.
     */
    int num;

    public NumEditView(Context context) {
        this(context, null);
    }

    public NumEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewGroup viewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_view_num_edit, this);

        bindViews(viewContainer);
    }

    private void bindViews(ViewGroup viewContainer) {
        addBtn = (ImageView) viewContainer.findViewById(R.id.img_add_btn);
        minusBtn = (ImageView) viewContainer.findViewById(R.id.img_minus_btn);
        editNum = (EditText) viewContainer.findViewById(R.id.edit_num);

        addBtn.setOnClickListener(v -> editNum.setText(String.valueOf(stepNum(true))));

        minusBtn.setOnClickListener(v -> editNum.setText(String.valueOf(stepNum(false))));

        editNum.addTextChangedListener(textWatcher);
    }

    private int stepNum(boolean isAdd) {
        if (isAdd) {
            // Increments only while the result stays at most 99: 98 becomes 99, and 99 stays 99.
            num = (num + 1 > 99) ? num : ++num;
        } else {
            // Decrements only while the result stays above 0: 2 becomes 1, and 1 stays 1.
            num = (num - 1 <= 0) ? num : --num;
        }
        return num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        // Setting the text fires NumEditWatcher, which assigns num again from this same text.
        editNum.setText(String.valueOf(num));
    }

    public boolean isValid() {
        return num >=1 && num<=99;
    }

    public String getErrorTip() {
        return "请输入正确的数值，范围1~99";
    }

}
