package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LoadSir's LoadService (not served): a FrameLayout holding the target view and one
 * inflated page per callback; exactly one of them is visible.
 */
public class LoadService {
    private final FrameLayout layout;
    private final View target;
    private final Map<Class<?>, View> pages = new HashMap<>();

    LoadService(View target, List<Callback> callbacks, Class<? extends Callback> def, Callback.OnReloadListener l) {
        this.target = target;
        layout = new FrameLayout(target.getContext());
        ViewGroup p = (ViewGroup) target.getParent();
        if (p != null) {
            int i = p.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            p.removeView(target);
            p.addView(layout, i, lp);
        }
        layout.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        for (Callback c : callbacks) {
            View v = c.inflate(target.getContext(), layout);
            v.setVisibility(View.GONE);
            v.setOnClickListener(x -> l.onReload(x));
            layout.addView(v);
            pages.put(c.getClass(), v);
        }
        if (def != null) showCallback(def);
    }

    public FrameLayout getLoadLayout() {
        return layout;
    }

    public void showSuccess() {
        showCallback(null);
    }

    /** Shows that callback's page instead of the target (null: the target). */
    public void showCallback(Class<? extends Callback> c) {
        target.setVisibility(c == null ? View.VISIBLE : View.GONE);
        for (Map.Entry<Class<?>, View> e : pages.entrySet()) {
            e.getValue().setVisibility(e.getKey() == c ? View.VISIBLE : View.GONE);
        }
    }

    /** Lets the transport change that callback's page now. */
    public LoadService setCallBack(Class<? extends Callback> c, Transport t) {
        t.order(layout.getContext(), pages.get(c));
        return this;
    }
}
