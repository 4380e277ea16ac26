/*
 * Builds the body for the token upload call as a list of PushType entries, each carrying a type
 * code, a status code and a token. Setters return the object itself, so a request and its entries
 * can be built in one chained expression.
 */
package com.jalnelix.android.lib.push.vap.api.model;

import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;
import java.util.List;

public class PushTokenRequest extends BaseRequest implements Serializable {

    private List<PushType> pushTypes;

    public List<PushType> getPushTypes() {
        return pushTypes;
    }

    public PushTokenRequest setPushTypes(List<PushType> pushTypes) {
        this.pushTypes = pushTypes;
        return this;
    }

    /**
     * Each entry pairs one type code with its status and token; both int fields stay zero until
     * set.
     */
    public static class PushType implements Serializable {
        int pushType;
        int pushStatus;

        String token;

        public int getPushStatus() {
            return pushStatus;
        }

        public PushType setPushStatus(int pushStatus) {
            this.pushStatus = pushStatus;
            return this;
        }

        public int getPushType() {
            return pushType;
        }

        public PushType setPushType(int pushType) {
            this.pushType = pushType;
            return this;
        }

        public String getToken() {
            return token;
        }

        public PushType setToken(String token) {
            this.token = token;
            return this;
        }
    }
}
