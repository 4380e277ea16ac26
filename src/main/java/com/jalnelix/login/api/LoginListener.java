/*
 * Two-part sign-in callback: a start notice, then a finish notice carrying the LoginResponse.
 */
package com.jalnelix.login.api;

import com.jalnelix.login.model.response.LoginResponse;

public interface LoginListener {

    void onLoginStart();

    void onLoginFinish(LoginResponse loginResponse);

}
