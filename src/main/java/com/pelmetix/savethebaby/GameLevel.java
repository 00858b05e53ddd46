/*
 * A holder built once per level in which only stage changes later, when HintShowListener moves it
 * forward each time a hint is shown.
 */
package com.pelmetix.savethebaby;

/**
 * One game level: the number shown, the time bonus granted on reaching it (given in seconds, held
 * in ms), the price ticker's period in ms, the money that reaches it, its click prices and its
 * tutorial lines. stage is the index of the line shown, -1 before the first.
 */
public final class GameLevel {

	public GameLevel(int number, int timeBonus, long interval, long threshold,
			WeightedOutcomes outcomes, String[] messages) {
		this.number = number;
		// The 1000L makes the product a long, so large values can't overflow int; 5 becomes 5000.
		this.timeBonus = timeBonus * 1000L;
		this.interval = interval;
		this.threshold = threshold;
		this.outcomes = outcomes;
		this.messages = messages;
	}

	final int number;
	final long timeBonus;
	final long interval;
	final long threshold;
	final WeightedOutcomes outcomes;
	final String[] messages;
	/**
	 * The first showing increments stage before reading, so -1 makes that read land on index 0.
	 */
	int stage = -1;
}
