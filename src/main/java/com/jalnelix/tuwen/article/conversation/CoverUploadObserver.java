/*
 * Receives the cover upload result and posts a PublishConversationArticleEvent on the default
 * EventBus, carrying the uploaded url on success or a fixed default cover url on error.
 * Subscription and completion are ignored.
 */
package com.jalnelix.tuwen.article.conversation;

import com.jalnelix.tuwen.utils.UploadUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;


class CoverUploadObserver implements Observer {

    final ConversationSpeakerManager manager;

    CoverUploadObserver(ConversationSpeakerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    /**
     * The raw Observer delivers Object items; the cast expects an ImageUploadResult and throws
     * ClassCastException for anything else.
     */
    @Override
    public void onNext(@NonNull Object uploadResult) {
        postCoverEvent((UploadUtils.ImageUploadResult) uploadResult);
    }

    public void postCoverEvent(@NonNull UploadUtils.ImageUploadResult uploadResult) {
        PublishConversationArticleEvent event = new PublishConversationArticleEvent(uploadResult.url);
        EventBus.getDefault()
                .post(event);
    }

    /**
     * Failure still posts an event, so subscribers receive a cover even when the upload does not
     * succeed.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        // fall back to a default cover when the upload fails
        PublishConversationArticleEvent event = new PublishConversationArticleEvent("https://images.example/hz_img_0ee80000015e849f00b60a026860_690_400_unadjust.png");
        EventBus.getDefault()
                .post(event);
    }

    @Override
    public void onComplete() {
    }
}
