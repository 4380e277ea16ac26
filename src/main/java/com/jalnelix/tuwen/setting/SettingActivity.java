package com.jalnelix.tuwen.setting;

import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;

/**
 * The settings screen (/setting). The code only tells it apart from other screens when a share
 * finishes; its content is not in the tree.
 */
public class SettingActivity extends LucToolbarActivity {
}
