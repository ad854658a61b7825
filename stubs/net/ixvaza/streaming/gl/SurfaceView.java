/*
 * Stand-in for net.ixvaza.streaming.gl.SurfaceView (missing library core, see Session): the
 * camera preview surface, a plain android.view.SurfaceView that layouts can name.
 */
package net.ixvaza.streaming.gl;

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
