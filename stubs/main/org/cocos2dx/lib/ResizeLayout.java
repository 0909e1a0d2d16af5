/*
 * Stand-in for cocos2d-x's ResizeLayout: the frame that holds the game's view and the overlays
 * that the Java side adds. The engine's GL view is not drawn here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
