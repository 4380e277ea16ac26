/*
 * Connects the font screen to FontManager. It loads the merged font list, wraps each entry as a
 * FontTypeBean for display, and delivers the result on the main thread to FontListObserver.
 * Download, cancel and delete requests are passed straight to the registry.
 */
package com.jalnelix.tuwen.font;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.font.model.data.FontTypeBean;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FontManagerPresenter extends BasePresenter<FontManagerView>{

    private Context context;

    public FontManagerPresenter(Context context) {
        this.context = context;
    }

    /**
     * The source emits twice, the local list and then the merged list, so the view's list is set
     * twice. Each mapping builds new display objects.
     */
    public void loadFontTypes() {
        FontManager.INSTANCE.getFontTypeList(this.context).map(new Function<List<BaseFontBean>, List<FontTypeBean>>() {
            @Override
            public List<FontTypeBean> apply(@NonNull List<BaseFontBean> fontBeanList) throws Exception {
                List<FontTypeBean> fontTypeBeen = new ArrayList<>();
                for (BaseFontBean baseFontBean : fontBeanList) {
                    fontTypeBeen.add(new FontTypeBean(baseFontBean));
                }
                return fontTypeBeen;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FontListObserver(this));
    }

    /**
     * The download id that addToDownload returns is discarded here.
     */
    public void startDownload(FontTypeBean fontType) {
        FontManager.INSTANCE.addToDownload(fontType);
    }

    public void cancelDownload(FontTypeBean fontTypeBean) {
        FontManager.INSTANCE.cancelDownload(fontTypeBean);
    }

    public void deleteFont(FontTypeBean fontTypeBean) {
        FontManager.INSTANCE.deleteDownloadFont(fontTypeBean);
    }

    @Override
    @NonNull
    protected Class<FontManagerView> getViewClass() {
        return FontManagerView.class;
    }
}
