/*
 * Lets the presenter tell its screen that animated covers are refused.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import com.jalnelix.tuwen.ui.template.base.BaseView;

public interface CustomCoverView extends BaseView {
    void showAnimationNotSupported();
}
