/* Stand-in for outside start-up code that MainActivity calls before anything else (it can't be
 * had): it has nothing to set up here. */
package unnamed;

import android.app.Activity;

public class AppInitializer {
    public static void init(Activity activity) {
    }
}
