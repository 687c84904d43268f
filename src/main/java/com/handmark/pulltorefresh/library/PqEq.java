package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * Setters for the labels and loading drawable of a pull-to-refresh indicator.
 */
public interface PqEq
{
  void setLastUpdatedLabel(CharSequence paramCharSequence);

  void setLoadingDrawable(Drawable paramDrawable);

  void setPullLabel(CharSequence paramCharSequence);

  void setRefreshingLabel(CharSequence paramCharSequence);

  void setReleaseLabel(CharSequence paramCharSequence);
}
