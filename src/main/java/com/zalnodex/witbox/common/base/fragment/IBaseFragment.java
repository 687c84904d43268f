/*
 * Fragment base that tracks user visibility and reports page starts and ends to Umeng analytics.
 * setUserVisibleHint updates userVisible and then calls onBecomeVisible, which runs the subclass's
 * lazyLoad, or onBecomeInvisible. getContext falls back to the context saved in onAttach when the
 * framework returns null.
 */
package com.zalnodex.witbox.common.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public abstract class IBaseFragment extends Fragment {

    private String umengTag;
    /**
     * Read by BaseFragment.lazyLoad; false until the first visible hint.
     */
    public boolean userVisible = false;
    private Context attachedContext;

    protected void onBecomeVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();
    protected void onBecomeInvisible() {

    }

    @Override
    public Context getContext() {
        // super.getContext() returns null once the fragment is detached, and the saved context
        // keeps such callers working.
        return super.getContext() != null ? super.getContext() : attachedContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With arguments, the tag is the UMENG_TAG value or else the class name; without
        // arguments, it is the class name followed by an underscore and the class's hash code.
        umengTag = arguments != null ? arguments.getString("UMENG_TAG", getClass().getName()) : String.format("%s_%d", getClass().getName(), getClass().hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(umengTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(umengTag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every hint call fires one of the two callbacks, even if visibility has not changed.
        if (getUserVisibleHint()) {
            userVisible = true;
            onBecomeVisible();
        } else {
            userVisible = false;
            onBecomeInvisible();
        }
    }
}
