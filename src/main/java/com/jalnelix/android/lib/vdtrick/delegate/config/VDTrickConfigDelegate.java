/*
 * Supplies easter-egg configuration to the trick framework from the config center and enforces
 * per-action time windows and display limits. Attaching registers a change listener and loads the
 * config; each reload parses a JSON array into per-page entries, prunes stale display records and
 * reapplies every live TrickFrameLayout. For a page and trick key the framework uses getEntry,
 * shouldApplyTrick and applyTrick; the last two share display counters kept in per-page records,
 * loaded lazily from shared preferences and written back as JSON when a counter is added or
 * raised.
 */
package com.jalnelix.android.lib.vdtrick.delegate.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.common.internal.Objects;
import com.jalnelix.android.lib.vdtrick.TrickKeyProvider;
import com.jalnelix.android.lib.vdtrick.VDTrick;
import com.jalnelix.android.lib.vdtrick.delegate.AbstractTrickDelegate;
import com.jalnelix.android.lib.vdtrick.view.TrickFrameLayout;
import com.jalnelix.android.lib.vdtrick.view.TrickWebView;
import com.qualator.configcenter.ConfigCenter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class VDTrickConfigDelegate extends AbstractTrickDelegate {

    private static String PREFS_NAME = "VDTrick";
    private static String OPEN_ACTION_KEY = "VD_TRICK_OPEN_ACTION_v3";

    /**
     * Created once so unregisterListener removes the same instance that registerListener added.
     */
    private ConfigCenter.OnConfigChangedListener configListener = new ConfigListener(this);
    private Context context;
    private SharedPreferences preferences;
    private List<OpenAction> openActions;

    @Override
    protected Object getEntry(String pageName) {
        return findConfig(pageName);
    }

    @Override
    protected void applyTrick(TrickKeyProvider trickKeyProvider, TrickWebView webView, Object entry, String trickKey) {
        applyAction(trickKeyProvider, webView, (VDTrickConfigData) entry, trickKey);
    }

    @Override
    protected boolean shouldApplyTrick(TrickKeyProvider trickKeyProvider, Object entry, String trickKey) {
        return canShowAction(trickKeyProvider, (VDTrickConfigData) entry, trickKey);
    }

    /**
     * Stores the application context, which the shown code uses only to open shared preferences.
     */
    public VDTrickConfigDelegate(Context context) {
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void onAttach(VDTrick trick) {
        registerListener();
        reloadConfig();
    }

    @Override
    public void onDetach(VDTrick trick) {
        unregisterListener();
    }

    /**
     * Returns true when an action matches and the current time lies in its window. With a positive
     * showTimes the page's counter decides: an unseen action gets a 0 record and passes,
     * afterwards it passes while the count is below the limit. With showTimes 2 the checks see no
     * record, then 1, then 2, so the third fails, because applyAction raises the count on each
     * real load.
     */
    protected boolean canShowAction(TrickKeyProvider trickKeyProvider, VDTrickConfigData configData, String trickKey) {
        long currentTime = new Date().getTime();
        VDTrickConfigData.Action action = findAction(configData, trickKey);
        // An unset start of -1 is always passed and an end of -1 is open-ended; both bounds are
        // inclusive.
        if (action != null && currentTime >= action.getStartTime() &&
                (VDTrickConfigData.Action.NO_TIME == action.getEndTime() || action.getEndTime() >= currentTime)) {

            if (action.getShowTimes() > 0) {
                loadOpenActions();
                Map<Integer, Integer> openActionIds = null;
                for (OpenAction openAction : openActions) {
                    if (Objects.equal(openAction.pageName, configData.getPage())) {
                        if (openAction.openActionIds == null) {
                            openAction.openActionIds = new HashMap<>();
                        }
                        openActionIds = openAction.openActionIds;
                        break;
                    }
                }

                // Creates the page record here so applyAction, which only updates existing
                // records, can count this display.
                if (openActionIds == null) {
                    OpenAction openAction = new OpenAction();
                    openAction.pageName = configData.getPage();
                    openAction.openActionIds = new HashMap<>();
                    openActionIds = openAction.openActionIds;
                    openActions.add(openAction);
                }

                int actionId = configData.getActionId(action);
                Integer times = openActionIds.get(actionId);
                if (times != null) {
                    return times < action.getShowTimes();
                }

                openActionIds.put(actionId, 0);
                saveOpenActions();
            }

            return true;
        }

        return false;
    }

    /**
     * Finds the action for the key and loads its URL; no match clears the web view. The counter is
     * raised only when loadUrlIfChanged reports a new load, so applying the same URL again does
     * not use up showTimes.
     */
    protected void applyAction(TrickKeyProvider trickKeyProvider, TrickWebView webView, VDTrickConfigData configData,
            String trickKey) {
        VDTrickConfigData.Action action = findAction(configData, trickKey);
        if (action == null) {
            webView.loadUrlIfChanged(null);
            return;
        }

        Map<Integer, Integer> openActionIds = null;
        if (webView.loadUrlIfChanged(action.getUrl())) {
            loadOpenActions();
            for (OpenAction openAction : openActions) {
                if (Objects.equal(openAction.pageName, configData.getPage())) {
                    if (openAction.openActionIds == null) {
                        openAction.openActionIds = new HashMap<>();
                    }
                    openActionIds = openAction.openActionIds;
                    break;
                }
            }

            if (openActionIds != null) {
                int actionId = configData.getActionId(action);
                Integer times = openActionIds.get(actionId);
                // A missing id starts at 0; otherwise it increments, turning the 0 placed by
                // canShowAction into 1 on the first real load.
                times = (times == null) ? 0 : times + 1;
                openActionIds.put(actionId, times);

                saveOpenActions();
            }
        }

        // Set even when the URL is unchanged, so a config edit to touchType alone still takes
        // effect.
        webView.setTouchType(action.getTouchType());
    }

    /**
     * Rebuilds the entry map from scratch; parse or entry errors are swallowed, leaving whatever
     * entries were added before the failure. A later entry for the same page replaces an earlier
     * one.
     */
    public void reloadConfig() {
        String config = ConfigCenter.getInstance().getConfig(getConfigKey(), String.class);
        getEntries().clear();
        List<VDTrickConfigData> configs = null;

        try {
            configs = JSON.parseArray(config, VDTrickConfigData.class);
        } catch (Exception e) {

        }

        try {
            for (VDTrickConfigData configData : configs) {
                if (configData.isVersionValid()) {
                    getEntries().put(configData.getPage(), configData);
                } else {
                    VDTrickConfigData oldConfig = (VDTrickConfigData) getEntries().get(configData.getPage());
                    if (oldConfig != null && !oldConfig.isVersionValid()) {
                        getEntries().remove(oldConfig.getPage());
                    }
                }
            }

        } catch (Exception e) {

        }

        // Pruning runs only after a successful parse, so a broken config does not erase stored
        // counters; the pruned list stays in memory and reaches preferences on the next save.
        if (configs != null) {
            loadOpenActions();
            for (Iterator<OpenAction> iter = openActions.iterator(); iter.hasNext(); ) {
                OpenAction openAction = iter.next();
                if (!getEntries().containsKey(openAction.pageName)) {
                    iter.remove();
                }
            }
        }

        // Reapplies the new entries to every TrickFrameLayout whose weak reference is still alive.
        Collection<WeakReference<TrickFrameLayout>> trickFrameLayouts =
                VDTrick.INSTANCE.getTrickFrameLayoutMap().values();
        for (WeakReference<TrickFrameLayout> trickFrameLayout : trickFrameLayouts) {
            TrickFrameLayout frameLayout = trickFrameLayout.get();
            if (frameLayout != null) {
                applyTrickConfig(frameLayout);
            }
        }
    }

    /**
     * Overridable key, used both to read the config and to register the change listener.
     */
    protected String getConfigKey() {
        return "VDTrick";
    }

    protected void registerListener() {
        ConfigCenter.getInstance().registerListener(getConfigKey(), configListener);
    }

    protected void unregisterListener() {
        ConfigCenter.getInstance().unregisterListener(configListener);
    }

    @Nullable
    protected VDTrickConfigData.Action findAction(VDTrickConfigData trickConfig, String trickKey) {
        for (VDTrickConfigData.Action action : trickConfig.getAction()) {
            if (Objects.equal(action.getKeyword(), trickKey) ||
                    (!TextUtils.isEmpty(trickKey) && !TextUtils.isEmpty(action.getKeyword()) &&
                            keywordMatches(action.getKeyword(), trickKey))) {
                return action;
            }
        }

        return null;
    }

    /**
     * Pattern.matches needs the whole input to match, so "car" does not match "racecar" but
     * ".*car" does. An invalid pattern counts as no match instead of throwing.
     */
    private static boolean keywordMatches(String keyword, String trickKey) {
        try {
            return Pattern.matches(keyword, trickKey);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * Exact page lookup first; only if that fails are regex-enabled entries tried, and the first
     * one in the map's iteration order whose page pattern matches wins.
     */
    protected VDTrickConfigData findConfig(String pageName) {
        VDTrickConfigData entry = (VDTrickConfigData) super.getEntry(pageName);
        if (entry != null) {
            return entry;
        }

        for (Object key : getEntries().keySet()) {
            entry = (VDTrickConfigData) getEntries().get(key);
            if (entry.isEnableRegex() && keywordMatches(entry.getPage(), pageName)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Opens preferences and parses the stored list only while openActions is still null; later
     * calls reuse the in-memory list. An empty or unreadable value yields a new empty list, so
     * callers can always iterate openActions.
     */
    private void loadOpenActions() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        if (openActions == null) {
            String openActionString = preferences.getString(OPEN_ACTION_KEY, null);
            if (!TextUtils.isEmpty(openActionString)) {
                try {
                    openActions = JSON.parseArray(openActionString, OpenAction.class);
                } catch (Exception e) {

                }
            }
        }
        openActions = (openActions == null) ? new ArrayList<OpenAction>() : openActions;
    }

    private void saveOpenActions() {
        loadOpenActions();
        // Writes the whole list as one JSON string; apply() commits asynchronously.
        preferences.edit().putString(OPEN_ACTION_KEY, JSON.toJSONString(openActions)).apply();
    }

    /**
     * Per-page display counters, mapping getActionId values to load counts, stored as JSON in
     * shared preferences.
     */
    private static class OpenAction implements Serializable {
        public String pageName;
        public Map<Integer, Integer> openActionIds;
    }
}
