/*
 * Sets the text of the TextView with the given id inside container and returns it; a missing id
 * leads to NullPointerException.
 */
package com.pelvatro.util;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

public class TextViewUtil {

    public static TextView setTextById (@IdRes int id, View container, String text){
        TextView textView = (TextView) container.findViewById(id);
        textView.setText(text);
        return textView;
    }
    
}
