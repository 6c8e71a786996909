/*
 * Receives the result of a login: an id and token on success, an error message on failure.
 */
package com.beltero.listener;

public interface LoginListener {
    void onLoginSuccess(String id, String token);
    void onLoginFailed(String errMsg);
}
