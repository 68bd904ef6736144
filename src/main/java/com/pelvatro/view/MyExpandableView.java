/*
 * A layout with a header and a content area that slides open and shut when the header is tapped.
 * Both parts are inflated into frames from resource ids given as XML attributes, and the content
 * starts hidden. expand and collapse animate the content's height. The shared animating flag is
 * cleared by a Handler after the animation duration, and until then taps and the public
 * expandContent and collapseContent calls are ignored. The expanded flag changes only when an
 * animation reaches its end.
 */
package com.pelvatro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvatro.R;

public class MyExpandableView extends RelativeLayout {

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;

    /**
     * Set at the start of an animation and cleared animationDuration ms later, which keeps
     * animations from overlapping.
     */
    private Boolean animating = false;
    private Boolean expanded = false;
    /**
     * In milliseconds, taken from el_duration or else the platform short animation time.
     */
    private Integer animationDuration;


    public MyExpandableView(Context context) {
        super(context);
    }

    /**
     * Only the constructors that receive attributes inflate the layout.
     */
    public MyExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_expandable, this);

        headerLayout = (FrameLayout) findViewById(R.id.view_expandable_headerlayout);

        TypedArray a = context.obtainStyledAttributes(attrs, com.pelvatro.R.styleable.ExpandableLayout);

        // -1 means the attribute is absent.
        int headerLayoutId = a.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, -1);
        int contentLayoutId = a.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, -1);
        contentLayout = (FrameLayout) findViewById(R.id.view_expandable_contentLayout);

        // Both attributes are required, and the view cannot be built without either one.
        if (headerLayoutId == -1 || contentLayoutId == -1) {
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        }

        // In the layout editor nothing more is inflated and no listener is set.
        if (isInEditMode()) {
            return;
        }

        animationDuration = a.getInt(R.styleable.ExpandableLayout_el_duration, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

        View.inflate(context, headerLayoutId, headerLayout);
        View.inflate(context, contentLayoutId, contentLayout);

        // The content starts collapsed, matching expanded = false.
        contentLayout.setVisibility(GONE);

        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    // The direction comes from the content's visibility rather than from the
                    // expanded flag.
                    if (contentLayout.getVisibility() == VISIBLE) {
                        collapse(contentLayout);
                    } else {
                        expand(contentLayout);
                    }
                    animating = true;

                    // Re-enables taps once the animation time has passed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animating = false;
                        }
                    }, animationDuration);
                }
            }
        });

        a.recycle();
    }

    private void expand(final View v) {
        // As wide as this view, as tall as the content wants.
        v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The height is measured before the animation, so the content grows to its natural size at
        // this view's width.
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 0 before making the view visible keeps the first frame from showing the full
        // content.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    expanded = true;
                }

                // With targetHeight 200 and interpolatedTime 0.25 the height is 50. At 1 it
                // switches to WRAP_CONTENT, so later content changes still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationDuration);
        v.startAnimation(a);
    }

    private void collapse(final View v) {
        // The animation starts from the last measured height, so the content shrinks from its
        // current size.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    expanded = false;
                } else {
                    // With initialHeight 200 and interpolatedTime 0.5 the height is 100. At the
                    // end the view goes GONE instead of being set to 0, and the next expand resets
                    // the height.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationDuration);
        v.startAnimation(a);
    }

    public Boolean isExpanded() {
        return expanded;
    }

    /**
     * This does not check the current state: on open content it re-measures and animates again
     * from zero height.
     */
    public void expandContent() {
        if (!animating) {
            expand(contentLayout);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Like expandContent, it acts whatever the current state, provided no animation is running.
     */
    public void collapseContent() {
        if (!animating) {
            collapse(contentLayout);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }

}
