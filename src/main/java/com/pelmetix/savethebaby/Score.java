/*
 * Holds the time and money scores from computeScore, with their sum fixed when the object is
 * built.
 */
package com.pelmetix.savethebaby;

public final class Score {

	public Score(long timeScore, long moneyScore) {
		this.timeScore = timeScore;
		this.moneyScore = moneyScore;
		this.totalScore = timeScore + moneyScore;
	}
	final long timeScore;
	final long moneyScore;
	final long totalScore;
}
