/*
 * Callback for a tab being tapped again or shown first.
 */
package com.melmemex.xwtjz.business.main.nav;

public interface OnTabReselectListener {
    public void onTabReselect();
    public void onTabFirst();
}
