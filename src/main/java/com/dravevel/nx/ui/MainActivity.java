/*
 * Binds this device to a phone number. The number typed in is checked locally. It is then sent
 * with the GetUnique identifier through RequestData.getBindPhone. On a "success" reply, the
 * returned id is saved under "id" in PreferencesUtils, GestureLockActivity1 opens with type 0, and
 * this screen finishes. An "error" reply or a network failure only shows a toast, so the user can
 * correct the number and tap again.
 */
package com.dravevel.nx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.Constant;
import com.dravevel.nx.common.GetUnique;
import com.dravevel.nx.common.LockUtil;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.PreferencesUtils;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.common.SpFile;
import com.dravevel.nx.common.Utils;
import com.dravevel.nx.http.RequestData;
import com.dravevel.nx.view.AlwaysMarqueeTextView;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_main)
public class MainActivity   extends BaseActivity{
    @ViewInject(R.id.btn_main_ok)
    private Button btnOk;
    @ViewInject(R.id.tv_bind_phone)
    private EditText etBindPhone;
    @ViewInject(R.id.include_title_tv)
    private AlwaysMarqueeTextView tvTitle;
    private String address = "";
    private String state = "";
    private int[] defaultIndexes = new int[9];

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("绑定手机");
        // Runs on every creation of this screen, so defaultIndexes, nine zeros (the "000000000"
        // that SplashActivity takes for no gesture set), is written through LockUtil before any
        // binding happens.
        LockUtil.setPwdToDisk(MainActivity.this, defaultIndexes);
    }

    @Event(value = {R.id.btn_main_ok,R.id.include_title_ib_left})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_main_ok:
                toBindPhone();
                break;
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }

    /**
     * Checks run in order. An empty field shows the "cannot be empty" toast. Text that fails the
     * pattern shows the "enter a correct number" toast. Only text that passes both sends the
     * request. The device identifier is read on every tap, before any check.
     */
    public void  toBindPhone(){
        String phone = etBindPhone.getText().toString().trim();
        address = GetUnique.GetUnique(this);

        if(Utils.isnotNull(phone)){
            // Example: "13812345678" passes, as 1, then 3 from [34578], then any digit, then eight
            // more digits, 11 in all. "12812345678" fails at the second digit, and a 12-digit
            // number fails at the $ anchor.
            if(phone.matches("^(1(([34578][0-9])))\\d{8}$")){
                // The Constant.STATE flag is set to true before the request goes out, so it stays
                // true even when the binding then fails.
                SpFile.putBoolean(Constant.STATE,true);
                RequestData.getBindPhone(phone, address, new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        // Returning false means the cached copy is not trusted, so the result is
                        // taken from the network reply.
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e("result-->"+result);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String state = jsonObject.getString("state");
                        String msg = jsonObject.getString("msg");
                        Log.e(msg);
                        // Only "success" and "error" are acted on. For any other state the msg is
                        // logged and nothing else happens.
                        if ("success".equals(state)) {
                            ShowToast.showText(msg);
                            // The id is stored under the same "id" key that RegionListActivity and
                            // ResourceActivity read later to identify the user.
                            long id = jsonObject.getLong("id");
                            PreferencesUtils.putLong(MainActivity.this,"id",id);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            Utils.href2Page(GestureLockActivity1.class, bundle);
                            Log.e("跳转下一个页面");
                            // The next page is started before this screen finishes and
                            // MyApplication.exit is called.
                            finish();
                            MyApplication.exit();
                        } else if ("error".equals(state)) {
                            ShowToast.showText(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.e("d");
                        // Failure leaves the screen open with the entered number, so tapping the
                        // button again retries.
                        ShowToast.showText("网络较慢，请稍后重试");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }else {
                ShowToast.showText("请输入正确的手机号码！");
            }
        }else {
            ShowToast.showText("手机号码不能为空！");
        }
    }
}
