/*
 * Posted by HttpRequestTask when a request throws; it reports the failure through the request's
 * callback.
 */
package com.pelmetix.savethebaby;

final class ErrorNotifier implements Runnable {

    final HttpRequestTask request;
    final Exception error;


    ErrorNotifier(HttpRequestTask request, Exception error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public final void run() {
        request.callback.onFailure();
    }

}
