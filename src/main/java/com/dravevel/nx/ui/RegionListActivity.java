/*
 * Top screen listing the regions for the stored user id. initData loads the regions into
 * resourceList and binds them to the grid. Tapping a region requests its data and opens
 * CardActivity or TravelActivity according to the reply's "model". Pressing Enter in the search
 * field sends a search and opens CardActivity with the hits, and the right title button opens
 * SettingActivity. The grid's item listener is detached while a region request is pending and put
 * back on failure, on an empty result or in onResume, so a tap starts at most one request.
 */
package com.dravevel.nx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.dravevel.nx.entity.Region;
import com.dravevel.nx.http.RequestData;
import com.dravevel.nx.view.AlwaysMarqueeTextView;
import com.dravevel.nx.view.AutoCompleteTextViewWithCenterDrawable;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_list)
public class RegionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.include_title_ib_right)
    private ImageButton ibSetting;
    @ViewInject(R.id.gridview)
    private GridView gridView;
    private CommonAdapter<Region> adapter;
    /**
     * Backs the grid adapter and is indexed by position in onItemClick, so its order must match
     * what the grid shows.
     */
    private ArrayList<Region> resourceList = new ArrayList<Region>();
    /**
     * Time in ms of the last Back press that showed the exit toast. Starting at 0 makes the first
     * press always count as more than 2000 ms later.
     */
    private long exittime = 0;
    @ViewInject(R.id.autotextview)
    private AutoCompleteTextViewWithCenterDrawable autoCompleteTextView;
    @ViewInject(R.id.include_title_tv)
    private AlwaysMarqueeTextView tvTitle;
    @ViewInject(R.id.include_title_ib_left)
    private ImageButton ibBack;
    private String searchKey = "";
    /**
     * User id read in initData and reused for searches. onItemClick reads the preference again,
     * because its id parameter hides this field.
     */
    private long id;
    private int ClickCount = 0;
    private Intent intent;
    private Gson mgson;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("旅游通讯录");
        ibSetting.setVisibility(View.VISIBLE);// 更改首页设置按钮为可见
        ibSetting.setImageResource(R.mipmap.setting); // 设置图片
        initData();
        gridView.setOnItemClickListener(this);
        // The left button is hidden on this top screen, and its case in onClick does nothing.
        ibBack.setVisibility(View.INVISIBLE);
    }

    @Event(value = {R.id.include_title_ib_right,R.id.include_title_ib_left})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.include_title_ib_right:
                Log.e("点击设置");
                goToOtherClass(SettingActivity.class);
                break;
            case R.id.include_title_ib_left:
                break;
        }
    }

    /**
     * Reads the stored user id and fetches the region list once from onCreate. A failed request
     * leaves the grid empty, with no retry here.
     */
    private void initData() {
        id = PreferencesUtils.getLong(RegionListActivity.this,"id");
        Log.e("用户id为：" + id);
        RequestData.getRegionList(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.e(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                if(jsonObject!=null) {
                    JSONArray array = jsonObject.getJSONArray("list");
                    // Only a non-empty array replaces the list. A missing or empty "list" keeps
                    // the grid as it was, which on first load means no adapter is set.
                    if(array!=null&&array.size()>=1) {
                        // Cleared before refilling, so a repeated load does not duplicate regions.
                        resourceList.clear();
                        for (int i = 0, size = array.size(); i < size; i++) {
                            mgson = new Gson();
                            // Each element is taken as JSON text and parsed by Gson into a Region.
                            Region region = mgson.fromJson(array.getString(i), Region.class);
                            resourceList.add(region);
                        }
                        Log.e(resourceList.toString());
                        setAdapter();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds a new adapter over resourceList on each call. Each cell gets the region name and its
     * image.
     */
    private void setAdapter() {
        CommonAdapter<Region> adapter = new CommonAdapter<Region>(this, resourceList, R.layout.item_list_address) {
            public void convert(ViewHolder holder, Region item) {
                holder.setText(R.id.item_address_tv, item.getName());
                ImageView imageView = holder.getView(R.id.item_address_iv);
                // Loads the region's image URL into the cell, showing the logo while loading and
                // if the load fails.
                Glide.with(RegionListActivity.this)
                        .load(item.getImages())
                        .error(R.mipmap.logo)
                        .placeholder(R.mipmap.logo)
                        .into(imageView);
            }
        };

        Log.e(ClickCount+"_________________");

        gridView.setAdapter(adapter);
    }

    /**
     * onItemClick detaches the listener, and a successful region request leaves it detached while
     * the next screen opens. Re-attaching here makes the grid tappable again when the user comes
     * back.
     */
    protected void onResume() {
        super.onResume();
        gridView.setOnItemClickListener(this);
    }

    /**
     * 拦截按键，一个是返回键，一个是回车键，触发数据请求并跳转的过程
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = true;
        // The key downs of Enter and Back are handled here and return true, so they are not passed
        // to the default handling (Enter's key up would search again, with the field cleared). In
        // particular, Back never closes this screen directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
            }
            // The query is captured before the field is cleared at the end of this branch.
            searchKey = autoCompleteTextView.getText().toString();
            Log.e(searchKey);
            RequestData.getSearchData(searchKey, id, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    Log.e(result);
                    String list = JSONObject.parseObject(result).getString("list");
                    // The list is compared as JSON text, so only an exactly empty array gives the
                    // "nothing found" toast.
                    if ("[]".equals(list)) {
                        ShowToast.showText("您搜索的相关内容不存在！");
                    } else {
                        // The whole response goes to CardActivity as "result", with a fixed title
                        // as "name".
                        Intent intent = new Intent(RegionListActivity.this, CardActivity.class);
                        intent.putExtra("result", result);
                        intent.putExtra("name","通讯录");
                        goToOtherClass(intent);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            // The field is cleared right after the request is sent, not when the reply arrives.
            // The query already sent is kept in searchKey.
            autoCompleteTextView.setText("");
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms sets exittime to 10000 and shows the toast. A next
            // press at 11500 is 1500 ms later, under 2000, so exit is called. A press at 12500
            // instead counts as a first press again and resets exittime.
            if (System.currentTimeMillis() - exittime >= 2000) {
                exittime = System.currentTimeMillis();
                ShowToast.showText("再按一次退出！");
            } else {
                MyApplication.exit();
            }
        } else {
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(position+"");
        // Detached first, so further taps are ignored until the request ends.
        gridView.setOnItemClickListener(null);
        final Region region = resourceList.get(position);
        // isShow "1" sends the request, and "0" shows a no-permission toast and re-attaches the
        // listener. For any other value nothing is sent, and the grid stays detached until
        // onResume.
        if("1".equals(region.getIsShow())) {
            RequestData.getRegionLimitData(PreferencesUtils.getLong(RegionListActivity.this, "id"),region.getRegion(), new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    Log.e(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String info = jsonObject.getString("model");
                    String list = jsonObject.getString("list");
                    String state = jsonObject.getString("state");
                    String msg = jsonObject.getString("msg");

                    if ("error".equals(state)) {
                        ShowToast.showText(msg);
                        // On a server "error", the msg is shown, and 500 ms later SplashActivity
                        // opens and MyApplication.exit is called.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToOtherClass(SplashActivity.class);
                                MyApplication.exit();
                            }
                        }, 500);

                    } else if ("success".equals(state)) {
                        if ("[]".equals(list)) {
                            // An empty result makes the grid tappable again, since no new screen
                            // opens.
                            gridView.setOnItemClickListener(RegionListActivity.this);
                            ShowToast.showText("暂无数据，请稍后再试！");
                        } else {
                            // "info" leads to CardActivity and "list" to TravelActivity. The
                            // intent field is reassigned only in these two cases, before it is
                            // filled below.
                            if ("info".equals(info)) {//判断model关键字，如果为info跳转到简介
                                intent = new Intent(RegionListActivity.this, CardActivity.class);
                            } else if ("list".equals(info)) {// 如果是list 跳转到列表
                                intent = new Intent(RegionListActivity.this, TravelActivity.class);
                            }
                            // The region name is passed as the next screen's title, together with
                            // the full response.
                            intent.putExtra("name", region.getName());
                            intent.putExtra("result", result);
                            goToOtherClass(intent);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ShowToast.showText("网络较慢，请稍后重试");
                    // After a network failure, re-attaching the listener lets the user tap again
                    // to retry.
                    gridView.setOnItemClickListener(RegionListActivity.this);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else if ("0".equals(region.getIsShow())) {
            ShowToast.showText("无权查看！");
            gridView.setOnItemClickListener(this);
        }
    }
}
