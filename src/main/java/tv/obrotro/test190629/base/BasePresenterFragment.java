/*
 * Fragment base that builds its presenter in onCreate, which runs before onCreateView, so
 * presenter is set when initView and initData run.
 */
package tv.obrotro.test190629.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 带 Presenter 的 Fragment 基类；presenter 在 onCreate 中创建。
 */
public abstract class BasePresenterFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new presenter is made on every onCreate, including when the fragment is recreated.
        presenter = createPresenter();
    }
}
