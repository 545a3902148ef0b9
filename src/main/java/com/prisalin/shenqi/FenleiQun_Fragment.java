/*
 * Shows a grid of MyNode entries chosen from MyApp by the current nDispGridType and reports the
 * index of a tapped cell to the hosting activity. The host must implement
 * Grid_OnFragmentInteractionListener or attaching fails. The grid's adapter is built in
 * onCreateView, so F_SetNodes has an effect only after the view exists.
 */
package com.prisalin.shenqi;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

/**
 * Grid of categories (nDispGridType 1), regions (2) or a region's provinces (3); a tap reports its
 * position to the host.
 */
public class FenleiQun_Fragment extends Fragment {

    /**
     * Implemented by the host activity. It receives the tapped cell's index into the list the
     * adapter currently holds.
     */
    public interface Grid_OnFragmentInteractionListener {
        void Grid_onFragmentInteraction(int position);
    }

    /**
     * Set in onAttach and cleared in onDetach, so taps are delivered only while the fragment is
     * attached.
     */
    private Grid_OnFragmentInteractionListener mListener;
    private MyAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenlei, container, false);
        MyApp app = MyApp.getInstance();

        // QuYu_Province_List is the fallback for any nDispGridType other than DispGrid_TYPE or
        // DispGrid_City.
        List<MyNode> nodes = app.QuYu_Province_List;
        if (app.nDispGridType == MyApp.DispGrid_TYPE)
            nodes = app.QuYu_Type_List;
        else if (app.nDispGridType == MyApp.DispGrid_City)
            nodes = app.QuYu_City_List;

        myAdapter = new MyAdapter(inflater, R.layout.grid_node, nodes);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on unchanged, so the host has to index into the same list
                // that was given to the adapter.
                mListener.Grid_onFragmentInteraction(position);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the listener stops the attach with a
        // RuntimeException instead of failing later on the first tap.
        if (context instanceof Grid_OnFragmentInteractionListener) {
            mListener = (Grid_OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Grid_OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Swaps the adapter's nodes. Before onCreateView has run there is no adapter, and the call is
     * silently ignored.
     */
    public void F_SetNodes(List<MyNode> nodes) {
        if (myAdapter != null)
            myAdapter.setNodes(nodes);
    }
}
