/*
 * All fields are final. The list adapter adds rows with rank -1 where ranks skip, as
 * HighScoresTest checks.
 */
package com.pelmetix.savethebaby;

/**
 * One leaderboard row. isMe marks the row of this device.
 */
public final class HighScore {

	public HighScore(int rank, String name, long score, boolean isMe) {
		this.rank = rank;
		this.name = name;
		this.score = score;
		this.isMe = isMe;
	}

	final int rank;
	final String name;
	final long score;
	final boolean isMe;
}
