/*
 * Lists Contacts parsed from the launching intent's "result" JSON, titles the screen with its
 * "name" extra, and opens a deeper screen when a row is tapped. A tap sends the stored user id,
 * the payload's region and the row's key through RequestData.getTypeData. The reply's "model" then
 * opens CardActivity for "info" or TravelBusinessActivity for "list", passing on the row name and
 * the whole reply. The item listener is removed while a request runs and put back on an empty
 * reply, a network error, or onResume. State "error" shows the server message, then goes to
 * SplashActivity and exits.
 */
package com.dravevel.nx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.CommonAdapter.CommonAdapter;
import com.dravevel.nx.common.CommonAdapter.ViewHolder;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.PreferencesUtils;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.entity.Contacts;
import com.dravevel.nx.http.RequestData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contacts)
public class TravelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.include_title_tv)
    private TextView tvTitle;  //标题Tv
    @ViewInject(R.id.lv_contacts)
    private ListView listView;         //listview
    private Gson mGson;
    private Intent intent;
    private CommonAdapter<Contacts> commonAdapter;
    /**
     * Filled once by initData in payload order, so a row position in onItemClick indexes straight
     * into it.
     */
    private List<Contacts> list = new ArrayList<>();        //listView数据集合
    private String name;           //传到下一界面的名字
    /**
     * Top-level "region" of the incoming payload, sent with every row's request.
     */
    private String region;
    private String model;
    /**
     * User id read from preferences under "id" and sent with each request.
     */
    private long mId;
    private int ClickCount = 0;
    private Bundle bundle;
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setAdapter so the list is already filled when the adapter is built over it.
        initData();   //初始化
        tvTitle.setText(getIntent().getStringExtra("name"));
        listView.setOnItemClickListener(this);  //点击事件
        setAdapter();          //适配器
    }


    @Event(value = {R.id.include_title_ib_left})   //返回
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }

    public void initData() {
        mId = PreferencesUtils.getLong(this, "id");
        // Expected shape is an object with a "region" string and a "list" array of contact
        // objects.
        result = getIntent().getStringExtra("result");
        Log.e(">>>>>>" + result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        region = jsonObject.getString("region");
        JSONArray array = jsonObject.getJSONArray("list");
        // Each element is turned back into text by getString and mapped by Gson into Contacts,
        // keeping the array order.
        for (int i = 0; i < array.size(); i++) {
            mGson = new Gson();
            Contacts contacts = mGson.fromJson(array.getString(i), Contacts.class);
            list.add(contacts);
        }
        Log.e("result");
    }

    /**
     * @return void
     * @method listview适配器
     */
    public void setAdapter() {
        CommonAdapter<Contacts> commonAdapter = new CommonAdapter<Contacts>(this, list, R.layout.item_list_contacts) {
            @Override
            public void convert(ViewHolder holder, Contacts contacts) {
                holder.setText(R.id.item_contacts_tv, contacts.getName());  //名称

            }
        };
        listView.setAdapter(commonAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //防止重复点击
        listView.setOnItemClickListener(null);
        Contacts contacts = list.get(position);
        Log.e("" + contacts);
        name = contacts.getName();
        String key = contacts.getKey();
        // name is saved before the call because the callback reads it later to label the next
        // screen.
        RequestData.getTypeData(mId, region, key, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false means a cached copy is not accepted in place of the network
                // reply, so onSuccess gets the fresh result.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // model picks the next screen, list is read back as its JSON text, state is
                // "error" or "success", and msg is the server text shown on error.
                JSONObject js = JSONObject.parseObject(result);
                model = js.getString("model");
                String list = js.getString("list");
                String state = js.getString("state");
                String msg = js.getString("msg");
                if ("error".equals(state)) {    //请求出错，返回启动页
                    ShowToast.showText(msg);
                    // The 500 ms delay leaves the toast on screen before the splash screen opens
                    // and the application exits.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToOtherClass(SplashActivity.class);
                            MyApplication.exit();
                        }
                    }, 500);
                } else if ("success".equals(state)) {      //请求成功
                    // An empty array comes back from getString as exactly "[]". Only in that case
                    // does the tap stay on this screen, so the listener is put back for another
                    // try.
                    if ("[]".equals(list)) { //暂无数据
                        //点击重置
                        listView.setOnItemClickListener(TravelActivity.this);
                        ShowToast.showText("暂无数据，请稍后再试！");
                    } else {
                        if ("info".equals(model)) {    //名片
                            intent = new Intent(TravelActivity.this, CardActivity.class);
                        } else if ("list".equals(model)) {   //列表
                            intent = new Intent(TravelActivity.this, TravelBusinessActivity.class);
                        }
                        intent.putExtra("name", name);
                        // The full reply, not just its list, is passed on, and
                        // TravelBusinessActivity parses its "list" key itself. The listener stays
                        // removed here, and onResume puts it back when the user returns.
                        intent.putExtra("result", result);
                        goToOtherClass(intent);   //跳转
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //点击重置
                listView.setOnItemClickListener(TravelActivity.this);
                ShowToast.showText("网络较慢，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts back the listener that onItemClick removed, once the user returns from the opened
        // screen.
        listView.setOnItemClickListener(TravelActivity.this);
    }
}
