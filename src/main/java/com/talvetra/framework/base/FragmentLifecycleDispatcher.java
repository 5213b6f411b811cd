/*
 * Fans fragment lifecycle events out to one process-wide list of FragmentLifecycleListener
 * objects. Registration through addListener and removeListener guards the shared static list with
 * the list's own monitor. Each dispatch method takes a snapshot array of the list under that lock,
 * then calls one listener method on every entry outside the lock, in registration order. Nothing
 * here records which events a given host has already dispatched, so the order listeners see is the
 * order callers invoke the dispatch methods.
 */
package com.talvetra.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentLifecycleDispatcher {
    /**
     * Static and shared by every caller; it keeps strong references, so a listener stays reachable
     * until removeListener is called for it.
     */
    private static final ArrayList<FragmentLifecycleListener> listeners = new ArrayList<>();


    /**
     * ArrayList accepts duplicates, so a listener added twice receives each event twice.
     */
    public static void addListener(FragmentLifecycleListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first entry that equals the argument; removing an absent listener leaves
     * the list unchanged.
     */
    public static void removeListener(FragmentLifecycleListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void dispatchAttach(Fragment host, Activity act) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // The cast always succeeds because addListener accepts only
                // FragmentLifecycleListener instances.
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onAttach(host, act);
            }
        }
    }

    public static void dispatchCreate(Fragment host, Bundle savedInstanceState) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onCreate(host, savedInstanceState);
            }
        }
    }

    public static void dispatchCreateView(Fragment host, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onCreateView(host, inflater, container, savedInstanceState);
            }
        }
    }

    /**
     * Calls onActivityCreated on each listener, passing the same bundle.
     */
    public static void dispatchViewCreated(Fragment host, Bundle savedInstanceState) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onActivityCreated(host, savedInstanceState);
            }
        }
    }

    public static void dispatchStart(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onStart(host);
            }
        }

    }

    public static void dispatchResume(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onResume(host);
            }
        }
    }

    public static void dispatchPause(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onPause(host);
            }
        }
    }

    public static void dispatchStop(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onStop(host);
            }
        }
    }

    /**
     * Every listener gets the same outState bundle in turn, so a later listener sees values
     * written by earlier ones.
     */
    public static void dispatchSaveState(Fragment host, Bundle outState) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onSaveInstanceState(host, outState);
            }
        }
    }

    public static void dispatchDestroyView(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onDestroyView(host);
            }
        }
    }

    public static void dispatchDestroy(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onDestroy(host);
            }
        }
    }

    public static void dispatchDetach(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onDetach(host);
            }
        }
    }

    /**
     * Each listener receives onLazyLoad for this event; no hidden flag is passed on.
     */
    public static void dispatchHiddenChanged(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onLazyLoad(host);
            }
        }
    }

    /**
     * Each listener receives onViewReady; no visibility value is passed on.
     */
    public static void dispatchVisibleHint(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onViewReady(host);
            }
        }
    }

    /**
     * Each listener receives onFragmentEnd; no request code or result data is passed on.
     */
    public static void dispatchActivityResult(Fragment host) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                FragmentLifecycleListener runner = (FragmentLifecycleListener) list[i];
                runner.onFragmentEnd(host);
            }
        }
    }


    /**
     * Copying under the lock and looping over the copy lets a listener add or remove listeners
     * during dispatch without a ConcurrentModificationException, and keeps the lock free while
     * listener code runs. A listener added mid-dispatch misses the current event, and one removed
     * mid-dispatch still receives it. An empty list yields null, which every dispatch method
     * checks so that the loop is skipped.
     */
    private static Object[] snapshotListeners() {
        synchronized (listeners) {
            return listeners.size() > 0 ? listeners.toArray() : null;
        }
    }
}
