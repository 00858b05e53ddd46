/*
 * Builder layer for params that carry margins, with one call that sets all four.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class MarginLayoutBuilder extends LayoutBuilder {
	public MarginLayoutBuilder(ViewGroup.MarginLayoutParams source) {
		super(source);
	}

	/**
	 * Returns this typed as LayoutBuilder, so when chaining, call withWeight before setMargins.
	 */
	public final LayoutBuilder setMargins(int left, int top, int right, int bottom) {
		((ViewGroup.MarginLayoutParams) this.getLayoutParams()).leftMargin = left;
		((ViewGroup.MarginLayoutParams) this.getLayoutParams()).topMargin = top;
		((ViewGroup.MarginLayoutParams) this.getLayoutParams()).rightMargin = right;
		((ViewGroup.MarginLayoutParams) this.getLayoutParams()).bottomMargin = bottom;
		return this;
	}
}
