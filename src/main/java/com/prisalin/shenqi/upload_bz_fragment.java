/*
 * Shows a form for posting a listing (title, WeChat, description, phone, a price picked from a
 * popup list and an optional picture) and submits it as one row to the data_a table through MyApp.
 * onCreateView builds the form, sets its labels by the app.bSG mode and wires the price popup and
 * the buttons. Picture picking is handed to the host through BZ_OnUploadClickListener; imgView and
 * sPath are public fields. On upload, F_InsertNode enforces a one-hour gap between submissions,
 * uploads the compressed picture under the device UUID, inserts the escaped row, then clears the
 * form and records the submission time.
 */
package com.prisalin.shenqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

public class upload_bz_fragment extends Fragment {

    /**
     * Type codes passed to the listener; F_SelectPic only ever passes Type_Shougou.
     */
    public static final int Type_Shougou = 0;
    public static final int Type_Zhuanrang =1;

    private Button mUploadBtn;
    private Button mSelectPicBtn;
    private Button Btn_price;
    private EditText EditText1;
    private EditText EditText2;
    private EditText EditText3;
    private EditText EditText5;

    public ImageView imgView;
    private MyApp app;

    /**
     * Set in both onCreateView and onAttach and cleared in onDetach, so F_SelectPic must check it
     * for null.
     */
    private BZ_OnUploadClickListener mListener = null;
    public String sPath = "";

    private ListView listView;
    private PopupWindow mPopupWindow;
    private MyAdapter myAdapter;

    /**
     * Holds the shared MyApp Price_List itself; both click handlers compare it with == to tell
     * whether the popup is showing the price list.
     */
    List<MyNode> nodes;

