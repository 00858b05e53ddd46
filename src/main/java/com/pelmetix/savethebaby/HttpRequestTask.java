/*
 * Worker-thread job for one score request. It posts a JSON object to a PHP endpoint named by the
 * request kind and reads the whole reply. It then parses the reply's error flag and data object.
 * The result goes back through the game's runOnHandler as a SuccessNotifier. Any exception along
 * the way is wrapped in an ErrorNotifier instead.
 */
package com.pelmetix.savethebaby;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import unnamed.DebugLog;

final class HttpRequestTask implements Runnable {

    public HttpRequestTask(ScoreClient client, String kind, JSONObject obj, ResponseCallback callback) {
        this.client = client;
        this.kind = kind;
        this.obj = obj;
        this.result = null;
        this.callback = callback;
    }

    @Override
    public final void run() {

        try {
            // The system property savethebaby.scores points the client at another server.
            URL url = new URL(String.format("%s/%s.php",
                    System.getProperty("savethebaby.scores", "http://scores.example"), this.kind));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);

            String json = obj.toString();
            // The JSON is URL-encoded so it can be sent as a form field; for example, {"a":1}
            // becomes data=%7B%22a%22%3A1%7D.
            String sending = String.format("data=%s", URLEncoder.encode(json, "UTF-8"));
            DebugLog.debug("sending request: %s (%s)", this.kind, json);

            byte[] data = sending.getBytes("UTF-8");

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length counts the UTF-8 bytes actually written, not the characters in the
            // string.
            conn.setRequestProperty("Content-Length", Integer.toString(data.length));

            OutputStream output = conn.getOutputStream();
            output.write(data);
            output.flush();

            // Asking for the response stream sends the request; for an HTTP error status it
            // typically throws, and the catch below handles that.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder result = new StringBuilder();

            String t;
            // readLine drops line breaks, so the lines are joined with nothing between them, which
            // still forms valid JSON.
            while (true) {
                t = reader.readLine();
                if (t == null) break;
                else result.append(t);
            }

            output.close();
            reader.close();

            JSONObject res = new JSONObject(result.toString());
            // getInt throws if the error key is missing or not a number, which leads to the
            // failure path.
            boolean isError = res.getInt("error") != 0;
            // getJSONObject throws if data is missing or not an object, which also leads to the
            // failure path.
            JSONObject responseData = res.getJSONObject("data");
            DebugLog.debug("answer for %s: err: %b, resp: %s", kind, isError, responseData != null ? responseData : "null");

            if (callback != null) {
                client.game.runOnHandler(new SuccessNotifier(this, responseData, isError));
            }

        } catch (Exception e) {
            // Catches everything from building the URL to parsing the reply.
            client.game.runOnHandler(new ErrorNotifier(this, e));
        }

    }

    final ScoreClient client;
    String kind;
    JSONObject obj;
    Object result;
    ResponseCallback callback;

}
