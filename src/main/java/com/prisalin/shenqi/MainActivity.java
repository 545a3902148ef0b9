/*
 * Shows a full-screen menu of twelve image buttons and routes each tap to Main2Activity. Every tap
 * first writes its choice into the shared MyApp singleton: a grid type in nDispGridType and the
 * flags bPerson, bSG and bListBG. Then F_Alert checks activation, and if it allows the launch, the
 * button's index goes into the "nInx" extra and this activity finishes. Each onCreate schedules
 * the activation, contact and encode requests on MyApp 300 ms later. The activity registers with
 * the default EventBus on create and unregisters on destroy, so its tagged subscriber methods get
 * events only while it exists.
 */
package com.prisalin.shenqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * The MyApp singleton, cached in onCreate. onClick and F_Alert read and write its fields
     * through this reference.
     */
    private  MyApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		/*手机屏幕常亮*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registering lets the @Subscriber methods below get events posted with their tags.
        // onDestroy undoes it, so the default bus does not keep delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);

        app = MyApp.getInstance();

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The same flag set goes on the window attributes and on the Windows1 root view. Because
        // the immersive mode is sticky, a swipe shows the bars for a moment and they hide again on
        // their own.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.setAttributes(params);
        findViewById(R.id.Windows1).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//隐藏状态栏+导航栏

        // All twelve buttons share this activity as their listener, so onClick tells them apart
        // only by view id.
        ImageButton Btn1 = (ImageButton)findViewById(R.id.imageButton1) ;
        ImageButton Btn2 = (ImageButton)findViewById(R.id.imageButton2) ;
        ImageButton Btn3 = (ImageButton)findViewById(R.id.imageButton3) ;
        ImageButton Btn4 = (ImageButton)findViewById(R.id.imageButton4) ;
        ImageButton Btn5 = (ImageButton)findViewById(R.id.imageButton5) ;
        ImageButton Btn6 = (ImageButton)findViewById(R.id.imageButton6) ;
        ImageButton Btn7 = (ImageButton)findViewById(R.id.imageButton7) ;
        ImageButton Btn8 = (ImageButton)findViewById(R.id.imageButton8) ;
        ImageButton Btn9 = (ImageButton)findViewById(R.id.imageButton9) ;
        ImageButton Btn10 = (ImageButton)findViewById(R.id.imageButton10) ;
        ImageButton Btn11 = (ImageButton)findViewById(R.id.imageButton11) ;
        ImageButton Btn12 = (ImageButton)findViewById(R.id.imageButton12) ;

        Btn1.setOnClickListener(this);
        Btn2.setOnClickListener(this);
        Btn3.setOnClickListener(this);
        Btn4.setOnClickListener(this);
        Btn5.setOnClickListener(this);
        Btn6.setOnClickListener(this);
        Btn7.setOnClickListener(this);
        Btn8.setOnClickListener(this);
        Btn9.setOnClickListener(this);
        Btn10.setOnClickListener(this);
        Btn11.setOnClickListener(this);
        Btn12.setOnClickListener(this);

        // The Handler is created on the UI thread, so the runnable runs there 300 ms later, after
        // onCreate has returned.
        Handler handler = new Handler();
        handler.postDelayed(F_Delay300ms, 300);

        // bFirst is static and is cleared before the dialog is shown, so the dialog appears only
        // the first time MainActivity is created in the process, not when the activity is created
        // again later.
        if(MyApp.bFirst)
        {
            MyApp.bFirst = false;
            ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(MainActivity.this);
            progressDialogHelper.showProgressDialog("", "正在连接服务器", 2500);
        }
    } //endof onCreate

    /**
     * Runs on every creation of this activity, not only the first. The three requests are made in
     * this order.
     */
    Runnable F_Delay300ms = new Runnable() {
        @Override
        public void run() {
            MyApp.getInstance().F_CheckActived();
            MyApp.getInstance().F_GetContact();
            MyApp.getInstance().F_GetEncode();
        } };

    @Override
    public void onClick(View v) {
        // Stays -1 for any view id not listed below, which skips the launch.
        int nInx = -1;
        // The cases do not all set the same fields. Buttons 4, 5 and 6 leave nDispGridType as an
        // earlier tap set it, 7 leaves bPerson, and 10 to 12 leave bListBG. These values stay on
        // MyApp after this activity finishes.
        switch (v.getId()) {
            case R.id.imageButton1:
                app.bPerson = false;
                nInx = 1;
                app.getInstance().nDispGridType = MyApp.DispGrid_New_Record;
                MyApp.getInstance().bListBG =false;
                break;
            case R.id.imageButton2:
                app.bPerson = false;
                nInx = 2;
                MyApp.getInstance().bListBG =false;
                app.getInstance().nDispGridType = MyApp.DispGrid_TYPE;
                break;
            case R.id.imageButton3:
                app.bPerson = false;
                nInx = 3;
                MyApp.getInstance().bListBG =false;
                app.getInstance().nDispGridType = MyApp.DispGrid_Province;
                break;
            case R.id.imageButton7:
                nInx = 7;
                MyApp.getInstance().bListBG =false;
                app.getInstance().nDispGridType = MyApp.DispGrid_Big_Record;
                break;
            case R.id.imageButton8:
                nInx = 8;
                app.bSG = false;
                MyApp.getInstance().bListBG =true;
                app.getInstance().nDispGridType = MyApp.DispGrid_ZhuanRang_Record;
                break;
            case R.id.imageButton9:
                nInx = 9;
                app.bSG = true;
                MyApp.getInstance().bListBG =true;
                app.getInstance().nDispGridType = MyApp.DispGrid_ShouGou_Record;
                break;
            case R.id.imageButton10:
                nInx = 10;
                app.bSG = false;
                app.bPerson = false;
                app.getInstance().nDispGridType = MyApp.DispGrid_LianMeng;
                break;
            case R.id.imageButton11:
                nInx = 11;
                app.bSG = false;
                app.bPerson = false;
                app.getInstance().nDispGridType = MyApp.DispGrid_TuiGuang;
                break;
            case R.id.imageButton12:
                nInx = 12;
                app.bSG = false;
                app.bPerson = false;
                app.getInstance().nDispGridType = MyApp.DispGrid_ShangCheng;
                break;
            case R.id.imageButton4:
                app.bPerson = false;
                nInx = 4;
                MyApp.getInstance().bListBG =false;
                break;
            case R.id.imageButton5:
                nInx = 5;
                MyApp.getInstance().bListBG =false;
                break;
            case R.id.imageButton6:
                nInx = 6;
                app.bPerson = false;
                MyApp.getInstance().bListBG =false;

                // Asks for the encode again when sEncode is still empty. The launch below goes
                // ahead without waiting for the reply.
                if(MyApp.getInstance().sEncode.length()==0)
                    MyApp.getInstance().F_GetEncode();

                break;
            default:
                break;
        }
        if(nInx != -1)
        {
            // Buttons 1 and 6 always pass this check. The others pass only once app.bActived is
            // true.
            if(F_Alert(nInx))
            {
                // Main2Activity gets the button index under the key "nInx". finish() takes this
                // activity off the back stack after the launch.
                Intent intent = new Intent(this, Main2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("nInx",nInx);//"nInx"即为要传递的值的关键，通过它，就可以在另一个模块中获得你所传过去的值
                intent.putExtras(bundle);

                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag="onGetActived_OK")
    private void onGetActived_OK(String sResult)
    {

    }

    @Subscriber(tag="onGetActived_Fail")
    private void onGetActived_Fail(String sResult)
    {

    }

    @Subscriber(tag="onGetContact_OK")
    private void onGetContact_OK(String sResult)
    {

    }
    @Subscriber(tag="onGetContact_Fail")
    private void onGetContact_Fail(String sResult)
    {

    }

    /**
     * Decides whether index inx may open its screen. Indices 1 and 6 always get true, and so does
     * any index once bActived is true. Otherwise it starts a new activation check, shows a message
     * dialog and returns false. For example, when not activated, inx 3 gives false and inx 6 gives
     * true.
     */
    private boolean F_Alert(int inx)
    {
        boolean bRet = true;

        if(!app.bActived &&  inx != 6 && inx != 1)
        {
            bRet = false;

            if (!app.bActived)
                app. F_CheckActived();

            String strno = "请先激活本软件";
            new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("提示")

                    .setMessage(strno)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        // The button needs no action of its own, because tapping a positive button
                        // already dismisses the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        return bRet;
    }
}
