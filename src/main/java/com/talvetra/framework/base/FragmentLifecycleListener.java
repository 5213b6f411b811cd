/*
 * Declares the callbacks an observer receives as a fragment moves through its lifecycle. Each
 * method takes the fragment plus the arguments of the matching Fragment callback. Beyond the
 * standard steps it adds onLazyLoad, onViewReady and onFragmentEnd, whose timing is set by whoever
 * invokes them.
 */
package com.talvetra.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment生命周期回调监听类
 */
public interface FragmentLifecycleListener {

    void onAttach(Fragment fragment, Activity activity);

    void onCreate(Fragment fragment, Bundle savedInstanceState);

    void onCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onActivityCreated(Fragment fragment, Bundle savedInstanceState);

    void onLazyLoad(Fragment fragment);

    void onViewReady(Fragment fragment);

    void onFragmentEnd(Fragment fragment);

    void onStart(Fragment fragment);

    void onResume(Fragment fragment);

    void onPause(Fragment fragment);

    void onStop(Fragment fragment);

    void onSaveInstanceState(Fragment fragment, Bundle outState);

    void onDestroyView(Fragment fragment);

    void onDestroy(Fragment fragment);

    void onDetach(Fragment fragment);

}
