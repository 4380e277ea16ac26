/*
 * Lets the user edit a channel's introduction, capped at 100 characters, and submits it through
 * UpdateDescApi. onCreate reads the introduction and tagId from the page's URL parameters, then
 * builds the editor and the remaining-length counter. onFuncClick sends tagId with the
 * introduction field and leaves the outcome to DescUpdateCallback, which closes the screen on
 * success.
 */
package com.jalnelix.tuwen.channel.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.api.UpdateDescApi;
import com.jalnelix.tuwen.channel.model.request.ChangeChannelDescRequest;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ChannelIntroActivity extends LucToolbarActivity {

  TextView remainLengthView;
  /**
   * onFuncClick submits this field, not the EditText's text, so an edit reaches the server only if
   * something copies it here.
   */
  String introduction;
  private EditText descEdit;
  private int tagId;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel_intro);
    // initParams must run first, because initViews reads introduction to fill the editor and the
    // counter.
    initParams();
    initViews();
  }

  private void initParams() {
    try {
      introduction = URLDecoder.decode(getUrlParams().get("introduction"), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // tagId must be a decimal integer. A missing or malformed value makes parseInt throw, and
    // onCreate fails.
    tagId = Integer.parseInt(getUrlParams().get("tagId"));
  }

  private void initViews() {
    initToolbar();
    setTitle("频道简介");
    descEdit = findViewById(R.id.channel_change_intro);
    remainLengthView = findViewById(R.id.channel_remain_length);
    setFuncText("完成");
    if (!TextUtils.isEmpty(introduction)) {
      // Text over the limit is cut to 100 characters, so the counter is never negative. With 130
      // characters the first 100 are kept and the counter shows 0; with 30 characters it shows 70.
      if (introduction.length() > 100) {
        introduction = introduction.substring(0, 100);
      }
      descEdit.setText(introduction);
      descEdit.setSelection(introduction.length());
      remainLengthView.setText(String.valueOf(100 - introduction.length()));
    } else {
      remainLengthView.setText(String.valueOf(100));
    }

    descEdit.addTextChangedListener(new ChannelIntroTextWatcher(this));

    descEdit.setOnKeyListener((v, keyCode, event) -> {
      // Every Enter key event is consumed and hides the keyboard, so no line break can be typed.
      if (keyCode == KeyEvent.KEYCODE_ENTER) {
        hideKeyboard();
        return true;
      }
      return false;
    });
  }

  @Override
  protected void onFuncClick(View v) {
    // 调接口修改简介
    final ChangeChannelDescRequest request = new ChangeChannelDescRequest();
    request.tagId = tagId;
    request.desc = introduction;
    VapManager.INSTANCE
        .getService(UpdateDescApi.class)
        .updateDesc(request, new DescUpdateCallback(this));
  }

  private void hideKeyboard() {
    KeyboardUtils.hideKeyboard(this);
  }
}
