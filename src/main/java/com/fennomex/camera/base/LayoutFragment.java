/*
 * Fragment base in which subclasses build their view inside initViews, by calling setRootLayout or
 * setRootView, instead of overriding onCreateView. onCreateView first stores the inflater and
 * container so that setRootLayout can use them, then returns the chosen root or falls back to the
 * superclass view. Those references and the root are dropped in onDestroyView.
 */
package com.fennomex.camera.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renmera.BaseFragment2;

public class LayoutFragment extends BaseFragment2 {

    private ViewGroup container;
    protected LayoutInflater layoutInflater;
    private Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context, which outlives the activity, for code running after the
        // fragment is detached.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.container = container;
        initViews(savedInstanceState);
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        this.container = null;
        this.layoutInflater = null;
    }

    protected void initViews(Bundle savedInstanceState) {

    }

    public Context getAppContext() {
        return appContext;
    }


    public void setRootLayout(int resId) {
        // Works only between onCreateView and onDestroyView, because layoutInflater is null
        // outside that span. Passing false takes the container's layout params without attaching
        // the view to it.
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(resId, container, false);
        setRootView(viewGroup);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public final <T extends View> T findViewInRoot(int resId) {
        if (rootView != null) {
            // Unchecked cast to the caller's type; a mismatch throws ClassCastException at the
            // call site.
            return (T) rootView.findViewById(resId);
        }
        return null;
    }

    private View rootView;


}
