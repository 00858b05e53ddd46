/*
 * Holds one static Context for the whole process, which callers read through getContext.
 */
package unnamed;

import android.content.Context;

public class AppContext {
    protected static Context context;

    public static Context getContext() {
        return context;
    }
}
