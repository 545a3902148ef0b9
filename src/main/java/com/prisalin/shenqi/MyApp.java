/*
 * Application singleton that sets up process-wide state at startup and runs database and network
 * work off the main thread. onCreate derives a device ID from the Wi-Fi MAC address through
 * several fallbacks and builds the encode URL from it. It also creates a save directory, copies a
 * bundled SQLite database into the app's databases folder when it is absent, loads province and
 * type lists from it, registers a MySQL JDBC driver and starts five handler threads. The F_
 * methods then post runnables onto those threads or spawn plain threads for HTTP requests. Some of
 * that work writes its results into public fields such as sEncode and bActived and announces them
 * through EventBus tags.
 */
package com.prisalin.shenqi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.simple.eventbus.EventBus;

public class MyApp extends Application 
{
	public static final String CONNECTION_DB = "my_db";
	public static final String CONNECTION_HOST = "db-server.example";
	public static final String CONNECTION_PASS = "YOUR_DB_PASSWORD";
	public static final String CONNECTION_USER = "YOUR_DB_USER";
	
	public static boolean bFirst = true;
	
	/**
	 * One instance is reused, and F_NewDownLoad cancels any pending post of it before changing its
	 * query, so only the latest query waits in the queue.
	 */
	public SelectRecord mBackgroundRunnable;
	/**
	 * F_Insert and F_Delete replace this with a new instance, so each queued statement keeps its
	 * own SQL, while F_SaveActived reuses whichever instance is stored here at the time.
	 */
	public InsertRecord mInsertRunnable;
	
	public MyGetContactRunnable myGetContactRunnable;
	public MyUserIDRunnable myUserIDRunnable;
	
	public List<MyList_Node> Nodes_List;
	/**
	 * Filled by F_Read_Province_Type at startup; the city list is rebuilt per province by
	 * F_Read_City.
	 */
	public List<MyNode> QuYu_Province_List;
	public List<MyNode> QuYu_City_List;
	public List<MyNode> QuYu_Type_List;
	public List<MyNode> Price_List;
	public boolean bActived;
	public long idStart;
	public long idEnd;
	public boolean bActived_comp;
	
	public long pre_time;
	
	public String sTel="";		//保存的电话和qq
	public String sQQ="";
	
	public String sVideo1 = "";	//试用视频链接
	public String sVideo2 = "";	//试用视频链接
	
	public String surl1="";		//联盟申请连接
	public String surl2="";		//推广申请连接
	public String surl3="";		//商城申请连接
	
	public String sSavePath;		//保存路径
	
	public static final String UP_LOAD_Url = "http://app-server.example/upload_file.php";
	public static final String UP_Encode_Url = "http://app-server.example/string.php?str=";
	
	/**
	 * Set once in onCreate to an upper-case, dash-separated string, and sent to the server by
	 * F_CheckActived and, through sEncodeurl, by F_GetEncode.
	 */
	public String sDeviceID;		//设备ID
	/**
	 * sEncodeurl is the encode endpoint with the device ID appended; sEncode receives the first
	 * response line fetched by F_GetEncode.
	 */
	public String sEncodeurl = "";
	public String sEncode = "";
	
	/**
	 * Chooses the table F_Delete targets: data_a when true, data otherwise.
	 */
	public boolean bListBG = false;
	
	public static final int DispGrid_NORMAL = 0;
	public static final int DispGrid_TYPE = 1;				//分组。、
	public static final int DispGrid_Province = 2;			//按省查询。
	public static final int DispGrid_City = 3;				//按市查询。
	public static final int DispGrid_New_Record = 4;		//最新服务。
	public static final int DispGrid_Type_Record = 5;		//按照范围查询。
	public static final int DispGrid_QuYu_Record = 6;		//按照地区查询。
	public static final int DispGrid_Person_Record = 7;		//个人已经发布的记录查询。
	public static final int DispGrid_Info = 8;				//文章信息。
	public static final int DispGrid_Person_Select = 8;	//个人关键字所有查询。
	public static final int DispGrid_ZhuanRang_Record = 10;	//转让。
	public static final int DispGrid_ShouGou_Record = 11;	//收购。
	public static final int DispGrid_LianMeng = 12;	//联盟。
	public static final int DispGrid_TuiGuang = 13;	//推广。
	public static final int DispGrid_ShangCheng = 14;	//商城。
	
