/*
 * Receives a share-sheet action name plus an id, which is -1 when the action needs none.
 */
package com.jalnelix.tuwen.ui.view.share;

/**
 * desc: 分享回调接口
 */
public interface ShareListener {

	void onShareAction(String action, int id);

}
