/*
 * Uses reflection to make a PopupMenu show item icons: it reads the menu's private mPopup field
 * and calls setForceShowIcon(true) on the object that field holds. Returns true once that call has
 * run, and false when the field is missing or any reflective step throws.
 */
package com.pelvatro.util;

import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PopupMenuHelper {
    public static boolean forceShowIcons(PopupMenu popupMenu){
        try {
            // getDeclaredFields lists only the runtime class's own fields, so a subclass of
            // PopupMenu will not find mPopup and gets false.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
