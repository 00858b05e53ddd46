/*
 * Turns resource names given in annotations into integer ids and uses them to inject views,
 * preferences, layouts and preference XML into activities by reflection. Names go through fillIds,
 * which checks the static resourceIds cache, sends the rest in one batch to
 * LicenseHelper.resolveResources, and caches every hit; getResourceId wraps this for a single
 * name. Each public method walks the class chain from the concrete class upward to a stop class,
 * collecting annotated fields or per-class holders. Layouts and preference XML are applied from
 * the topmost ancestor down. Checked exceptions are rethrown wrapped in RuntimeException.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import tiny.lib.misc.licensing.LicenseHelper;

/**
 * Helper to resolve resources by @ annotations (@InjectType, @ViewInject, @ContentLayout, @PreferenceXml).
 */
public final class ViewInjector {

	/**
	 * Process-wide cache from resource name to resolved Integer id; entries are added only in
	 * fillIds and never removed.
	 */
	private static HashMap resourceIds = new HashMap();
	
	/**
	 * Fills every key of h with its id in place, checking the cache first.
	 */
	private static void resolveIds(HashMap h) {
		fillIds(h, true);
	}
	
	@SuppressWarnings("unchecked")
	private static void fillIds(HashMap h, boolean resolve) {

		// NativeLoader.load runs on every fillIds call, before any lookup.
		NativeLoader.load(BaseLibrarySource.class);

		final ArrayList<String> strings = new ArrayList<String>();

		// feed with resolved values
		if (resolve) {
			for (String s : (Set<String>) h.keySet()) {
				if (StringUtils.isEmpty(s))
					throw new RuntimeException("Can't resolve resource " + s);
				Integer value = (Integer) resourceIds.get(s);
				// Replacing the value of an existing key is not a structural change, so writing
				// into h while iterating its keySet does not throw
				// ConcurrentModificationException.
				if (value != null)
					h.put(s, value);
				else
					strings.add(s);
			}
		} else {
			// Without resolve, every key goes to the resolver and the cache check and empty-name
			// check are skipped.
			strings.addAll(h.keySet());
		}

		// resolve rest values
		if (strings.size() > 0) {
			// toFind and result are parallel arrays: result[i] receives the id for toFind[i], and
			// 0 means unresolved. For example, keys {a, b} with a cached as 5 send only [b]; if
			// result comes back [9], then h becomes {a=5, b=9} and b=9 is cached.
			String[] toFind = new String[strings.size()];
			int[] result = new int[toFind.length];
			if (LicenseHelper.resolveResources(tiny.lib.misc.LibraryContext.getContext(),
					strings.toArray(toFind), result)) {
				for (int i = 0, n = toFind.length; i < n; i++) {
					if (result[i] != 0) {
						// store resolved resource value
						resourceIds.put(toFind[i], result[i]);
						h.put(toFind[i], result[i]);
					} else
						throw new Resources.NotFoundException(toFind[i]);
				}
			} else
				throw new RuntimeException("General error in resources!");
		}
	}

	/**
	 * Returns the cached id, or resolves this single name through fillIds, which also caches it.
	 * Because fillIds throws on a zero id or a false return, hash holds a non-null id whenever it
	 * returns.
	 */
	private static int getResourceId(String id) {
		if (StringUtils.isEmpty(id))
			throw new RuntimeException("Can't resolve resource " + id);
		Integer value = (Integer) resourceIds.get(id);
		if (value == null) {
			HashMap hash = new HashMap();
			hash.put(id, null);
			fillIds(hash, false);
			value = (Integer) hash.get(id);
		}
		return value;
	}
	
