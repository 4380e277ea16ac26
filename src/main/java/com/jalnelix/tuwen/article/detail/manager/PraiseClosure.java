package com.jalnelix.tuwen.article.detail.manager;

import android.widget.FrameLayout;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of doPraise (handlePraise) when the single-click aspect proceeds. The state holds
 * the manager, the clicked view and the join point.
 */
class PraiseClosure extends AroundClosure {

    PraiseClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // The state order must be manager, view, join point; any other order fails these casts.
        ArticleBottomBarManager.handlePraise((ArticleBottomBarManager) state[0], (FrameLayout) state[1], (JoinPoint) state[2]);
        return null;
    }
}
