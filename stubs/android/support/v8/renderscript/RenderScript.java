// Stand-in for the RenderScript support library: the context blur work is made in; the work runs in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Nothing native to free here: the pixels live in Java arrays.
     */
    public void destroy() {
    }
}
