/*
 * Builder whose params are always LinearLayout.LayoutParams, adding a weight setter.
 */
package unnamed;

import android.widget.LinearLayout;

public final class LinearLayoutBuilder extends MarginLayoutBuilder {
	public LinearLayoutBuilder(int width, int height) {
		super(new LinearLayout.LayoutParams(width, height));
	}

	/**
	 * The cast holds because the constructor always stores LinearLayout.LayoutParams; sets the
	 * weight to 1.
	 */
	public final LinearLayoutBuilder withWeight() {
		((LinearLayout.LayoutParams) getLayoutParams()).weight = 1;
		return this;
	}
}