	public static final int DispGrid_Big_Record = 9;		//大类查询。
	public int nDispGridType = DispGrid_TYPE;
	
	public String sPro = "";		//省编码。
	public String sCity = "";	//城市编码。
	public String sType = "";	//类别编码。
	
	public boolean bSG = false;	//公开状态下。按照地理区域。
	public boolean bPerson = false;	//个人记录查询状态。
	
	/**
	 * Returns null until onCreate has run, since the field is only assigned there.
	 */
	public static MyApp getInstance() {return singleton;}
	private static MyApp singleton;
	
	/**
	 * Each handler is bound to its own HandlerThread started at the end of onCreate, so posts to
	 * one queue run in order while separate queues run in parallel. They stay null until onCreate
	 * finishes.
	 */
	private Handler mHandler;
	private Handler mHandler_Insert;
	private Handler mHandler_Actived;
	private Handler mHandler_Contact;
    private Handler mHandler_Userid;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Set first so code running later in onCreate, and any other component, can reach this
		// instance through getInstance.
		singleton = this;
		bActived = false;
		idEnd = -1;
		idStart = -1;
	
		bActived_comp = true;
		
		QuYu_Province_List= new ArrayList<MyNode>();
		QuYu_City_List = new ArrayList<MyNode>();
		QuYu_Type_List = new ArrayList<MyNode>();

		Price_List= new ArrayList<MyNode>();
		// The first entry is a default-constructed node with no code or name set, placed ahead of
		// the four price bands coded "0" to "3".
		MyNode myNode = new MyNode();
		Price_List.add(myNode);
		
		myNode = new MyNode();
		myNode.nCode = "0";
		myNode.nParent = "-1";
		myNode.sname = "50元以内";
		Price_List.add(myNode);
		
		myNode = new MyNode();
		myNode.nCode = "1";
		myNode.nParent = "-1";
		myNode.sname = "50-100元";
		Price_List.add(myNode);
		
		myNode = new MyNode();
		myNode.nCode = "2";
		myNode.nParent = "-1";
		myNode.sname = "100元以上";
		Price_List.add(myNode);
		
		myNode = new MyNode();
		myNode.nCode = "3";
		myNode.nParent = "-1";
		myNode.sname = "面议";
		Price_List.add(myNode);
		
		// Created once here; F_Insert and F_Delete later replace mInsertRunnable, while the other
		// three stay the same objects for the life of the process.
		mBackgroundRunnable = new SelectRecord();
        mInsertRunnable = new InsertRecord();
        
        myGetContactRunnable = new MyGetContactRunnable();
        myUserIDRunnable= new MyUserIDRunnable();
        
        Nodes_List = new ArrayList<MyList_Node>();
        
        // The device ID is tried from these sources in order: the WifiManager MAC, the wlan0,
        // wlan1 and wlan2 interfaces, getMac, and finally a fixed string. Any value that is null
        // or shorter than 8 characters counts as missing and moves on to the next source.
        WifiManager wm=(WifiManager)getSystemService(Context.WIFI_SERVICE);  
    	WifiInfo info = wm.getConnectionInfo();
    	sDeviceID = info.getMacAddress();
    	// The platform returns this placeholder when it withholds the real address, so it is
    	// discarded to trigger the fallbacks.
    	if (sDeviceID != null && sDeviceID.equalsIgnoreCase("02:00:00:00:00:00"))
    		sDeviceID = null;
    	if (sDeviceID == null || sDeviceID.length() < 8)
    	{
    		sDeviceID = getWifiMacAddress("wlan0");
    		if (sDeviceID == null || sDeviceID.length() < 8)
        	{
        		sDeviceID = getWifiMacAddress("wlan1");
        		if (sDeviceID == null || sDeviceID.length() < 8)
            	{
            		sDeviceID = getWifiMacAddress("wlan2");
            		if (sDeviceID == null || sDeviceID.length() < 8)
                	{
                    	sDeviceID = getMac();
                    	if (sDeviceID == null || sDeviceID.length() < 8)
                    		sDeviceID = "ab-df-ab-c0-bf-da";
                    }
                }
            }	
        }
        // Normalises the ID, e.g. "0a:1b" becomes "0A-1B"; this runs before sEncodeurl is built,
        // so the server gets the normalised form.
        sDeviceID = sDeviceID.toUpperCase();
    	sDeviceID = sDeviceID.replace(':','-');
    	
    	sEncodeurl = UP_Encode_Url+sDeviceID;
    	
