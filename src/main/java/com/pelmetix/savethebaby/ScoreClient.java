/*
 * Builds score requests and queues them as HttpRequestTasks. Each JSON body carries the game's
 * device id. The tasks run on one background thread, in the order they were sent. Replies come
 * back through the callbacks, posted via the game's handler.
 */
package com.pelmetix.savethebaby;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreClient {

    public ScoreClient(GameEngine game) {
        this.game = game;
    }

    private void send(String kind, JSONObject obj, ResponseCallback callback) {
        // The executor is created lazily and replaced if it has been shut down, so send always has
        // a live one.
        if(executor == null || executor.isShutdown()){
            executor = Executors.newSingleThreadExecutor();
        }

        HttpRequestTask task = new HttpRequestTask(this, kind, obj, callback);
        executor.submit(task);
    }

    public final void postScore(String name, Score score, ResponseCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("device_id", game.getDeviceId());
            obj.put("name", name);
            obj.put("score", score.totalScore);
            send("postResults", obj, callback);
        } catch (JSONException e) {
            // A JSON build error calls onFailure at once on the caller's thread, not through the
            // handler.
            callback.onFailure();
        }
    }

    public final void getTop(ResponseCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("device_id", game.getDeviceId());
            send("getTop", obj, callback);
        } catch (JSONException e) {
            callback.onFailure();
        }
    }

    GameEngine game;
    private ExecutorService executor;
}
