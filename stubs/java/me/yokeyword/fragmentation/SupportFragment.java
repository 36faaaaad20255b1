package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/** Stand-in for Fragmentation's SupportFragment (not served): a fragment in the SupportActivity stack. */
public class SupportFragment extends Fragment {

    public void start(SupportFragment to) {
        ((SupportActivity) getActivity()).start(to);
    }

    public void pop() {
        ((SupportActivity) getActivity()).pop();
    }

    public void popChild() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    /** Runs {@code r} on the main thread. */
    public void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A hook; this stand-in never calls it. */
    public void onNewBundle(Bundle args) {
    }

    /** Returns true when the fragment handled the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
