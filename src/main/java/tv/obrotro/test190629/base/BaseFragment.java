/*
 * Template for fragments: onCreateView hands the work to initView, and onViewCreated then calls
 * initData, so data work starts only once the view exists. It also builds two shared placeholder
 * views: an error view with a reload button, and an empty-data text view.
 */
package tv.obrotro.test190629.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

import me.yokeyword.fragmentation.SupportFragment;

import tv.obrotro.test190629.R;

/**
 * Fragment 基类：initView 返回根布局，视图创建后调用 initData。
 */
public abstract class BaseFragment extends SupportFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Whatever initView returns becomes the fragment's view; if it returns null, the fragment
        // has no view and onViewCreated is not called.
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, with the same saved state that onCreateView received.
        initData(savedInstanceState);
    }

    protected abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 出错视图：显示错误信息，点击“重新加载”时调用 retryListener。
     */
    protected View getErrorView(String msg, View.OnClickListener retryListener) {
        // Inflated with no parent, so the root layout params in layout_error have no effect until
        // the caller adds the view to a container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_error, null);
        ((TextView) view.findViewById(R.id.tv_error_tip)).setText(msg);
        // The listener is set as given; passing null leaves the reload button without a click
        // handler.
        view.findViewById(R.id.btn_reload).setOnClickListener(retryListener);
        return view;
    }

    /**
     * 无数据视图：居中显示“暂无数据”。
     */
    protected View getEmptyDataView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // A minimum height of 200 dp, converted to pixels for the screen density, keeps the
        // message visible even inside a wrap-content parent.
        view.setMinHeight(ConvertUtils.dp2px(200));
        view.setText(R.string.empty_data);
        return view;
    }
}
