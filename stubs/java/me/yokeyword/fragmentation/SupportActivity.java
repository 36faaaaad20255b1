package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fragmentation's SupportActivity (not served): a stack of fragments in one
 * container, only the top one shown; each step is committed before the call returns, no animations.
 */
public class SupportActivity extends AppCompatActivity {
    private final List<SupportFragment> stack = new ArrayList<>();
    private int containerId;

    public void loadRootFragment(int containerId, SupportFragment root) {
        this.containerId = containerId;
        start(root);
    }

    /** Adds {@code to} on top and hides the old top. */
    public void start(SupportFragment to) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction().add(containerId, to);
        if (!stack.isEmpty()) {
            t.hide(getTopFragment());
        }
        stack.add(to);
        t.commitNowAllowingStateLoss();
    }

    /** Removes the top and shows the new top; the last fragment is never popped. */
    public void pop() {
        if (stack.size() > 1) {
            keep(stack.size() - 2);
        }
    }

    /** Pops everything above the topmost fragment of exactly {@code target}'s class. */
    public void popTo(Class<?> target, boolean includeTarget) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == target) {
                keep(includeTarget ? i - 1 : i);
                return;
            }
        }
    }

    /** Removes the fragments above index {@code top} and shows the one at it. */
    private void keep(int top) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        while (stack.size() > top + 1) {
            t.remove(stack.remove(stack.size() - 1));
        }
        if (top >= 0) {
            t.show(stack.get(top));
        }
        t.commitNowAllowingStateLoss();
    }

    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == cls) {
                return cls.cast(stack.get(i));
            }
        }
        return null;
    }

    public SupportFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top fragment gets back first; when it does not take it, the activity's onBackPressedSupport runs. */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top == null || !top.onBackPressedSupport()) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        if (stack.size() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
