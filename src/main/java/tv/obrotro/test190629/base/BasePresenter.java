/*
 * Presenter base class: holds the model with a strong reference and the view only through a weak
 * one. updateUI posts work to the main looper.
 */
package tv.obrotro.test190629.base;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类：持有 Model 与界面的弱引用；网络回调通过 updateUI 回到主线程。
 */
public abstract class BasePresenter<M, V> {

    /**
     * A single handler on the main looper, shared by every presenter instance.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected M mModel;
    protected WeakReference<V> mView;

    public BasePresenter(M mModel, V mView) {
        this.mModel = mModel;
        this.mView = new WeakReference<>(mView);
    }

    /**
     * 在主线程执行界面更新；界面已被回收时不再执行。
     */
    protected void updateUI(final Runnable runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, because the view can be
                // collected between the two.
                if (mView.get() != null) {
                    runnable.run();
                }
            }
        });
    }
}
