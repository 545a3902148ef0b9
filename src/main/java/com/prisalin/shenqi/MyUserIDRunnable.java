package com.prisalin.shenqi;

import org.simple.eventbus.EventBus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Meant to run off the UI thread. sSelect reads myuser with one ? mark, which takes this device's
 * ID; the first column of the first row (its id), or 0 when there is no row, is posted as an
 * Integer under "onReadRecord_UserID".
 */
public class MyUserIDRunnable implements Runnable {
    String sSelect;

    @Override
    public void run() {
        try (Connection connection = InsertRecord.F_Connect()) {
            PreparedStatement statement = connection.prepareStatement(sSelect);
            statement.setString(1, MyApp.getInstance().sDeviceID);
            ResultSet resultSet = statement.executeQuery();
            Integer nUserID = resultSet.next() ? resultSet.getInt(1) : 0;
            resultSet.close();
            statement.close();
            EventBus.getDefault().post(nUserID, "onReadRecord_UserID");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
