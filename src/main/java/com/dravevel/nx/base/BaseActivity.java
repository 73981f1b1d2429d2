/*
 * Common base for screens. On creation it binds annotated views through xUtils and registers the
 * screen for MyApplication.exit; on resume it becomes the front activity.
 */
package com.dravevel.nx.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        MyApplication.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the screen resumed most recently is the one recorded.
        MyApplication.mActivity = this;
    }

    public void goToOtherClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goToOtherClass(Intent intent) {
        startActivity(intent);
    }
}
