/*
 * Index i of values pairs with index i of weights. Both arrays are stored as passed, neither
 * copied nor checked.
 */
package com.pelmetix.savethebaby;

/**
 * Click prices and the chance of each, in the same order.
 */
public final class WeightedOutcomes {

	public WeightedOutcomes(int[] values, float[] weights) {
		this.values = values;
		this.weights = weights;
	}

	final int[] values;
	final float[] weights;
}
