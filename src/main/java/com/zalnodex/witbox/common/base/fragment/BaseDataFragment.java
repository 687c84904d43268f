/*
 * Fragment base that drops too-fast clicks, always shows loading inline with the built-in layout,
 * and retries by calling onRetry.
 */
package com.zalnodex.witbox.common.base.fragment;

import android.view.View;

import com.zalnodex.witbox.common.util.ClickThrottle;

public abstract class BaseDataFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected void retryLoad() {
        onRetry();
    }

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        // A click that ClickThrottle reports as too fast is dropped before onViewClick runs.
        if (ClickThrottle.isFastClick()) return;
        onViewClick(v);
    }

    @Override
    public boolean shouldShowInlineLoading() {
        return true;
    }

    @Override
    public int getLoadingLayoutRes() {
        // Returning 0 makes BaseFragment inflate its default loading layout and fill in the
        // message and animation itself.
        return 0;
    }

    @Override
    public void bindLoadingView(View loadingView, String message) {

    }
}
