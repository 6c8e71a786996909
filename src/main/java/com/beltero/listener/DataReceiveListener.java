/*
 * Receives the result of an asynchronous request: response text on success, an error message on
 * failure.
 */
package com.beltero.listener;

public interface DataReceiveListener {
    void onSuccess(String result);
    void onFailed(String errMsg);
}
