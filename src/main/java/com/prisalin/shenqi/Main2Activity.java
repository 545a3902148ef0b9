/*
 * Hosts one container that swaps between several screens: category and region grids, a paged
 * record list, two record-detail views, upload forms, a personal-center menu, an about screen and
 * a web view. The launching intent's "nInx" extra picks the first screen. After that, the shared
 * app object's nDispGridType, together with mActiveFragment, records where the user is, and back
 * handling, list clicks and incoming data all branch on that pair. Paging builds SQL from the
 * list's first or last id and hands it to the app object, whose replies come back through EventBus
 * subscribers that merge the rows into the list. Picked gallery images return through
 * onActivityResult, are downsampled, and go to whichever upload form asked for them, chosen by
 * request code.
 */
package com.prisalin.shenqi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements each fragment's callback interface, so every fragment reports its clicks here and
 * this activity alone decides which fragment replaces it.
 */
public class Main2Activity extends Activity
        implements   FenleiQun_Fragment.Grid_OnFragmentInteractionListener,list_Fragment.OnList_Listener,upload_fragment.OnUploadClickListener,
        Fragment_info.OnInfo_Listener, upload_bz_fragment.BZ_OnUploadClickListener,
        info_2_Fragment.On_info_2_FragmentInteractionListener, person_fragment_a.person_a_actionListener,upload_main.Upload_main_actionListener{

      /**
       * The fragment currently placed in R.id.main_fragemt. Every handler compares it by identity
       * against the instance fields below, so it must be updated whenever a replace is committed,
       * or later branches will match the wrong screen.
       */
      private Fragment mActiveFragment;

    /**
     * One instance of each screen is created in setDefaultFragment and reused for the life of the
     * activity, so fields set on a fragment object, such as its position, node or picked path,
     * stay on that object while another screen is shown.
     */
    private Fragment_About about_fragment;
    private FenleiQun_Fragment fenleiQun_fragment;
    private list_Fragment list_fragment;
    private upload_fragment upload_fragment;
    private upload_main upload_main_fragment;
    private upload_bz_fragment upload_bz_fragment;
    private info_2_Fragment info_2_Fragment;
    private person_fragment_a person_fragment_a;
    private WebFragment WebFragment;



    private Fragment_info info_fragment;
    private TextView Main_Title;
    /**
     * Index into the list adapter of the row chosen by a long press, read later by the delete
     * confirmation; -1 when no deletion is pending.
     */
    private int nDeletePosition=-1;
    /**
     * Screen selector taken from the intent extra; setDefaultFragment maps 1 to 12 to starting
     * screens, and -1 means the key was absent.
     */
    private int nInx = -1;
    /**
     * Set to 1 when a region list was opened from the province grid and 0 when it was opened from
     * the city grid, so back returns to the grid it came from.
     */
    private int nNeed2Pro = 0;
    private int nGetImageType = -1;
    private TextView Sub_Title;
    /**
     * Shared application singleton that holds the navigation mode, the grid and record lists, the
     * current filters and the query helpers used throughout.
     */
    private MyApp app;


    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Registers the tagged @Subscriber methods below; this is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
        app = MyApp.getInstance();
        // Keeps the screen on while this activity is in front.
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The same system UI visibility value is applied to the window attributes here and to the
        // root view two lines below.
        lp.systemUiVisibility = 0x1307;
        window.setAttributes(lp);
        findViewById(R.id.Windows2).setSystemUiVisibility(0x1307);

        Main_Title = (TextView) findViewById(R.id.Main_Title);
        Sub_Title = (TextView) findViewById(R.id.Sub_Title_View);

        Bundle bun = getIntent().getExtras();
        // Expects the launching intent to carry an extras bundle; a missing "nInx" key gives -1,
        // which matches no branch in setDefaultFragment.
        nInx = bun.getInt("nInx",-1);

        // The on-screen back button and the hardware back key (see onKeyDown) share
        // back_button_Click.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_button_Click();
            }
        });

        // Needs Main_Title, Sub_Title and nInx to be set first, because it writes the titles and
        // branches on nInx.
        setDefaultFragment();
    }
    /**
     * Moves one step back, based on mActiveFragment and app.nDispGridType, either by replacing the
     * fragment or by returning to MainActivity. The checks are plain ifs, not else-ifs. Every
     * branch that switches fragment targets a screen whose check sits earlier in this method, so
     * one press moves exactly one step: leaving info_fragment sets mActiveFragment to
     * list_fragment, but the list_fragment check has already run.
     */
    private void back_button_Click() {

        // Leaving the about screen, like most exits below, calls F_GetContact, resets
        // nDispGridType to DispGrid_NORMAL, starts MainActivity and finishes this activity.
        if(mActiveFragment == about_fragment)
        {
            MyApp.getInstance().F_GetContact();
            Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
            MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
            startActivity(intent2);
            finish();
        }

        // The category and province grids are top level and exit to MainActivity. The city grid
        // steps back up to the province grid in place, with no fragment transaction.
        if(mActiveFragment == fenleiQun_fragment)
        {
            switch (app.nDispGridType)
            {
                case MyApp.DispGrid_TYPE:
                {
                    MyApp.getInstance().F_GetContact();
                    Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
                    MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
                    startActivity(intent2);
                    finish();
                }
                break;
                case MyApp.DispGrid_Province:
                {
                    MyApp.getInstance().F_GetContact();
                    Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
                    MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
                    startActivity(intent2);
                    finish();
                }
                break;
                case MyApp.DispGrid_City:
                    fenleiQun_fragment.F_SetNodes(app.QuYu_Province_List);
                    app.nDispGridType = MyApp.DispGrid_Province;
                    break;
            }
        }
        // Unlike the other exits, this one leaves app.nDispGridType unchanged.
        if(mActiveFragment == person_fragment_a)
        {
            MyApp.getInstance().F_GetContact();
            Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
            startActivity(intent2);
            finish();
        }

        // From the list, the target depends on how the list was reached. New, big, transfer and
        // acquisition lists exit. A category list returns to the category grid, a region list
        // returns to the grid it came from, and a personal list returns to the personal-center
        // menu.
        if(mActiveFragment == list_fragment)
        {

            switch (app.nDispGridType)
            {
                case MyApp.DispGrid_New_Record:
                {
                    MyApp.getInstance().F_GetContact();
                    Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
                    MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
                    startActivity(intent2);
                    finish();
                }
                break;
                case MyApp.DispGrid_Type_Record:
                {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Sub_Title.setVisibility(View.GONE);
                    Main_Title.setText(R.string.TYpe_Group);
                    app.nDispGridType = MyApp.DispGrid_TYPE;
                    transaction.replace(R.id.main_fragemt,fenleiQun_fragment).commit();
                    mActiveFragment = fenleiQun_fragment;
                }
                break;
                case MyApp.DispGrid_QuYu_Record:
                {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Sub_Title.setVisibility(View.GONE);
                    Main_Title.setText(R.string.Area_Group);
                    // nNeed2Pro was set by Grid_onFragmentInteraction: after a province tap it is
                    // 1, so back reloads the province grid; after a city tap it is 0, so back
                    // reloads the city grid.
                    if (nNeed2Pro != 0) {
                        fenleiQun_fragment.F_SetNodes(app.QuYu_Province_List);
                        app.nDispGridType = MyApp.DispGrid_Province;
                        transaction.replace(R.id.main_fragemt,fenleiQun_fragment).commit();
                        mActiveFragment = fenleiQun_fragment;
                    }
                    else {
                        fenleiQun_fragment.F_SetNodes(app.QuYu_City_List);
                        app.nDispGridType = MyApp.DispGrid_City;
                        transaction.replace(R.id.main_fragemt,fenleiQun_fragment).commit();
                        mActiveFragment = fenleiQun_fragment;
                    }
                }
                break;

                // Returns to the personal-center menu and puts the mode back to
                // DispGrid_Person_Select, the mode setDefaultFragment uses for that menu.
                case MyApp.DispGrid_Person_Record:
                {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Sub_Title.setVisibility(View.GONE);
                    Main_Title.setText("个人中心");
                    app.nDispGridType = MyApp.DispGrid_Person_Select  ;
                    transaction.replace(R.id.main_fragemt,person_fragment_a).commit();
                    mActiveFragment = person_fragment_a;
                }
                break;

                case MyApp.DispGrid_Big_Record:
                case MyApp.DispGrid_ZhuanRang_Record:
                case MyApp.DispGrid_ShouGou_Record:
                {
                    MyApp.getInstance().F_GetContact();
                    Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
                    MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
                    startActivity(intent2);
                    finish();
                }
                break;
            }
            // Runs after any of the cases above. The list's nodes are cleared and its save button
            // is shown again, so the next visit to the list starts with no nodes.
            List<MyList_Node> listA =  list_fragment.F_GetNodes();
            for(MyList_Node node : listA)
            {
            }
            listA.clear();
            list_fragment.btn_save.setVisibility(View.VISIBLE);
        }
        // The web screen, whichever of modes 10 to 12 opened it, always exits to MainActivity.
        if(mActiveFragment == WebFragment)
        {
            MyApp.getInstance().F_GetContact();
            Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
            MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
            startActivity(intent2);
            finish();
        }
        if(mActiveFragment == upload_main_fragment )
        {
            MyApp.getInstance().F_GetContact();
            Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
            MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
            startActivity(intent2);
            finish();
        }
        // Both upload forms return to the upload menu instead of leaving the activity.
        if(mActiveFragment == upload_fragment || mActiveFragment == upload_bz_fragment)
        {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Sub_Title.setVisibility(View.GONE);
            Main_Title.setText(R.string.Upload_Group);
            app.nDispGridType = MyApp.DispGrid_NORMAL;
            transaction.replace(R.id.main_fragemt,upload_main_fragment).commit();
            mActiveFragment = upload_main_fragment;

        }
        // nDispGridType still holds the list mode that opened this detail view, so each branch
        // restores that list with its title and an empty subtitle. Any other mode leaves for
        // MainActivity.
        if(mActiveFragment == info_fragment)
        {
            if(app.nDispGridType == MyApp.DispGrid_QuYu_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.Area_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_QuYu_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
           else  if(app.nDispGridType == MyApp.DispGrid_Type_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.TYpe_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_Type_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            else if(app.nDispGridType == MyApp.DispGrid_Person_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.Personal_Center);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_Person_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            else if(app.nDispGridType == MyApp.DispGrid_New_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.New_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_New_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            else if(app.nDispGridType == MyApp.DispGrid_Big_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.Big_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_Big_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            else
            {
                MyApp.getInstance().F_GetContact();
                Intent intent2=new Intent(Main2Activity.this, MainActivity.class);
                MyApp.getInstance().nDispGridType = MyApp.DispGrid_NORMAL;
                startActivity(intent2);
                finish();
            }
        }
        // The second detail view returns to the list only for the three modes that open it; for
        // any other mode, this press has no effect here.
        if(mActiveFragment == info_2_Fragment)
        {
            if(app.nDispGridType == MyApp.DispGrid_Person_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.Personal_Center);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_Person_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            else if(app.nDispGridType == MyApp.DispGrid_ZhuanRang_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.Zhuanrang_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_ZhuanRang_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            else if(app.nDispGridType == MyApp.DispGrid_ShouGou_Record)
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.Shougou_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                Sub_Title.setText("");
                app.nDispGridType = MyApp.DispGrid_ShouGou_Record ;
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
        }
    }
    /**
     * Creates one instance of every screen, then commits the screen chosen by nInx along with its
     * title and nDispGridType. Lists opened here have app.Nodes_List cleared first. A value
     * outside 1 to 12 commits nothing and leaves mActiveFragment null.
     */
    private void setDefaultFragment()
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

         fenleiQun_fragment = new FenleiQun_Fragment();
         list_fragment = new list_Fragment();
         upload_fragment = new upload_fragment();
         info_fragment = new Fragment_info();
         about_fragment = new Fragment_About();
         upload_main_fragment = new upload_main();
         upload_bz_fragment = new upload_bz_fragment();
        info_2_Fragment = new info_2_Fragment();
        person_fragment_a = new person_fragment_a();
        WebFragment = new WebFragment();


        // Case 1 opens the list of newest records in DispGrid_New_Record mode.
        if(nInx == 1)
        {
            Main_Title.setText(R.string.New_Group);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_New_Record ;
            app.Nodes_List.clear();
            mActiveFragment = list_fragment;
            transaction.replace(R.id.main_fragemt,list_fragment).commit();
        }
        else if(nInx ==2)
        {
            Sub_Title.setVisibility(View.GONE);
            Main_Title.setText(R.string.TYpe_Group);
            app.nDispGridType = MyApp.DispGrid_TYPE ;
            transaction.replace(R.id.main_fragemt,fenleiQun_fragment).commit();
            mActiveFragment = fenleiQun_fragment;

        }
        else if(nInx ==3)
        {
            Sub_Title.setVisibility(View.GONE);
            Main_Title.setText(R.string.Area_Group);
            app.nDispGridType = MyApp.DispGrid_Province ;
            transaction.replace(R.id.main_fragemt,fenleiQun_fragment).commit();
            mActiveFragment = fenleiQun_fragment;
        }

        else if(nInx ==4)
        {
            Sub_Title.setVisibility(View.GONE);
            Main_Title.setText(R.string.Upload_Group);
            app.nDispGridType = MyApp.DispGrid_NORMAL ;
            transaction.replace(R.id.main_fragemt,upload_main_fragment).commit();
            mActiveFragment = upload_main_fragment;
        }

        else if(nInx ==5)
        {
            Main_Title.setText(R.string.Personal_Center);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_Person_Select ;
            mActiveFragment = person_fragment_a;
            transaction.replace(R.id.main_fragemt,person_fragment_a).commit();

        }
        else if(nInx ==6)
        {
            Sub_Title.setVisibility(View.GONE);
            Main_Title.setText(R.string.Upload_Group);
            app.nDispGridType = MyApp.DispGrid_NORMAL ;
            transaction.replace(R.id.main_fragemt,about_fragment).commit();
            mActiveFragment = about_fragment;
        }
        else if(nInx ==7)
        {
            Main_Title.setText(R.string.Big_Group);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_Big_Record ;
            app.Nodes_List.clear();
            mActiveFragment = list_fragment;
            transaction.replace(R.id.main_fragemt,list_fragment).commit();
        }
        else if(nInx ==8)
        {
            Main_Title.setText(R.string.Zhuanrang_Group);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_ZhuanRang_Record ;
            app.Nodes_List.clear();
            mActiveFragment = list_fragment;
            transaction.replace(R.id.main_fragemt,list_fragment).commit();
        }
        else if(nInx ==9)
        {
            Main_Title.setText(R.string.Shougou_Group);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_ShouGou_Record ;
            app.Nodes_List.clear();
            mActiveFragment = list_fragment;
            transaction.replace(R.id.main_fragemt,list_fragment).commit();
        }
        else if(nInx ==10)
        {
            Main_Title.setText(R.string.Qun_Lian);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_LianMeng ;
            app.Nodes_List.clear();
            mActiveFragment = WebFragment;
            transaction.replace(R.id.main_fragemt,WebFragment).commit();
        }
        else if(nInx ==11)
        {
            Main_Title.setText(R.string.Qun_Tui);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_TuiGuang ;
            app.Nodes_List.clear();
            mActiveFragment = WebFragment;
            transaction.replace(R.id.main_fragemt,WebFragment).commit();
        }
        else if(nInx ==12)
        {
            Main_Title.setText(R.string.Qun_Shang);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_ShangCheng ;
            app.Nodes_List.clear();
            mActiveFragment = WebFragment;
            transaction.replace(R.id.main_fragemt,WebFragment).commit();
        }
    }
    /**
     * Handles a tap on a grid cell: it reads the node from the app list that matches the grid's
     * current mode, then opens the list filtered by that choice, with app.Nodes_List cleared.
     */
    @Override
    public void Grid_onFragmentInteraction(int position) {
        switch (app.nDispGridType)
        {
            // A category tap stores the category name in app.sType, which F_GetPre10Row and
            // F_GetNex10Row turn into a Type filter, and shows it as the subtitle.
            case MyApp.DispGrid_TYPE:
            {
                MyNode node = app.QuYu_Type_List.get(position);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Main_Title.setText(R.string.TYpe_Group);
                Sub_Title.setVisibility(View.VISIBLE);
                app.nDispGridType = MyApp.DispGrid_Type_Record  ;
                app.sType = node.sname;
                Sub_Title.setText(app.sType);
                mActiveFragment = list_fragment;
                app.Nodes_List.clear();
                transaction.replace(R.id.main_fragemt,list_fragment).commit();

            }
            break;

            // A province tap stores the province in app.sPro and clears app.sCity, so queries
            // filter on Quyu1 alone. Setting nNeed2Pro to 1 makes back return to the province
            // grid.
            case MyApp.DispGrid_Province:
            {
                MyNode node = app.QuYu_Province_List.get(position);
                nNeed2Pro = 1;
                mActiveFragment = list_fragment;
                app.sPro = app.QuYu_Province_List.get(position).sname;
                app.sCity = "";
                Sub_Title.setText(app.sPro);
                Sub_Title.setVisibility(View.VISIBLE);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                app.nDispGridType = MyApp.DispGrid_QuYu_Record;
                app.Nodes_List.clear();
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            break;
            // A city tap leaves app.sPro as set by the earlier province choice. Position 0 clears
            // app.sCity, so the query filters on the province only; any other position adds a
            // Quyu2 filter with that city's name.
            case MyApp.DispGrid_City:
            {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                app.nDispGridType = MyApp.DispGrid_QuYu_Record ;
                nNeed2Pro = 0 ;
                String sCity =  app.QuYu_City_List.get(position).sname;
                if(position ==0)
                {
                    app.sCity = "";
                }else {
                    app.sCity = sCity;
                }
                app.Nodes_List.clear();
                mActiveFragment = list_fragment;
                transaction.replace(R.id.main_fragemt,list_fragment).commit();
            }
            break;
        }
    }
    /**
     * Back runs the same navigation as the on-screen button and consumes the key. Menu and
     * app-switch keys return false without reaching the superclass, and every other key gets
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg){

        boolean bRet = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back_button_Click();
            bRet = true;
        }
        else if((keyCode == KeyEvent.KEYCODE_MENU)||(keyCode == KeyEvent.KEYCODE_APP_SWITCH))
        {
            // menu and app-switch keys skip the default handling
        }
        else {
            bRet =  super.onKeyDown(keyCode, msg);
        }
        return bRet;
    }
    /**
     * Unregisters from EventBus to match the registration in onCreate, so no tagged event reaches
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscriber(tag = "onGetActived_OK")
    private void onGetActived_OK(String sResult)
    {
        // Only when activation succeeded and the about screen is the one showing is that screen
        // told to update; the String argument is not used.
        if(app.bActived)
        {
            if(mActiveFragment == about_fragment) {
                about_fragment.F_SetActived();
            }
        }
    }
    @Subscriber(tag = "onGetActived_Fail")
    private void onGetActived_Fail(String sResult)
    {
    }
    @Subscriber(tag = "onGetContact_OK")
    private void onGetContact_OK(String sResult)
    {

        if(mActiveFragment == about_fragment) {

        }
    }
    @Subscriber(tag = "onGetContact_Fail")
    private void onGetContact_Fail(String sResult)
    {
    }
    @Subscriber(tag = "onReadRecordFail")
    private void onReadRecordFail(String records)
    {
        // Turns off both the load-more and the refresh indicators so the list is not left in a
        // loading state, then shows a read-failure prompt.
        if(mActiveFragment == list_fragment) {
            list_fragment.F_LoadMore(false);
            list_fragment.F_Refreshing(false);
            F_AlertA( "读取数据失败,请检查网络连接是否正常");
        }
    }
    /**
     * Converts a page of query rows into MyList_Node objects and merges them into the list
     * fragment's nodes. Rows from the data table and from data_a carry different columns, so the
     * mode picks the parser. The list's loading-more or refreshing state then decides whether the
     * rows are appended or prepended.
     */
    @Subscriber(tag = "onReadRecord")
    private void _onReadRecord(MyRecords records)
    {
        if(mActiveFragment == list_fragment) {

            // Data-table modes: new, category, region and big, plus personal when bListBG is
            // false.
            if(app.nDispGridType == MyApp.DispGrid_New_Record ||app.nDispGridType ==MyApp.DispGrid_Type_Record ||app.nDispGridType ==MyApp.DispGrid_QuYu_Record ||(app.nDispGridType ==MyApp.DispGrid_Person_Record&&!app.bListBG) ||app.nDispGridType ==MyApp.DispGrid_Big_Record  )
            {
                List<MyList_Node> list = new ArrayList<MyList_Node>();
                for(Object a : records.MyResult)
                {
                    Map<String, Object> map = (Map<String, Object>)a;
                    MyList_Node node = new MyList_Node();

                    // Each map value is cast to the exact type the row carries: "id" must be a
                    // Long and "Date" an Integer, or the unboxing cast throws.
                    node.nID = (long)map.get("id");
                    node.sTitle = (String)map.get("Title");
                    node.sWeiXin = (String)map.get("WeiXin");
                    node.sQuyu1 = (String)map.get("Quyu1");
                    node.sQuyu2 = (String)map.get("Quyu2");
                    node.sType = (String)map.get("Type");
                    node.sUUid = (String)map.get("UUID");
                    node.sUserId = (String)map.get("UserID");
                    node.sDescription = (String)map.get("Description");
                    node.sUpLoadDate = (String)map.get("UpLoadDate");
                    node.sActived = map.get("Active").toString();
                    node.bSelect = false;
                    // The Date column goes into nBig; in Big mode, the paging queries filter on
                    // its low four bits.
                    node.nBig =(int) map.get("Date");
                    list.add(node);
                }
                // Empties the incoming result list once its rows are copied.
                records.MyResult.clear();
                List<MyList_Node> listA =  list_fragment.F_GetNodes();
                boolean bAdd = false;

                // Load-more pages come from F_GetNex10Row with ids below the last node, already in
                // descending order, so they are appended as they are.
                if(list_fragment.isLoadingMore()) {
                    for (MyList_Node node : list) {
                        listA.add(node);
                        bAdd = true;
                    }
                }
                // Refresh pages come from F_GetPre10Row with ids above the first node, also
                // descending, and inserting them at index 0 from last to first keeps that order.
                // For example, with a list of 20,19 and a page of 25,24,23: 23 goes in first, then
                // 24, then 25, giving 25,24,23,20,19.
                if(list_fragment.isRefreshing()) {
                    int nCount = list.size();
                    if (nCount > 0) {
                        bAdd = true;
                        for (int i = 0; i < nCount; i++) {
                            MyList_Node node = list.get(nCount - i - 1);
                            listA.add(0, node);
                        }
                    }
                }
                // Only a non-empty page resets the adapter nodes and makes app.Nodes_List point to
                // the merged list.
                if(bAdd) {
                    list_fragment.F_SetNodes(listA,false);
                    app.Nodes_List = listA;
                }
            }
            else if((app.nDispGridType ==MyApp.DispGrid_ZhuanRang_Record)||(app.nDispGridType ==MyApp.DispGrid_Person_Record&&app.bListBG)||(app.nDispGridType==MyApp.DispGrid_ShouGou_Record))
            {
                List<MyList_Node> list = new ArrayList<MyList_Node>();
                for(Object a : records.MyResult)
                {
                    Map<String, Object> map = (Map<String, Object>)a;
                    MyList_Node node = new MyList_Node();

                    node.sUpLoadDate = (String)map.get("uploadDate");
                    node.nID = (long)map.get("id");
                    node.sTitle = (String)map.get("Title");
                    node.sWeiXin = (String)map.get("WeiXin");
                    node.sUUid = (String)map.get("UUID");
                    node.sPrice = (String)map.get("price");
                    node.sPhone = (String)map.get("phone");
                    node.sUserId = (String)map.get("UserID");

                    node.sActived = map.get("Active").toString();
                    node.sMainType = map.get("maintype").toString();
                    // Rows with maintype 0 get one description prefix and nonzero rows another,
                    // matching the ZhuanRang (maintype = 0) and ShouGou (maintype != 0) filters in
                    // the paging queries.
                    int nn = (int) map.get("maintype");
                    if(nn != 0) {
                        node.sDescription ="收购要求:"+ map.get("Description");
                    }else {
                        node.sDescription ="群介绍:"+ map.get("Description");
                    }
                    list.add(node);
                }
                records.MyResult.clear();
                List<MyList_Node> listA =  list_fragment.F_GetNodes();
                boolean bAdd = false;

                if(list_fragment.isLoadingMore()) {
                    for (MyList_Node node : list) {
                        listA.add(node);
                        bAdd = true;
                    }
                }
                if(list_fragment.isRefreshing()) {
                    int nCount = list.size();
                    if (nCount > 0) {
                        bAdd = true;
                        for (int i = 0; i < nCount; i++) {
                            MyList_Node node = list.get(nCount - i - 1);
                            listA.add(0, node);
                        }
                    }
                }
                if(bAdd) {
                    list_fragment.F_SetNodes(listA,false);
                    app.Nodes_List = listA;
                }
            }
            // Runs for every list mode, even when no row was added, so the indicators are always
            // turned off after a reply.
            list_fragment.F_LoadMore(false);
            list_fragment.F_Refreshing(false);
            // Without activation, the list's refresh is switched off through F_RefEnable(false).
            if(!app.bActived)
                list_fragment.F_RefEnable(false);
        }
    }
    /**
     * Receives list events encoded in position: -2 asks for newer rows, -3 for older rows, -1
     * saves the images of selected rows, and 0 or more is a row tap, or a long press when
     * bIsLonger is set.
     */
    @Override
    public void onListClick(int position,boolean bIsLonger) {
        if(position == -2)
        {
            if(mActiveFragment == list_fragment) {
                F_GetPre10Row();
            }
            return;
        }
        else if(position == -3)
        {
            if(mActiveFragment == list_fragment) {
                F_GetNex10Row();
            }
            return;
        }
        else if(bIsLonger&&position >=0 )
        {
            // A long press deletes only in personal mode. The position is kept for the confirm
            // handler in F_Alert.
            if(app.nDispGridType == MyApp.DispGrid_Person_Record)
            {
                nDeletePosition = position;
                F_Alert("确定要删除这条记录吗?");
            }
        }
        else {
            // Any event other than a long press cancels a pending deletion.
            nDeletePosition = -1;
            if(position ==-1)
            {
                if(mActiveFragment == list_fragment) {
                    boolean bFlag = false;
                    // Rows without a UUID are skipped because the image files are named from it;
                    // the toast appears only if at least one selected row was saved.
                    for (MyList_Node node : list_fragment.myAdapter.mfilelist) {
                        if (node.sUUid == null) continue;
                        if (node.bSelect) {
                            list_fragment.F_SaveBitmap(node.sUUid);
                            list_fragment.F_SaveBitmap_wx(node.sUUid);
                            bFlag = true;
                        }
                    }
                    if (bFlag) {
                        Toast.makeText(getApplicationContext(),"图片已经保存", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                // nIsbg picks the detail view: 0 shows a data-table row in info_fragment, 1 shows
                // a data_a row in info_2_Fragment, and -1 leaves the screen unchanged. Personal
                // mode chooses by bListBG, matching the table that F_GetPre10Row queries in that
                // mode.
                int nIsbg = -1;
                if( position >= 0) {
                    switch (app.nDispGridType) {
                        case MyApp.DispGrid_New_Record:
                        case MyApp.DispGrid_Big_Record:
                        case MyApp.DispGrid_Type_Record:
                        case MyApp.DispGrid_QuYu_Record:
                        case MyApp.DispGrid_Person_Record:
                        {
                            if (mActiveFragment == list_fragment) {
                                nIsbg = 0;
                                if(app.nDispGridType ==MyApp.DispGrid_Person_Record&&app.bListBG) {
                                    nIsbg = 1;
                                }
                            }
                        }
                        break;
                        case MyApp.DispGrid_ZhuanRang_Record:
                        case MyApp.DispGrid_ShouGou_Record:
                        {
                            if(mActiveFragment == list_fragment) {
                                nIsbg = 1;
                            }
                        }
                        break;

                        default:
                            break;
                    }


                    if (nIsbg == 0) {
                        app.bPerson = true;
                        Sub_Title.setVisibility(View.GONE);
                        Main_Title.setText("群详情");
                        // The detail fragment gets both the index and the node, so its previous
                        // and next buttons can walk the same adapter list (see OnInfo_Click).
                        info_fragment.nPosition = position;
                        info_fragment.node = list_fragment.myAdapter.mfilelist.get(position);

                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        mActiveFragment = info_fragment;
                        transaction.replace(R.id.main_fragemt, info_fragment).commit();
                    } else if (nIsbg == 1) {
                        app.bPerson = true;
                        Sub_Title.setVisibility(View.GONE);
                        Main_Title.setText("群详情");
                        info_2_Fragment.nPosition = position;
                        info_2_Fragment.node = list_fragment.myAdapter.mfilelist.get(position);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        mActiveFragment = info_2_Fragment;
                        transaction.replace(R.id.main_fragemt, info_2_Fragment).commit();

                    } else {
                        // app.bPerson ends up true only when a detail view was opened.
                        app.bPerson = false;
                    }
                }
            }
        }
    }
    /**
     * Handles the detail view's buttons: 0 shows the previous node, 1 shows the next, and 2 saves
     * the shown images. Navigation stays within the adapter's bounds; for example, with three
     * nodes and nPosition 2, button 1 computes 3, which is not below 3, so nothing changes.
     */
    @Override
    public void OnInfo_Click(int iPosition) {
        if(mActiveFragment == info_fragment) {

            List<MyList_Node> nodes = list_fragment.myAdapter.mfilelist;
            if(nodes == null) return;
            if(nodes.size() == 0) return;

            switch (iPosition)
            {
                case 0:
                    if(info_fragment.nPosition >0)
                    {
                        info_fragment.nPosition--;
                        MyList_Node node = nodes.get(info_fragment.nPosition);
                        info_fragment.F_DispNodes(node);
                    }
                    break;
                case 1:
                {
                    int ii =info_fragment.nPosition ;
                    ii++;
                    if(ii < nodes.size()) {
                        info_fragment.nPosition = ii;
                        MyList_Node node = nodes.get(info_fragment.nPosition);
                        info_fragment.F_DispNodes(node);
                    }
                }
                break;
                case 2:
                {
                    int ii =info_fragment.nPosition ;
                    if(ii < nodes.size()) {
                        MyList_Node node = nodes.get(info_fragment.nPosition);
                        {
                            ImageView imageView = info_fragment.imgview;
                            // The cast needs the image view to hold a BitmapDrawable. The main
                            // image is saved as UUID.png and, when the second view is visible,
                            // that one is saved as UUID_wx.png, both under app.sSavePath.
                            Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            if (image != null) {
                                info_fragment.F_SaveBitmap(image, MyApp.getInstance().sSavePath + node.sUUid+ ".png");
                            }
                        }
                        {
                            if(info_fragment.imgview2.getVisibility() == View.VISIBLE) {
                                Bitmap image = ((BitmapDrawable) info_fragment.imgview2.getDrawable()).getBitmap();
                                info_fragment.F_SaveBitmap(image, MyApp.getInstance().sSavePath + node.sUUid+ "_wx.png");
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    }
    /**
     * Opens the system picker over external media images. The request code travels back to
     * onActivityResult and decides which upload field gets the result.
     */
    public void F_GetPhoto(int requestCode)
    {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getAlbum, requestCode);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 0 and 1 come from upload_fragment through onUploadClickListener, and 5 comes from
        // upload_bz_fragment through bz_onUploadClickListener. Cancelled picks and results without
        // data are ignored.
        if ((requestCode == 1 || requestCode == 0||requestCode ==5) && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // because the bitmap is decoded from a path.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first decode only fills in outWidth and outHeight
            // and returns no bitmap.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            float realWidth = options.outWidth;
            float realHeight = options.outHeight;
            int scale = 1;

            // The sample size is the ceiling of the dominant side over its limit: height over 640
            // when height is at least width, otherwise width over 480. For example, 1500 wide by
            // 2000 high gives (2000+639)/640 = 4; 1000 wide by 800 high gives (1000+479)/480 = 3;
            // a 3500-high image gives 6. Images within 480 by 640 keep a size of 1.
            if (realHeight > 640 || realWidth > 480)
            {
                if (realHeight >= realWidth) {
                    scale = (int) ((realHeight + (640 - 1)) / 640);
                } else {
                    scale = (int) ((realWidth + (480 - 1)) / 480);
                }
                if (scale < 0) {
                    scale = 1;
                }
                // The decoder rounds sample sizes down to a power of two, so 5 to 7 would decode
                // at 4; raising them to 8 halves each side again.
                if (scale > 4 && scale < 8) {
                    scale = 8;
                }
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            // The second decode, with the computed sample size, produces the downsampled bitmap
            // shown in the form.
            bitmap = BitmapFactory.decodeFile(picturePath, options);

            // The result is applied only if the requesting form is still the active fragment.
            // upload_fragment takes code 0 as its main image and code 1 as its second image, and
            // keeps each file path for uploading.
            if(mActiveFragment == upload_fragment ) {
                if (requestCode == 0) {
                    upload_fragment.sPath = picturePath;
                    upload_fragment.Up_ImageView.setImageBitmap(bitmap);
                }
                if (requestCode == 1) {
                    upload_fragment.sPath_wx = picturePath;
                    upload_fragment.Up_ImageView_wx.setImageBitmap(bitmap);
                }
            }

            if(mActiveFragment == upload_bz_fragment && requestCode ==5 )
            {
                    upload_bz_fragment.sPath = picturePath;
                    upload_bz_fragment.imgView.setImageBitmap(bitmap);
            }
        }
    }
    /**
     * Passes the upload form's request code straight through, so it must be 0 or 1 for
     * onActivityResult to place the result.
     */
    @Override
    public void onUploadClickListener(int requestCode) {
        F_GetPhoto(requestCode);
    }

    /**
     * Confirmation dialog for deleting the row at nDeletePosition. Confirm removes the row's local
     * image file, deletes the record by ID through the app object, then drops the node from the
     * adapter and refreshes it; cancel leaves everything as it is.
     */
    private void F_Alert(String sMesg)
    {
        new AlertDialog.Builder(Main2Activity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle("提示")
                .setMessage(sMesg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads nDeletePosition when confirm is pressed, so it still refers to the
                        // row that was long-pressed before the dialog opened.
                        MyList_Node node = list_fragment.myAdapter.mfilelist.get(nDeletePosition);
                        String sName = node.sUUid+ ".png";
                        app.F_deleteFile(sName);
                        app.F_Delete(node.nID);
                        list_fragment.myAdapter.mfilelist.remove(node);
                        list_fragment.myAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }
    /**
     * Builds the statement that stores this device's activation, dated today, and passes it to
     * app.F_SaveActived. A user ID of 0 inserts a new myuser row; any other value updates the row
     * whose UserID equals app.sDeviceID.
     */
    @Subscriber(tag = "onReadRecord_UserID")
    private void onReadRecord_UserID(Integer nUserID)
    {
        Calendar calendar = Calendar.getInstance();
        int Year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added; with %02d, January is written as 01.
        int Month = calendar.get(Calendar.MONTH)+1;
        int Day = calendar.get(Calendar.DATE);

        String sDate = String.format("%d-%02d-%02d",Year,Month,Day);
        String sql = "";

        if(nUserID == 0) {
            sql = String.format("INSERT INTO myuser (UserID,Act_code,Up_date,Act_date) values('%s','%s','%s','%s')",
                    app.sDeviceID,app.sEncode,sDate,sDate);

        }
        else
        {
            sql = String.format("UPDATE  myuser SET UserID='%s',Act_code='%s',Up_date='%s',Act_date='%s' where UserID='%s'",
                    app.sDeviceID,app.sEncode,sDate,sDate,app.sDeviceID);
        }
        app.F_SaveActived(sql);
    }
    /**
     * Builds the query for rows newer than the list shows, ten at a time, newest first. When the
     * list has nodes it asks for ids above the first node's id; otherwise it asks for the latest
     * ten. Each mode adds its own table and filter. The result arrives at _onReadRecord, which
     * prepends it while the list is refreshing.
     */
    private void F_GetPre10Row()
    {
        if(mActiveFragment == list_fragment)
        {
            String sql = "";
            List<MyList_Node> listA =  list_fragment.F_GetNodes();

            if(app.nDispGridType == MyApp.DispGrid_New_Record)
            {
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(0);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id >" + nStart + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_Type_Record)
            {
                // An empty app.sType means no category filter.
                String sWhere = " ";
                if(app.sType.length() != 0){
                    sWhere = " and Type='"+app.sType+"' ";
                }

                if(listA.size() >0) {
                    MyList_Node snode = listA.get(0);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id >" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_QuYu_Record) {
                // The filter narrows with the choices made in the grids: with no province, all
                // regions; with a province only, Quyu1; with a province and a city, Quyu1 and
                // Quyu2.
                String sWhere;
                if(app.sPro.length() ==0)
                {
                    sWhere = " ";
                }
                else if(app.sCity.length() ==0)
                {
                    sWhere = " and Quyu1='" + app.sPro + "' ";
                }
                else {
                    sWhere = " and Quyu1='" + app.sPro + "' and Quyu2='" + app.sCity + "' ";
                }

                if(listA.size() >0) {
                    MyList_Node snode = listA.get(0);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id >" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_Person_Record)
            {
                // Personal mode shows only rows whose UserID is this device's ID, with no Active
                // filter. It reads from data when bListBG is false and from data_a when it is
                // true.
                if(!app.bListBG) {
                    String sWhere = " UserID='" + app.sDeviceID + "' ";
                    if (listA.size() > 0) {
                        MyList_Node snode = listA.get(0);
                        long nStart = snode.nID;
                        sql = "select * from data where  id >" + nStart + " and " + sWhere + " order by id desc limit 10 ";
                    } else {
                        sql = "select * from data where  " + sWhere + "order by id desc limit 10 ";
                    }
                }
                else {
                    String sWhere = " UserID='" + app.sDeviceID + "' ";
                    if (listA.size() > 0) {
                        MyList_Node snode = listA.get(0);
                        long nStart = snode.nID;
                        sql = "select * from data_a where  id >" + nStart + " and " + sWhere + " order by id desc limit 10 ";
                    } else {
                        sql = "select * from data_a where  " + sWhere + "order by id desc limit 10 ";
                    }

                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_Big_Record)
            {
                // Big mode keeps rows whose Date column has its low four bits equal to 1, as the &
                // 0x0f = 1 expression computes.
                String sWhere = " and `Date`&0x0f =1 ";

                if(listA.size() >0) {
                    MyList_Node snode = listA.get(0);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id >" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_ZhuanRang_Record)
            {
                // ZhuanRang and ShouGou both read data_a, split on maintype zero versus nonzero.
                String sWhere = " and maintype= 0 ";
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(0);
                    long nStart = snode.nID;
                    sql = "select * from data_a where Active!=0 and id >" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data_a where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType==MyApp.DispGrid_ShouGou_Record)
            {
                String sWhere = " and maintype !=0 ";
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(0);
                    long nStart = snode.nID;
                    sql = "select * from data_a where Active!=0 and id >" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data_a where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }



            // If no mode matched, sql stays empty and is still passed to F_NewDownLoad.
            app.F_NewDownLoad(sql,false,list_fragment);
        }
    }
    /**
     * Mirror of F_GetPre10Row for older rows. It uses the last node's id with id <, so each page
     * continues below what is shown, and _onReadRecord appends it while loading more. For example,
     * with nodes 30 down to 21 on screen, the next page holds up to ten rows with ids under 21.
     */
    private void F_GetNex10Row() {
        if(mActiveFragment == list_fragment)
        {
            String sql = "";
            List<MyList_Node> listA =  list_fragment.F_GetNodes();
            if(app.nDispGridType == MyApp.DispGrid_New_Record)
            {
                // In new-records mode, older rows load only after activation; otherwise an empty
                // statement is sent.
                if (app.bActived) {
                    if (listA.size() > 0) {
                        MyList_Node snode = listA.get(listA.size() - 1);
                        long nStart = snode.nID;
                        sql = "select * from data where Active!=0 and id <" + nStart + " order by id desc limit 10 ";
                    } else {
                        sql = "select * from data where Active!=0 order by id desc limit 10 ";
                    }
                } else {
                    sql = "";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_Type_Record)
            {
                String sWhere = " ";
                if(app.sType.length() != 0){
                    sWhere = " and Type='"+app.sType+"' ";
                }
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(listA.size() - 1);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id <" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_QuYu_Record)
            {
                String sWhere;
                if(app.sPro.length() ==0)
                {
                   sWhere = " ";
                }
                else if(app.sCity.length() ==0)
                {
                    sWhere = " and Quyu1='" + app.sPro + "' ";
                }
                else {
                    sWhere = " and Quyu1='" + app.sPro + "' and Quyu2='" + app.sCity + "' ";
                }
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(listA.size() - 1);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id <" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_Big_Record)
            {
                String sWhere = " and `Date`&0x0f =1 ";
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(listA.size() - 1);
                    long nStart = snode.nID;
                    sql = "select * from data where Active!=0 and id <" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_ZhuanRang_Record)
            {
                String sWhere = " and maintype = 0 ";
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(listA.size() - 1);
                    long nStart = snode.nID;
                    sql = "select * from data_a where Active!=0 and id <" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data_a where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_ShouGou_Record)
            {
                String sWhere = " and maintype != 0 ";
                if(listA.size() >0) {
                    MyList_Node snode = listA.get(listA.size() - 1);
                    long nStart = snode.nID;
                    sql = "select * from data_a where Active!=0 and id <" + nStart + sWhere + " order by id desc limit 10 ";
                }else
                {
                    sql = "select * from data_a where Active!=0 "+sWhere+"order by id desc limit 10 ";
                }
            }
            else if(app.nDispGridType == MyApp.DispGrid_Person_Record)
            {
                if(!app.bListBG) {
                    String sWhere = " UserID='" + app.sDeviceID + "' ";
                    if (listA.size() > 0) {
                        MyList_Node snode = listA.get(listA.size() - 1);
                        long nStart = snode.nID;
                        // " and" is followed by the leading space in sWhere, so the clause still
                        // reads "and UserID=...".
                        sql = "select * from data where  id <" + nStart + " and" + sWhere + " order by id desc limit 10 ";
                    } else {
                        sql = "select * from data where  " + sWhere + "order by id desc limit 10 ";
                    }
                }
                else {
                    String sWhere = " UserID='" + app.sDeviceID + "' ";
                    if (listA.size() > 0) {
                        MyList_Node snode = listA.get(listA.size() - 1);
                        long nStart = snode.nID;
                        sql = "select * from data_a where  id <" + nStart + " and" + sWhere + " order by id desc limit 10 ";
                    } else {
                        sql = "select * from data_a where  " + sWhere + "order by id desc limit 10 ";
                    }

                }
            }

            // Same hand-off as in F_GetPre10Row: the reply comes back through the onReadRecord or
            // onReadRecordFail subscriber.
            app.F_NewDownLoad(sql,false,list_fragment);
        }
    }
    /**
     * Shows an information-only dialog whose button just closes it; the return value is always
     * false.
     */
    private boolean F_AlertA(String sMesg)
    {
        new AlertDialog.Builder(Main2Activity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle("提示")
                .setMessage(sMesg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return  false;
    }

    /**
     * Opens the form chosen from the upload menu: 1 opens the main form, and 2 and 3 open the same
     * upload_bz_fragment with app.bSG set to false or true. Other positions change nothing, and
     * the transaction that was begun is never committed.
     */
    @Override
    public void Upload_main_action(int position) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch (position)
        {
            case 1:
            {
                Sub_Title.setVisibility(View.GONE);
                Main_Title.setText(R.string.Upload_Group);
                app.nDispGridType = MyApp.DispGrid_NORMAL ;
                transaction.replace(R.id.main_fragemt,upload_fragment).commit();
                mActiveFragment = upload_fragment;
            }
            break;

            case 2:
            {
                // Cases 2 and 3 differ only in app.bSG and the title.
                app.bSG = false;
                Sub_Title.setVisibility(View.GONE);
                Main_Title.setText("转让群");
                app.nDispGridType = MyApp.DispGrid_NORMAL ;
                transaction.replace(R.id.main_fragemt,upload_bz_fragment).commit();
                mActiveFragment = upload_bz_fragment;
            }
            break;
            case 3:
            {
                app.bSG = true;
                Sub_Title.setVisibility(View.GONE);
                Main_Title.setText("收购群");
                app.nDispGridType = MyApp.DispGrid_NORMAL ;
                transaction.replace(R.id.main_fragemt,upload_bz_fragment).commit();
                mActiveFragment = upload_bz_fragment;
            }
            break;
        }

    }

    /**
     * The form's image button, position 0, uses request code 5, which onActivityResult routes only
     * to upload_bz_fragment.
     */
    @Override
    public void bz_onUploadClickListener(int iPosition) {
        switch (iPosition)
        {
            case 0:
                F_GetPhoto(5);
                break;
        }
    }

    /**
     * Action 1 opens the personal list over data_a (bListBG true), and action 2 opens it over data
     * (bListBG false). Both use DispGrid_Person_Record, and bListBG then steers paging, row
     * parsing and the choice of detail view.
     */
    @Override
    public void person_a_action(int nAction) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if(nAction == 1)
        {
            app.bListBG = true;
            Main_Title.setText(R.string.Personal_Center);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_Person_Record ;
            mActiveFragment = list_fragment;
            transaction.replace(R.id.main_fragemt,list_fragment).commit();
        }
        if(nAction == 2 )
        {
            app.bListBG = false;
            Main_Title.setText(R.string.Personal_Center);
            Sub_Title.setVisibility(View.VISIBLE);
            Sub_Title.setText("");
            app.nDispGridType = MyApp.DispGrid_Person_Record ;
            mActiveFragment = list_fragment;
            transaction.replace(R.id.main_fragemt,list_fragment).commit();
        }
    }

    /**
     * Same previous, next and save handling as OnInfo_Click, but for the second detail view. Only
     * the main image is saved, as UUID.png.
     */
    @Override
    public void On_info_2_FragmentInteraction(int iPosition) {
        if(mActiveFragment == info_2_Fragment){
        List<MyList_Node> nodes = list_fragment.myAdapter.mfilelist;
        if(nodes == null) return;
        if(nodes.size() == 0) return;

        switch (iPosition)
        {
            case 0:
                if(info_2_Fragment.nPosition >0)
                {
                    info_2_Fragment.nPosition--;
                    MyList_Node node = nodes.get(info_2_Fragment.nPosition);
                    info_2_Fragment.F_DispNodes(node);
                }
                break;
            case 1:
            {
                int ii = info_2_Fragment.nPosition;
                ii++;
                if(ii < nodes.size()) {
                    info_2_Fragment.nPosition = ii;
                    MyList_Node node = nodes.get(info_2_Fragment.nPosition);
                    info_2_Fragment.F_DispNodes(node);
                }
            }
            break;
            case 2:
            {
                int ii =info_2_Fragment.nPosition ;
                if(ii < nodes.size()) {
                    MyList_Node node = nodes.get(info_2_Fragment.nPosition);
                    {
                        ImageView imageView = info_2_Fragment.imgview;
                        Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (image != null) {
                            info_2_Fragment.F_SaveBitmap(image, MyApp.getInstance().sSavePath + node.sUUid+ ".png");
                        }
                    }

                }
            }
            break;

            default:
                break;
        }
        }
    }
}
