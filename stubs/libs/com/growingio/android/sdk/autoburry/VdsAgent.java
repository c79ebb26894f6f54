/*
 * Stand-in for the GrowingIO SDK's VdsAgent, which no registry here serves. Its hooks are called
 * from the app's listener bodies and right after visibility and fragment changes; here each does
 * nothing.
 */
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void lambdaOnItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onFragmentTransactionAdd(FragmentTransaction transaction, int containerViewId,
                                                Fragment fragment, String tag, FragmentTransaction result) {
    }

    public static void onFragmentShow(FragmentTransaction transaction, Fragment fragment,
                                      FragmentTransaction result) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void showDialog(Dialog dialog) {
    }
}
