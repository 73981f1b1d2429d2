/*
 * Backs a pager with fragments made from registered classes: addTab appends a class and its
 * arguments, and getItem later builds the fragment for a position from them.
 */
package com.dravevel.nx.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** one page per added tab: a fragment class with its arguments */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    /**
     * Parallel to args: entry i of both lists describes page i. addTab is the only place that
     * grows them, and it always grows both together.
     */
    private final List<Class<?>> classes = new ArrayList<Class<?>>();
    private final List<Bundle> args = new ArrayList<Bundle>();

    public ViewPagerAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
    }

    public void addTab(Class<?> clss, Bundle bundle) {
        classes.add(clss);
        args.add(bundle);
        // Tells the pager the page count changed, so a tab added after the pager is attached still
        // shows up.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds the fragment from the class name and that page's bundle; a position past the
        // added tabs throws from the list.
        return Fragment.instantiate(mContext, classes.get(position).getName(), args.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }
}
