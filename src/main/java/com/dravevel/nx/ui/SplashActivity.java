/*
 * Entry screen. It starts an update check with the app's version code when created, then on a tap
 * asks the server whether this device's identifier is bound. An unbound device ("error") goes to
 * MainActivity. A bound one ("success") goes to gesture setup or to unlock, depending on the
 * stored gesture pattern, after which this screen is removed and finished. ClickCount lets only
 * one request run at a time, and it is cleared on network failure and on every resume.
 */
package com.dravevel.nx.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.GetUnique;
import com.dravevel.nx.common.LockUtil;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.PreferencesUtils;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.common.SpFile;
import com.dravevel.nx.http.RequestData;
import com.dravevel.nx.update.CheckUpdate;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_splash)
public class SplashActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ll_splash)
    private LinearLayout llSplash;
    private String address = "";
    private String state = "";
    private long exittime = 0;
    private int [] pwdIndexes=null;
    /**
     * Compared with the stored pattern's digits joined into one string.
     */
    private String defaultPwd = "000000000";
    /**
     * 0 means no request is pending, and any other value makes taps show the "please wait" toast.
     */
    private int ClickCount = 0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        llSplash.setOnClickListener(SplashActivity.this);

        try {
            // The version code is passed as a decimal string.
            CheckUpdate.checkUpdate("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {

        if(ClickCount==0){

           address = GetUnique.GetUnique(SplashActivity.this);

            Log.e(address);

            // The identifier is saved under "mac" in SpFile before the request is sent.
            SpFile.putString("mac",address);

            RequestData.isBindAddress(address, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {

                    Log.e(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);

                    state = jsonObject.getString("state");
                    String msg = jsonObject.getString("msg");

                    // The server's msg is shown for every reply, whatever its state.
                    ShowToast.showText(msg);

                    if("error".equals(state)){
                        Log.e("您手机还没有绑定mac唯一码");
                        // ClickCount stays 1 here until onResume resets it when the user comes
                        // back to this screen.
                        goToOtherClass(MainActivity.class);
                    }else if("success".equals(state)){
                        Log.e("您手机已经绑定mac唯一码");
                        long id = jsonObject.getLong("id");
                        String str = "";
                        pwdIndexes = LockUtil.getPwd(SplashActivity.this);
                        // Example: nine zeros join to "000000000", which equals defaultPwd, so
                        // GestureLockActivity1 opens. {1,2,3,0,0,0,0,0,0} joins to "123000000", so
                        // LoginLockActivity opens.
                        for(int i=0;i<pwdIndexes.length;i++)
                        {
                            str=str+pwdIndexes[i];
                        }
                        Log.e(LockUtil.getPwd(SplashActivity.this).toString());
                        if(str.equals(defaultPwd)){
                            goToOtherClass(GestureLockActivity1.class);
                        }else {
                            // The id is stored only in this branch, before LoginLockActivity opens
                            // with "pwd" "0".
                            PreferencesUtils.putLong(SplashActivity.this, "id",id);
                            Intent intent = new Intent(SplashActivity.this,LoginLockActivity.class);
                            intent.putExtra("pwd","0");
                            goToOtherClass(intent);
                        }
                        MyApplication.removeActivity(SplashActivity.this);
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ShowToast.showText("网络较慢，请稍后重试");
                    // Reset so the next tap sends the request again.
                    ClickCount = 0;
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }


                @Override
                public void onFinished() {

                }
            });
            ClickCount++;
        }else {
            ShowToast.showText("请稍后...");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset each time the screen is shown, so returning from MainActivity allows a new check.
        ClickCount = 0;
    }
}
