/*
 * Shows a screen of three buttons that report choices 1, 2 and 3 to the host activity through
 * Upload_main_actionListener. The listener is taken from the activity when the view is created. If
 * the host does not implement it, the buttons do nothing.
 */
package com.prisalin.shenqi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class upload_main extends Fragment{
    private Upload_main_actionListener mListener;

    private Button but1,but2,but3;

    /**
     * Implemented by the hosting activity; nSel is 1, 2 or 3 for button1, button2 and button3.
     */
    public interface Upload_main_actionListener{
        public void Upload_main_action(int nSel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_upload_main, container, false);

        but1 = (Button)view.findViewById(R.id.button1);
        but2 = (Button)view.findViewById(R.id.button2);
        but3 = (Button)view.findViewById(R.id.button3);

        Activity activity = getActivity();
        // Taken each time the view is created, so a recreated view reports to the current
        // activity.
        if( activity instanceof upload_main.Upload_main_actionListener ){
            mListener = (upload_main.Upload_main_actionListener)activity;
        }

        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.Upload_main_action(1);
            }
        });
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.Upload_main_action(2);
            }
        });
        but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.Upload_main_action(3);
            }
        });

        return view;
    }


}
