/*
 * Carries a query string and its result rows together, as SelectRecord posts them.
 */
package com.prisalin.shenqi;

import java.util.List;

//定义单纯为了传一数据
public class MyRecords {
    public void MyRecords(){
        MyResult = null;
        sSelect = "";
    }
        String sSelect;
        List<Object> MyResult;
    }
