/*
 * Shows a swipeable set of contact cards built from a JSON string passed in the starting Intent.
 * onCreate reads the extras, initView parses the list array into Address objects with Gson, and
 * initPager adds one FragmentOne page per entry with its fields packed into a Bundle. The page
 * listener shows a one-based current index beside the total that initView writes, and the title
 * back button closes the screen. initView must run before initPager, because count stays 0 until
 * parsing and no pages would be added otherwise.
 */
package com.dravevel.nx.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravevel.nx.R;
import com.dravevel.nx.adapter.ViewPagerAdapter;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.entity.Address;
import com.dravevel.nx.fragment.FragmentOne;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_card)
public class CardActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.include_title_tv)
    private TextView tvTitle;
    @ViewInject(R.id.tv_sum)
    private TextView tvSum;
    @ViewInject(R.id.tv_current)
    public TextView tvCurrent;
    @ViewInject(R.id.vp_card)
    private ViewPager viewPager;
    @ViewInject(R.id.include_title_ib_left)
    private ImageButton ibBack;
    private ViewPagerAdapter adapter;
    private Gson mgson;
    private List<Address> list = new ArrayList<>();
    private String result = "";
    private List<Address> resourceList = new ArrayList<>();
    /**
     * Number of parsed entries; it drives both the total label and the page loop.
     */
    private int count = 0;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // result is the raw response JSON, and the list is filled only when it has a non-empty
        // list array.
        result = getIntent().getStringExtra("result");
        name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        Log.e(result);
        initView();
        initPager();
        viewPager.setOnPageChangeListener(this);
    }

    public void initView() {
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (jsonObject != null) {
            JSONArray array = jsonObject.getJSONArray("list");
            // A missing or empty array skips everything, so count stays 0 and the total label
            // keeps its layout text.
            if (array != null && array.size() >= 1) {
                resourceList.clear();
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    mgson = new Gson();
                    // Each element is re-serialized with getString and then parsed by Gson, which
                    // fills the getter-only Address fields.
                    Address address = mgson.fromJson(array.getString(i), Address.class);
                    resourceList.add(address);
                }
                count = resourceList.size();
                Log.e(count + "");
                // Total label; for example, three entries show /3, and tvCurrent supplies the
                // number in front.
                tvSum.setText("/" + count);
                Log.e(resourceList.toString());
            }
        }
    }

    public void initPager() {
        adapter = new ViewPagerAdapter(this, viewPager);
        viewPager.setAdapter(adapter);
        Log.e(viewPager.getCurrentItem() + "");
        for (int i = 0; i < count; i++) {
            Bundle bundle = new Bundle();
            // type carries the page index as text, and FragmentOne does not read it.
            bundle.putString("type", "" + i);
            Address address = resourceList.get(i);
            bundle.putString("name", address.getName());
            bundle.putString("unit", address.getUnit());
            bundle.putString("position", address.getPosition());
            // mobile goes under phone and postCode under code, matching the keys FragmentOne
            // reads.
            bundle.putString("phone", address.getMobile());
            bundle.putString("tel", address.getTel());
            bundle.putString("fax", address.getFax());
            bundle.putString("email", address.getEmail());
            bundle.putString("code", address.getPostCode());
            bundle.putString("qq", address.getQq());
            bundle.putString("address", address.getAddress());
            bundle.putString("wechat", address.getWeChat());
            adapter.addTab(FragmentOne.class, bundle);
        }
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Event({R.id.include_title_ib_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("" + position);
        // position is zero-based, so the first page shows 1 and position 2 shows 3.
        tvCurrent.setText((position + 1) + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
