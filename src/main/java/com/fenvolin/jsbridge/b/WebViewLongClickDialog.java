/*
 * Shows a centered, wrap-content dialog that lists text options in a ListView, and subclasses
 * decide what a tapped option does through onItemSelected. The constructor fills the option list,
 * inflates the layout, and then sets up the window and list, so the adapter exists only once
 * construction finishes. recognizeQrCode starts an asynchronous image load whose callback decodes
 * a QR code; on success it calls addRecognizeOption, which stores the text and appends one more
 * label to the live list.
 */
package com.fenvolin.jsbridge.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.jsbridge.R;
import com.qualator.wdimage.imagelib.fetch.FrescoFetcher;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WebViewLongClickDialog extends Dialog {
    private static String[] optionLabels = {"\u5206\u4eab\u7ed9\u670b\u53cb", "\u4fdd\u5b58\u5230\u624b\u673a"};
    private static List<String> defaultOptions = Arrays.asList(optionLabels);
    private Context context;
    private List<String> options = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    private String qrResult = "";

    public WebViewLongClickDialog(Context context, List<String> additionalOptions) {
        super(context, R.style.WDWebviewLongClickDialog);
        this.context = context;
        // Caller-supplied options replace the two built-in labels rather than adding to them; a
        // null or empty list falls back to the built-ins.
        if(additionalOptions == null || additionalOptions.size() == 0) {
            options.addAll(defaultOptions);
        } else {
            options.addAll(additionalOptions);
        }
        setContentView(R.layout.dialog_webview_longclick);
        setupWindow();
    }

    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setupList();
        // A non-Activity context has no app window token, so the window is switched to the system
        // alert type to be shown at all.
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void setupList() {
        adapter = new ArrayAdapter<String>(context, R.layout.dialog_webview_longclick_item, options);
        // The list is looked up in the decor view, so setContentView must already have run, which
        // the constructor ensures.
        ListView list = (ListView)getWindow().getDecorView().findViewById(R.id.action_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LongClickItemListener(this));
    }

    public abstract void onItemSelected(String option);

    public void recognizeQrCode(String imgUrl) {
        ImageFetchCallback cb = new ImageFetchCallback(this);
        ImageRequestBuilder2.fromUri(Uri.parse(imgUrl)).setLoadListener(cb).setListener(new FrescoFetcher()).build().start();
    }

    /**
     * Each call overwrites qrResult and appends one more label, and notifyDataSetChanged makes the
     * open list show it.
     */
    final void addRecognizeOption(String result) {
        qrResult = result;
        options.add("\u8bc6\u522b\u4e8c\u7ef4\u7801");
        adapter.notifyDataSetChanged();
    }
}
