/*
 * Logs MediaPlayer error codes and returns true, which marks the error as handled, so the player
 * does not go on to call its completion listener.
 */
package com.pelmetix.savethebaby;

import android.media.MediaPlayer;

import unnamed.DebugLog;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
        final MainActivity activity;


        MediaErrorListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            DebugLog.error("Media error occured: %d (%d)", what, extra);
            return true;
        }
    }
