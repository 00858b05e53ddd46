/*
 * Records, for one class, its ContentLayout annotation and, only when that annotation is present,
 * the public setContentView(int) method found by reflection, so that ViewInjector can apply the
 * layout later. A class without the annotation gets a null method. An annotated class that has no
 * such method fails when the holder is built, with a RuntimeException naming the class.
 */
package unnamed;

import java.lang.reflect.Method;

final class ContentLayoutHolder { 
	final Class type;
	final ContentLayout annotation;
	final Method setContentViewMethod;
	
	ContentLayoutHolder(Class clazz) {
		type = clazz;
		annotation = (ContentLayout) clazz.getAnnotation(ContentLayout.class);

		Method setContentView = null;
		
		if (annotation != null) {
			try {
				setContentView = clazz.getMethod("setContentView", int.class);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException("Can't find setContentView from " + clazz.getName());
			}
			setContentView.setAccessible(true);				
		}
		
		setContentViewMethod = setContentView;
	}
}
