// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem (not served by any registry
// here): one entry of the bottom bar, as MainActivity builds it.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    final int titleRes;
    final int drawableRes;

    /** colorRes is the item's own bar colour in a coloured bar; this bar has one background, so it is not used. */
    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }
}
