/*
 * Starts activities for a result without the caller picking a request code. A headless fragment
 * attached to the activity issues each request under its own code and passes the result to the
 * callback stored for that code. The constructor finds the fragment by tag or adds it, so every
 * ResultBack built on one activity shares a single fragment, callback map and code counter.
 */
package com.abc.agency.baseui.utils.resultback;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * 不用请求码的 startActivityForResult：借一个无界面的 Fragment 接收结果并交给回调。
 */
public class ResultBack {
    private static final String TAG = "ResultBackFragment";
    private final ResultFragment mFragment;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public ResultBack(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // executePendingTransactions attaches the fragment at once, so startForResult can run
            // on it right after construction; commitAllowingStateLoss lets the add proceed even
            // after the activity's state was saved.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        mFragment = fragment;
    }

    public void startForResult(Intent intent, Callback callback) {
        mFragment.startForResult(intent, callback);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        private int mNextCode = 1;

        void startForResult(Intent intent, Callback callback) {
            // The mask keeps codes within the low 16 bits that fragment requests accept; the
            // counter wraps, e.g. mNextCode 65536 gives code 0.
            int requestCode = mNextCode++ & 0xffff;
            // Without a callback the activity still starts, and its result is ignored on return.
            if (callback != null) {
                mCallbacks.put(requestCode, callback);
            }
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = mCallbacks.get(requestCode);
            // The entry is removed before the callback runs, so each registered callback fires at
            // most once.
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
