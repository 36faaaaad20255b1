/*
 * Template for every activity: onCreate sets the layout that getContentView returns, skipping it
 * when that is 0, then calls initView and initData in that order with the same saved state.
 */
package tv.obrotro.test190629.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 所有界面的基类：设置布局（getContentView 为 0 时不设置），然后依次调用 initView 与 initData。
 */
public abstract class BaseActivity extends SupportActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentView is called twice here, so it must return the same id on each call.
        if (getContentView() != 0) {
            setContentView(getContentView());
        }
        // initView runs before initData, so data loading can rely on views that are already found.
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getContentView();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);
}
