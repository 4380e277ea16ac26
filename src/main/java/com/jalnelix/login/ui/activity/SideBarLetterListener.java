package com.jalnelix.login.ui.activity;

import com.jalnelix.login.ui.view.SideBar;

/**
 * Scrolls the country list to the group of the touched letter.
 */
class SideBarLetterListener implements SideBar.LetterChangeListener {
    final SelectCountryActivity activity;

    SideBarLetterListener(SelectCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        Integer group = activity.indexMap.get(letter);
        // Letters with no country group are ignored, so the list stays put.
        if (group != null) {
            activity.countryList.setSelectedGroup(group);
        }
    }
}
