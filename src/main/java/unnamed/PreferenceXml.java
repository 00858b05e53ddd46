/*
 * A class marker kept at run time. value names the preferences resource, and the preferences file
 * may be given as a literal name, a string resource id or a resource name.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the preferences resource, and optionally the preferences file, of a PreferenceActivity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PreferenceXml {
	String value();

	String prefsName() default "";

	int prefsNameResId() default 0;

	String prefsNameResName() default "";
}
