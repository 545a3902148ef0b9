package com.prisalin.shenqi;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The rows of one query. The host hears a tap (position), a long press (position, true), the save
 * button (-1), a pull down (-2, refresh: newer rows) and a pull up at the end (-3, older rows). It
 * refreshes each time it is shown.
 */
public class list_Fragment extends Fragment {
    private static final String IMG_PATH = "http://shenqi.example/uploads/";

    public interface OnList_Listener {
        void onListClick(int position, boolean bIsLonger);
    }

    private OnList_Listener mListener;
    private SwipeToLoadLayout swipeToLoadLayout;
    public MyListAdapter myAdapter;
    public Button btn_save;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        MyApp app = MyApp.getInstance();

        // Group rows and price rows look up different views, see MyListAdapter.
        myAdapter = new MyListAdapter(inflater, app.bListBG ? R.layout.list_node_bg : R.layout.list_node, app.Nodes_List);
        ListView listView = (ListView) view.findViewById(R.id.swipe_target);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onListClick(position, false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onListClick(position, true);
                return true;
            }
        });

        // The personal list has no check boxes, so nothing to save; the host shows it again on back.
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_save.setVisibility(app.nDispGridType == MyApp.DispGrid_Person_Record ? View.GONE : View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListClick(-1, false);
            }
        });

        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mListener.onListClick(-2, false);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mListener.onListClick(-3, false);
            }
        });
        swipeToLoadLayout.setRefreshing(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnList_Listener) {
            mListener = (OnList_Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnList_Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public List<MyList_Node> F_GetNodes() {
        return myAdapter.mfilelist;
    }

    /**
     * Shows list; a list other than the one shown replaces it.
     */
    public void F_SetNodes(List<MyList_Node> list, boolean b) {
        myAdapter.F_SetNodes(list);
        myAdapter.notifyDataSetChanged();
    }

    public void F_LoadMore(boolean b) {
        swipeToLoadLayout.setLoadingMore(b);
    }

    public void F_Refreshing(boolean b) {
        swipeToLoadLayout.setRefreshing(b);
    }

    /**
     * Switches both the pull down and the pull up.
     */
    public void F_RefEnable(boolean b) {
        swipeToLoadLayout.setRefreshEnabled(b);
        swipeToLoadLayout.setLoadMoreEnabled(b);
    }

    public boolean isLoadingMore() {
        return swipeToLoadLayout.isLoadingMore();
    }

    public boolean isRefreshing() {
        return swipeToLoadLayout.isRefreshing();
    }

    /**
     * Fetches the row's group picture from the server and saves it into sSavePath.
     */
    public void F_SaveBitmap(String sUUid) {
        F_SaveImage(sUUid + ".png");
    }

    /**
     * Fetches the row's QR picture, where it has one, and saves it into sSavePath.
     */
    public void F_SaveBitmap_wx(String sUUid) {
        F_SaveImage(sUUid + "_wx.png");
    }

    private void F_SaveImage(final String sName) {
        ImageLoader.getInstance().loadImage(IMG_PATH + sName, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
                try {
                    FileOutputStream out = new FileOutputStream(MyApp.getInstance().sSavePath + sName);
                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
