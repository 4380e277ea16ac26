/*
 * Process-wide settings and entry point for the feedback screen. open stores the user id and
 * starts WDFeedbackActivity, which then reads the spinner colours, logo and description overrides
 * and the API service from this same instance. The FeedbackApi service is created from VapCore on
 * first use and reused after that.
 */
package com.jalnelix.android.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnelix.android.feedback.vap.FeedbackApi;
import com.qualator.network.vap.core.VapCore;

/**
 * 类FeedbackManager.java的实现描述：意见反馈 Manager
 */
public class FeedbackManager {

    private String userId = null;
    private static volatile FeedbackManager instance = null;
    /**
     * Spinner colours used whenever progressColors has not been set.
     */
    private static final int[] defaultProgressColors =  {R.color.wdfeedback_swipe_refresh_layout_progress_1,
            R.color.wdfeedback_swipe_refresh_layout_progress_2,
            R.color.wdfeedback_swipe_refresh_layout_progress_3,
            R.color.wdfeedback_swipe_refresh_layout_progress_4,
            R.color.wdfeedback_swipe_refresh_layout_progress_5,
            R.color.wdfeedback_swipe_refresh_layout_progress_6};
    private int[] progressColors;
    /**
     * -1 means unset; the activity then uses the app icon from resolveLogoRes.
     */
    private int logoRes = -1;
    /**
     * -1 means unset; the activity reads this value for the header description text.
     */
    private int titleRes = -1;

    private FeedbackManager() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever created.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    public int[] getProgressColors() {
        return progressColors == null ? defaultProgressColors : progressColors;
    }

    private FeedbackApi feedbackApi;

    public FeedbackApi getApi() {
        ensureApi();
        return feedbackApi;
    }

    /**
     * VapCore must be ready before the first getApi call, since the service is created here on
     * demand.
     */
    private void ensureApi() {
        if (feedbackApi == null) {
            feedbackApi = VapCore.getInstance().createService(FeedbackApi.class);
        }
    }

    /**
     * With a null context nothing happens and the user id is not stored.
     */
    public void open(Context context, String userId) {
        if (context != null) {
            this.userId = userId;
            Intent feedbackIntent = new Intent(context, WDFeedbackActivity.class);
            if (!(context instanceof Activity)) {
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity, such as the application or a service.
                feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(feedbackIntent);
        }
    }

    public boolean hasUserId() {
        return !TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * 从ApplicationInfo中获取应用图标 ,
     * 如果没有应用图标则使用默认的.
     */
    public int resolveLogoRes(Context context) {
        // The manifest icon id is 0 when the app declares none, so the default logo is used then,
        // and also when no context is given.
        int resId = R.drawable.wdfeedback_logo_default;
        if (context != null) {
            resId = context.getApplicationInfo().icon;
            if(resId <= 0){
                resId = R.drawable.wdfeedback_logo_default;
            }
        }
        return resId;
    }

    public int resolveTitleRes(Context context) {
        int resId = R.string.wdfeedback_header_title;
        if (context != null) {
            // The app label resource id is 0 when the label is a plain string or missing, so the
            // default title is used in that case.
            resId = context.getApplicationInfo().labelRes;
            if(resId <= 0){
                resId = R.string.wdfeedback_header_title;
            }
        }
        return resId;
    }

    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }

    public int getLogoRes() {
        return logoRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }




}
