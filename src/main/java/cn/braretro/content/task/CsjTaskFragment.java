/*
 * Hosts a task tab fragment from LuckyCatToBSDK, loaded once TaskSdkManager reports ready, and
 * handles that tab's button callbacks. A full-screen video click starts
 * DrawVideoFullScreenActivity. A mini-app click stores its schema, asks for storage permission if
 * needed, then goes to openSchema. openSchema either opens the schema through PangrowthGameSDK or
 * first downloads the required native libraries on a background thread and retries. loadingView is
 * shown during the download and open, and visibility changes reported by the base class are passed
 * on to the task tab.
 */
package cn.braretro.content.task;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.braretro.content.R;
import cn.braretro.content.sdk.TaskSdkManager;
import cn.braretro.content.util.AppLog;
import cn.braretro.content.video.DrawVideoFullScreenActivity;

import com.bytedance.pangolin.game.PangrowthGameSDK;
import com.bytedance.pangrowth.luckycat.LuckyCatCallback;
import com.bytedance.ug.product.luckycat.api.LuckyCatToBSDK;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;

import vip.qqf.common.base.QfqBaseFragment2;

public class CsjTaskFragment extends QfqBaseFragment2 implements LuckyCatCallback {
    View loadingView;
    TextView loadingText;

    private ITaskTabFragment taskTabFragment;

    /**
     * Holds the schema from the last mini-app click so the permission result callback can open it
     * afterwards.
     */
    private String pendingSchema;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_csj_task;
    }

    private void downloadSoThenOpen(Activity context, String schema) {
        AppLog.d("downloadSoLib");

        // Posting to loadingView keeps the visibility change on the UI thread.
        loadingView.post(() -> showLoading());

        new Thread() {
            @Override
            public void run() {
                // The download runs on its own thread. Its callback is not assumed to be on the UI
                // thread, so the retry is posted back through loadingView.
                PangrowthGameSDK.downloadSoLib(context, (so_name, so_progress) -> {
                    // Only progress equal to 1 triggers the retry; intermediate progress reports
                    // are ignored. openSchema then checks readiness again.
                    if (so_progress == 1) {
                        loadingView.postDelayed(() -> openSchema(context, schema), 400L);
                    }
                });
            }
        }.start();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }


    private void loadTaskTab() {
        AppLog.d("加载TaskTabFragment");
        // The SDK can return null here; in that case nothing is added and no empty process is
        // preloaded.
        taskTabFragment = LuckyCatToBSDK.getTaskTabFragment();

        if (taskTabFragment != null) {
            // commitAllowingStateLoss lets the transaction go through even if the ready callback
            // arrives after the fragment's state has been saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.content, taskTabFragment.getFragment())
                    .commitAllowingStateLoss();

            AppLog.i("预加载空进程");
            PangrowthGameSDK.preloadEmptyProcess();
        }
    }

    private void openSchema(Context context, String schema) {
        // The context is cast to Activity on both branches, so callers must pass an Activity.
        if (PangrowthGameSDK.appbrandSoReady()) {
            // A null or empty schema does nothing once the libraries are ready.
            if (!TextUtils.isEmpty(schema)) {
                loadingView.setVisibility(View.VISIBLE);
                PangrowthGameSDK.openFromSchema((Activity) context, schema);
                // The loading view is hidden 5 s later whether or not the open succeeded.
                loadingView.postDelayed(() -> hideLoading(), 5000L);
            }
        } else {
            downloadSoThenOpen((Activity) context, schema);
        }
    }

    /**
     * DP的按钮被点击
     *
     * @param type 1 为全屏
     */
    @Override
    public void clickDPButton(Context context, int type) {
        AppLog.d("clickDPButton type=" + type);
        //宿主自行实现点击跳转逻辑
        if (context != null && type == 1) {
            Intent intent = new Intent(context, DrawVideoFullScreenActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 点击小程序按钮
     */
    @Override
    public void clickMicroAppButton(Context context, String schema) {
        AppLog.d("clickMicroAppButton openSchema=" + schema);
        this.pendingSchema = schema;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            AppLog.d("申请读写权限");
            // Request code 1 is the one onRequestPermissionsResult checks for.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }

        openSchema(context, schema);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if(requestCode == 1 && grantResults.length > 0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                AppLog.i("申请读写权限成功");
                openSchema(getContext(), pendingSchema);
            }else {
                // Only the first permission is checked, since only one was requested.
                boolean showRequestPermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                AppLog.w("申请读写权限失败:" + showRequestPermissionRationale);
                // 拒绝的并且再也不会提醒
                if (!showRequestPermissionRationale) {
                    Context context = getContext();
                    if(context != null){
                        Toast.makeText(context.getApplicationContext(), "打开小程序需要获取读写权限", Toast.LENGTH_LONG).show();
                        // Opens this app's system settings page so the user can grant the
                        // permission there.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        // The settings screen may not be resolvable on some devices, so a failure
                        // is only logged.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            AppLog.e(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            if (taskTabFragment != null) {
                taskTabFragment.onTabVisible();
            }
            // The null check covers calls made before initViews has assigned loadingView.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            if (taskTabFragment != null) {
                taskTabFragment.onTabInvisible();
            }
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        loadingView = findViewById(R.id.ll_loading);
        // The layout must provide both ll_loading and tv_loading_text.
        loadingText = (TextView) findViewById(R.id.tv_loading_text);
        //luckycatSDK初始化完成后才能获取TabFragment
        TaskSdkManager.getInstance().onReady(() -> loadTaskTab());
    }
}
