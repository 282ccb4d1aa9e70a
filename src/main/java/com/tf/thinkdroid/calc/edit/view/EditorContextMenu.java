package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

public final class EditorContextMenu extends ContextMenuContainer {
    
    public EditorContextMenu(Context context) {
        super(context);
    }
    
    /**
     * 지정된 위치에 컨텍스트 메뉴를 리턴한다.
     * @param id 메뉴 타입.
     */
    @Override
    public final TFContextMenu getMenu(int id) {
        return super.getMenu(id);
    }
    
    /**
     * 컨텍스트 메뉴의 선택을 해제한다.
     */
    public final void dismissMenu() {
        // Only an active menu is dismissed, but the active reference is always cleared.
        TFContextMenu menu = getActiveMenu();
        if (menu != null) {
            menu.dismiss();
        }
        
        clearActiveMenu();
    }
    
    /**
     * 저장되어 있던 컨텍스트 메뉴를 제거한다.
     */
    public final void clearMenu() {
        // Dismissing first keeps an open menu from staying on screen after the list is cleared.
        dismissMenu();
        menus.clear();
    }
}
