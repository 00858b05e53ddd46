/*
 * Pairs a reflected field, typed as Object, with the annotation found on it, so ids can be
 * resolved in one batch before any field is assigned.
 */
package unnamed;

import java.lang.annotation.Annotation;

final class FieldAnnotationPair { 
	public final Object field;
	public final Annotation annotation;
	
	public FieldAnnotationPair(Object field, Annotation annotation) {
		this.field = field;
		this.annotation = annotation;
	}
}
