/*
 * Stand-in for net.majorkernelpanic.streaming.gl.SurfaceView (missing library core, see Session): the
 * camera preview surface, a plain android.view.SurfaceView that layouts can name.
 */
package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceView extends android.view.SurfaceView {

    public SurfaceView(Context context) {
        super(context);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
