/*
 * Adds nothing to LinearLayout. Its two-argument constructor is the one layout inflation calls, so
 * it can be declared in layout XML.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The view that ViewInjector hands to @InjectType(ExActionBar) fields.
 */
public class ActionBar extends LinearLayout {
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
