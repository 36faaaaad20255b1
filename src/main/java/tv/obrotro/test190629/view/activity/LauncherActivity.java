/*
 * Decides the first screen at launch from a remote state request made with OkHttp. The JSON reply
 * is parsed into BaseResponse<State> on the UI thread, and its privacy and type fields select
 * NativeActivity, MainActivity or the local consent path in normal(). Any network, read or parse
 * failure also goes to normal(). normal() opens NativeActivity once consent is stored in
 * preferences. Without stored consent it walks a chain of up to three non-cancelable dialogs,
 * where agreeing stores consent and declining the last one exits the process. Every exit goes
 * through finish(), which suppresses the transition animation.
 */
package tv.obrotro.test190629.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BaseActivity;
import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.State;
import tv.obrotro.test190629.widget.WebLinkMethod;

public class LauncherActivity extends BaseActivity {
    /**
     * Key in the settings_profile preferences. An absent value means consent was never given.
     */
    private static final String KEY_AGREE_PRIVACY = "key_agree_privacy";

    /**
     * Each dialog is built lazily on first show and then reused, so showing it again skips the
     * builder setup.
     */
    QMUIDialog firstDialog;
    QMUIDialog secDialog;
    QMUIDialog thirdDialog;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The request is sent from initView, so routing starts as soon as the screen is created;
        // initData does nothing.
        Request request = new Request.Builder()
                .url("https://state.example/api/state.php")
                .build();
        HttpClient.provideClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so the dialog and activity work in
                // normal() is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normal();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread; a failed read counts as a failed call.
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any parse failure or null data lands in the catch and falls back to
                            // normal().
                            BaseResponse<State> resp = GsonUtils.fromJson(body, new TypeToken<BaseResponse<State>>() {
                            }.getType());
                            // Only type 1 with privacy 1 asks for local consent. For example,
                            // privacy 0 with type 1 opens NativeActivity without any dialog, and
                            // privacy 1 with type 2 falls through to MainActivity.
                            if (resp.getData().getPrivacy() == 1 && resp.getData().getType() == 1) {
                                normal();
                            } else if (resp.getData().getPrivacy() != 1 && resp.getData().getType() == 1) {
                                openMain(NativeActivity.class);
                            } else {
                                openMain(MainActivity.class);
                            }
                        } catch (Exception e) {
                            normal();
                        }
                    }
                });
            }
        });
    }

    /**
     * Consent that is already stored skips the dialogs entirely.
     */
    private void normal() {
        if (!isAgreenPrivacy()) {
            showFirstDialog();
        } else {
            openMain(NativeActivity.class);
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Declining moves on to the second dialog, and agreeing ends the chain. setCancelable(false)
     * stops back or outside taps from closing it without a choice.
     */
    private void showFirstDialog() {
        if (firstDialog == null) {
            QMUIDialog.MessageDialogBuilder firstbuilder = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.warm_tip)
                    .addAction(0, R.string.disagreen, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            showSecDialog();
                        }
                    })
                    .addAction(0, R.string.agreen, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            agreen();
                        }
                    }).setMessage(Html.fromHtml(StringUtils.getString(R.string.privacy)));
            firstDialog = firstbuilder.create();
            firstDialog.setCancelable(false);
            // The HTML message can hold links, and this movement method makes them respond to taps
            // in the dialog text.
            firstbuilder.getTextView().setMovementMethodCompat(WebLinkMethod.getInstance(this));
        }
        firstDialog.show();
    }

    private void showSecDialog() {
        if (secDialog == null) {
            QMUIDialog.MessageDialogBuilder secBuilder = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.agreen_privacy_title)
                    .addAction(0, R.string.disagreen, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            showThirdDialog();
                        }
                    })
                    .addAction(0, R.string.agreen, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            agreen();
                        }
                    }).setMessage(Html.fromHtml(StringUtils.getString(R.string.privacy2)));
            secDialog = secBuilder.create();
            secDialog.setCancelable(false);
            secBuilder.getTextView().setMovementMethodCompat(WebLinkMethod.getInstance(this));
        }
        secDialog.show();
    }

    /**
     * Last step of the chain. Declining here calls System.exit(0), which ends the whole process
     * instead of just finishing the activity.
     */
    private void showThirdDialog() {
        if (thirdDialog == null) {
            QMUIDialog.MessageDialogBuilder thirdBuilder = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.agreen_privacy_title2)
                    .addAction(0, R.string.exit_app, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    })
                    .addAction(0, R.string.agreen, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            agreen();
                        }
                    }).setMessage(Html.fromHtml(StringUtils.getString(R.string.privacy3)));
            thirdDialog = thirdBuilder.create();
            thirdDialog.setCancelable(false);
            thirdBuilder.getTextView().setMovementMethodCompat(WebLinkMethod.getInstance(this));
        }
        thirdDialog.show();
    }

    /**
     * Consent is written before the next screen opens, so the next launch that reaches normal()
     * goes straight to NativeActivity.
     */
    private void agreen() {
        agreenPrivacy();
        openMain(NativeActivity.class);
    }

    private void openMain(Class<?> clz) {
        // When the launcher was brought to the front of an existing task, it just closes without
        // starting a new screen, leaving that task's current screen on top.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        realOpenMain(clz);
    }

    private void realOpenMain(Class<?> clz) {
        startActivity(new Intent(this, clz));
        finish();
    }

    private boolean isAgreenPrivacy() {
        // The default of false covers a fresh install or cleared data.
        return SPUtils.getInstance("settings_profile").getBoolean(KEY_AGREE_PRIVACY, false);
    }

    private void agreenPrivacy() {
        SPUtils.getInstance("settings_profile").put(KEY_AGREE_PRIVACY, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources for both animations remove the exit transition on every finish of this
        // screen, including the calls from openMain and realOpenMain.
        overridePendingTransition(0, 0);
    }
}
