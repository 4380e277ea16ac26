/*
 * Handles clicks on album list rows for CloudImgListActivity. A tap opens that album's invite page
 * in a web view with share data. A long press records the row and asks the user to confirm
 * deletion. Both ignore positions that are not inside the adapter's current items.
 */
package com.jalnelix.tuwen.cloudimg;

import com.jalnelix.tuwen.cloudimg.albumlist.AlbumListAdapter;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;

class AlbumItemListener implements AlbumListAdapter.OnItemClickListener {
    final CloudImgListActivity activity;

  AlbumItemListener(CloudImgListActivity activity){
      this.activity = activity;
  }
        @Override
        public void onItemClick(int position) {
            if (activity.albumAdapter != null && activity.albumAdapter.getItems() != null && activity.albumAdapter.getItems().size() > position) {
                ToWebViewPageBundle pageBundle = activity.buildShareBundle(activity.albumAdapter.getItems().get(position));
                PageRouter.openWebView(activity, pageBundle);
            }
        }

        @Override
        public void onItemLongClick(int position) {
            if (activity.albumAdapter != null && activity.albumAdapter.getItems() != null && activity.albumAdapter.getItems().size() > position) {
                // Stored so that onDeleteAlbumSuccess knows which row to remove once the server
                // confirms.
                activity.selectedPosition = position;
                activity.confirmDeleteAlbum(position);
            }
        }
    }
