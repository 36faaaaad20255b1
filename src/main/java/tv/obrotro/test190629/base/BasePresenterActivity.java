/*
 * Activity base that sets presenter only when initData runs, so presenter is still null during
 * getContentView and initView.
 */
package tv.obrotro.test190629.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 带 Presenter 的界面基类；子类在 initData 里先调用 super.initData，presenter 就已创建。
 */
public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
    }
}
