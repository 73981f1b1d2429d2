/*
 * Settings screen. Tapping the ll_setting row opens LoginLockActivity with the "pwd" extra "1",
 * and the back button closes the screen.
 */
package com.dravevel.nx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.view.AlwaysMarqueeTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置界面
 */
@ContentView(value = R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.include_title_tv)
    private AlwaysMarqueeTextView tvTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("设置");
    }

    @Event(value = {R.id.ll_setting,R.id.include_title_ib_left})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.ll_setting:
                // SplashActivity opens LoginLockActivity with "pwd" "0", so this "1" is the other
                // value that screen receives from these screens.
                Intent intent = new Intent(this,LoginLockActivity.class);
                intent.putExtra("pwd","1");
                goToOtherClass(intent);
                break;
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }
}
