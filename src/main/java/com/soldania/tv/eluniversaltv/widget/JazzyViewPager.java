package com.soldania.tv.eluniversaltv.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager con efecto de transicion entre paginas. Stack: la pagina que entra se desliza sobre la
 * que sale, que se queda en su lugar.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Stack
    }

    private TransitionEffect transitionEffect = TransitionEffect.Standard;
    private Map<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.transitionEffect = effect;
        setPageTransformer(false, effect == TransitionEffect.Stack ? new StackTransformer() : null);
    }

    /**
     * Guarda el objeto (el fragment) de cada pagina.
     */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    private static class StackTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // La pagina de la izquierda (position <= 0) se compensa para quedar fija; la de la
            // derecha se desliza normalmente y se dibuja encima.
            page.setTranslationX(position < 0 ? -position * page.getWidth() : 0);
        }
    }
}
