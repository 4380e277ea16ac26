// Stand-in for the Android support library (fragments).
package android.support.v4.app;

import java.util.ArrayList;

/** A list of fragment operations that the FragmentManager carries out together. */
public class FragmentTransaction {
    static final int OP_ADD = 1;
    static final int OP_REMOVE = 2;
    static final int OP_SHOW = 3;
    static final int OP_HIDE = 4;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int enterAnim;
        final int popEnterAnim;

        Op(int cmd, Fragment fragment, int enterAnim, int popEnterAnim) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.enterAnim = enterAnim;
            this.popEnterAnim = popEnterAnim;
        }
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    String mName;
    boolean mCommitted;
    private int mEnterAnim;
    private int mPopEnterAnim;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        if (fragment.mTag != null && tag != null && !tag.equals(fragment.mTag)) {
            throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was " + fragment.mTag + " now " + tag);
        }
        if (tag != null) {
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            fragment.mContainerId = containerViewId;
        }
        return op(OP_ADD, fragment);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        for (Fragment old : mManager.getFragments()) {
            if (old.mContainerId == containerViewId && old != fragment) {
                remove(old);
            }
        }
        return add(containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(OP_REMOVE, fragment);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(OP_SHOW, fragment);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(OP_HIDE, fragment);
    }

    private FragmentTransaction op(int cmd, Fragment fragment) {
        mOps.add(new Op(cmd, fragment, mEnterAnim, mPopEnterAnim));
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mPopEnterAnim = popEnter;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    public int commit() {
        return commitInternal();
    }

    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    public void commitNow() {
        markCommitted();
        mManager.executePendingTransactions();
        mManager.execute(this, false);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private int commitInternal() {
        markCommitted();
        return mManager.enqueue(this);
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }
}
