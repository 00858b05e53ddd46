/*
 * A field marker kept at run time. value is the name of a key string resource, and the three flags
 * are false unless set.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ViewInjector fills with the preference whose key string is named by value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceInject {
	String value();

	boolean required() default false;

	boolean clickListener() default false;

	boolean changeListener() default false;
}
