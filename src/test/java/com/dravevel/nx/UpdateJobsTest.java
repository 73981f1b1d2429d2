/*
 * Drives the update flow from both ends. Opening SplashActivity must show an update dialog:
 * accepting it starts UpdateService with the package URL and the app name, and cancelling it
 * starts nothing. Direct checks with "2" and with a non-numeric version must give their toasts,
 * and UpdateService run alone must open the installer on the downloaded file.
 */
package com.dravevel.nx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravevel.nx.common.UpdateService;
import com.dravevel.nx.ui.SplashActivity;
import com.dravevel.nx.update.CheckUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** jobs 14-15: update check and download */
public class UpdateJobsTest extends AppTest {
    private static final String PACKAGE_URL = "http://update.directory.example/nxtxl.apk";

    /**
     * Returns the latest dialog only once it is showing. The null check comes first so that
     * isShowing is never called before any dialog exists.
     */
    private static Dialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openingOffersTheNewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(SplashActivity.class, null);
        Dialog dialog = waitForDialog();
        assertEquals("系统更新", ((TextView) dialog.findViewById(R.id.z_system_dialog_tv_dialog_title)).getText().toString());
        WebView info = dialog.findViewById(R.id.z_system_dialog_tv_dialog_description);
        // The description is a WebView, so its text is checked through the HTML last passed to
        // loadDataWithBaseURL.
        assertEquals("<p>2.0：通讯录数据更新</p>", shadowOf(info).getLastLoadDataWithBaseURL().data);
        dialog.findViewById(R.id.z_system_dialog_btn_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(PACKAGE_URL, service.getStringExtra("updatepath"));
        assertEquals("旅游通讯录", service.getStringExtra("app_name"));

        // Clears the recorded latest dialog, so that waitForDialog cannot return the one already
        // dismissed above.
        ShadowDialog.reset();
        CheckUpdate.checkUpdate("1");
        dialog = waitForDialog();
        dialog.findViewById(R.id.z_system_dialog_btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedService already consumed the intent from the accepted dialog, so null here
        // means cancelling started no new service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void checkSaysUpToDateOrThatItFailed() throws Exception {
        CheckUpdate.checkUpdate("2");
        waitForToast("已是最新版本！");
        // A version that is not a number must give the failure toast, not the up-to-date one.
        CheckUpdate.checkUpdate("not a version");
        waitForToast("新版本检测失败！");
    }

    @Test
    public void downloadOpensTheInstallerOnThePackage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("app_name", "旅游通讯录").putExtra("updatepath", PACKAGE_URL);
        // startCommand(0, 1) passes no flags and start id 1 into onStartCommand with the intent
        // built above.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("旅游通讯录.apk", apk.getName());
        // The downloaded file must match stubs/files/nxtxl.apk, the file that the package URL's
        // path names.
        assertEquals(Files.readString(new File("stubs/files/nxtxl.apk").toPath()), Files.readString(apk.toPath()));
        // Also requires that the service stops itself after handing off to the installer.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
