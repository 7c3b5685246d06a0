/*
 * Shared static strings: a base web address and a local download folder.
 */
package com.meltalix.meltalix.util;

public class Constant {

    public static String IpAddress = "https://api.shop-backend.example/sell/";

    //下载文件存放的地址
    public static String downPath = "/sdcard/meltalixM/";

}
