/*
 * Callbacks the engine makes: onUpdate after counters change, onTimeBonus when a new level grants
 * time, onStateChanged with true on reaching the last level and false on a loss, and onEvent for
 * presents.
 */
package com.pelmetix.savethebaby;

public interface GameListener {

        public abstract void onUpdate();

        public abstract void onTimeBonus(long timeBonus);

        public abstract void onStateChanged(boolean gameWon);

        public abstract void onEvent(Event event);
}
