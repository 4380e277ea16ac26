/*
 * An AspectJ around-closure whose run ignores its argument and calls
 * ArticleBottomBarManager.handlePraise with the manager, frame layout and join point stored in
 * that order in the closure's state array.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.widget.FrameLayout;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomBarShowCall extends AroundClosure {
    public BottomBarShowCall(Object[] obj) {
        super(obj);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        ArticleBottomBarManager.handlePraise((ArticleBottomBarManager) state[0], (FrameLayout) state[1], (JoinPoint) state[2]);
        return null;
    }
}
