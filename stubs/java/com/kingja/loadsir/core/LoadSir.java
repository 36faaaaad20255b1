package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for LoadSir (not served): holds the callbacks and wraps registered views. */
public class LoadSir {
    private final List<Callback> callbacks;
    private final Class<? extends Callback> def;

    LoadSir(List<Callback> callbacks, Class<? extends Callback> def) {
        this.callbacks = callbacks;
        this.def = def;
    }

    /** target is a View; it is wrapped in the service's load layout. */
    public LoadService register(Object target, Callback.OnReloadListener listener) {
        return new LoadService((android.view.View) target, callbacks, def, listener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> def;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> c) {
            def = c;
            return this;
        }

        public LoadSir build() {
            return new LoadSir(callbacks, def);
        }
    }
}
