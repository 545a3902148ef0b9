/*
 * Loads contact details and link settings from a remote MySQL database and publishes them on the
 * MyApp singleton. run connects with a 5-second login timeout, runs sSelect through
 * findSimpleResult, copies fields from each row into MyApp, then releases resources and posts
 * onGetContact_OK. A failed connect or SQL error posts onGetContact_Fail instead. The connection,
 * statement and result set are kept in fields so releaseConnection can close them after either
 * outcome, and sSelect must be set before the runnable is posted.
 */
package com.prisalin.shenqi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MyGetContactRunnable implements Runnable
{
	Connection connection=null;
	List<Object> MyResult;
	PreparedStatement mPreparedStatement;
	ResultSet  mResultSet;
	String sSelect;
	
	@Override
	public void run() 
	{
		String url = "jdbc:mysql://db-server.example:3306/"+MyApp.CONNECTION_DB+"?useUnicode=true&characterEncoding=UTF8";
    	String user = MyApp.CONNECTION_USER;
    	String password = MyApp.CONNECTION_PASS;
    	
    	try 
    	{
    		DriverManager.setLoginTimeout(5);
			connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) 
		{
			connection = null;
			e.printStackTrace();
		}
    	
    	if (connection == null)
    	{
    		EventBus.getDefault().post("Fail", "onGetContact_Fail");
    	}
    	else
    	{
    		try {
				if (connection.isClosed())
				{
					releaseConnection();
					EventBus.getDefault().post("Fail", "onGetContact_Fail");
					return ;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
    		
    		try {
    			
				MyResult = findSimpleResult(sSelect,null);

				MyApp app = MyApp.getInstance();
				// With several rows the last row wins, since each one overwrites the same fields;
				// with no rows the fields keep their old values.
				for (Object obj:MyResult)
				{
					Map<String,Object> map = (Map<String,Object>)obj;
					
					app.sTel = (String)map.get("tel");
					app.sQQ = (String)map.get("qq");
					
					app.sVideo1 = (String)map.get("video1");
					app.sVideo2 = (String)map.get("video2");
					
					app.surl1 = (String)map.get("lianmeng");
					app.surl2 = (String)map.get("tuiguang");
					app.surl3 = (String)map.get("shangcheng");
				}
				
				releaseConnection();
			
				EventBus.getDefault().post("", "onGetContact_OK");
	    	}catch (SQLException e) {
	    		e.printStackTrace();
	    		
	    		releaseConnection();
	    		
	    		EventBus.getDefault().post("", "onGetContact_Fail");
		    }
		}
	}

	private void releaseConnection() {
    	if(mResultSet != null)
			try {
				mResultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		if(mPreparedStatement != null)
			try {
				mPreparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		if(connection != null)
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    }
	
	/**
	 * Binds params to placeholders starting at index 1, then turns each row into a map keyed by
	 * column name. Null column values become empty strings, so the caller's String casts never see
	 * null.
	 */
	private List<Object> findSimpleResult(String sql, List<Object> params) throws SQLException {
        List<Object> list = new ArrayList<Object>();
        int index = 1;
        mPreparedStatement = connection.prepareStatement(sql);
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                mPreparedStatement.setObject(index++, params.get(i));
            }
        }
        mResultSet = mPreparedStatement.executeQuery();// 返回查询结果
        ResultSetMetaData resultSetMetaData = mResultSet.getMetaData();
        int cols_len = resultSetMetaData.getColumnCount();
        while (mResultSet.next()) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < cols_len; i++) {
                String cols_name = resultSetMetaData.getColumnName(i + 1);
                Object cols_value = mResultSet.getObject(cols_name);
                if (cols_value == null) {
                    cols_value = "";
                }
                map.put(cols_name, cols_value);
            }
            list.add(map);
        }
        return list;
    }
}
