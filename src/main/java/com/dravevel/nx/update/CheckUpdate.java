/*
 * Asks a version server whether a newer build exists and, if so, offers it in a dialog.
 * checkUpdate sends method AppVersion with a token, app id, version code and app type 1.
 * alertUserDown shows the release notes and, on confirm, starts UpdateService with the app name
 * and download path. Both reach the UI only through MyApplication.mActivity, which must be a live
 * activity when they run.
 */
package com.dravevel.nx.update;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dravevel.nx.R;
import com.dravevel.nx.base.MyApplication;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.ShowToast;
import com.dravevel.nx.common.SpFile;
import com.dravevel.nx.common.UpdateService;
import com.dravevel.nx.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 检测软件更新
 * 
 * */
public class CheckUpdate {
	

	public static void checkUpdate(String version) {
		try {
			Log.e(version);
			// 设置参数
			RequestParams paramsmap = new RequestParams(
					MyApplication.getVersionServer() + "appserives/Services.aspx");
			paramsmap.addBodyParameter("Method", "AppVersion");
			paramsmap.addBodyParameter("token", "YOUR_TOKEN");
			// Falls back to a fixed id when the configured one fails Utils.isnotNull.
			paramsmap.addBodyParameter("AppId", Utils.isnotNull(MyApplication.getVersionAppid()) ? MyApplication.getVersionAppid(): "YOUR_APP_ID");
			paramsmap.addBodyParameter("VersionCode", version);
			paramsmap.addBodyParameter("AppType", "1");
			
			// When the stored "versionserver" value is non-empty, only the checking toast appears
			// and no request is sent. The request runs only when that value is empty.
			if(Utils.isnotNull(SpFile.getString("versionserver"))){
				ShowToast.showText("正在检测...");
			}else{
				Log.e(paramsmap.toString());
				x.http().get(paramsmap, new Callback.CacheCallback<String>() {
					@Override
					public void onSuccess(String result) {
						Log.e(result);
						// Plain replies are codes: "0" means up to date, and "2", "3" or null mean
						// failure. Anything else is parsed as JSON; for example
						// {"IsUpdate":"1","AppUpdateInfo":"notes","DownPath":"path"} opens the
						// dialog.
						if (result != null && !result.equals("3") && !result.equals("2")) {
							if (result.equals("0")) {
								ShowToast.showText("已是最新版本！");
							} else {
								try {
									JSONObject jnewdata = new JSONObject(result);
									// toString makes both numeric 1 and string "1" match. A
									// missing key throws JSONException and ends in the failure
									// toast.
									if (jnewdata.get("IsUpdate").toString().equals("1")) {
										alertUserDown("" + jnewdata.get("AppUpdateInfo"),
												jnewdata.get("DownPath").toString().trim());
									} else {
										ShowToast.showText("已是最新版本！");
									}
								} catch (JSONException e) {
									ShowToast.showText("新版本检测失败！");
									e.printStackTrace();
								}
							}
						}else{
							ShowToast.showText("新版本检测失败！");
						}
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public boolean onCache(String result) {
						return false;
					}
				});
			}
		} catch (Exception e) {
			// Errors while building the request are only printed, and no toast is shown.
			e.printStackTrace();
		}
	}


	/**
	 * 提示版本更新
	 */
	public static void alertUserDown(String text, final String url){
		final AlertDialog dialog = new AlertDialog.Builder(MyApplication.mActivity).create();
		String title = "系统更新";
		// show() comes first because AlertDialog sets up its default content when shown. Setting
		// the window content afterwards replaces it with the custom layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.z_system_of_dialog_page);
		TextView tvTitle = window.findViewById(R.id.z_system_dialog_tv_dialog_title);
		tvTitle.setTextColor(MyApplication.mActivity.getResources().getColor(R.color.title_main));
		TextView tvLine = window.findViewById(R.id.z_genxing_dialog_line2);
		tvLine.setBackgroundColor(MyApplication.mActivity.getResources().getColor(R.color.title_main));
		tvTitle.setText(title);
		WebView wvDescription = window.findViewById(R.id.z_system_dialog_tv_dialog_description);
		wvDescription.getSettings().setJavaScriptEnabled(false);
		// The notes are rendered as HTML with no base URL and with scripts off.
		wvDescription.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		// 设置具体点击事件
		Button btnCancel = window.findViewById(R.id.z_system_dialog_btn_dialog_cancel);
		Button btnSure = window.findViewById(R.id.z_system_dialog_btn_dialog_sure);
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button starts the download service; both buttons close the
				// dialog.
				Intent updateIntent = new Intent(MyApplication.mActivity, UpdateService.class);
				updateIntent.putExtra("app_name", MyApplication.mActivity.getResources().getString(R.string.app_name));
				updateIntent.putExtra("updatepath", url);
				MyApplication.mActivity.startService(updateIntent);
				dialog.dismiss();
			}
		});
	}

}
