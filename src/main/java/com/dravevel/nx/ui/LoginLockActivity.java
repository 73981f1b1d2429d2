/*
 * Checks a drawn gesture against the one LockUtil has stored. The pwd extra selects the flow: "0"
 * leads to RegionListActivity on success, while "1" opens GestureLockActivity1 with type 1 so the
 * password can be set again. When the stored sequence has one element or none, onCreate sends the
 * user straight to the setup screen instead. The completion callback records each drawing, and the
 * confirm button compares it with the stored one, then either moves on or clears the view for
 * another try.
 */
package com.dravevel.nx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.LockUtil;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.common.Utils;
import com.dravevel.nx.view.CustomLockView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gesture_lock)
public class LoginLockActivity extends BaseActivity {

    @ViewInject(R.id.cl)
    private CustomLockView cl;
    @ViewInject(R.id.btn_gesture_continue)
    private Button btnNext;
    @ViewInject(R.id.btn_gesture_cancel)
    private Button btnCancel;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.tv_descript)
    private TextView tvWarn;
    /**
     * mIndexs is the stored sequence and index is the current drawing.
     */
    private int[] mIndexs, index;
    private boolean isCorrect = true;
    private int times = 4;
    /**
     * The digits of the latest drawing joined together; for example, [0,4,8] gives "048". The
     * check itself compares the arrays.
     */
    private String currentPwd = "";
    private String pwd = "0";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves pwd null, which matches neither "0" nor "1", so the back arrow
        // shows and a correct drawing only finishes this screen.
        pwd = getIntent().getStringExtra("pwd");
        context = this;
        // This must return a non-null array, since its length is read below.
        mIndexs = LockUtil.getPwd(this);
        if ("0".equals(pwd)) {
            back.setVisibility(View.GONE);
            tvWarn.setText("请绘制手势密码");
        } else {
            back.setVisibility(View.VISIBLE);
            tvWarn.setText("请确认您绘制的手势密码");
        }
        btnNext.setText("确认");

        // A length of 1 or less is treated as no password having been set.
        if (mIndexs.length > 1) {
            cl.setShow(false);
            cl.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
                @Override
                public void onComplete(int[] indexs) {
                    currentPwd = "";
                    index = indexs;
                    for (int i = 0; i < index.length; i++) {
                        currentPwd = currentPwd + index[i];
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {
            goToOtherClass(GestureLockActivity1.class);
        }
    }

    @Event({R.id.btn_gesture_continue, R.id.btn_gesture_cancel, R.id.back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_gesture_cancel:
                currentPwd = "";
                index = null;
                cl.clearPassword();
                cl.clearCurrent();

                break;
            case R.id.btn_gesture_continue:
                // Reset before every check, so an earlier failure does not carry over.
                isCorrect = true;
                if (Utils.isnotNull(index)) {
                    // The same element-by-element comparison as on the setup screen; a different
                    // length fails at once.
                    if (mIndexs.length == index.length) {
                        for (int i = 0; i < mIndexs.length; i++) {
                            if (mIndexs[i] != index[i]) {
                                isCorrect = false;
                                break;
                            }
                        }

                    } else {
                        isCorrect = false;
                    }

                    if (isCorrect) {
                        if ("0".equals(pwd)) {
                            cl.clearCurrent();
                            cl.clearPassword();
                            goToOtherClass(RegionListActivity.class);
                        } else if ("1".equals(pwd)) {
                            cl.clearCurrent();
                            cl.clearPassword();
                            Intent intent = new Intent(this, GestureLockActivity1.class);
                            intent.putExtra("type", 1);
                            goToOtherClass(intent);
                        }
                        // Runs after success in every flow, so this screen never stays open after
                        // a match.
                        MyApplication.removeActivity(this);
                        finish();
                    } else {
                        ShowToast.showText("密码错误");
                        // On failure the drawing and the view are cleared, so the next attempt
                        // starts fresh.
                        currentPwd = "";
                        index = null;
                        cl.clearPassword();
                        cl.clearCurrent();
                    }
                } else {
                    ShowToast.showText("请绘制手势密码");
                }
                break;
        }
    }
}
