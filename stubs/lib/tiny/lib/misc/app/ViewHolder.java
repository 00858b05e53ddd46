package tiny.lib.misc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the outside library's list row holder. A holder is kept as its row's tag.
 */
public class ViewHolder {
	public final View view;

	public ViewHolder(View view) {
		this.view = view;
	}

	protected View findView(int id) {
		return view.findViewById(id);
	}

	/**
	 * The holder of a recycled row, or a new row with its holder. The row layout is the one named
	 * after the class that declares the holder, in lower case with underscores: the holder
	 * HighScoresAdapter.Holder inflates R.layout.high_scores_adapter.
	 */
	public static ViewHolder obtain(Class type, View convertView, LayoutInflater inflater, ViewGroup parent) {
		if (convertView != null && type.isInstance(convertView.getTag())) {
			return (ViewHolder) convertView.getTag();
		}
		final Class owner = (type.getDeclaringClass() != null) ? type.getDeclaringClass() : type;
		final String name = owner.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
		final Context context = inflater.getContext();
		final int layout = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		final View row = inflater.inflate(layout, parent, false);
		try {
			final Constructor constructor = type.getDeclaredConstructor(View.class);
			constructor.setAccessible(true);
			final ViewHolder holder = (ViewHolder) constructor.newInstance(row);
			row.setTag(holder);
			return holder;
		} catch (Exception e) {
			throw new RuntimeException("Can't create " + type.getName(), e);
		}
	}
}
