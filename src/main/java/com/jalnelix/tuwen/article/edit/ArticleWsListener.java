/*
 * Forwards WsClient events to the manager's view: each protocol message goes to onWsProtocol and a
 * lost network hides the progress indicator, while open and error events are ignored.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.pcinput.WsClient;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;

import okhttp3.Response;

class ArticleWsListener implements WsClient.Listener {
    final ArticleEditManager manager;

    ArticleWsListener(ArticleEditManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpen(Response response) {
    }

    @Override
    public void onMessage(WSProtocol wsProtocol) {
        manager.getView().onWsProtocol(wsProtocol);
    }

    @Override
    public void onNetworkLost() {
        manager.getView().hideProgress();
    }

    @Override
    public void onError(int code, String msg) {
    }
}
