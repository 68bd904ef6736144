/*
 * A PopupWindow that reads an extra offset, a shadow elevation and a translucency from styled
 * attributes and applies them whenever it is shown or updated against an anchor. It can also
 * dismiss itself after a delay through a Handler it owns.
 */
package com.pelvatro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvatro.R;

public class PopupWindowFix extends PopupWindow {

    /**
     * The delay used by dismissWithDelay, in milliseconds.
     */
    private static final int DISMISS_DELAY_MS = 300;
    /**
     * Created with the popup, so it posts to the looper of the thread that built it.
     */
    private Handler handler = new Handler();
    private int xOffset;
    private int yOffset;
    private int elevation;
    private int alpha;

    public PopupWindowFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.PopupWindowFix, defStyleAttr, 0);
        xOffset = a.getDimensionPixelOffset(R.styleable.PopupWindowFix_pwfOffsetX, 0);
        yOffset = a.getDimensionPixelOffset(R.styleable.PopupWindowFix_pwfOffsetY, 0);
        elevation = a.getDimensionPixelOffset(R.styleable.PopupWindowFix_pwfShadowElevation, 0);
        // The attribute is a 0 to 1 fraction scaled to a 0 to 255 alpha: the default 1 gives 255,
        // and 0.8 gives 204.
        alpha = (int) (a.getFloat(R.styleable.PopupWindowFix_pwfTranslucentAlpha, 1) * 255f);
        a.recycle();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Elevation is available from Lollipop on, and older versions get a translucent background
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(elevation);
        } else {
            getBackground().setAlpha(alpha);
        }
        // The styled offsets add to the caller's, so xoff 10 plus pwfOffsetX 4 gives 14 pixels.
        super.showAsDropDown(anchor, xoff + xOffset, yoff + yOffset);
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        // Applies the same offset shift as showAsDropDown, so an update keeps the popup where it
        // was shown.
        super.update(anchor, xoff + xOffset, yoff + yOffset, width, height);
    }

    public void dismissWithDelay() {
        dismissAfter(DISMISS_DELAY_MS);
    }

    public void dismissAfter(int ms) {
        // Each call posts its own dismissal, which calls PopupWindow's dismiss directly.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                PopupWindowFix.super.dismiss();
            }
        }, ms);
    }
}
