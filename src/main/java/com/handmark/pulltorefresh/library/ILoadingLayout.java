/*
 * Declares the setters a pull-to-refresh indicator offers for its pull, release, refreshing and
 * last-updated labels and its loading drawable.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * Setters for the labels and loading drawable of a pull-to-refresh indicator.
 */
public interface ILoadingLayout
{
  void setLastUpdatedLabel(CharSequence label);

  void setLoadingDrawable(Drawable drawable);

  void setPullLabel(CharSequence label);

  void setRefreshingLabel(CharSequence label);

  void setReleaseLabel(CharSequence label);
}
