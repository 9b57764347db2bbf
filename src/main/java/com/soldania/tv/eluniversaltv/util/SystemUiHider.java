/*
 * Hides or shows the system bars by setting system UI flags on the anchor view, records the result
 * in visible, and notifies an optional listener after each hide or show.
 */
package com.soldania.tv.eluniversaltv.util;

import android.app.Activity;
import android.view.View;

/**
 * Oculta y muestra las barras del sistema a traves de la vista ancla y avisa al listener de cada
 * cambio. flags: FLAG_HIDE_NAVIGATION oculta tambien la barra de navegacion, FLAG_FULLSCREEN la de
 * estado.
 */
public class SystemUiHider {

    /**
     * These are bit flags that can be combined; for example, 0x6 asks for both FULLSCREEN and
     * HIDE_NAVIGATION.
     */
    public static final int FLAG_HIDE_NAVIGATION = 0x2;
    public static final int FLAG_FULLSCREEN = 0x4;

    private final View anchorView;
    private final int flags;
    private boolean visible = true;
    private OnVisibilityChangeListener onVisibilityChangeListener = null;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    public void setup() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        // LOW_PROFILE is always set, and the other flags are added as requested: flags 0x2 give
        // LOW_PROFILE plus HIDE_NAVIGATION, and flags 0x6 add FULLSCREEN as well.
        int visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_FULLSCREEN) != 0)
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if ((flags & FLAG_HIDE_NAVIGATION) != 0)
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        anchorView.setSystemUiVisibility(visibility);
        // visible tracks only calls to hide and show, not changes the system makes on its own.
        changeVisibility(false);
    }

    public void show() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        changeVisibility(true);
    }

    /**
     * Relies on visible, which starts as true, so the first toggle hides the bars.
     */
    public void toggle() {
        if (visible)
            hide();
        else
            show();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.onVisibilityChangeListener = listener;
    }

    private void changeVisibility(boolean visible) {
        this.visible = visible;
        if (onVisibilityChangeListener != null)
            onVisibilityChangeListener.onVisibilityChange(visible);
    }
}
