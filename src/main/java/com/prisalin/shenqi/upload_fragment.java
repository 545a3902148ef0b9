/*
 * Builds a form for submitting an entry: title, WeiXin ID, description, a main picture and an
 * optional second picture, a type, a province, a city and a group-size toggle. One shared
 * PopupWindow holds a single ListView that serves three pickers. The field nodes records which
 * MyApp list is showing, and bPri records whether a region pick goes to the province or the city
 * button. Picture selection is handed to the host activity through OnUploadClickListener with 0 or
 * 1, and sPath is required before submitting. F_InsertNode enforces a one-hour gap between
 * submissions, uploads the pictures under the app UUID, then sends an INSERT built from the form
 * text.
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
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

public class upload_fragment extends Fragment {

    private TextView Up_Title_View;
    private TextView Up_WeiXin_View;
    private TextView Up_Des_View;
    private Button mSelectPicBtn;
    private Button mSelectPicBtn_wx;

    public ImageView Up_ImageView;
    public ImageView Up_ImageView_wx;

    /**
     * Paths for the main and second picture. This class reads their length and only ever clears
     * them; a non-empty sPath is required to submit, and an empty sPath_wx skips the second
     * upload.
     */
    public String sPath = "";
    public String sPath_wx = "";
    private Button Up_type_Btn;

    /**
     * True while the popup lists provinces and false while it lists cities. It decides which
     * button a picked node goes to, and whether a press on the same button closes the popup.
     */
    private boolean bPri;
    private MyButton mPrBtn, mCityBtn;

    private Button mUploadBtn;
    private Button SelectPic_Btn_DX;

    // 弹出窗口选择类型和区域
    private PopupWindow mPopupWindow;
    private MyAdapter myAdapter;
    private ListView listView;
    /**
     * The list currently bound to the popup's adapter. It is compared by reference with MyApp's
     * lists to tell which picker is open.
     */
    List<MyNode> nodes;

    private upload_fragment.OnUploadClickListener mListener;

    public interface OnUploadClickListener
    {
        void onUploadClickListener(int nSel);
    }

    /**
     * Group-size toggle: false labels the button "100人以下" and true labels it "100人以上". On submit
     * it is saved as 0 or 1 in the Date column.
     */
    private boolean bDX = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);

        // The popup starts in province mode, matching the province list bound to the adapter
        // further down.
        bPri = true; // 省
        Activity activity = getActivity();
        // The host activity is taken as listener here as well as in onAttach, so the listener is
        // set even where the platform calls only onAttach(Activity).
        if( activity instanceof upload_fragment.OnUploadClickListener ){
            mListener = (upload_fragment.OnUploadClickListener)activity;
        }


        SelectPic_Btn_DX = (Button)view.findViewById(R.id.SelectPic_Btn_DX);
        if( bDX == false)
            SelectPic_Btn_DX.setText("100人以下");
        else
            SelectPic_Btn_DX.setText("100人以上");

        mPrBtn = (MyButton)view.findViewById(R.id.Btn_Provi);
        mCityBtn = (MyButton)view.findViewById(R.id.Btn_City);
        mUploadBtn = (Button)view.findViewById(R.id.Btn_Upload);
        mSelectPicBtn = (Button) view.findViewById(R.id.SelectPic_Btn);
        mSelectPicBtn_wx = (Button) view.findViewById(R.id.Up_Weixin_Btn_img);


        Up_Title_View = (TextView)view.findViewById(R.id.Up_Title_View);
        Up_ImageView = (ImageView)view.findViewById(R.id.Up_ImageView);
        Up_type_Btn = (Button)view.findViewById(R.id.Up_type_Btn);

        Up_WeiXin_View = (TextView)view.findViewById(R.id.Up_Weixin_view);
        Up_ImageView_wx = (ImageView)view.findViewById(R.id.Up_ImageViewE);
        Up_Des_View = (TextView)view.findViewById(R.id.Up_Des_View);

        // Each press flips bDX and relabels the button to match.
        SelectPic_Btn_DX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bDX = !bDX;
                if( !bDX )
                    SelectPic_Btn_DX.setText("100人以下");
                else
                    SelectPic_Btn_DX.setText("100人以上 ");
            }
        });
        Up_type_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the type button while the type list is showing closes it. Otherwise the
                // popup is closed, refilled with the type list and reopened below the button.
                if (nodes == MyApp.getInstance().QuYu_Type_List
                        && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
                else {
                    mPopupWindow.dismiss();
                    nodes = MyApp.getInstance().QuYu_Type_List;
                    myAdapter.setNodes(nodes);
                    myAdapter.notifyDataSetChanged();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });
        mCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city list when the popup is closed or is showing provinces; a press
                // while cities are showing closes it.
                if (bPri || !mPopupWindow.isShowing())
                {
                    bPri = false;
                    MyNode node = mPrBtn.node;
                    int i=0;
                    // Cities are loaded for the chosen province's code. With no province node set,
                    // whatever QuYu_City_List already holds is shown.
                    if (node != null)
                        MyApp.getInstance().F_Read_City(node.nCode);
                    nodes = MyApp.getInstance().QuYu_City_List;
                    String sNode = mCityBtn.getText().toString();
                    // i ends as the index of the city whose name matches the button text, ignoring
                    // case. With no match it equals the list size, e.g. 12 for a 12-city list.
                    for( MyNode nodeA : nodes){
                        if( nodeA.sname.equalsIgnoreCase(sNode)){
                            break;
                        }
                        i++;
                    }
                    // The popup is closed, refilled and reopened so that it drops down from this
                    // button even if it was showing another list.
                    mPopupWindow.dismiss();
                    myAdapter.setNodes(nodes);
                    myAdapter.notifyDataSetChanged();
                    // smoothScrollToPosition needs API 8 (FROYO); older devices jump to the row
                    // with setSelection.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
                        listView.smoothScrollToPosition(i);
                    else
                        listView.setSelection(i);
                    mPopupWindow.showAsDropDown(v);
                }
                else
                    mPopupWindow.dismiss();
            }
        });
        mPrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the province list when the popup is closed or is showing cities; a press
                // while provinces are showing closes it.
                if (!bPri || !mPopupWindow.isShowing()) {
                    bPri = true;
                    nodes = MyApp.getInstance().QuYu_Province_List;
                    String sNode = mPrBtn.getText().toString();
                    int i = 0;
                    for (MyNode node : nodes) {
                        if (node.sname.equalsIgnoreCase(sNode)) {
                            break;
                        }
                        i++;

                    }
                    mPopupWindow.dismiss();

                    myAdapter.setNodes(nodes);
                    myAdapter.notifyDataSetChanged();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        listView.smoothScrollToPosition(i);
                    else
                        listView.setSelection(i);
                    mPopupWindow.showAsDropDown(v);
                } else
                    mPopupWindow.dismiss();
            }
        });
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_InsertNode();
            }
        });
        mSelectPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_SelectPic();
            }
        });
        mSelectPicBtn_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_SelectPic_wx();
            }
        });

        View popupView = inflater.inflate(R.layout.myview, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView) popupView.findViewById(R.id.mylistview);

        // The adapter starts on the province list, in line with bPri being true.
        nodes = MyApp.getInstance().QuYu_Province_List;
        myAdapter = new MyAdapter(inflater, R.layout.grid_node, nodes);
        myAdapter.bUpload = true;
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyNode node;
                // A row at position p maps to nodes.get(p + 1); e.g. tapping the first row (0)
                // takes node 1.
                if (nodes == MyApp.getInstance().QuYu_Type_List) {

                    node = nodes.get(position + 1);
                    Up_type_Btn.setText(node.sname);
                    mPopupWindow.dismiss();
                }
                else {
                    node = nodes.get(position + 1);
                    // Picking a province clears the city text, because the city list is reloaded
                    // from the province on the next city press.
                    if (bPri) {
                        mCityBtn.setText("");
                        mPrBtn.F_SetNode(node);
                    } else
                        mCityBtn.F_SetNode(node);

                    mPopupWindow.dismiss();
                }
            }
        });

        return view;
    }



    @Override
    public void onAttach( Context context ){
        super.onAttach(context);
        // Throws if the host does not implement OnUploadClickListener, so picture selection has a
        // receiver once the fragment is attached.
        if( context instanceof upload_fragment.OnUploadClickListener ){
            mListener = (upload_fragment.OnUploadClickListener)context;
        }
        else{
            throw new RuntimeException( context.toString()
                    + " must implement OnFragmentInteractionListener" );
        }
    }
    @Override
    public void onDetach(){
        super.onDetach();
        // Cleared so that the select-picture buttons do nothing after detach instead of calling
        // the detached activity.
        mListener = null;
    }

    // 转义SQL字符串中的单引号
    private static String F_SqlEscape(String s){
        // Doubles each single quote so the text fits inside a quoted SQL literal, e.g. it's
        // becomes it''s. Null stays null.
        return s == null ? null : s.replace("'", "''");
    }

    private void F_InsertNode(){
        long nPre = MyApp.getInstance().F_GetPreTimeTag();
        long nCurrent = MyApp.getInstance().F_GetCurrentTimeTag();
        // A previous tag of -1 skips the wait. Otherwise the difference divided by 1000 must reach
        // 3600; e.g. a difference of 1800000 gives 1800 and shows the alert.
        if( nPre != -1 && (nCurrent - nPre)/1000 < 3600){
            F_Alert("距离您上次提交数据还未超过1小时,请稍后再提交数据");
        }
        else {
            String sTitle = Up_Title_View.getText().toString();
            String sWeiXin = Up_WeiXin_View.getText().toString();
            String sDes = Up_Des_View.getText().toString();

            String sType = Up_type_Btn.getText().toString();
            String sQuyu1 = mPrBtn.getText().toString();
            String sQuyu2 = mCityBtn.getText().toString();

            Calendar calendar = Calendar.getInstance();
            int Year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added. %02d pads, e.g. month index 2 becomes
            // 03.
            int Month = calendar.get(Calendar.MONTH)+1;
            int Day = calendar.get(Calendar.DAY_OF_MONTH);
            String sDate = String.format("%d-%02d-%02d",Year,Month,Day);

            // Checks run in the order title, WeiXin, main picture, and only the first failure is
            // shown. Type, region and description may be empty.
            if (sTitle.length() == 0)
                F_Alert("   请输入标题");
            else if (sWeiXin.length() == 0)
                F_Alert("  请输入微信号");
            else if (sPath.length() == 0)
                F_Alert("  请选择图片");
            else {
                MyApp app = MyApp.getInstance();
                String sUUID = app.getMyUUID();
                // Both uploaded names derive from the app UUID, and the same UUID is written to
                // the row's UUID column.
                String sName = sUUID + ".png";
                String sName_wx = sUUID + "_wx.png";

                try {
                    // The cast expects a BitmapDrawable; a null or other drawable throws into the
                    // catch below.
                    Bitmap bm = ((BitmapDrawable)Up_ImageView.getDrawable()).getBitmap();
                    byte[] bytes = F_Bitmap2Bytes(bm);

                    // The main picture is sent before the second one and before the insert, so a
                    // later failure leaves the main picture already uploaded.
                    app.uploadFile(sName, bytes);
                    if( sPath_wx.length() != 0 ){
                        Bitmap bma = ((BitmapDrawable)Up_ImageView_wx.getDrawable()).getBitmap();
                        byte[] bytesa = F_Bitmap2Bytes(bma);
                        app.uploadFile(sName_wx, bytesa);
                    }

                    int nDX = 0;
                    if( bDX )
                        nDX = 1;

                    // Active is fixed at 0, and the group-size value nDX fills the Date column.
                    String sInsert = String.format("INSERT INTO data (Title,Type,Quyu1,Quyu2,WeiXin,Description,UUID,Active,UserID,UpLoadDate,Date) values('%s','%s','%s','%s','%s','%s','%s',%d,'%s','%s',%d)",
                            F_SqlEscape(sTitle),F_SqlEscape(sType),  F_SqlEscape(sQuyu1), F_SqlEscape(sQuyu2), F_SqlEscape(sWeiXin), F_SqlEscape(sDes), sUUID, 0,MyApp.getInstance().sDeviceID,sDate,nDX);

                    MyApp.getInstance().F_Insert(sInsert,null);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing is inserted: the texts stay and no time is saved, so the user can submit again.
                    // A compressed picture is recycled, so the pictures are chosen again.
                    sPath = "";
                    sPath_wx = "";
                    Up_ImageView.setImageBitmap(null);
                    Up_ImageView_wx.setImageBitmap(null);
                    F_Alert("  提交数据失败,请重新选择图片");
                    return;
                }

                // On success the text and picture fields are cleared, while type, province, city
                // and the group-size toggle keep their values for the next entry.
                Up_Title_View.setText("");
                Up_WeiXin_View.setText("");
                Up_Des_View.setText("");
                sPath = "";
                sPath_wx = "";
                Up_ImageView.setImageBitmap(null);
                Up_ImageView_wx.setImageBitmap(null);

                // The saved tag is what the next submit compares against for the one-hour gap.
                MyApp.getInstance().F_SaveTimeTag(nCurrent);
            }
        }
    }
    private byte[] F_Bitmap2Bytes(Bitmap bmp){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 75, then recycles the bitmap. That bitmap is the one shown
        // by the image view, so F_InsertNode clears both views afterwards.
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If closing the stream fails, the bytes are discarded and null is returned.
            result = null;
        }

        return result;
    }
    /**
     * Asks the host to pick the main picture with 0; F_SelectPic_wx sends 1 for the second
     * picture.
     */
    private void F_SelectPic(){
        if( mListener != null ){
            mListener.onUploadClickListener(0);
        }
    }
    private void F_SelectPic_wx(){
        if( mListener != null ){
            mListener.onUploadClickListener(1);
        }
    }
    private void F_Alert(String sMesg){
        // Shows a light Holo dialog with an empty title and one confirm button that only closes
        // it.
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("")
                .setMessage(sMesg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
