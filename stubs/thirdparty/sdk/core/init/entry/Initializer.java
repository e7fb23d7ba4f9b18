// Stand-in for a third-party SDK that the splash initialises and that is not to be had here:
// init does nothing.
package thirdparty.sdk.core.init.entry;

import android.content.Context;

public class Initializer {

    public static void init(Context context) {
    }
}
