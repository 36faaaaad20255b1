package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Stand-in for LoadSir's Transport (not served): changes a callback's page. */
public interface Transport {
    void order(Context context, View view);
}
