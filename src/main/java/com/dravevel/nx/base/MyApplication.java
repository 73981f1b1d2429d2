/*
 * Holds app-wide state: xUtils is set up once in onCreate, screens add themselves to activityList
 * so exit can finish them all, and the version settings come from string resources.
 */
package com.dravevel.nx.base;

import android.app.Activity;
import android.app.Application;

import com.dravevel.nx.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Filled by BaseActivity.onCreate; entries stay until removeActivity or exit removes them.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();
    /** the activity in front, where CheckUpdate shows its dialog */
    public static Activity mActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** finishes every open screen */
    public static void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Cleared after the loop rather than inside it, since removing from an ArrayList while
        // iterating it throws.
        activityList.clear();
    }

    public static String getVersionServer() {
        // Read through x.app(), so x.Ext.init in onCreate must have run first.
        return x.app().getString(R.string.version_server);
    }

    public static String getVersionAppid() {
        return x.app().getString(R.string.version_appid);
    }
}
