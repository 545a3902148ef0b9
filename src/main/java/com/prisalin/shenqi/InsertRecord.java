package com.prisalin.shenqi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Meant to run off the UI thread. Set sSql, and parms for its ? marks (or null), before run.
 */
public class InsertRecord implements Runnable {
    String sSql;
    Object[] parms;

    /**
     * Opens a connection to MyApp's database with MyApp's account.
     */
    static Connection F_Connect() throws SQLException {
        String url = "jdbc:mysql://" + MyApp.CONNECTION_HOST + ":3306/" + MyApp.CONNECTION_DB
                + "?useUnicode=true&characterEncoding=UTF8";
        DriverManager.setLoginTimeout(5);
        return DriverManager.getConnection(url, MyApp.CONNECTION_USER, MyApp.CONNECTION_PASS);
    }

    @Override
    public void run() {
        try (Connection connection = F_Connect()) {
            PreparedStatement statement = connection.prepareStatement(sSql);
            if (parms != null) {
                for (int i = 0; i < parms.length; i++) {
                    statement.setObject(i + 1, parms[i]);
                }
            }
            statement.executeUpdate();
            statement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
