/*
 * Stand-in for FlycoTabLayout's tab selection listener, which no registry here serves.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
