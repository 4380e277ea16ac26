/*
 * Declares the two remote feedback calls, each bound by its @Api annotation to a service name,
 * version 1.0 and a scope. Each takes a request model and hands its response model to the given
 * ApiCallback instead of returning a value.
 */
package com.jalnelix.android.feedback.vap;

import com.jalnelix.android.feedback.vap.model.CreateFeedbackRequest;
import com.jalnelix.android.feedback.vap.model.CreateFeedbackResponse;
import com.jalnelix.android.feedback.vap.model.QueryFeedbackRequest;
import com.jalnelix.android.feedback.vap.model.QueryFeedbackResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

public interface FeedbackApi {
    /**
     * 投诉契约
     */
    @Api(name = "feedback.queryFeedback", version = "1.0", scope = "houtu")
    void queryFeedback(QueryFeedbackRequest request, ApiCallback<QueryFeedbackResponse> callback);

    /**
     * 写投诉契约
     */
    @Api(name = "feedback.createFeedback", version = "1.0", scope = "houtu")
    void createFeedback(CreateFeedbackRequest request, ApiCallback<CreateFeedbackResponse> callback);
}
