package com.prisalin.shenqi;

import android.graphics.Bitmap;

/**
 * One listing row; bSelect is changed by the list checkbox, the other fields are read for display.
 */
public class MyList_Node {
    String  sType;
    String  sActived;
    String  sWeiXin;
    String  sTitle;
    String  sDescription;// 商品描述
    String  sPhone;     //电话
    String  sPrice;     //价格
    String  sUUid;      //UUID编号
    String  sQuyu1;     //地区省
    String  sQuyu2;     //地区市
    long    nID;        //生成时ID ms
    String  sUpLoadDate;    //上传时间 年 月 日 时 分 秒
    boolean bSelect;    //是否选择了
    String  sMainType; //主分类
    int     nBig;
    String sUserId;
    Bitmap  bmp;
}
