/*
 * Lists the categories passed in as JSON in the "result" extra and opens the data for a tapped
 * category. initData parses the "list" array into resourceList and sets the title from the "name"
 * extra. setAdapter then shows each category's name in the list view. A tap requests business data
 * for the stored user id with the category name and key, and opens CardActivity when there are
 * results. The list's click listener is detached during the request and re-attached on an empty
 * result, on failure or in onResume.
 */
package com.dravevel.nx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.dravevel.nx.entity.Type;
import com.dravevel.nx.http.RequestData;
import com.dravevel.nx.view.AlwaysMarqueeTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的资源界面
 */
@ContentView(value = R.layout.activity_contacts)
public class ResourceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_contacts)
    private ListView listView;
    private CommonAdapter<Type> commonAdapter;
    @ViewInject(R.id.include_title_tv)
    private AlwaysMarqueeTextView tvTitle;
    private String mResult = "";
    private String name;
    /**
     * Filled once by initData and indexed by position in onItemClick, so it must keep the order
     * shown in the list.
     */
    private List<Type> resourceList = new ArrayList<Type>();
    private int ClickCount = 0;
    private Gson gson;
    private Intent intent;
    private String mName;
    /**
     * User id read from the "id" preference in initData.
     */
    private long mId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setAdapter, because the adapter is built over resourceList.
        initData();
        listView.setOnItemClickListener(this);
        setAdapter();
    }

    /**
     * Expects both extras. "result" must parse to an object with a "list" array, because the loop
     * reads its size directly.
     */
    public void initData() {
        mId = PreferencesUtils.getLong(this,"id");
        name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        mResult = getIntent().getStringExtra("result");
        JSONArray array = JSONObject.parseObject(mResult).getJSONArray("list");
        for (int i = 0, size = array.size(); i < size; i++) {
            gson = new Gson();
            // Each element is taken as JSON text and parsed by Gson into a Type.
            Type type = gson.fromJson(array.getString(i), Type.class);
            resourceList.add(type);
        }
        Log.e(resourceList.toString());
    }

    public void setAdapter() {
        commonAdapter = new CommonAdapter<Type>(this, resourceList, R.layout.item_list_contacts) {
            public void convert(ViewHolder holder, Type item) {
                // Only the category name is shown in each row.
                holder.setText(R.id.item_contacts_tv, item.getName());
            }


        };
        listView.setAdapter(commonAdapter);
    }

    @Event(value = {R.id.include_title_ib_left})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Re-attaches the listener that onItemClick detached, for the case where a successful
        // request opened CardActivity and the user returns.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Detached so that taps during the request are ignored.
        listView.setOnItemClickListener(null);
        Type type = resourceList.get(position);
        Log.e(type.toString());
        String key = type.getKey();
        mName = type.getName();
        // Sends the stored user id with the tapped category's name and key.
        RequestData.getBusinessNameData(mId, mName, key, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.e(result);
                JSONObject js = JSONObject.parseObject(result);
                String list = js.getString("list");
                String state = js.getString("state");
                String msg = js.getString("msg");
                if ("error".equals(state)) {
                    ShowToast.showText(msg);
                    // On a server "error", the msg is shown, and after 500 ms SplashActivity opens
                    // and MyApplication.exit is called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToOtherClass(SplashActivity.class);
                            MyApplication.exit();
                        }
                    }, 500);

                } else if ("success".equals(state)) {
                    if ("[]".equals(list)) {
                        // An empty result opens no screen, so the list is made tappable again
                        // here.
                        listView.setOnItemClickListener(ResourceActivity.this);
                        ShowToast.showText("暂无数据，请稍后再试！");
                    } else {
                        // CardActivity receives the full response as "result" only, with no "name"
                        // extra.
                        Intent intent = new Intent(ResourceActivity.this, CardActivity.class);
                        intent.putExtra("result",result);
                        goToOtherClass(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowToast.showText("网络较慢，请稍后重试");
                // After a network failure, re-attaching the listener lets the user tap again.
                listView.setOnItemClickListener(ResourceActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    
}
