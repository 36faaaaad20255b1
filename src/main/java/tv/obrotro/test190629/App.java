/*
 * Hands the Application to Utils.init at process start, so helpers such as Utils.getApp and
 * SPUtils work in the rest of the app.
 */
package tv.obrotro.test190629;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * 应用入口：初始化工具库。
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
