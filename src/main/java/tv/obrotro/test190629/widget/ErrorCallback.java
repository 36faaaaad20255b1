package tv.obrotro.test190629.widget;

import com.kingja.loadsir.callback.Callback;

import tv.obrotro.test190629.R;

/**
 * LoadSir 的出错页：提示文字 tv_error_tip 与按钮 btn_reload，内容由各界面通过 Transport 设置。
 */
public class ErrorCallback extends Callback {

    /**
     * LoadSir shows this view over a screen's content; the tip text and the reload button's action
     * are set per screen.
     */
    @Override
    protected int onCreateView() {
        // The layout must contain tv_error_tip and btn_reload, since screens look them up by these
        // ids.
        return R.layout.layout_error;
    }
}