    private TextView TextView2;
    private TextView TextView3;
    private TextView TextView4;
    private TextView TextView5;
    private TextView TextView6;
    private TextView TextView7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upload_bz, container, false);
        app = MyApp.getInstance();
        Activity activity = getActivity();
        // The framework Fragment calls onAttach(Context) only from API 23, so the listener is also
        // read from the activity here.
        if(activity instanceof BZ_OnUploadClickListener ) {
            mListener = (BZ_OnUploadClickListener) activity;
        }

        TextView2 = (TextView) view.findViewById(R.id.textView2);
        TextView3 = (TextView) view.findViewById(R.id.textView3);
        TextView4 = (TextView) view.findViewById(R.id.textView4);
        TextView5 = (TextView) view.findViewById(R.id.textView5);
        TextView6 = (TextView) view.findViewById(R.id.textView6);
        TextView7 = (TextView) view.findViewById(R.id.textView7);

        mUploadBtn = (Button) view.findViewById(R.id.Btn_Upload);
        imgView = (ImageView) view.findViewById(R.id.imageView2);
        mSelectPicBtn = (Button) view.findViewById(R.id.SelectPic_Btn);


        EditText1 = (EditText) view.findViewById(R.id.bz_Title_View);
        EditText2 = (EditText) view.findViewById(R.id.bz_WX_Text);
        EditText3 = (EditText) view.findViewById(R.id.bz_XQ_Text);
        EditText5 = (EditText) view.findViewById(R.id.bz_PHONE_View);
        Btn_price = (Button) view.findViewById(R.id.Btn_price);

        // Inflated with no parent; the popup spans the screen width, wraps its height and shows
        // the price list.
        View  popupView  =  inflater.inflate(R.layout.myview, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView)popupView.findViewById(R.id.mylistview);

        nodes = MyApp.getInstance().Price_List;
        myAdapter = new MyAdapter(inflater,R.layout.grid_node,nodes);
        myAdapter.bUpload = true;
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);

        // bSG picks the purchase labels, otherwise the transfer labels; the same flag becomes
        // maintype 1 or 0 in F_InsertNode.
        if(app.bSG) {

            ((TextView) view.findViewById(R.id.textView1)).setText("收购标题" );
            ((TextView) view.findViewById(R.id.textView2)).setText("收购人微信" );
            ((TextView) view.findViewById(R.id.textView3)).setText("收购人二维码" );
            ((TextView) view.findViewById(R.id.textView4)).setText("收购需求" );
            ((TextView) view.findViewById(R.id.textView5)).setText("收购价格" );
            ((TextView) view.findViewById(R.id.textView6)).setText("收购人电话" );
            ((TextView) view.findViewById(R.id.textView7)).setText("" );
            ((TextView) view.findViewById(R.id.textView7)).setText("请务必认真填写收购需求,以便快速找到供货商与您联系,凡是乱填或者填写违反内容,拒绝审核,情节严重直接关闭软件使用权");
        }
        else{
            ((TextView) view.findViewById(R.id.textView1)).setText("转让标题" );
            ((TextView) view.findViewById(R.id.textView2)).setText("群主微信" );
            ((TextView) view.findViewById(R.id.textView3)).setText("群主二维码" );
            ((TextView) view.findViewById(R.id.textView4)).setText("群介绍" );
            ((TextView) view.findViewById(R.id.textView5)).setText("转让价格" );
            ((TextView) view.findViewById(R.id.textView6)).setText("群主电话" );
            ((TextView) view.findViewById(R.id.textView7)).setText("请务必认真填写转让内容,以便快速找到采购商与您联系,凡是乱填或者填写违反内容,拒绝审核,情节严重直接关闭软件使用权");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // If nodes were ever another list, a tap would only close the popup without
                // setting a price.
                if( nodes ==  MyApp.getInstance().Price_List) {

                    // Rows are offset by one, e.g. tapping row 0 puts Price_List entry 1's sname
                    // on the button, and that text is what gets submitted as price.
                    MyNode node = nodes.get(position + 1);
                    Btn_price.setText(node.sname);

                    mPopupWindow.dismiss();
                }
                else
                {
                    mPopupWindow.dismiss();
                }
            }
        });

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_InsertNode();
            }
        });

        Btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: tapping while the price popup is open closes it; otherwise the
                // adapter is reloaded from Price_List and the popup opens under the button.
                if( nodes ==  MyApp.getInstance().Price_List && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();


                } else {
                    // Dismissing a popup that is not showing is harmless, so this runs on every
                    // open.
                    mPopupWindow.dismiss();

                    nodes =  MyApp.getInstance().Price_List;
                    myAdapter.setNodes(nodes);
                    myAdapter.notifyDataSetChanged();

                    mPopupWindow.showAsDropDown(v);
                }
            }
        });

        mSelectPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_SelectPic();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BZ_OnUploadClickListener) {
            mListener = (BZ_OnUploadClickListener) context;
        } else {
            // A host that does not implement the listener fails at attach time rather than later
            // on a button tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, F_SelectPic does nothing because the listener is null.
        mListener = null;
    }

    public void F_SetType(int nType)
    {

    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String F_Escape(String s) {
        // For example "it's" becomes "it''s"; a null value stays null, which String.format writes
        // as the text null.
        return s == null ? null : s.replace("'", "''");
    }

    private void F_InsertNode() {


        // A previous tag of -1 means no earlier submission; tags are in milliseconds, so 30
        // minutes gives 1,800,000 / 1000 = 1800 s, below 3600, and the submission is refused.
        long nPre = MyApp.getInstance().F_GetPreTimeTag();
        long nCurrent = MyApp.getInstance().F_GetCurrentTimeTag();

        // Only one submission per hour is allowed
        if(nPre!=-1 && (nCurrent-nPre)/1000 < 60*60)
        {
            F_Alert("距离您上次提交数据还未超过1小时,请稍后再提交数据");
            return;
        }

        String sTitle = EditText1.getText().toString();
        String sWeiXin = EditText2.getText().toString();
        String sXQ = EditText3.getText().toString();
        String sPhone = EditText5.getText().toString();
        // The price is whatever text the button shows, either the last chosen entry or its layout
        // label.
        String sPrice =  Btn_price.getText().toString();

        Calendar calendar = Calendar.getInstance();
        int Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3 and the date becomes e.g.
        // 2024-03-05 with zero-padded month and day.
        int Month = calendar.get(Calendar.MONTH) + 1;
        int Day = calendar.get(Calendar.DAY_OF_MONTH);
        String sDate = String.format("%d-%02d-%02d",Year,Month,Day);

        MyApp app = MyApp.getInstance();
        String sUUID = app.getMyUUID();
        // The same UUID is written to the UUID column, which ties the row to the uploaded picture
        // file.
        String sName = sUUID + ".png";

        // No drawable means no picture was chosen; the row is then inserted without an upload.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imgView.getDrawable();
        int nSG = 0;
        if(app.bSG) {
            nSG  = 1;
        }

        try {
            Bitmap bitmap = null;

            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
            if (bitmap != null) {

                // F_Bitmap2Bytes recycles the bitmap, so the ImageView's picture is unusable
                // afterwards; both the failure and success paths therefore clear imgView.
                byte[] bt = F_Bitmap2Bytes(bitmap);
                if(bt!=null) {
                    app.uploadFile(sName, bt);
                }
            }

            // sDate holds only digits and hyphens and nSG is an int, so these two are not escaped;
            // maintype is 1 in purchase mode and 0 otherwise.
            String sInsert = String.format("INSERT INTO data_a (Title,WeiXin,UUID,Description,price,phone," +
                    "UserID,uploadDate,maintype) values('%s','%s','%s','%s','%s','%s','%s','%s','%d')",
                    F_Escape(sTitle),F_Escape(sWeiXin),F_Escape(sUUID),F_Escape(sXQ),F_Escape(sPrice),
                    F_Escape(sPhone),F_Escape(MyApp.getInstance().sDeviceID),sDate,nSG);

            MyApp.getInstance().F_Insert(sInsert,null);


        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is inserted: the texts stay and no time is saved, so the user can submit again.
            // A compressed picture is recycled, so the picture is chosen again.
            sPath = "";
            imgView.setImageBitmap(null);
            F_Alert("  提交数据失败,请重新选择图片");
            return;
        }

        // Only the text fields are cleared; the price button keeps its last choice for the next
        // submission.
        EditText1.setText("");
        EditText2.setText("");
        EditText3.setText("");
        EditText5.setText("");
        sPath = "";
        imgView.setImageBitmap(null);

        // Saves the time read before the upload, so the one-hour gap is counted from when the
        // check passed.
        MyApp.getInstance().F_SaveTimeTag(nCurrent);
    }
    private byte[] F_Bitmap2Bytes(Bitmap bmp) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 75 into memory.
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, output);

        // Recycling frees the pixels at once; the caller must not draw this bitmap again.
        bmp.recycle();

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes F_InsertNode skip the upload while still inserting the row.
            result = null;
        }

        return result;
    }

    private void F_SelectPic()
    {
        if(mListener!=null)
        {
            // The host decides how the picture is chosen and is expected to put it into imgView.
            mListener.bz_onUploadClickListener(upload_bz_fragment.Type_Shougou);
        }
    }

    private void F_Alert(String sMesg)
    {
        // The dialog has an empty title and one OK button whose handler does nothing, so tapping
        // it only closes the dialog.
        new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).setTitle("").setMessage(sMesg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }

    /**
     * The host activity must implement this; type is one of the Type_ constants.
     */
    public interface  BZ_OnUploadClickListener {

        void bz_onUploadClickListener(int type);
    }

}
