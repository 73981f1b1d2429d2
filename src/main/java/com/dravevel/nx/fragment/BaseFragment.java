/*
 * Base for fragments: it inflates the layout given by getLayoutId and hands the root view to
 * prepare before returning it, so subclasses set up their views in prepare.
 */
package com.dravevel.nx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        prepare(view);
        return view;
    }

    public abstract int getLayoutId();

    protected abstract void prepare(View v);
}
