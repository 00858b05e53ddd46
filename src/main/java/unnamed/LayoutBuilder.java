/*
 * Fluent builders around a ViewGroup.LayoutParams object: each builder holds one params instance,
 * its setters change that instance in place, and getLayoutParams hands it out for use on a view.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class LayoutBuilder {
	public static int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
	public static int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

	private ViewGroup.LayoutParams layoutParams;

	public LayoutBuilder(ViewGroup.LayoutParams source) {
		this.layoutParams = source;
	}

	public final ViewGroup.LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	/**
	 * Factory methods that always produce a linear-layout builder.
	 */
	public static LinearLayoutBuilder create(int width, int height) {
		return new LinearLayoutBuilder(width, height);
	}

	public static LinearLayoutBuilder createMatchParent() {
		return new LinearLayoutBuilder(matchParent, matchParent);
	}
}
