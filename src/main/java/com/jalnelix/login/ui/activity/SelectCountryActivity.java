/*
 * Shows a country and region picker as an expandable list, with one group per index letter and the
 * countries as children. onCreate first looks up the views, then attaches listeners to them,
 * starts a country-list request whose CountryListCallback receives this activity, and finally
 * applies theme colours. The adapter reads groupedCountries and the theme fields set here on every
 * bind. Child clicks and side-bar letter changes are passed to CountryChildClickListener and
 * SideBarLetterListener, which also receive this activity.
 */
package com.jalnelix.login.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.net.request.SimpleRequest;
import com.jalnelix.login.theme.ThemeConfig;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.view.SideBar;
import com.jalnelix.login.ui.view.SuspendExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择国家地区
 *
 */
public class SelectCountryActivity extends WdLoginBaseActivity implements View.OnClickListener {
    /**
     * These three collections are package-private, so other classes in this package can read or
     * fill them. They start empty in initData and are replaced on each creation.
     */
    List<CountryInfo> countries;
    List<List<CountryInfo>> groupedCountries;
    Map<String, Integer> indexMap;

    SuspendExpandableListView countryList;
    private FrameLayout selectCountryContainer;
    private RelativeLayout toolBarTitleContainer;
    private LinearLayout parentContainer;
    private TextView toolBarTitle;
    private ImageView toolBarBack;
    private SideBar sideBar;

