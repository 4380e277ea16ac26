/*
 * Click listener for a country row. It returns the tapped entry's name and its code with a "+"
 * prefix as the activity result, then closes the country list.
 */
package com.jalnelix.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Returns the tapped country's name and calling code, such as "+86".
 */
class CountryChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectCountryActivity activity;

    CountryChildClickListener(SelectCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group and child positions index straight into groupedCountries.
        SelectCountryActivity.CountryInfo info = activity.groupedCountries.get(groupPosition).get(childPosition);
        Intent data = new Intent();
        data.putExtra("country", info.countryName);
        // The prefix is added here, so a code of 86 is returned as "+86".
        data.putExtra("code", "+" + info.code);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        // Returning true marks the click as handled.
        return true;
    }
}
