/*
 * A POST whose body is the given multipart form, with any setParams fields added as text parts
 * when the entity is built; its merge key adds the params and the form's boundary to the method
 * and url.
 */
package com.fenvolin.net.request;

import android.content.Context;

import com.fenvolin.net.multipart.ImageDialogCallback;
import com.fenvolin.net.multipart.MultipartEntity;
import com.fenvolin.net.multipart.MultipartForm;
import com.fenvolin.net.multipart.TextPart;

import org.apache.http.HttpEntity;

import java.util.Map;

/**
 * A multipart POST: the form's parts plus text fields from setParams.
 */
public class PostRequest extends Request {
    private final MultipartForm form;
    private ImageDialogCallback progressListener;
    private Map<String, String> params;

    public PostRequest(Context context, String url, MultipartForm form) {
        super(context, url, 1);
        this.form = form;
    }

    public void setProgressListener(ImageDialogCallback listener) {
        this.progressListener = listener;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getKey() {
        // Two posts to the same url merge only when their params maps print the same and their
        // forms give the same boundary.
        return super.getKey() + ":" + params + ":" + form.getBoundary();
    }

    @Override
    public HttpEntity getEntity() {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.addPart(new TextPart(param.getKey(), param.getValue()));
            }
            // Cleared so a second getEntity does not add the same fields again; after that, getKey
            // shows "null" for the params.
            params = null;
        }
        MultipartEntity entity = new MultipartEntity(form);
        entity.setProgressListener(progressListener);
        return entity;
    }

    @Override
    public String getContentType() {
        return form.getContentType();
    }
}
