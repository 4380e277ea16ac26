/*
 * Declares two remote template operations, renaming and deleting a template. Each takes its own
 * request object and returns an RxJava Observable of the matching response type. Both calls use
 * the same scope and version.
 */
package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.DeleteTemplateReqDTO;
import com.jalnelix.tuwen.article.detail.model.request.UpdateTemplateReqDTO;
import com.jalnelix.tuwen.article.detail.model.response.DeleteTemplateRespDTO;
import com.jalnelix.tuwen.article.detail.model.response.UpdateTemplateRespDTO;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * @brief 模板操作
 */
public interface TemplateApi {
    @Api(name = "user.updateTemplateName",version = "1.0",scope = "lucille")
    Observable<UpdateTemplateRespDTO> updateTemplateName(UpdateTemplateReqDTO request);

    @Api(name = "user.deleteTemplate",version = "1.0",scope = "lucille")
    Observable<DeleteTemplateRespDTO> deleteTemplate(DeleteTemplateReqDTO request);
}
