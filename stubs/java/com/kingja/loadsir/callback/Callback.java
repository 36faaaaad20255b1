package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for LoadSir's Callback (not served): a state page given by its layout id. */
public abstract class Callback {
    protected abstract int onCreateView();

    /** Inflates this page for one registration (used by core.LoadService). */
    public View inflate(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(onCreateView(), parent, false);
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
