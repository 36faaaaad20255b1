package android.arch.lifecycle;

import android.support.annotation.Nullable;

/** Stand-in for livedata-core's Observer (not served): a callback for a new value. */
public interface Observer<T> {
    void onChanged(@Nullable T t);
}
