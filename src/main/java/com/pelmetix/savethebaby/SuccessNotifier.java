/*
 * Posted by HttpRequestTask after a reply parses; run passes the reply's data object to the
 * callback's onSuccess.
 */
package com.pelmetix.savethebaby;

import org.json.JSONObject;

final class SuccessNotifier implements Runnable {

    final HttpRequestTask request;
    final JSONObject response;
    final boolean isError;


    SuccessNotifier(HttpRequestTask request, JSONObject response, boolean isError) {
        this.request = request;
        this.response = response;
        this.isError = isError;
    }

    @Override
    public final void run() {
        request.callback.onSuccess(response);
    }

}
