/*
 * A field marker kept at run time. Kind chooses whether the field receives the content view or the
 * ActionBar view.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ViewInjector fills with the content view or with the action bar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectType {
	Kind value();

	enum Kind {
		ContentView,
		ExActionBar
	}
}