    	// A first failure is caught and logged, then the call is retried once outside the try, so
    	// a second exception propagates out of onCreate.
    	String StoragePath="";
    	try {
	    	StoragePath = Storage.getNormalSDCardPath();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	if (StoragePath.length() == 0)
    		StoragePath = Storage.getNormalSDCardPath();
    	
    	// sSavePath keeps the trailing slash, so file names can be appended to it directly.
    	String recDir = String.format("%s/PrisaLinShenQi/", StoragePath);
    	sSavePath = recDir;
    	File fdir = new File(recDir);
    	if(!fdir.exists())
    		fdir.mkdirs();
    	
    	// Must run before F_Read_Province_Type, which opens this database read-only and loads
    	// nothing if the file is missing.
    	copyDataBaseToPhone();
    	
        F_Read_Province_Type();
        // Registers the driver class that the runnables' DriverManager connections to MySQL need.
        LoadDriver();
	
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        
        HandlerThread threadA = new HandlerThread("MyHandlerThreadA");
        threadA.start();
        mHandler_Insert = new Handler(threadA.getLooper());
        
        HandlerThread threadB = new HandlerThread("MyHandlerThreadB");
        threadB.start();
        mHandler_Actived = new Handler(threadB.getLooper());

        HandlerThread threadC = new HandlerThread("MyHandlerThreadB");
        threadC.start();
        mHandler_Contact = new Handler(threadC.getLooper());
             
        HandlerThread threadD = new HandlerThread("MyHandlerThreadC");
        threadD.start();
        mHandler_Userid = new Handler(threadD.getLooper());
	}
	

	
	/**
	 * Queues a query on the mHandler thread and ignores null or empty queries. Removing pending
	 * callbacks first means rapid calls collapse to the last query posted.
	 */
	public void F_NewDownLoad(String sSelect,boolean b,list_Fragment list)
	{
		if (sSelect == null || sSelect.length() == 0)
			return;
		
		mHandler.removeCallbacks(mBackgroundRunnable);

        mBackgroundRunnable.sSelect = sSelect;

        mHandler.post(mBackgroundRunnable);
	}
	
	/**
	 * A fresh InsertRecord per call keeps queued statements from overwriting each other's SQL or
	 * parameters; they run one after another on the insert thread.
	 */
	public void F_Insert(String sSql,Object[] parms)
	{
		if (sSql == null || sSql.length() == 0)
			return;
		
		mInsertRunnable = new InsertRecord();

        mInsertRunnable.sSql = sSql;
        mInsertRunnable.parms = parms;

        mHandler_Insert.post(mInsertRunnable);
	}
	
	public void F_Delete(long id)
	{
		mInsertRunnable = new InsertRecord();

        // The id is concatenated into the SQL, so no parameters are bound, e.g. id 42 with bListBG
        // false gives "DELETE from data where id=42".
        mInsertRunnable.sSql = "DELETE from " + (bListBG ? "data_a" : "data") + " where id=" + id;
        mInsertRunnable.parms = null;

        mHandler_Insert.post(mInsertRunnable);
	}
	
	/**
	 * Both lists are cleared before the open attempt, so if the database cannot be opened they
	 * stay empty.
	 */
	public void F_Read_Province_Type()
	{
		DataBaseUtil myData = new DataBaseUtil(this);
		
		QuYu_Province_List.clear();
		QuYu_Type_List.clear();
		
		
    	SQLiteDatabase database = null;
    	try{
    		database = SQLiteDatabase.openDatabase(myData.DATABASE_PATH + myData.dbName, null,SQLiteDatabase.OPEN_READONLY);
         } catch (SQLiteException se){
         	se.printStackTrace();
         }

         if(database!=null)
         {
         	String [] strarray={"code","name"};
         	    // Each province node takes code and name from the row, and nParent is fixed to -1.
         	    Cursor c = database.query("province", strarray, null,null,
    				null, null, null);

         	    while (c.moveToNext()) 
    		    {
         	    	MyNode myNode = new MyNode();
         	    	myNode.nParent = "-1";
         	    	myNode.nCode = c.getString(0);
         	    	myNode.sname = c.getString(1);
         	    	QuYu_Province_List.add(myNode);
    		    } 
         	    c.close();
         	    
         	    // All columns are fetched but only column 0 is read, as the type name, and every
         	    // type node gets code -1.
         	    c = database.query("type", null, null,null,
    				null, null, null);
        		int i=0;
        	    // the first row of the type table is skipped
        	    while (c.moveToNext()) 
  		        {
        	    	if (i!=0)
        	    	{
	        	    	MyNode myNode = new MyNode();
	        	    	myNode.nParent = "-1";
	        	    	myNode.nCode = "-1";
	        	    	myNode.sname = c.getString(0);
	        	    	
	         	    	QuYu_Type_List.add(myNode);
        	    	}
            	    i++;
  		        } 
        	    c.close();
         	    
                database.close();
         }
	}
	
