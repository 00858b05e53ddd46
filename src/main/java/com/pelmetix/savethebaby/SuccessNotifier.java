package com.pelmetix.savethebaby;

import org.json.JSONObject;

final class SuccessNotifier implements Runnable {

    final HttpRequestTask request;
    final JSONObject response;
    final boolean success;


    SuccessNotifier(HttpRequestTask request, JSONObject response, boolean success) {
        this.request = request;
        this.response = response;
        this.success = success;
    }

    @Override
    public final void run() {
        request.callback.onSuccess(response);
    }

}
