package com.pelvatro.adapter;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * Hooks that screen adapters expose: an optional action button and lifecycle callbacks.
 */
public interface Screen {
  void setAction(@Nullable String actionName, @Nullable View.OnClickListener onClickListener);
  void onResume();
  void onPause();
  void onDestroy();
}
