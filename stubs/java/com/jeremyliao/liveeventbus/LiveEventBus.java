package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for LiveEventBus (not served): in-process events by key, delivered on the main thread,
 * with no replay of values posted before an observer registered.
 */
public final class LiveEventBus {
    private static final Map<String, Observable<?>> CHANNELS = new HashMap<>();

    public static Observable<Object> get(String key) {
        return get(key, Object.class);
    }

    /** The same key is one channel whatever the type. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Observable<T> get(String key, Class<T> type) {
        Observable<?> o = CHANNELS.get(key);
        if (o == null) {
            CHANNELS.put(key, o = new Observable<>());
        }
        return (Observable<T>) o;
    }

    public static class Observable<T> {
        private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

        public void post(final T value) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> post(value));
                return;
            }
            // The iteration sees the observers registered now; one removed meanwhile is skipped.
            for (Observer<T> o : observers) {
                if (observers.contains(o)) {
                    o.onChanged(value);
                }
            }
        }

        public void broadcast(T value) {
            post(value);
        }

        /** Delivered while the owner is not destroyed (also when stopped); removed on ON_DESTROY. */
        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            observers.add(observer);
            lifecycle.addObserver((GenericLifecycleObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(observer);
                }
            });
        }

        public void observeForever(Observer<T> observer) {
            observers.add(observer);
        }

        public void removeObserver(Observer<T> observer) {
            observers.remove(observer);
        }
    }
}