	/**
	 * Scans activity for viewId and injectType annotations, resolves and injects references
	 * 
	 * @param activity
	 *            Activity to inject
	 * @param topmost
	 *            Topmost base class to stop scanning hierarchy at
	 */
	@SuppressWarnings("unchecked")
	public static void injectViews(Activity activity, Class topmost) {

		// scans activity hierarchy for @ViewInject fields and @InjectType fields
		Class<?> clazz = activity.getClass();
		// With topmost null the walk stops at Activity; otherwise it stops at topmost's
		// superclass, so topmost's own fields are still scanned.
		Class topClass = (topmost == null) ? Activity.class : topmost.getSuperclass();

		// contentDock becomes the first child of android.R.id.content. When that frame has no
		// children it stays null, and ContentView fields then receive null.
		View contentDock = null;
		ActionBar exActionBar = null;
		
		try {

			// try to find root dock view
			View root = activity.findViewById(android.R.id.content);
			if (root != null && root instanceof ViewGroup) {
				ViewGroup rootGroup = (ViewGroup) root;
				if (rootGroup.getChildCount() > 0)
					contentDock = rootGroup.getChildAt(0);
			}
			
			// keys holds each distinct ViewInject name once, while foundFields keeps every field,
			// so several fields can bind to the same id.
			HashMap keys = new HashMap();
			ArrayList foundFields = new ArrayList();

			// getDeclaredFields includes private fields, which is why setAccessible is called
			// before any set.
			while (clazz != null && !clazz.equals(topClass)) {
				for (Field f : clazz.getDeclaredFields()) {
					// scan fields for ViewInject annotations
					ViewInject annotation = f.getAnnotation(ViewInject.class);
					if (annotation != null) {
						f.setAccessible(true);
						foundFields.add(new FieldAnnotationPair(f, annotation));
						keys.put(annotation.value(), null);
					} else {
						// scan fields for injectType fields (ContentView & ExActionBar)
						InjectType injectType = f.getAnnotation(InjectType.class);
						if (injectType != null) {
							f.setAccessible(true);
							// InjectType fields are assigned during the scan itself, unlike
							// ViewInject fields, which wait for the batch resolution below.
							switch (injectType.value()) {
							case ContentView:
								f.set(activity, contentDock);
								break;
							case ExActionBar:
								// The search reuses an earlier hit; when nothing was found,
								// exActionBar stays null and the next ExActionBar field searches
								// again.
								if (exActionBar == null)
									exActionBar = findActionBar(contentDock);
								f.set(activity, exActionBar);
								break;
							}
						}
					}
				}
				clazz = clazz.getSuperclass();
			}
				
			// resolve Views to injected fields
			 if (keys.size() > 0) {
				 resolveIds(keys);
				for (int i = 0, n = foundFields.size(); i < n; i++) {
					FieldAnnotationPair pair = (FieldAnnotationPair) foundFields.get(i);
					Integer id = (Integer) keys.get(((ViewInject) pair.annotation).value());
					if (id == null)
						throw new NullPointerException("Can't resolve resource " + ((ViewInject) pair.annotation).value());
					// When no view has that id, the field is left untouched and no error is
					// raised.
					View v = activity.findViewById(id);
					if (v != null) {
						Class<? extends View> viewClass = v.getClass();
						// The activity becomes the click listener when clickable is set, for any
						// Button or Button subclass, and for a view whose class is exactly
						// ImageButton. The activity must implement View.OnClickListener or the
						// cast throws ClassCastException.
						if (((ViewInject) pair.annotation).clickable() ||
								Button.class == viewClass ||
								ImageButton.class == viewClass ||
								Button.class.isAssignableFrom(viewClass)) {
							v.setOnClickListener((View.OnClickListener) activity);
						}
						((Field) pair.field).set(activity, v);
					}
				}
			} 
		} catch (Exception e) {
			// RuntimeExceptions pass through unchanged; checked ones such as
			// IllegalAccessException are wrapped.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}

		if (exActionBar != null) {
			activity.getTitle();
		}
	}

	// finds actionbar view
	private static ActionBar findActionBar(View view) {
		// Depth-first search that returns view itself when it is an ActionBar, otherwise the first
		// match among its children in order, otherwise null.
		ActionBar res = null;
		if(view != null) {
			if(view instanceof ActionBar) {					
				res = (ActionBar) view;
			} else if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				int n = vg.getChildCount();
				for(int i = 0; res == null && i < n; i++) {
					res = findActionBar(vg.getChildAt(i));
				}		
			}			
		}
		return res;
	}
	
