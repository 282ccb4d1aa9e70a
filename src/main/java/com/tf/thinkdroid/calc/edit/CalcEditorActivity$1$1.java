/*
 * Runnable, posted after a delay, that re-applies the finder popup's anchor; passing -1 for width
 * and height tells PopupWindow.update to keep the popup's current size.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.FinderView;

/**
 * FinderView 의 팝업 위치를 앵커 뷰에 맞춰 다시 갱신한다.
 */
final class CalcEditorActivity$1$1 implements Runnable {
  final CalcEditorActivity$1 outer;
  final FinderView view;
  
  @Override public final void run(){
      view.getPopupWindow().update(view.getPopupAnchor(), -1, -1); 
  }
  CalcEditorActivity$1$1(CalcEditorActivity$1 outer, FinderView view){
      super();
      this.outer = outer;
      this.view = view;
  }
}
