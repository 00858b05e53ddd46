/*
 * Records, for one class, its PreferenceXml annotation and, only when that annotation is present,
 * the public addPreferencesFromResource(int) method found by reflection, for later use by
 * ViewInjector.applyPreferencesXml. A class without the annotation gets a null method. An
 * annotated class lacking the method throws a RuntimeException during construction.
 */
package unnamed;

import java.lang.reflect.Method;

final class PreferenceXmlHolder { 
	final Class type;
	final PreferenceXml annotation;
	final Method addPreferencesMethod;
	
	PreferenceXmlHolder(Class clazz) {
		type = clazz;
		annotation = (PreferenceXml) clazz.getAnnotation(PreferenceXml.class);

		Method addPreferencesMethod = null;
		
		if (annotation != null) {
			try {
				addPreferencesMethod = clazz.getMethod("addPreferencesFromResource", int.class);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException("Can't find addPreferencesFromResource form " + clazz.getName());
			}
			addPreferencesMethod.setAccessible(true);				
		}
		
		this.addPreferencesMethod = addPreferencesMethod;
	}
}
