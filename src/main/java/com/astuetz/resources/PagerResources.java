/*
 * Holds integer resource ids for a tab strip's attributes, ids and drawable as static constants,
 * grouped in nested classes. Styleable pairs an id array with index constants into that array, and
 * Attr gives the same ids by name, so values looked up with the array can be read back by index.
 * Fields set in static blocks are not compile-time constants, so they cannot serve as switch case
 * labels; the fields initialized inline in Attr and Id can.
 */
package com.astuetz.resources;

public final class PagerResources {

    /**
     * Each index constant below is a position in the PagerSlidingTabStrip array, not an attribute
     * id itself.
     */
    public static final class Styleable {
        public static final int PagerSlidingTabStrip_pstsActivateTextColor;
        public static final int PagerSlidingTabStrip_pstsDeactivateTextColor;
        public static final int PagerSlidingTabStrip_pstsDividerColor;
        public static final int PagerSlidingTabStrip_pstsDividerPadding;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight;
        public static final int PagerSlidingTabStrip_pstsScrollOffset;
        public static final int PagerSlidingTabStrip_pstsShouldExpand;
        public static final int PagerSlidingTabStrip_pstsTabBackground;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight;
        public static final int PagerSlidingTabStrip_pstsTabSwitch;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight;
        /**
         * The index constants and this array must change together; shifting an entry without
         * updating its index makes every lookup by that index read a different attribute.
         */
        public static final int[] PagerSlidingTabStrip;

        static {
            // Worked check: index 12 picks the thirteenth entry, 2130772210, which equals
            // Attr.pstsActivateTextColor, and index 0 picks 2130772198, which equals
            // Attr.pstsIndicatorColor.
            PagerSlidingTabStrip_pstsActivateTextColor = 12;
            PagerSlidingTabStrip_pstsDeactivateTextColor = 13;
            PagerSlidingTabStrip_pstsDividerColor = 2;
            PagerSlidingTabStrip_pstsDividerPadding = 5;
            PagerSlidingTabStrip_pstsIndicatorColor = 0;
            PagerSlidingTabStrip_pstsIndicatorHeight = 3;
            PagerSlidingTabStrip_pstsScrollOffset = 7;
            PagerSlidingTabStrip_pstsShouldExpand = 9;
            PagerSlidingTabStrip_pstsTabBackground = 8;
            PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
            PagerSlidingTabStrip_pstsTabSwitch = 11;
            PagerSlidingTabStrip_pstsTextAllCaps = 10;
            PagerSlidingTabStrip_pstsUnderlineColor = 1;
            PagerSlidingTabStrip_pstsUnderlineHeight = 4;
            // Entries run in ascending order, so each index matches the rank of its attribute id
            // among these fourteen values.
            PagerSlidingTabStrip = new int[]{2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203,
                    2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211};
        }
    }

    /**
     * Each value here equals exactly one entry of Styleable.PagerSlidingTabStrip, so the same
     * attribute can be reached by id or by array index.
     */
    public static final class Attr {
        public static final int pstsActivateTextColor = 2130772210;
        public static final int pstsDeactivateTextColor = 2130772211;
        public static final int pstsDividerColor = 2130772200;
        public static final int pstsDividerPadding = 2130772203;
        public static final int pstsIndicatorColor = 2130772198;
        public static final int pstsIndicatorHeight = 2130772201;
        public static final int pstsScrollOffset = 2130772205;
        public static final int pstsShouldExpand = 2130772207;
        public static final int pstsTabBackground = 2130772206;
        public static final int pstsTabPaddingLeftRight = 2130772204;
        public static final int pstsTabSwitch = 2130772209;
        public static final int pstsTextAllCaps = 2130772208;
        public static final int pstsUnderlineColor = 2130772199;
        public static final int pstsUnderlineHeight = 2130772202;
    }

    /**
     * Only transparent is assigned in a static block, so it is the one field here that is not a
     * compile-time constant.
     */
    public static final class Id {
        public static final int activate_text_color = 2131558406;
        public static final int background_tab_pressed = 2131558412;
        public static final int deactivate_text_color = 2131558455;
        public static final int transparent;

        static {
            transparent = 2131558518;
        }
    }

    public static final class Drawable {
        public static final int background_tab;

        static {
            background_tab = 2130837586;
        }
    }
}
