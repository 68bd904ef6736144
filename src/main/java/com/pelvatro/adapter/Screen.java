package com.pelvatro.adapter;

import android.support.annotation.y;
import android.view.View;

public interface Screen {
  void setAction(@y String actionName, @y View.OnClickListener onClickListener);
  void onResume();
  void onPause();
  void onDestroy();
}
