/*
 * Logs the what and extra codes of a MediaPlayer error and returns true, so the player treats the
 * error as handled and skips its completion callback.
 */
package com.pelmetix.savethebaby;

import android.media.MediaPlayer;

import unnamed.DebugLog;

final class SoundErrorListener implements MediaPlayer.OnErrorListener {
        final MainActivity activity;


        SoundErrorListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            DebugLog.error("Media error occured: %d (%d)", what, extra);
            return true;
        }
    }
