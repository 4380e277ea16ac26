/*
 * Keeps a process-wide list of conversation speakers, index 0 for the left speaker and index 1 for
 * the right, plus a current direction that decides which slot setNickName and setAvatar write.
 * Callers set the direction first, through setDirection or setDirectionFromJson, and then the
 * nickname or avatar; missing slots are created on demand, and a default left speaker is filled in
 * when the right one is needed first. publishSpeakers hands the list to ConversationCover to build
 * and upload a cover, whose result CoverUploadObserver posts as an event. reset clears both the
 * list and the direction.
 */
package com.jalnelix.tuwen.article.conversation;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnelix.tuwen.article.detail.conversation.ConversationCover;
import com.jalnelix.tuwen.article.detail.model.response.ConversationSpeaker;
import com.jalnelix.tuwen.utils.UriHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationSpeakerManager {
    private static ConversationSpeakerManager instance;

    // 0 = left speaker, otherwise right speaker; -1 while unset
    private int direction = -1;

    private List<ConversationSpeaker> speakers = new ArrayList<>();

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static ConversationSpeakerManager getInstance() {
        if (instance == null) {
            synchronized (ConversationSpeakerManager.class) {
                if (instance == null) {
                    instance = new ConversationSpeakerManager();
                }
            }
        }
        return instance;
    }


    /**
     * Fills both slots with default avatars only when the list is empty; a list already holding
     * one speaker is left unchanged and may still lack a right speaker.
     */
    public void ensureDefaultSpeakers() {
        if (speakers.size() == 0) {
            ConversationSpeaker leftSpeaker = new ConversationSpeaker();
            leftSpeaker.avatar = "https://images.example/hz_img_0d4f0000015e84aed6980a02685e_66_66_unadjust.png";
            speakers.add(leftSpeaker);

            ConversationSpeaker rightSpeaker = new ConversationSpeaker();
            rightSpeaker.avatar = "https://images.example/hz_img_0d500000015e84aed6a40a02685e_66_66_unadjust.png";
            speakers.add(rightSpeaker);
        }
    }

    /**
     * Reads the list through getInstance() rather than this object's field, and observes on the
     * Android main thread, so the observer posts its event from there.
     */
    public void publishSpeakers() {
        ConversationCover.generateAndUpload(getInstance().getSpeakers())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CoverUploadObserver(this));
    }


    /**
     * Returns the live list, not a copy, so changes made by callers alter the stored speakers.
     */
    public List<ConversationSpeaker> getSpeakers() {
        return speakers;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }


    /**
     * Any value other than exactly "left", including "right" or a non-string, maps to 1; a missing
     * key makes get throw JSONException, which is printed and leaves direction unchanged.
     */
    public void setDirectionFromJson(JSONObject jsonObject) {
        try {
            direction = "left".equals(jsonObject.get("dialogPosition")) ? 0 : 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unset direction of -1 takes the right-speaker branch, because only 0 selects the left
     * slot.
     */
    public void setNickName(String nickName) {
        if (direction == 0) {
            if (speakers.size() >= 1) {
                speakers.get(0)
                        .nickName = nickName;
            }
            else {
                ConversationSpeaker speaker = new ConversationSpeaker();
                speaker.nickName = nickName;
                // Reached only when the list is empty; the new left speaker gets a nickname but no
                // avatar or direction.
                speakers.add(0, speaker);
            }

        }
        else {
            // Example: with one speaker, size 1 is below 2, so a new speaker is inserted at index
            // 1 after the existing left one.
            if (speakers.size() >= 2) {
                speakers.get(1).nickName = nickName;
            }
            else {
                ConversationSpeaker speaker = new ConversationSpeaker();
                speaker.nickName = nickName;
                // Only the right speaker records its direction here; with direction still -1 it
                // stores -1.
                speaker.direction = direction;
                // add(1, ...) needs one existing entry, so an empty list first gets a default left
                // speaker.
                if (speakers.isEmpty()) {
                    ConversationSpeaker defaultLeftSpeaker = new ConversationSpeaker();
                    defaultLeftSpeaker.avatar = "https://images.example/hz_img_0d4f0000015e84aed6980a02685e_66_66_unadjust.png";
                    speakers.add(defaultLeftSpeaker);
                }
                speakers.add(1, speaker);
            }
        }
    }

    /**
     * Null or empty urls are ignored; any value that is not a network uri is converted to a file
     * Uri string before it is stored.
     */
    public void setAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!UriHelper.isNetworkUri(Uri.parse(url))) {
                url = UriHelper.toFileUri(url)
                        .toString();
            }
            if (direction == 0) {
                if (speakers.size() >= 1) {
                    speakers.get(0)
                            .avatar = url;
                }
                else {
                    // Plain add places this at index 0, since this branch runs only on an empty
                    // list.
                    ConversationSpeaker speaker = new ConversationSpeaker();
                    speaker.avatar = url;
                    speakers.add(speaker);
                }
            }
            else {
                if (speakers.size() >= 2) {
                    speakers.get(1).avatar = url;
                }
                else {
                    // With no speakers a default left speaker is appended first, then the right
                    // one is inserted at index 1.
                    ConversationSpeaker speaker = new ConversationSpeaker();
                    speaker.avatar = url;
                    speaker.direction = direction;

                    // The default left speaker is built on every pass through this branch but
                    // added only when the list is empty.
                    ConversationSpeaker defaultLeftSpeaker = new ConversationSpeaker();
                    defaultLeftSpeaker.direction = 0;
                    defaultLeftSpeaker.avatar = "https://images.example/hz_img_0d4f0000015e84aed6980a02685e_66_66_unadjust.png";
                    // With one speaker already present, it stays the left speaker at index 0.
                    if (speakers.isEmpty()) {
                        speakers.add(defaultLeftSpeaker);
                    }
                    speakers.add(1, speaker);
                }
            }
        }
    }

    /**
     * The singleton keeps its state between uses, so without reset the next conversation would
     * start with the previous speakers and direction.
     */
    public void reset() {
        direction = -1;
        speakers.clear();
    }
}
