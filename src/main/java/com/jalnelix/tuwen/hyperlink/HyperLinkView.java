/*
 * Contract the hyperlink presenter drives: loading, retry, empty, error-code and toast states,
 * plus one display method per resolved link kind. The audio, video and product methods take a
 * QR-code origin flag, while the article method takes a button-enabled flag instead.
 */
package com.jalnelix.tuwen.hyperlink;

import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;
import com.jalnelix.tuwen.mvp.MvpView;

public interface HyperLinkView extends MvpView {
    void showRetry();

    void showLinkInfo();

    void showEmptyState();

    void finishPage();

    void setLoading(boolean b);

    void setLinkText(String url, boolean statusOK);

    void hideLoading();

    void showErrorCode(int errorCode);

    void showAudioLink(String articleTitle, RespResolveLink.HyperLinkAudioInfo audioInfo, boolean fromQRCode);

    void showVideoLink(String url, RespResolveLink.HyperLinkVideoItem videoItem, boolean fromQRCode);

    void showProductLink(String srcUrl, RespResolveLink.HyperLinkProductItem productItem, boolean fromQRCode);

    void showArticleLink(String srcUrl, RespResolveLink.HyperLinkArticleInfo linkArticleInfo, boolean btnEnabled);

    void showToast(String msg);
}
