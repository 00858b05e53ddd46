/*
 * Immutable pair of an int value and a Level.
 */
package com.pelmetix.savethebaby;

public final class SpawnInfo {

    public SpawnInfo(int value, Level level) {
        this.value = value;
        this.level = level;
    }

    final int value;
    final Level level;

}
