package com.pelmetix.savethebaby;

public final class SpawnInfo {

    public SpawnInfo(int devilIndex, Level level) {
        index = devilIndex;
        this.level = level;
    }

    final int index;
    final Level level;

}
