/*
 * Handles the leaderboard reply. It hides the progress dialog, turns the "users" array into
 * HighScore entries and passes them to MainActivity.showHighScoresList. It passes null instead
 * when the request fails or the JSON cannot be parsed.
 */
package com.pelmetix.savethebaby;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogUtils;

final class LeaderboardCallback implements ResponseCallback {
            final MainActivity activity;


            LeaderboardCallback(MainActivity activity) {
                this.activity = activity;
            }

            @Override
            public void onSuccess(JSONObject data) {
                DialogUtils.hideProgress();
                try {
                    final JSONArray usersArr = data.getJSONArray("users");
                    HighScore hs;
                    JSONObject jo;
                    final ArrayList<HighScore> highscores = new ArrayList<HighScore>();

                    for (int i = 0; i < usersArr.length(); i++) {
                        jo = usersArr.getJSONObject(i);
                        // Each user needs rank, name, score and me; one missing or wrongly typed
                        // key throws and drops the whole list. A nonzero me marks the player's own
                        // row.
                        hs = new HighScore(jo.getInt("rank"), jo
                                .getString("name"), jo.getLong("score"), jo
                                .getInt("me") != 0);
                        highscores.add(hs);
                    }

                    MainActivity.showHighScoresList(activity, highscores);
                } catch (final JSONException e) {
                    MainActivity.showHighScoresList(activity, null);
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideProgress();
                MainActivity.showHighScoresList(activity, null);
            }
        }