	/**
	 * Builds the city list as a leading "全部" entry with code -1, followed by the cities whose
	 * provincecode matches id as a bound argument. If the database cannot be opened, only the
	 * leading entry remains.
	 */
	public void F_Read_City(String id)
	{
		QuYu_City_List.clear();
		MyNode myNode = new MyNode();
    	myNode.nCode = "-1";
    	myNode.nParent = "-1";
    	myNode.sname = "全部";
    	QuYu_City_List.add(myNode);
		
		DataBaseUtil myData = new DataBaseUtil(this);

    	SQLiteDatabase database = null;
    	try{
    		database = SQLiteDatabase.openDatabase(myData.DATABASE_PATH + myData.dbName, null,SQLiteDatabase.OPEN_READONLY);
         } catch (SQLiteException se){
         	se.printStackTrace();
         }

         if(database!=null)
         {
         	String [] strarray={"code","name"};
         	String where_Str = "provincecode = ?";
         	String [] where_Args = {String.valueOf(id)};
         	
         	   Cursor c = database.query("city", strarray, where_Str,where_Args,
    				null, null, null);

         	    while (c.moveToNext()) 
    		    {
         	    	myNode = new MyNode();
         	    	myNode.nParent = "-1";
         	    	myNode.nCode = c.getString(0);
         	    	myNode.sname = c.getString(1);
         	    	
         	    	QuYu_City_List.add(myNode);
    		    } 
         	    c.close();
         	    
                database.close();
         }
	}
	
