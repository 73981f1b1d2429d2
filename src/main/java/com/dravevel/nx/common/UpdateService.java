/*
 * Runs one download for each start command. The url and the file name come from the intent extras,
 * and xUtils saves the file under the app's external files directory. On success the package
 * installer is opened on the file, and the service stops itself once the request ends, whatever
 * the outcome.
 */
package com.dravevel.nx.common;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/** downloads the update package at "updatepath" as <app_name>.apk and opens the installer on it */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String appName = intent.getStringExtra("app_name");
        RequestParams params = new RequestParams(intent.getStringExtra("updatepath"));
        // The file is saved as <app_name>.apk under getExternalFilesDir(null), so two downloads
        // with the same name use the same path.
        params.setSaveFilePath(new File(getExternalFilesDir(null), appName + ".apk").getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // Needed because the installer is started from a service, which has no activity
                // task of its own.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("下载失败：" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so this one stopSelf covers
                // every outcome.
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
