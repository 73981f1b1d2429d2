/*
 * Drives the entry screens against the stub: the splash device check and where it leads, phone
 * binding, setting the gesture twice, unlocking with it and changing it from settings. Gestures
 * are drawn with synthetic touch events on the CustomLockView. Each test checks toasts, saved
 * preferences and the next screen started.
 */
package com.dravevel.nx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.nx.common.LockUtil;
import com.dravevel.nx.common.PreferencesUtils;
import com.dravevel.nx.common.SpFile;
import com.dravevel.nx.ui.GestureLockActivity1;
import com.dravevel.nx.ui.LoginLockActivity;
import com.dravevel.nx.ui.MainActivity;
import com.dravevel.nx.ui.RegionListActivity;
import com.dravevel.nx.ui.SettingActivity;
import com.dravevel.nx.ui.SplashActivity;
import com.dravevel.nx.view.CustomLockView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** jobs 1-5: device check, bind phone, set gesture, unlock, change gesture */
public class EntryJobsTest extends AppTest {

    /** draws the points on the pad with one finger */
    private static void draw(Activity activity, int... points) {
        CustomLockView pad = activity.findViewById(R.id.cl);
        // Uses the same grid as CustomLockView, cells a third of the smaller side, so each event
        // lands on a point's centre.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // One timestamp for all the events is enough, since the pad reads only the action and the
        // position.
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            x = cell * (points[i] % 3 + 0.5f);
            y = cell * (points[i] / 3 + 0.5f);
            // The first point goes down and the rest are moves, which is how the pad collects
            // points.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift at the last point makes the pad report the drawing; drawing a single point is
        // just a down and an up.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void deviceCheckOpensUnlockForABoundDevice() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The splash check runs on a click of its layout; the bound device leads to unlocking.
        click(splash, R.id.ll_splash);
        Intent next = waitForStarted();
        assertEquals(LoginLockActivity.class.getName(), next.getComponent().getClassName());
        // pwd "0" marks unlocking on entry; changing the gesture from settings passes "1".
        assertEquals("0", next.getStringExtra("pwd"));
        // The check saves the user id and the device code that later screens read.
        assertEquals(1, PreferencesUtils.getLong(splash, "id"));
        assertEquals(BOUND_DEVICE, SpFile.getString("mac"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deviceCheckOpensBindingOrGestureSetting() throws Exception {
        start(MainActivity.class, null); // a bound phone whose gesture is not set yet
        click(start(SplashActivity.class, null), R.id.ll_splash);
        assertEquals(GestureLockActivity1.class.getName(), waitForStarted().getComponent().getClassName());

        setDevice("device-unbound");
        click(start(SplashActivity.class, null), R.id.ll_splash);
        // An unbound device is sent to phone binding instead.
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void deviceCheckWaitsThenRetriesAfterANetworkError() throws Exception {
        String port = cutNetwork();
        SplashActivity splash = start(SplashActivity.class, null);
        click(splash, R.id.ll_splash);
        // The second click, made while the first request is still out, gets the wait toast.
        click(splash, R.id.ll_splash);
        assertTrue(ShadowToast.showedToast("请稍后..."));
        waitForToast("网络较慢，请稍后重试");

        // Restoring the port lets the next click check again and reach the unlock screen.
        System.setProperty("http.proxyPort", port);
        click(splash, R.id.ll_splash);
        assertEquals(LoginLockActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void bindPhoneChecksTheNumberFirst() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        EditText phone = main.findViewById(R.id.tv_bind_phone);
        click(main, R.id.btn_main_ok);
        // Both checks run before any request, so each toast is read right after its click.
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        // The number has 11 digits but is still refused by the format check.
        phone.setText("12812345678");
        click(main, R.id.btn_main_ok);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPhoneBindsAKnownPhoneAndRefusesAnUnknownOne() throws Exception {
        // A device code that no user is bound to in the stub.
        setDevice("device-new");
        MainActivity main = start(MainActivity.class, null);
        EditText phone = main.findViewById(R.id.tv_bind_phone);
        phone.setText("13700000000");
        click(main, R.id.btn_main_ok);
        // A number missing from the stub's contacts is refused.
        waitForToast("该手机号码不在通讯录中");

        phone.setText("13912345678");
        click(main, R.id.btn_main_ok);
        Intent next = waitForStarted();
        assertEquals(GestureLockActivity1.class.getName(), next.getComponent().getClassName());
        // The gesture screen gets type 0, and the stub's user for this number is 2, which is saved
        // as the id.
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertEquals(2, PreferencesUtils.getLong(main, "id"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void setGestureSavesTheDrawingConfirmedTwice() throws Exception {
        GestureLockActivity1 lock = start(GestureLockActivity1.class, null);
        // Setting the first gesture hides the back button; changing it later shows the button.
        assertEquals(View.GONE, lock.findViewById(R.id.back).getVisibility());
        draw(lock, 0, 1, 2, 5);
        // The first continue keeps the drawing and asks for it again.
        click(lock, R.id.btn_gesture_continue);
        assertEquals("请确认手势密码", ((TextView) lock.findViewById(R.id.tv_descript)).getText().toString());
        draw(lock, 0, 1, 2, 5);
        click(lock, R.id.btn_gesture_continue);
        // After a matching second drawing the gesture is saved as drawn, and the region list
        // opens.
        assertArrayEquals(new int[]{0, 1, 2, 5}, LockUtil.getPwd(lock));
        assertEquals(RegionListActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void setGestureStartsOverOnAMismatchAndWantsADrawing() throws Exception {
        GestureLockActivity1 lock = start(GestureLockActivity1.class, null);
        // Continue with nothing drawn only shows a toast.
        click(lock, R.id.btn_gesture_continue);
        assertEquals("请绘制手势密码", ShadowToast.getTextOfLatestToast());

        // Three points are a valid drawing and become the first of the pair.
        draw(lock, 0, 1, 2);
        click(lock, R.id.btn_gesture_continue);
        ShadowToast.reset();
        click(lock, R.id.btn_gesture_continue); // the confirming drawing is still wanted
        assertEquals("请绘制手势密码", ShadowToast.getTextOfLatestToast());
        draw(lock, 3, 4, 5);
        click(lock, R.id.btn_gesture_continue);
        // A different confirming drawing discards both: the prompt returns to the first step and
        // nothing is saved.
        assertEquals("两次密码不一致 请重新设置！", ShadowToast.getTextOfLatestToast());
        assertEquals("请设置手势密码", ((TextView) lock.findViewById(R.id.tv_descript)).getText().toString());
        assertEquals(0, LockUtil.getPwd(lock).length);
        click(lock, R.id.btn_gesture_continue); // nor is the last drawing a new one
        assertEquals("请绘制手势密码", ShadowToast.getTextOfLatestToast());

        // Cancel discards a fresh drawing too, so continue asks for a new one.
        draw(lock, 6, 7);
        ShadowToast.reset();
        click(lock, R.id.btn_gesture_cancel);
        click(lock, R.id.btn_gesture_continue);
        assertEquals("请绘制手势密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockTakesOnlyTheSavedGesture() throws Exception {
        // Saves the gesture directly, in the format setPwdToDisk writes, before unlocking.
        LockUtil.setPwdToDisk(RuntimeEnvironment.getApplication(), new int[]{0, 4, 8});
        LoginLockActivity lock = start(LoginLockActivity.class, new Intent().putExtra("pwd", "0"));
        // Point 7 in place of 8 is refused with a toast.
        draw(lock, 0, 4, 7);
        click(lock, R.id.btn_gesture_continue);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        draw(lock, 0, 4, 8);
        click(lock, R.id.btn_gesture_continue);
        // The saved drawing opens the region list and closes the lock.
        assertEquals(RegionListActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockWithNothingSavedOpensGestureSetting() throws Exception {
        start(LoginLockActivity.class, new Intent().putExtra("pwd", "0"));
        // With no gesture saved, the unlock screen goes straight to gesture setting without any
        // input.
        assertEquals(GestureLockActivity1.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void changeGestureAsksForTheOldOneFirst() throws Exception {
        LockUtil.setPwdToDisk(RuntimeEnvironment.getApplication(), new int[]{0, 4, 8});
        // The settings row opens unlocking with pwd "1", and that lock shows a back button.
        click(start(SettingActivity.class, null), R.id.ll_setting);
        Intent next = waitForStarted();
        assertEquals("1", next.getStringExtra("pwd"));
        LoginLockActivity lock = start(LoginLockActivity.class, next);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.back).getVisibility());
        draw(lock, 0, 4, 8);
        click(lock, R.id.btn_gesture_continue);

        // The intent the lock started builds the change screen, which also shows a back button.
        GestureLockActivity1 change = start(GestureLockActivity1.class, waitForStarted());
        assertEquals(View.VISIBLE, change.findViewById(R.id.back).getVisibility());
        draw(change, 2, 4, 6);
        click(change, R.id.btn_gesture_continue);
        draw(change, 2, 4, 6);
        click(change, R.id.btn_gesture_continue);
        // The new drawing, confirmed twice, replaces the old one.
        assertArrayEquals(new int[]{2, 4, 6}, LockUtil.getPwd(change));
    }
}
