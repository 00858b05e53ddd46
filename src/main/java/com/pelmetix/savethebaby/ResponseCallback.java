/*
 * Receives a score request's data object, or a bare failure notice.
 */
package com.pelmetix.savethebaby;

import org.json.JSONObject;

public interface ResponseCallback {

    void onSuccess(JSONObject response);
    void onFailure();

}
