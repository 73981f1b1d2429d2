/*
 * Sets a new gesture password in two rounds: the first drawing is kept, then the user draws again,
 * and the continue button saves it only when both sequences match. The lock view's completion
 * callback stores each drawing in mIndexs and, in the second round, compares it element by element
 * with gestures. The button handler reads times, mIndexs and isCorrect to decide whether to
 * advance, save or restart. On a match the sequence goes to LockUtil and the status flag is set
 * before the app moves on to RegionListActivity.
 */
package com.dravevel.nx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.nx.R;
import com.dravevel.nx.base.BaseActivity;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.LockUtil;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.common.Utils;
import com.dravevel.nx.view.CustomLockView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gesture_lock)
public class GestureLockActivity1 extends BaseActivity {

    @ViewInject(R.id.cl)
    private CustomLockView cl;
    @ViewInject(R.id.btn_gesture_continue)
    private Button btnNext;
    @ViewInject(R.id.btn_gesture_cancel)
    private Button btnCancel;
    @ViewInject(R.id.back)
    private ImageView back;
    /**
     * mIndexs holds the drawing of the current round and is set to null whenever a round is reset.
     */
    private int[] mIndexs, mIndexs2;
    private int[] gestures;
    @ViewInject(R.id.tv_descript)
    private TextView tvWarn;
    /**
     * 0 while the first drawing is pending, 1 while confirming.
     */
    private int times = 0;
    private boolean isCorrect = true;
    /**
     * LoginLockActivity passes 1 when it opens this screen to reset the password, and only then is
     * the back arrow shown.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);

        Log.e(type + "");

        if (type == 1) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cl.setStatus(0);
        cl.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            @Override
            public void onComplete(int[] indexs) {
                mIndexs = indexs;
                // first drawing is kept, the second one is compared against it
                if (times == 0) {
                    gestures = indexs;
                    cl.ok();
                } else {
                    // Reset for every confirmation drawing, so an earlier mismatch does not stick.
                    isCorrect = true;
                    // Sequences of different lengths can never match; for example, [0,1,2] against
                    // [0,1,2,5] fails without the loop running.
                    if (mIndexs.length == gestures.length) {
                        for (int i = 0; i < mIndexs.length; i++) {

                            if (mIndexs[i] != gestures[i]) {
                                isCorrect = false;
                                break;
                            }
                        }
                    } else {
                        isCorrect = false;
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Event({R.id.btn_gesture_cancel, R.id.btn_gesture_continue, R.id.back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_gesture_cancel:
                // Cancel clears only the current drawing and keeps times, so in the confirming
                // round the user redraws against the same first sequence.
                cl.clearPassword();
                cl.clearCurrent();
                mIndexs = null;
                Log.e(Utils.isnotNull(mIndexs) + "");
                isCorrect = false;
                break;
            case R.id.btn_gesture_continue:
                Log.e(Utils.isnotNull(mIndexs) + "");
                // Continue does nothing but show a prompt until something has been drawn in the
                // current round.
                if (Utils.isnotNull(mIndexs)) {
                    if (times == 0) {
                        // Moves to confirmation; gestures keeps the first drawing while mIndexs is
                        // cleared for the second.
                        times = 1;
                        mIndexs = null;
                        cl.clearCurrent();
                        tvWarn.setText("请确认手势密码");
                        btnNext.setText("确认");
                    } else {
                        if (isCorrect) {
                            // Here mIndexs equals gestures element by element, so the confirmed
                            // drawing is what gets stored.
                            LockUtil.setPwdToDisk(this, mIndexs);
                            LockUtil.setPwdStatus(this, true);
                            goToOtherClass(RegionListActivity.class);
                        } else {
                            ShowToast.showText("两次密码不一致 请重新设置！");
                            // A mismatch restarts from the first round, and the next drawing
                            // overwrites gestures.
                            times = 0;
                            mIndexs = null;
                            cl.clearCurrent();
                            tvWarn.setText("请设置手势密码");
                            btnNext.setText("继续");
                        }
                    }
                } else {
                    ShowToast.showText("请绘制手势密码");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen removes it from the application's activity list and finishes it, so
        // setup starts again from the first round next time.
        super.onPause();
        MyApplication.removeActivity(this);
        finish();
    }
}
