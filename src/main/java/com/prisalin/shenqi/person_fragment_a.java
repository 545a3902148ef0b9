/*
 * Two buttons that send action codes 1 and 2 to the hosting activity. Unlike the other fragments,
 * an activity that does not implement person_a_actionListener is tolerated, and the clicks then do
 * nothing.
 */
package com.prisalin.shenqi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class person_fragment_a extends Fragment {
    private person_a_actionListener mListener;

    private Button but1, but2;

    public interface person_a_actionListener {
        public void person_a_action(int nAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preson_a, container, false);

        but1 = (Button) view.findViewById(R.id.preson_Btn1);
        but2 = (Button) view.findViewById(R.id.preson_Btn2);

        // The listener is taken from the activity here, when the view is built, instead of in
        // onAttach.
        Activity activity = getActivity();
        if (activity instanceof person_fragment_a.person_a_actionListener) {
            mListener = (person_fragment_a.person_a_actionListener) activity;
        }

        // 1: this device's transfer and wanted posts, 2: its groups
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps a click harmless when the host does not implement the
                // listener.
                if (mListener != null)
                    mListener.person_a_action(1);
            }
        });
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.person_a_action(2);
            }
        });

        return view;
    }
}
