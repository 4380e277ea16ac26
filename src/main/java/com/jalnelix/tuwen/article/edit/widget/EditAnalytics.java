/*
 * Static reporter for editor actions. Each track method turns an action into an event name plus
 * one or two string values and calls report, which builds a PageEvent with id 2101 and page name
 * edit, attaches list-wide properties, and commits it through TrackUtils. attach must be called
 * first for those properties to appear; while the list or adapter is missing, the property map
 * stays empty.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EditAnalytics {
    /**
     * Weak references, so the list, adapter and manager can be garbage collected while this static
     * holder still points at them.
     */
    private static WeakReference<ArticleAdapter> adapterRef;
    private static WeakReference<RecyclerView> recyclerRef;
    private static WeakReference<ArticleEditManager> articleRef;

    public static void attach(RecyclerView recyclerView, ArticleAdapter adapter, ArticleEditManager manager) {
        recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        adapterRef = new WeakReference<ArticleAdapter>(adapter);
        articleRef = new WeakReference<ArticleEditManager>(manager);
    }

    public static void trackExpand(boolean expand, List<BaseItem> items) {
        EditAnalytics.report("expand", expand ? "1" : "0");
    }

    public static void trackScale(int originStatus, int status, boolean expand, boolean byUser) {
        String eventId;
        // byUser selects the scale_ names, otherwise the click_ names; either way the old and new
        // status travel as label and value.
        if (byUser) {
            eventId = (expand ? "scale_expand" : "scale_close");
        } else {
            eventId = (expand ? "click_expand" : "click_close");
        }
        EditAnalytics.report(eventId, String.valueOf(originStatus), String.valueOf(status));
    }

    public static void trackInsert(BaseItem current, List<BaseItem> items) {
        trackMove(true, current, items);
    }

    public static void trackAdd(BaseItem current, List<BaseItem> items) {
        trackMove(false, current, items);
    }

    public static void trackPreview(int status) {
        EditAnalytics.report("preview", String.valueOf(status));
    }

    public static void trackSwap(int delta) {
        EditAnalytics.report("swap", String.valueOf(delta));
    }

    public static void trackDelete(BaseItem current) {
        EditAnalytics.report("delete", String.valueOf(current.getViewType()));
    }

    public static void trackExit(boolean save) {
        EditAnalytics.report("exit", (save ? "1" : "0"));
    }

    private static void trackMove(boolean insert, BaseItem current, List<BaseItem> items) {
        // For an insert, the value joins the neighbours' view types around the item's own type
        // with %: an item of type 5 between types 3 and 7 gives 3%5%7, and at the start of the
        // list it gives 5%7. An add reports only the type.
        int index = items.indexOf(current);
        // value: before%current%after
        String value = String.valueOf(current.getViewType());
        if (insert) {
            if (index > 0) {
                value = items.get(index - 1).getViewType() + "%" + value;
            }
            if (index < items.size() - 1) {
                value = value + "%" + (items.get(index + 1).getViewType());
            }
        }
        EditAnalytics.report(insert ? "insert" : "add", value);
    }

    public static void report(String... params) {
        // params[0] becomes the event name, params[1] the label and params[2] the value; missing
        // entries become empty strings, and a call with no arguments sends nothing.
        if (params != null && params.length > 0) {
            PageEvent.Builder event = new PageEvent.Builder()
                    .setEventId(2101)
                    .setPageName("edit")
                    .setEventName(params.length > 0 ? params[0] : "")
                    .setEventLabel(params.length > 1 ? params[1] : "")
                    .setEventValue(params.length > 2 ? params[2] : "")
                    .setProperties(collectParams());

            send(event);
            TrackUtils.commitEvent(event);
        }
    }

    private static HashMap<String, String> collectParams() {
        HashMap<String, String> properties = new HashMap<>();

        ArticleAdapter adapter = adapterRef == null ? null : adapterRef.get();
        RecyclerView recyclerView = recyclerRef == null ? null : recyclerRef.get();
        ArticleEditManager articleEditManager = articleRef == null ? null : articleRef.get();
        // List-wide properties are only collected while both the adapter and the list are still
        // reachable.
        if (adapter != null && recyclerView != null) {
            properties.put("count", String.valueOf(adapter.getItems().size()));
            int visibleCount = 0;
            int firstIndex = RecyclerView.NO_POSITION;
            int childCount = recyclerView.getChildCount();
            // Counts visible BaseTalkViewHolder children and keeps the smallest adapter position
            // among them, so first_index stays -1 when none is visible.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof BaseTalkViewHolder
                        && isVisible(child, recyclerView)) {
                    visibleCount++;
                    if (firstIndex == RecyclerView.NO_POSITION) {
                        firstIndex = recyclerView.getChildAdapterPosition(child);
                    } else {
                        firstIndex = Math.min(firstIndex, recyclerView.getChildAdapterPosition(child));
                    }
                }
            }
            properties.put("visible_count", String.valueOf(visibleCount));
            properties.put("first_index", String.valueOf(firstIndex));
            if (articleEditManager != null) {
                // Falls back to the draft id while the article has no id of its own.
                properties.put("article_id", articleEditManager.getProperty().getArticleId() == null ?
                        String.valueOf(articleEditManager.getDraftId()) : articleEditManager.getProperty().getArticleId());
                // Creation and modification times are only added when the list has items.
                if (adapter.getItems().size() > 0) {
                    properties.put("create_time", String.valueOf(articleEditManager.getProperty().getArticleCreateTime()));
                    properties.put("modify_time", String.valueOf(articleEditManager.getProperty().getArticleModifyTime()));
                }
            }

            // Builds a histogram of view types: items of types 1, 1 and 4 give type_1=2 and
            // type_4=1.
            SparseArray<Integer> typeStatistics = new SparseArray<>();
            Integer viewType;
            for (BaseItem item : adapter.getItems()) {
                viewType = item.getViewType();
                if (typeStatistics.get(viewType) == null) {
                    typeStatistics.put(viewType, 0);
                }
                typeStatistics.put(viewType, typeStatistics.get(viewType) + 1);
            }
            for (int i = 0; i < typeStatistics.size(); i++) {
                properties.put(String.format(Locale.getDefault(), "type_%d", typeStatistics.keyAt(i)),
                        String.valueOf(typeStatistics.valueAt(i)));
            }
        }

        return properties;
    }

    private static void send(PageEvent.Builder event) {
    }

    private static boolean isVisible(View view, ViewGroup parent) {
        // A child counts as visible when its top or its bottom lies strictly inside the parent's
        // height. With a 1000 px parent, a child spanning -50 to 300 counts, but one spanning -50
        // to 1200 does not.
        return (view.getTop() > 0 && view.getTop() < parent.getHeight())
                || (view.getBottom() > 0 && view.getBottom() < parent.getHeight());
    }
}
