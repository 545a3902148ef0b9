/*
 * Runs one SQL query on a worker thread and reports the outcome through EventBus tags. The caller
 * sets sSelect before running it. run opens a JDBC connection with a 5-second login timeout, reads
 * every row with findSimpleResult and posts a MyRecords tagged onReadRecord. A failure to connect,
 * a closed connection or a query error instead posts the string Fail tagged onReadRecordFail. The
 * statement and result set are kept in fields so that releaseConnection can close them, together
 * with the connection, before each return.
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

public class SelectRecord implements Runnable {
    String sSelect;
    List<Object> MyResult;
    Connection connection = null;
    PreparedStatement mPreparedStatement;
    ResultSet mResultSet;

    @Override
    public void run() {
        String url = "jdbc:mysql://db.example:3306/my_db?useUnicode=true&characterEncoding=UTF8";
        String user = "DB_USER";
        String password = "DB_PASSWORD";
        try {
            DriverManager.setLoginTimeout(5);//设置5秒超时
            connection = DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            e.printStackTrace();
            EventBus.getDefault().post("Fail", "onReadRecordFail");
            releaseConnection();
            return;
        }
        if(connection == null) {
            EventBus.getDefault().post("Fail", "onReadRecordFail");
            releaseConnection();
            return;
        }

        try {
            if (connection.isClosed()) {
                EventBus.getDefault().post("Fail", "onReadRecordFail");
                releaseConnection();
                return;
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
            EventBus.getDefault().post("Fail", "onReadRecordFail");
            releaseConnection();
            return;
        }


        try {
            // No parameters are passed, so sSelect must be a complete query with no placeholders.
            MyResult = findSimpleResult(sSelect, null);

            MyRecords mMyRecords = new MyRecords();
            mMyRecords.MyResult = MyResult;
            mMyRecords.sSelect = sSelect;
            EventBus.getDefault().post(mMyRecords,"onReadRecord");
        } catch (SQLException e) {
            e.printStackTrace();
            EventBus.getDefault().post("Fail", "onReadRecordFail");
            releaseConnection();
            return;
        }

        releaseConnection();

    }


    /**
     * 通用的查询方法
     * @param sql 要到执行的sql
     * @param params 执行参数
     * @return
     * @throws SQLException
     */
    public List<Object> findSimpleResult(String sql, List<Object> params) throws SQLException {
        List<Object> list = new ArrayList<Object>();

        mPreparedStatement = connection.prepareStatement(sql);
        // JDBC parameter indexes start at 1, so params.get(0) binds the first placeholder.
        int index = 1;
        if(params != null && !params.isEmpty()){
            for(int i=0; i<params.size(); i++){
                mPreparedStatement.setObject(index++, params.get(i));
            }
        }
        mResultSet = mPreparedStatement.executeQuery();
        ResultSetMetaData resultSetMetaData = mResultSet.getMetaData();
         int cols_len = resultSetMetaData.getColumnCount();
        while(mResultSet.next()){
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < cols_len; i++) {
                // Map keys are the column names from the metadata. Two columns with the same name
                // share one key, and the later value wins.
                String cols_name = resultSetMetaData.getColumnName(i + 1);

                Object cols_value ;
                // The first column is read as a long and the tenth (index 9) as an int, so SQL
                // NULL in either becomes 0. Every other column keeps its driver type, with NULL
                // turned into an empty string. For example, a row (7, 'a', NULL) under columns id,
                // name, note maps to {id=7, name=a, note=}.
                if(i==0)
                    cols_value = mResultSet.getLong(cols_name);
                else if (i==9)
                    cols_value = mResultSet.getInt(cols_name);
                else {
                    cols_value = mResultSet.getObject(cols_name);

                    if (cols_value == null) {
                        cols_value = "";
                    }
                }
                map.put(cols_name, cols_value);
            }
            list.add(map);
        }
        return list;
    }

    public void releaseConnection() {
        // Closes the result set, then the statement, then the connection, each in its own try so
        // that one failure does not skip the rest.
        if (mResultSet != null) {
            try {
                mResultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (mPreparedStatement != null) {
            try {
                mPreparedStatement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }



}