    private boolean hasIndexColor = false;
    private boolean hasBackgroundColor = false;
    private int backgroundColor;
    private int indexColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vd_login_select_country);
        // sendCancelBroadcast only finds views and sets the title. It must run before
        // bindListeners, which dereferences toolBarBack, countryList and sideBar.
        sendCancelBroadcast();
        bindListeners();
        initData();
        sendSureBroadcast();
        // The status bar is only made transparent, and the toolbar padded for it, when
        // LoginManager reports it is ready.
        if (LoginManager.getInstance().isReady()) {
            applyStatusBarLayout();
            fixStatusBarPadding(findViewById(R.id.tool_bar));
        }
    }

    private void initData() {
        countries = new ArrayList<CountryInfo>();
        groupedCountries = new ArrayList<List<CountryInfo>>();
        indexMap = new HashMap();
        // The request runs without parameters, and its result goes to CountryListCallback rather
        // than being handled inside this method.
        SimpleRequest.builder().build().execute(new CountryListCallback(this));
    }

    private void bindListeners() {
        toolBarBack.setOnClickListener(this);
        countryList.setOnChildClickListener(new CountryChildClickListener(this));
        sideBar.setOnLetterChangedListener(new SideBarLetterListener(this));
    }

    private void sendCancelBroadcast() {
        countryList = (SuspendExpandableListView) findViewById(R.id.country_list);
        toolBarTitleContainer = (RelativeLayout) findViewById(R.id.tool_bar_title_container);
        selectCountryContainer = (FrameLayout) findViewById(R.id.select_country_container);
        parentContainer = (LinearLayout) findViewById(R.id.parent_container);
        toolBarTitle = (TextView) findViewById(R.id.tool_bar_title);
        toolBarBack = (ImageView) findViewById(R.id.tool_bar_back);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        toolBarTitle.setText("请选择国家和地区");
    }

    /**
     * Applies the "toolbar", "selectCountry" and "app" theme lists. All three keys must be present
     * in ThemeConfig.themes, because size() is called on each result. Entries are applied in list
     * order, so a later entry overrides an earlier one.
     */
    private void sendSureBroadcast() {
        List<HashMap<String, Integer>> toolbar = ThemeConfig.themes.get("toolbar");
        List<HashMap<String, Integer>> selectCountry = ThemeConfig.themes.get("selectCountry");
        List<HashMap<String, Integer>> app = ThemeConfig.themes.get("app");

        int toolbarCount = ThemeConfig.themes.get("toolbar").size();
        int selectCountryCount = ThemeConfig.themes.get("selectCountry").size();
        int appCount = ThemeConfig.themes.get("app").size();

        if (toolbarCount > 0) {
            for (int i = 0; i < toolbarCount; i++) {
                // Within one toolbar entry only the first matching key is used, in the order
                // backgroundColor, textColor, background. For example, an entry holding both
                // backgroundColor and textColor only changes the background.
                if (toolbar.get(i).containsKey("backgroundColor")) {
                    findViewById(R.id.tool_bar).setBackgroundColor(getResources().getColor(toolbar.get(i).get("backgroundColor")));
                    toolBarBack.setBackgroundColor(getResources().getColor(toolbar.get(i).get("backgroundColor")));
                } else if (toolbar.get(i).containsKey("textColor")) {
                    // textColor is passed straight to setTextColor as a colour value, while
                    // backgroundColor and background are first resolved through getResources().
                    toolBarTitle.setTextColor(toolbar.get(i).get("textColor"));
                } else if (toolbar.get(i).containsKey("background")) {
                    findViewById(R.id.tool_bar).setBackgroundDrawable(getResources().getDrawable(toolbar.get(i).get("background")));
                }
            }
        }
        if (selectCountryCount > 0) {
            for (int i = 0; i < selectCountryCount; i++) {
                // Only the colour is stored here; the adapter applies it to each group header. If
                // several entries carry selectIndexColor, the last one wins.
                if (selectCountry.get(i).containsKey("selectIndexColor")) {
                    hasIndexColor = true;
                    indexColor = getResources().getColor(selectCountry.get(i).get("selectIndexColor"));
                }
            }
        }
        if (appCount > 0) {
            for (int i = 0; i < appCount; i++) {
                // The resolved colour is applied at once to the container and the side bar, and is
                // also kept so that getChildView can paint each row with it.
                if (app.get(i).containsKey("backgroundColor")) {
                    hasBackgroundColor = true;
                    backgroundColor = getResources().getColor(app.get(i).get("backgroundColor"));
                    parentContainer.setBackgroundColor(backgroundColor);
                    sideBar.setBackgroundColor(backgroundColor);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tool_bar_back) {
            finish();
        }
    }

    /**
     * One country row: countryName is the visible label, indexLetter chooses the group header, and
     * code is shown prefixed with "+".
     */
    public static class CountryInfo {
        public String countryName;
        public String indexLetter;
        public int code;
    }

    /**
     * 国家列表Adapter
     */
    class CountryListAdapter extends BaseExpandableListAdapter {

        /**
         * Group and child ids are plain positions and hasStableIds is false, so the list cannot
         * keep item identity when groupedCountries is rebuilt.
         */
        @Override
        public int getGroupCount() {
            return groupedCountries != null ? groupedCountries.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupedCountries != null && groupPosition >= 0 && groupPosition < groupedCountries.size()) {
                List<CountryInfo> countryInfos = groupedCountries.get(groupPosition);
                if (countryInfos != null) {
                    return countryInfos.size();
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupedCountries != null && groupPosition >= 0 && groupPosition < groupedCountries.size()) {
                return groupedCountries.get(groupPosition);
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupedCountries != null && groupPosition >= 0 && groupPosition < groupedCountries.size()) {
                List<CountryInfo> countryInfos = groupedCountries.get(groupPosition);
                if (countryInfos != null && childPosition >= 0 && childPosition < countryInfos.size()) {
                    return countryInfos.get(childPosition);
                }
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header text comes from the group's first entry, so every group list must hold at
            // least one country. Without selectIndexColor the header keeps the layout's own
            // background.
            if (groupPosition >= 0 && groupPosition < groupedCountries.size()) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(SelectCountryActivity.this);
                    view = inflater.inflate(R.layout.vd_login_country_item_index, countryList, false);
                }
                List<CountryInfo> group = (List<CountryInfo>) getGroup(groupPosition);
                LinearLayout indexContainer = (LinearLayout) view.findViewById(R.id.country_index_container);
                TextView indexName = (TextView) view.findViewById(R.id.index_name);
                indexName.setText(group.get(0).indexLetter);
                if (hasIndexColor) {
                    indexContainer.setBackgroundColor(indexColor);
                }
                return view;
            }
            return null;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (groupedCountries != null && groupPosition >= 0 && groupPosition < groupedCountries.size()) {
                List<CountryInfo> countryInfos = groupedCountries.get(groupPosition);
                if (countryInfos != null && childPosition >= 0 && childPosition < countryInfos.size()) {
                    View view = convertView;
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(SelectCountryActivity.this);
                        // Rows inflated without a parent ignore any layout parameters declared on
                        // the root of vd_login_country_item.
                        view = inflater.inflate(R.layout.vd_login_country_item, null);
                    }
                    CountryInfo info = (CountryInfo) getChild(groupPosition, childPosition);
                    RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.item_container);
                    if (hasBackgroundColor) {
                        bg.setBackgroundColor(backgroundColor);
                    }
                    TextView countryName = (TextView) view.findViewById(R.id.country_name);
                    TextView countryCode = (TextView) view.findViewById(R.id.code);
                    countryName.setText(info.countryName);
                    // Example: code 86 is displayed as "+86".
                    countryCode.setText("+" + info.code);
                    return view;
                }
                return null;
            }
            return null;
        }

        /**
         * Returning true lets child taps reach the listener set in bindListeners.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
