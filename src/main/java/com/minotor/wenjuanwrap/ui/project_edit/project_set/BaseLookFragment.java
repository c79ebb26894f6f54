/*
 * Base for fragments that read, in onCreate, a project id from the projectionId argument and a
 * serialized theme from currentTheme; both stay null without arguments, and each subclass returns
 * its current look through getCurrentLook.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.minotor.wenjuanwrap.network.data.GetThemeResponseData;

public abstract class BaseLookFragment extends Fragment {
    protected String pid;
    protected GetThemeResponseData.CurrentTheme currentTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            pid = getArguments().getString("projectionId");
            currentTheme = (GetThemeResponseData.CurrentTheme) getArguments().getSerializable("currentTheme");
        }
    }

    public abstract Object getCurrentLook();
}
