/*
 * Response callback for the country list. It turns each country code response into a CountryInfo,
 * adds it to the flat list, and groups it by index letter through indexMap. Once all are grouped
 * it sets the adapter and expands every group.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.GetCountryCodeResponse;
import com.jalnelix.vap.android.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the country codes by their index letter and shows them.
 */
class CountryListCallback implements ResponseCallback {
    final SelectCountryActivity activity;

    CountryListCallback(SelectCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // This unchecked cast assumes the service delivered a List of GetCountryCodeResponse.
        for (GetCountryCodeResponse item : (List<GetCountryCodeResponse>) result) {
            SelectCountryActivity.CountryInfo info = new SelectCountryActivity.CountryInfo();
            info.indexLetter = item.i;
            info.countryName = item.n;
            info.code = item.c;
            activity.countries.add(info);
            // indexMap maps a letter to its group's position, and a new letter appends a group at
            // the end. Groups therefore follow the order in which letters first appear: the
            // letters A, B, A give groups A with 2 entries and B with 1.
            Integer group = activity.indexMap.get(item.i);
            if (group == null) {
                group = activity.groupedCountries.size();
                activity.indexMap.put(item.i, group);
                activity.groupedCountries.add(new ArrayList<SelectCountryActivity.CountryInfo>());
            }
            activity.groupedCountries.get(group).add(info);
        }
        // The adapter is set only after every item is grouped.
        activity.countryList.setAdapter(activity.new CountryListAdapter());
        for (int i = 0; i < activity.groupedCountries.size(); i++) {
            activity.countryList.expandGroup(i);
        }
    }

    /**
     * On failure the list simply stays empty.
     */
    @Override
    public void onFailure(Status status) {
    }
}
