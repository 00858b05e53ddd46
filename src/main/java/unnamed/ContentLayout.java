/*
 * Kept at run time so it can be read by reflection, and placed on classes. value is a resource
 * name given as a String, not an int id.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout resource that ViewInjector sets as an activity's content.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentLayout {
	String value();
}
