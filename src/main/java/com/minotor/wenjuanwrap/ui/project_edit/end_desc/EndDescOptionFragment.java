/*
 * Shows a hint built from the end_desc_tip5 string and a description. setDesc may run before or
 * after the view exists: before, the value is stored for onViewCreated; after, the TextView is
 * updated at once.
 */
package com.minotor.wenjuanwrap.ui.project_edit.end_desc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minotor.wenjuanwrap.R;

public class EndDescOptionFragment extends Fragment{


    /**
     * Stays null if setDesc is not called before the view is created; the hint is then formatted
     * with null.
     */
    private String desc;
    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_end_desc_option, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        textView = (TextView) view.findViewById(R.id.tv_desc);
        textView.setText(getString(R.string.end_desc_tip5,desc));
        super.onViewCreated(view, savedInstanceState);
    }

    public void setDesc(String desc) {
        // The literal "统一结束语" is shown as "设置统一结束语"; a null desc throws here.
        if (desc.equals("统一结束语")){
            desc = "设置统一结束语";
        }
        if (textView==null){
            this.desc = desc;
        } else {
            textView.setText(getString(R.string.end_desc_tip5,desc));
        }
    }
}
