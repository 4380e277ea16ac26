/*
 * Backs the list on the profile page. Position 0 is a header whose type depends on the login
 * state, and each later position is one tab from the tabs list. Tab counts come from the latest
 * GetUserInfoResponse, passed in through the LoadMoreAdapter callbacks or updateTabCounts. The
 * draft count is always read from DraftManager, never from the response.
 */
package com.jalnelix.tuwen.column.my;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.column.my.model.data.MyTabInfoData;
import com.jalnelix.tuwen.column.my.viewholder.NoLoginViewHolder;
import com.jalnelix.tuwen.column.my.viewholder.MyTabViewHolder;
import com.jalnelix.tuwen.column.my.viewholder.UserPropertyViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter {

    @NonNull
    private List<MyTabInfoData> tabs;
    private Context             context;

    @Nullable
    private GetUserInfoResponse userInfo;

    /**
     * Builds the tab list once. In order the menuTypes are 1, 2, 3, then 6 only when the feature
     * flag is on, then 4 and 5. Setting changes made later do not add or remove tabs.
     */
    public MyAdapter(Context context) {
        this.context = context;

        tabs = new ArrayList<>();
        tabs.add(new MyTabInfoData(1, "所有文章", 0));
        tabs.add(new MyTabInfoData(2, "收藏文章", 0));
        // The draft count is read synchronously here so the tab shows a real number before any
        // server data arrives.
        tabs.add(new MyTabInfoData(3, "草稿箱", DraftManager.INSTANCE.getDraftArticleListSync().size()));
        if (FeatureConfig.isShowH5Together()) {
            tabs.add(new MyTabInfoData(6, "群相册", 0));
        }
        tabs.add(new MyTabInfoData(4, "回收站", 0));
        tabs.add(new MyTabInfoData(5, "设置", 0));
    }

    @Override
    public void onRefreshData(Object data) {
        // The cast accepts null, and updateTabCounts treats null as "no user".
        updateTabCounts((GetUserInfoResponse) data);
    }

    @Override
    public void onMoreData(Object data) {
        updateTabCounts((GetUserInfoResponse) data);
    }

    /**
     * Writes a count onto each tab according to its menuType. With a null response, the
     * server-backed counts drop to 0 while the draft count is still re-read. menuType 5 has no
     * case, so it keeps the 0 it was built with. notifyDataSetChanged then rebinds the header as
     * well, so it picks up the new userInfo.
     */
    public void updateTabCounts(@Nullable GetUserInfoResponse userInfo) {
        this.userInfo = userInfo;
        for (MyTabInfoData data : tabs) {
            switch (data.menuType) {
                case 1:
                    data.count = userInfo == null ? 0 : userInfo.selfArticleNum;
                    break;
                case 2:
                    data.count = userInfo == null ? 0 : userInfo.collectArticleNum;
                    break;
                case 3:
                    data.count = DraftManager.INSTANCE.getDraftArticleListSync().size();
                    break;
                case 4:
                    data.count = userInfo == null ? 0 : userInfo.deleteArticleNum;
                    break;
                case 6:
                    data.count = userInfo == null ? 0 : userInfo.cloudAlbumNum;
                    break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header. With the feature flag off there are 5 tabs, so the count is
        // 6.
        return tabs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The login state is read each time a view type is asked for, so a list refreshed after
        // login or logout switches header types.
        return position == 0
                ? (AccountManager.isLoggedIn() ? MyViewType.TYPE_LOGGED_IN_HEADER : MyViewType.TYPE_LOGGED_OUT_HEADER)
                : MyViewType.TYPE_TAB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case MyViewType.TYPE_LOGGED_IN_HEADER:
                holder = new UserPropertyViewHolder(parent);
                break;
            case MyViewType.TYPE_LOGGED_OUT_HEADER:
                holder = new NoLoginViewHolder(parent);
                break;
            case MyViewType.TYPE_TAB:
                holder = new MyTabViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tab holders use position - 1 because the header sits at 0: position 3 binds tabs.get(2),
        // the draft tab. The logged-out header has no case, so it gets no data.
        switch (holder.getItemViewType()) {
            case MyViewType.TYPE_LOGGED_IN_HEADER:
                ((UserPropertyViewHolder) holder).bind(userInfo);
                break;
            case MyViewType.TYPE_TAB:
                ((MyTabViewHolder) holder).bind(tabs.get(position - 1));
                break;
        }
    }

    /**
     * View type ids. TYPE_TAB is 1 and the two headers are 2 and 3; they must stay distinct for
     * the switches above.
     */
    private class MyViewType {
        public final static int TYPE_LOGGED_IN_HEADER  = 2;
        public final static int TYPE_LOGGED_OUT_HEADER = 3;
        public final static int TYPE_TAB        = 1;
    }
}
