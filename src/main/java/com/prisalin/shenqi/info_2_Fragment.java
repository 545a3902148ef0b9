/*
 * Shows one MyList_Node in detail: title, contact, price and description go into text views, and a
 * remote image is loaded through Universal Image Loader. The previous, next and save buttons are
 * reported to the hosting activity as codes 0, 1 and 2. node can be set before the view exists and
 * is shown when onCreateView runs; later calls to F_DispNodes need the views that onCreateView
 * found. F_SaveBitmap writes a bitmap as a PNG and, half a second later, asks the media scanner
 * through F_2Photo to index it.
 */
package com.prisalin.shenqi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class info_2_Fragment extends Fragment {
    /**
     * Base address for images; F_DispNodes appends the node's sUUid and .png to it.
     */
    private static final String IMG_PATH = "http://shenqi.example/uploads/";
    private ImageLoader imageLoader;
    private On_info_2_FragmentInteractionListener mListener;
    /**
     * Set by the host before the view is created so that onCreateView shows it.
     */
    public MyList_Node node = null;
    private MyApp app;
    public int nPosition;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    /**
     * imgview and ImageVVV are looked up from the same view id, so both refer to one ImageView.
     * Images are loaded into imgview.
     */
    public ImageView imgview;
    public ImageView ImageVVV;

    public info_2_Fragment() {
        // Required empty public constructor
    }


    /**
     * Receives the button codes: 0 for previous, 1 for next and 2 for save.
     */
    public interface On_info_2_FragmentInteractionListener {

        void On_info_2_FragmentInteraction(int ntype);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        app = MyApp.getInstance();
        Activity thisActivity = getActivity();

        View view = inflater.inflate(R.layout.fragment_info_2, container, false);

        View butPre = view.findViewById(R.id.button_Pre);
        butPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.On_info_2_FragmentInteraction(0);   //上一个
                }
            }
        });
        View butNext = view.findViewById(R.id.button2_Next);
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.On_info_2_FragmentInteraction(1);
                }
            }
        });


        View butq = view.findViewById(R.id.button3_Save);
        butq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.On_info_2_FragmentInteraction(2);
                }
            }
        });


        imgview = (ImageView)view.findViewById(R.id.ImageVVV);
        textView1 = (TextView)view.findViewById(R.id.TextView1) ;
        textView2 = (TextView)view.findViewById(R.id.TextView2) ;
        textView3 = (TextView)view.findViewById(R.id.TextView3) ;
        textView4 = (TextView)view.findViewById(R.id.TextView4) ;
        textView5 = (TextView)view.findViewById(R.id.TextView5) ;
        textView6 = (TextView)view.findViewById(R.id.TextView6) ;
        textView7 = (TextView)view.findViewById(R.id.TextView7) ;
        textView8 = (TextView)view.findViewById(R.id.TextView8) ;
        ImageVVV = (ImageView)view.findViewById(R.id.ImageVVV);


        // Takes the listener from the hosting activity here as well as in onAttach, so the buttons
        // report to it once the view exists.
        if (thisActivity instanceof On_info_2_FragmentInteractionListener )
        {
            mListener = (On_info_2_FragmentInteractionListener) thisActivity;
        }

        // Universal ImageLoader init
        imageLoader = ImageLoader.getInstance();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(thisActivity)
                .memoryCacheExtraOptions(480, 800) // default = device screen
                // dimensions
                .diskCacheExtraOptions(480, 800, null)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(800) // 可以缓存800个文件
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).
                imageDownloader(new BaseImageDownloader(thisActivity)).
                imageDecoder(new BaseImageDecoder(false)).
                defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        // Runs on every onCreateView with the config built above. It caches bitmaps up to 480x800
        // and builds an LRU memory cache of 2*1024*1024 bytes. The disk cache holds 50 MB and at
        // most 800 files named by hash code, and tasks run first in, first out.
        imageLoader.init(config);

        // Shows a node that was set before the view existed; without one, the views keep their
        // layout text.
        if (node != null) {
            F_DispNodes(node);
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof On_info_2_FragmentInteractionListener) {
            mListener = (On_info_2_FragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails here, at attach time, rather than
            // on a button press.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that button presses after detaching are skipped by the null checks in the
        // click handlers.
        mListener = null;
    }


    /**
     * Needs app, the text views and imgview, which onCreateView sets, so this must run after the
     * view exists. app.bSG chooses between the buyer labels and the transfer labels.
     */
    public void F_DispNodes(MyList_Node node) {
        textView1.setText(node.sTitle);
        if (app.bSG) {
            textView2.setText("收购人微信号:"+node.sWeiXin);
            textView3.setText("  收购价格:");

        }else {
            textView2.setText("群主微信号:" + node.sWeiXin);
            textView3.setText("转让价格:");
        }
        textView8.setText(node.sPrice);
        textView4.setText("联系电话:"+node.sPhone);
        textView5.setText("微信二维码");
        textView7.setText(node.sDescription);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading) // resource or drawable
                .showImageOnFail(R.mipmap.fail) // resource or drawable
                .resetViewBeforeLoading(false) // default
                .cacheOnDisk(true)
                .considerExifParams(false) // default
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888) // default
                .displayer(new SimpleBitmapDisplayer()) // default
                .handler(new Handler())
                .build();
        // A node with sUUid "a1" loads IMG_PATH followed by a1.png. The loading image shows until
        // it arrives, the fail image shows if it cannot be fetched, and the file is kept in the
        // disk cache.
        imageLoader.displayImage(IMG_PATH + node.sUUid + ".png", imgview, options);


    }
    /**
     * Path and name of a saved file, passed to F_2Photo as the message object.
     */
    private class  MyFile {
        String fullPath;
        String filename;
    }

    // hands a saved image to the gallery
    Handler F_2Photo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 0 and a MyFile are handled; the media scanner is asked to scan
            // the file's path.
            MyFile file0 = (MyFile)msg.obj;

            if( file0  != null) {
                if (msg.what == 0) {
                    MyApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +file0.fullPath)));
                }
            }
        }
    };
    /**
     * Does nothing for a null bitmap. Otherwise it deletes any existing file at sPath and writes
     * the bitmap as a PNG. The scan is scheduled and the toast shown only after the stream has
     * closed without an IOException.
     */
    public void F_SaveBitmap(Bitmap bm, String sPath) {
        Log.e("WIFI","保存图片");
        if (bm == null)
            return;
        File f = new File(sPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            MyFile file0 = new MyFile();
            file0.filename = "Photo";
            file0.fullPath = sPath;
            Message  msg = new Message();
            msg.obj = file0;
            msg.what = 0;
            // The scan request runs on F_2Photo's thread 500 ms after the stream is closed.
            F_2Photo.sendMessageDelayed(msg, 500);
            Log.i("WIFI", "已经保存");
            // getActivity() must not be null here, so the fragment has to be attached when this
            // runs.
            Toast.makeText(getActivity().getApplicationContext(), "图片已经保存", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
