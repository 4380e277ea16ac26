/*
 * Merges each emitted font list into a list it keeps across calls, then pushes that list into the
 * registry and returns it. One instance serves both emissions of getFontTypeList. The second
 * result therefore holds the local entries plus the remote ones, with equal entries updated in
 * place.
 */
package com.jalnelix.tuwen.font;

import com.jalnelix.tuwen.font.model.data.BaseFontBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程字体合并
 */
class RemoteFontMerger implements Function<List<BaseFontBean>, List<BaseFontBean>> {

    final FontManager fontManager;
    private List<BaseFontBean> remoteFontList;

    RemoteFontMerger(FontManager fontManager) {
        this.fontManager = fontManager;
        this.remoteFontList = new ArrayList<>();
    }

    /**
     * An empty input is returned as is, leaving the kept list and the registry untouched. Equal
     * entries get updateRemoteData and new ones are appended. The result is the kept list itself,
     * not a copy.
     */
    public List<BaseFontBean> mergeRemoteFonts(@NonNull List<BaseFontBean> fontBeanList) throws Exception {
        if (fontBeanList.isEmpty()) {
            return fontBeanList;
        }
        for (BaseFontBean remoteFontBean : fontBeanList) {
            int position = remoteFontList.indexOf(remoteFontBean);
            if (position < 0) {
                remoteFontList.add(remoteFontBean);
            } else {
                remoteFontList.get(position).updateRemoteData(remoteFontBean);
            }
        }
        fontManager.addOrUpdateFontRemoteDataList(remoteFontList);
        return remoteFontList;
    }

    @Override
    public List<BaseFontBean> apply(@NonNull List<BaseFontBean> fontBeen) throws Exception {
        return mergeRemoteFonts(fontBeen);
    }
}
