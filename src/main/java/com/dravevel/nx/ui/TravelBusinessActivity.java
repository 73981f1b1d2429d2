/*
 * Second list level: parses Type items from the "list" array of the reply passed on by
 * TravelActivity, and shows each row's name plus an optional image. A tap sends the stored user id
 * and the row's own area and key through RequestData.getDistrictData. "info" opens CardActivity
 * and "list" opens ResourceActivity, and each gets the row name and the raw reply. As in
 * TravelActivity, the item listener is removed during a request and put back on an empty reply, a
 * network error, or onResume. State "error" returns to SplashActivity and exits after 500 ms.
 */
package com.dravevel.nx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.CommonAdapter.CommonAdapter;
import com.dravevel.nx.common.CommonAdapter.ViewHolder;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.PreferencesUtils;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.common.Utils;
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

@ContentView(R.layout.activity_contacts)
public class TravelBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.include_title_tv)
    private AlwaysMarqueeTextView tvTitle;  //标题TV
    @ViewInject(R.id.lv_contacts)
    private ListView listView;         //listView
    private Gson gson;    //解析JSON对象
    private Intent intent;
    /**
     * Replaced in initData by the "result" extra; only its "list" array is read.
     */
    private String mResult = "";    //参数
    private CommonAdapter<Type> commonAdapter;   //listView适配器
    private List<Type> resourceList = new ArrayList<>();        //listView数据集合
    /**
     * name is the screen title from the intent; model holds the "model" of the latest reply.
     */
    private String model, name;
    private int ClickCount = 0;
    private long mId;
    /**
     * Name of the tapped row, saved before the request so the callback labels the next screen with
     * it rather than with the title.
     */
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills resourceList and sets the title before the adapter is attached.
        initData();   //初始化
        listView.setOnItemClickListener(this);  //点击事件
        setAdapter();          //适配器
    }

    /**
     * @return void
     * @method 初始化数据
     */
    public void initData() {
        mId = PreferencesUtils.getLong(this, "id");
        name = getIntent().getStringExtra("name");
        tvTitle.setText(name);        //名称
        mResult = getIntent().getStringExtra("result");
        // Unlike TravelActivity, no region is read here; each Type supplies its own area for the
        // request.
        JSONArray array = JSONObject.parseObject(mResult).getJSONArray("list");    //解析
        for (int i = 0; i < array.size(); i++) {
            gson = new Gson();
            // Gson maps each element from its text form, and order is kept so list position equals
            // row position.
            Type type = gson.fromJson(array.getString(i), Type.class);
            resourceList.add(type);
        }
        Log.e(resourceList.toString());
    }

    /**
     * @return void
     * @method listview适配器
     */
    public void setAdapter() {
        commonAdapter = new CommonAdapter<Type>(this, resourceList, R.layout.item_list_business) {
            @Override
            public void convert(ViewHolder holder, final Type resource) {
                holder.setText(R.id.item_business_tv, resource.getName());  //名称
                ImageView ivImage = holder.getView(R.id.item_business_iv);
                // Rows are recycled, so visibility is set in both branches. Otherwise a row hidden
                // for an item without an image would stay hidden for the next item that has one.
                if (Utils.isnotNull(resource.getImages())) {
                    ivImage.setVisibility(View.VISIBLE);
                    // The logo shows while the image loads and also when it fails to load.
                    Glide.with(TravelBusinessActivity.this).load(resource.getImages()).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    @Event(value = {R.id.include_title_ib_left})   //返回
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts back the listener that onItemClick removed, once the user comes back from the
        // opened screen.
        listView.setOnItemClickListener(TravelBusinessActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //防止重复点击
        listView.setOnItemClickListener(null);
        Type type = resourceList.get(position);
        Log.e(type.toString());
        String area = type.getArea();
        String key = type.getKey();
        mName = type.getName();
        // Area and key come from the tapped Type, so each row queries its own district.
        RequestData.getDistrictData(mId, area, key, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false turns down the cached copy, so onSuccess is driven by the
                // network reply.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject js = JSONObject.parseObject(result);
                model = js.getString("model");
                String list = js.getString("list");
                String state = js.getString("state");
                String msg = js.getString("msg");
                if ("error".equals(state)) {    //请求出错，返回启动页
                    ShowToast.showText(msg);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToOtherClass(SplashActivity.class);
                            MyApplication.exit();
                        }
                    }, 500);
                } else if ("success".equals(state)) {      //请求成功
                    // getString renders an empty array as exactly "[]". Only then does the tap
                    // stay here, so clicks are turned back on.
                    if ("[]".equals(list)) { //暂无数据
                        ShowToast.showText("暂无数据，请稍后再试！");
                        listView.setOnItemClickListener(TravelBusinessActivity.this);
                    } else {
                        if ("info".equals(model)) {    //名片
                            intent = new Intent(TravelBusinessActivity.this, CardActivity.class);
                        } else if ("list".equals(model)) {   //列表
                            intent = new Intent(TravelBusinessActivity.this, ResourceActivity.class);
                        }
                        intent.putExtra("name", mName);
                        // The whole reply is passed on, and the listener stays off until onResume.
                        intent.putExtra("result", result);
                        goToOtherClass(intent);   //跳转
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Clicks are turned back on so the user can retry after a failed request.
                ShowToast.showText("网络较慢，请稍后重试");
                //点击重置
                listView.setOnItemClickListener(TravelBusinessActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