	/**
	 * Copies the bundled database only when a read-only open fails. A copy failure throws Error,
	 * which aborts onCreate.
	 */
	private void copyDataBaseToPhone() 
	{
		DataBaseUtil myData = new DataBaseUtil(this);
    	boolean dbExist = myData.checkDataBase();
    	
		if (dbExist) 
		{
			Log.i("tag", "The database is exist.");
		} 
		else 
		{
			try {
				myData.copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * A missing driver class is only logged; the JDBC connection attempts in the runnables then
	 * fail and take their failure paths.
	 */
	public void LoadDriver()
	{
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a new random UUID on every call.
	 */
	public String getMyUUID()
	{
		return UUID.randomUUID().toString();
	}
	
    public void uploadFile(final String sfile,final byte[]bm)
    {
    	FileImageUpload.uploadFile(sfile,UP_LOAD_Url,bm);
    }
    
    /**
     * Sends a GET on a new thread with 5-second timeouts and ignores the response body; sfile is
     * appended to the query string as given.
     */
    public void F_deleteFile(final String sfile)
    {
    	Thread thread = new Thread(new Runnable() 
		{
			private static final int TIME_OUT = 5*1000;
	        String ss="";
	        
			public void run() 
			{
				ss= "http://app-server.example/delete.php?file="+sfile;
				try 
				{
					URL url =new URL(ss); 
					HttpURLConnection conn= (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(TIME_OUT);
					conn.setConnectTimeout(TIME_OUT);
					conn.setRequestMethod("GET");
					
					// Reading the response code is what makes the connection send the request; its
					// value is discarded.
					conn.getResponseCode();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        });
        thread.start();
    }
    
    /**
     * On a new thread, stores the first response line in sEncode. On a non-200 status, an empty
     * body or an I/O error, sEncode keeps its previous value.
     */
    public void F_GetEncode()
    {
    	Thread thread = new Thread(new Runnable() 
		{
			private static final int TIME_OUT = 5*1000;
	        String ss="";
	        
			public void run() 
			{
				ss= sEncodeurl;
				try 
				{
					URL url =new URL(ss); 
					HttpURLConnection conn= (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(TIME_OUT);
					conn.setConnectTimeout(TIME_OUT);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("GET");
					
					if(conn.getResponseCode()==200)
					{
			            InputStream is =conn.getInputStream();
			            InputStreamReader in = new InputStreamReader(is);
			            BufferedReader buffer = new BufferedReader(in);
			            String inputLine = buffer.readLine();
			            if (inputLine != null)
			            	sEncode = inputLine;
			            in.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        });
        thread.start();
    }
	
	public void F_HideInput()
	{
		// The toggle runs only while an input method is active. toggleSoftInput acts on the
		// keyboard's current state, so it hides a keyboard that is shown.
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	    if(imm.isActive())   
	    {  
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	/**
	 * Asks the server whether this device is activated, with 2-second timeouts. The first response
	 * line decides: "ERROR" in any case, or 6 characters or fewer, gives false, and anything
	 * longer gives true, e.g. "OK" gives false. onGetActived_OK is posted whenever a line was
	 * read; on a non-200 status, an empty body or an exception, no event is posted and bActived is
	 * unchanged.
	 */
	public void F_CheckActived()
	{
		Thread thread = new Thread(new Runnable() 
		{
			private static final int TIME_OUT = 2*1000;
	        String ss="";
	        
			public void run() 
			{
				ss = "http://app-server.example/app_check_actived.php?appDeviceID="+MyApp.getInstance().sDeviceID;
				try {
					URL url =new URL(ss); 

					HttpURLConnection conn= (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setReadTimeout(TIME_OUT);
					conn.setConnectTimeout(TIME_OUT);
					conn.setRequestMethod("GET");
					
					if(conn.getResponseCode()==200)
					{
						InputStream is =conn.getInputStream();
			            InputStreamReader in = new InputStreamReader(is);
			            BufferedReader buffer = new BufferedReader(in);
			            String inputLine = buffer.readLine();
			            if (inputLine != null)
			            {
			            	if (inputLine.equalsIgnoreCase("ERROR"))
			            		MyApp.getInstance().bActived = false;
			            	else if (inputLine.length() > 6)
			            		MyApp.getInstance().bActived = true;
				            else
				            	MyApp.getInstance().bActived = false;
			            	EventBus.getDefault().post("", "onGetActived_OK");
			            }
			            
			            in.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        });
        thread.start();
	}
	
	public void F_GetContact()
	{
		// Reuses the single contact runnable, dropping any pending run, then posts it again with a
		// fixed query on the contact thread.
		mHandler_Contact.removeCallbacks(myGetContactRunnable);

        myGetContactRunnable.sSelect = "select * from contact";

        mHandler_Contact.post(myGetContactRunnable);
	}
	
	public void F_SaveActived_A(String sql)
	{
		// Runs the given SQL through the user-ID runnable on its own thread, again collapsing
		// pending calls to the latest.
		mHandler_Userid.removeCallbacks(myUserIDRunnable);

        myUserIDRunnable.sSelect = sql;

        mHandler_Userid.post(myUserIDRunnable);
	}
	
	/**
	 * Reuses the current mInsertRunnable object. It cancels that object's pending post, overwrites
	 * its SQL and clears its parameters, so a statement queued by F_Insert that has not yet run is
	 * replaced by this one.
	 */
	public void F_SaveActived(String sql)
	{
		mHandler_Insert.removeCallbacks(mInsertRunnable);

        mInsertRunnable.sSql = sql;
        mInsertRunnable.parms = null;

        mHandler_Insert.post(mInsertRunnable);
	}
	
	public long F_GetCurrentTimeTag()
	{
		long ncur = System.currentTimeMillis();
    	return ncur;
	}
	
	public void F_SaveTimeTag(long nTime)
	{
    	// Stored in the "TameTag" preferences file under key TimeTag; commit writes synchronously
    	// before returning.
    	SharedPreferences sp = getApplicationContext().getSharedPreferences("TameTag", MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong("TimeTag", nTime);  //存入long类型的数据
        editor.commit();
	}
	
	public long F_GetPreTimeTag()
	{
    	SharedPreferences sp = getApplicationContext().getSharedPreferences("TameTag", MODE_PRIVATE);//第一个参数是文件名
        // Returns -1 when F_SaveTimeTag has never stored a value.
        long n=sp.getLong("TimeTag", -1);    //第二个参数为如果找不到则返回的默认值
        return n;
    }
	
	/**
	 * Finds the named interface and formats its hardware address as upper-case hex pairs joined by
	 * colons, e.g. bytes 0x0A and 0xFF give "0A:FF". It returns an empty string when the interface
	 * is absent, has no address, or an exception occurs, and onCreate's length check treats that
	 * as missing.
	 */
	private String getWifiMacAddress(final String interfaceName) 
	{
		try 
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(interfaceName))
					continue;
				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac)
					buf.append(String.format("%02X:", aMac));
				// Drops the trailing colon left by the loop.
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception e) {
		} 
		return "";
	}
	
	/**
	 * Reads the wlan0 address from sysfs through a cat process and keeps its first line, trimmed.
	 * If that is empty, it falls back to the eth0 address file, upper-cased and cut to 17
	 * characters, the length of six colon-separated hex pairs. If that fallback also throws, it
	 * returns the empty string.
	 */
	public String getMac() 
    { 
        String macSerial = ""; 
        String str = ""; 
        try 
        { 
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address "); 
             InputStreamReader ir = new InputStreamReader(pp.getInputStream()); 
             LineNumberReader input = new LineNumberReader(ir); 
              
             for (; null != str;) 
             { 
                 str = input.readLine(); 
                 if (str != null) 
                 { 
                     macSerial = str.trim();// 去空格 
                     break; 
                 } 
             } 
         } catch (Exception ex) 
         { 
            ex.printStackTrace();
         } 
         
         if(macSerial == null || "".equals(macSerial)) 
         { 
             try 
             { 
                 return loadFileAsString("/sys/class/net/eth0/address") 
                 .toUpperCase().substring(0, 17); 
             } catch (Exception e) 
             { 
                 e.printStackTrace();
             } 
         } 
         
         return macSerial; 
     } 
	
	
	public static String loadFileAsString(String fileName) throws Exception
	{ 
	    FileReader reader = new FileReader(fileName); 
	    String text = loadReaderAsString(reader); 
	    reader.close(); 
	    return text; 
	} 
	   
	/**
	 * Appends chunks of up to 4096 characters until read returns -1, which marks end of input.
	 */
	public static String loadReaderAsString(Reader reader) throws Exception
	{     
	    StringBuilder builder = new StringBuilder(); 
	    char[] buffer = new char[4096]; 
	    int readLength = reader.read(buffer); 
	    while (readLength >= 0) 
	    { 
	        builder.append(buffer, 0, readLength); 
	        readLength = reader.read(buffer); 
	    } 
	    return builder.toString(); 
	} 
	
	/**
	 * Locates the bundled SQLite file inside the package's databases directory and can copy it
	 * there from the raw resource.
	 */
	public class DataBaseUtil 
	{ 

	    // 数据库的名字 
	    public String dbName = "Kao.db"; 
	    // 此类中使用到的上下文 
	    private Context context; 
	    // 数据库在手机里的路径 
	    private String DATABASE_PATH; 

	    public DataBaseUtil(Context context) 
	    { 
	        this.context = context; 
	        String packageName = context.getPackageName(); 
	        DATABASE_PATH = "/data/data/" + packageName + "/databases/"; 
	    } 

	    /**
	     * Existence is tested by attempting a read-only open, so any open failure reports false,
	     * which makes copyDataBaseToPhone write the file again.
	     */
	    public boolean checkDataBase() 
	    { 
	        SQLiteDatabase database = null; 
	        try{
	        	database = SQLiteDatabase.openDatabase(DATABASE_PATH + dbName, null,
	                    SQLiteDatabase.OPEN_READONLY);
	         } catch (SQLiteException e){
	        	 e.printStackTrace();
	         }

	         if (database != null) 
	        	 database.close(); 
	         return database != null ? true : false; 
	    } 

	    /**
	     * Creates the databases directory if needed, then streams the raw resource in 8192-byte
	     * chunks into the target file, replacing any existing file.
	     */
	    public void copyDataBase() throws IOException 
	    {          
	        String databaseFilenames = DATABASE_PATH + dbName;        
			File dir = new File(DATABASE_PATH);        
			if (!dir.exists())// 判断文件夹是否存在
			    dir.mkdirs(); // 创建文件夹        
	        FileOutputStream os = new FileOutputStream(databaseFilenames);// 得到数据库文件的写入流
			InputStream is =context.getResources().openRawResource(R.raw.sqlite);// 得到数据库文件的数据流

			byte[] buffer = new byte[8192];    
	        int count = 0;    
	        while((count = is.read(buffer)) > 0)
	        {    
	            os.write(buffer, 0, count);    
	            os.flush();    
	        }    
	        is.close();    
	        os.close();    
	    } 
    } 

}
