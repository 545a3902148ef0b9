/*
 * Detail screen for a single MyList_Node. It shows the node's text fields, its picture and its
 * optional QR picture, both loaded through Universal Image Loader with a disk cache. Previous,
 * next and save buttons report 0, 1 and 2 to the OnInfo_Listener host. A node assigned before the
 * view exists is shown once onCreateView runs. After that, the host calls F_DispNodes directly.
 */
package com.prisalin.shenqi;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Detail screen for one group row with its picture and QR picture; buttons report 0 (previous),
 * 1 (next) and 2 (save) to the host.
 */
public class Fragment_info extends Fragment {
    private static final String IMG_PATH = "http://shenqi.example/uploads/";

    public interface OnInfo_Listener {
        void OnInfo_Click(int iPosition);
    }

    private OnInfo_Listener mListener;
    public int nPosition;
    /**
     * When set before onCreateView, this node is displayed as soon as the views are found.
     */
    public MyList_Node node = null;
    public ImageView imgview;
    public ImageView imgview2;
    private TextView Title_View;
    private TextView WeiXin_View;
    private TextView QuYu_View;
    private TextView Des_View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        Title_View = (TextView) view.findViewById(R.id.info_Title);
        WeiXin_View = (TextView) view.findViewById(R.id.info_WeiXin);
        QuYu_View = (TextView) view.findViewById(R.id.info_QuYu);
        Des_View = (TextView) view.findViewById(R.id.info_Des);
        imgview = (ImageView) view.findViewById(R.id.info_Image);
        imgview2 = (ImageView) view.findViewById(R.id.info_Image_wx);

        // The array index is the code sent to the host, so reordering this array changes the
        // meaning of each button.
        int[] buttons = {R.id.info_Pre, R.id.info_Next, R.id.info_Save};
        for (int i = 0; i < buttons.length; i++) {
            final int iPosition = i;
            view.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnInfo_Click(iPosition);
                }
            });
        }

        // ImageLoader is a process-wide singleton. It is initialised only the first time, because
        // list_Fragment may have initialised it already.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        // The views are assigned just above, so F_DispNodes may only run at this point or later.
        if (node != null) {
            F_DispNodes(node);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInfo_Listener) {
            mListener = (OnInfo_Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnInfo_Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows the row's words, its picture and, where the server has one, its QR picture.
     */
    public void F_DispNodes(MyList_Node node) {
        Title_View.setText(node.sTitle);
        WeiXin_View.setText("微信号: " + node.sWeiXin);
        QuYu_View.setText("分类: " + node.sType + "     地区: " + node.sQuyu1 + " " + node.sQuyu2);
        Des_View.setText(node.sDescription);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading)
                .showImageOnFail(R.mipmap.fail)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(IMG_PATH + node.sUUid + ".png", imgview, options);
        // The QR view is made visible again for each node, because a failed load for an earlier
        // node set it to GONE.
        imgview2.setVisibility(View.VISIBLE);
        // Picture names come from the node's sUUid: a row with sUUid "abc" loads abc.png and
        // abc_wx.png.
        ImageLoader.getInstance().displayImage(IMG_PATH + node.sUUid + "_wx.png", imgview2, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A missing QR picture hides the view entirely instead of showing the fail
                        // image.
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A null bitmap does nothing; an existing file at sPath is replaced.
     */
    public void F_SaveBitmap(Bitmap bm, String sPath) {
        if (bm == null)
            return;
        try {
            FileOutputStream out = new FileOutputStream(sPath);
            // PNG is lossless, so Android ignores the quality value of 90.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The toast appears only when compress and close have not thrown.
            Toast.makeText(getActivity().getApplicationContext(), "图片已经保存", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