	/**
	 * Scans activity for @ContentLayout annotation, resolves and applies layout
	 * 
	 * @param activity
	 *            Activity to inject
	 */
	public static void applyContentLayout(Activity activity) {
		
		// scans activity hierarchy for @ContentLayout annotation
		Class<?> clazz = activity.getClass();
		// The walk stops below Activity, so Activity's own annotations are never read.
		Class<?> topClass = Activity.class;
		// Holders are pushed from the concrete class upward and popped in reverse, so
		// setContentView runs for the highest annotated ancestor first and for the concrete class
		// last. For B extends A extends Activity with both annotated, A's layout is set and then
		// B's replaces it.
		Stack<ContentLayoutHolder> layoutChainStack = new Stack<ContentLayoutHolder>();
		while (clazz != null && !clazz.equals(topClass)) {			
			// An annotated class without a public setContentView(int) throws here, before any
			// layout is applied.
			ContentLayoutHolder contentLayoutHolder = new ContentLayoutHolder(clazz);
			layoutChainStack.push(contentLayoutHolder);
			clazz = clazz.getSuperclass();
		}
		
		try {
			// reverse apply
			while (!layoutChainStack.empty()) {
				ContentLayoutHolder contentLayoutHolder = (ContentLayoutHolder) layoutChainStack.pop();
				if (contentLayoutHolder.annotation != null)
					contentLayoutHolder.setContentViewMethod.invoke(activity, getResourceId(contentLayoutHolder.annotation.value()));
			}
		} catch(Exception e) {
			if(e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException("Applying ContentLayout failed", e);
		}
	}
	
	public static void injectPreferences(PreferenceActivity activity, Class topmost) {

		// scans activity hierarchy for @PreferenceInject fields
		Class<?> clazz = activity.getClass();
		try {
			// Unlike injectViews, this walk stops at topmost itself, so topmost's own fields are
			// not scanned; null means PreferenceActivity.
			Class<?> topClass = (topmost == null) ? PreferenceActivity.class : topmost;

			HashMap keys = new HashMap();
			ArrayList foundFields = new ArrayList();
			
			while (clazz != null && !clazz.equals(topClass)) {
				for (Field f : clazz.getDeclaredFields()) {
					if (f.getAnnotation(PreferenceInject.class) != null) {
						PreferenceInject annotation = f.getAnnotation(PreferenceInject.class);
						if (annotation != null) {
							f.setAccessible(true);
							keys.put(annotation.value(), null);
							foundFields.add(new FieldAnnotationPair(f, annotation));
						}
					}
				}
				clazz = clazz.getSuperclass();
			}
			
			// resolve Preferences to injected fields
			 if (keys.size() > 0) {
				 resolveIds(keys);
				for (int i = 0, n = foundFields.size(); i < n; i++) {
					FieldAnnotationPair pair = (FieldAnnotationPair) foundFields.get(i);
					PreferenceInject annotation = (PreferenceInject) pair.annotation;
					Integer id = (Integer) keys.get(((PreferenceInject) pair.annotation).value());
					if (id == null)
						throw new NullPointerException("Can't resolve resource " + ((PreferenceInject) pair.annotation).value());
					// The resolved id names a string resource whose text is the preference key
					// passed to findPreference.
					String identStr = activity.getString(id);
					Preference pref = activity.findPreference(identStr);
					// A required preference that is missing throws; an optional one that is
					// missing sets the field to null.
					if (annotation.required() && pref == null)
						throw new NullPointerException("Field " + ((Field) pair.field).getName() + " can't be initialized");
					((Field) pair.field).set(activity, pref);
					// Each listener flag needs the activity to implement the matching Preference
					// listener interface, or the cast throws ClassCastException.
					if(annotation.clickListener())
						pref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) activity); 
					if(annotation.changeListener())
						pref.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) activity); 
				}				
			 }
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}
	
	/**
	 * Scans activity for @PreferencesXml annotation, resolves and applies preferences resource to activity
	 * 
	 * @param activity
	 *            Preferences Activity to inject
	 */
	public static void applyPreferencesXml(PreferenceActivity activity) {
		
		// Counts the annotated classes in the chain. With none, the method does nothing. With more
		// than one, it throws before anything is applied.
		int countPreferenceXmlAnn = 0;

		// scans activity hierarchy for @PreferencesXml annotation
		Class<?> clazz = activity.getClass();
		Class<?> topClass = PreferenceActivity.class;
		Stack<PreferenceXmlHolder> preferenceXmlChainStack = new Stack<PreferenceXmlHolder>();
		while (clazz != null && !clazz.equals(topClass)) {			
			PreferenceXmlHolder preferenceXmlHolder = new PreferenceXmlHolder(clazz);
			if (preferenceXmlHolder.annotation != null)
				countPreferenceXmlAnn++;
			preferenceXmlChainStack.push(preferenceXmlHolder);
			clazz = clazz.getSuperclass();
		}
		
		if(countPreferenceXmlAnn > 0)
			try {
				if(countPreferenceXmlAnn > 1)
					throw new RuntimeException("PreferenceXml ann defined for more that one class in hierarchy of " +  activity.getClass().getName());
				// reverse apply
				while (!preferenceXmlChainStack.empty()) {
					PreferenceXmlHolder contentLayoutHolder = (PreferenceXmlHolder) preferenceXmlChainStack.pop();
					if (contentLayoutHolder.annotation != null) {
						// The shared-preferences name comes from the first source that is set: the
						// literal prefsName, then prefsNameResId when it is nonzero, then
						// prefsNameResName resolved by name. With none of them set, the manager's
						// name is left as it was.
						String prefname = null;
						if(!StringUtils.isEmpty(contentLayoutHolder.annotation.prefsName()))
							prefname = contentLayoutHolder.annotation.prefsName();
						else if (contentLayoutHolder.annotation.prefsNameResId() != 0)
							prefname = activity.getString(contentLayoutHolder.annotation.prefsNameResId());
						else if(!StringUtils.isEmpty(contentLayoutHolder.annotation.prefsNameResName()))
							prefname = activity.getString(getResourceId(contentLayoutHolder.annotation.prefsNameResName()));
						// Setting the name before the XML is added makes the new preferences read
						// and write that named file.
						if(!StringUtils.isEmpty(prefname)) {
							PreferenceManager pm = activity.getPreferenceManager();
							if(pm != null)
								pm.setSharedPreferencesName(prefname);
						}
						int res = getResourceId(contentLayoutHolder.annotation.value());
						contentLayoutHolder.addPreferencesMethod.invoke(activity, res);
					}
				}
			} catch(Exception e) {
				if(e instanceof RuntimeException)
					throw (RuntimeException) e;
				else
					throw new RuntimeException("Applying PreferencesXml failed", e);
			}
	}	
}
