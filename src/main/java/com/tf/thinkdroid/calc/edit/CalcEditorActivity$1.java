/*
 * Layout-change listener that posts a delayed re-anchoring task for the editor's finder popup, but
 * only while that popup is showing and has an anchor; otherwise a layout change does nothing.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.Handler;
import android.view.View;

import com.tf.thinkdroid.common.widget.FinderView;

/**
 * 레이아웃이 바뀌었을 때 FinderView 의 팝업이 떠 있으면 위치를 재조정한다.
 */
final class CalcEditorActivity$1 implements View.OnLayoutChangeListener {
  final CalcEditorActivity activity;
  
  @Override public final void onLayoutChange(final View sv, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){
      final FinderView view;
      view = ((EditorPanelController) this.activity.getViewController()).getFinderView();
      // Each check guards the next call, so a null finder, a missing or hidden popup, or a null
      // anchor skips repositioning entirely.
      if ((view != null) && (view.getPopupWindow() != null) && (view.getPopupWindow().isShowing())){
          if (view.getPopupAnchor() != null){
              // 100ms 뒤에 팝업 위치를 갱신
              final Runnable adjustRunnable = new CalcEditorActivity$1$1(this, view);
              new Handler().postDelayed(adjustRunnable, 100L);
          }
      }
  }
  CalcEditorActivity$1(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
