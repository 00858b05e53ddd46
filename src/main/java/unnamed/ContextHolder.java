/*
 * Base for objects that keep a Context passed in at construction; subclasses reach it through the
 * protected field.
 */
package unnamed;

import android.content.Context;

public class ContextHolder {
    protected Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
