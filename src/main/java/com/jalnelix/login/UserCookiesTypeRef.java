/*
 * Fastjson type token for a List of LoginResponse.UserCookies, so parsing keeps the element type;
 * each instance also holds the LoginManager it was given.
 */
package com.jalnelix.login;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.login.model.response.LoginResponse;

import java.util.List;

class UserCookiesTypeRef extends TypeReference<List<LoginResponse.UserCookies>> {
        final LoginManager manager;

        UserCookiesTypeRef(LoginManager manager) {
            this.manager = manager;
        }
    }
