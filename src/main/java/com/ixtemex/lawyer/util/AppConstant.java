/*
 * Holds app-wide constants: integer sizes named after their own values, the network-failure
 * message, a preference name and a result key. None of them is computed.
 */
package com.ixtemex.lawyer.util;

public class AppConstant  {
	
    public static final int SIZE_18 = 18;
    public static final int SIZE_17 = 17;
    public static final int SIZE_16 = 16;
    public static final int SIZE_15 = 15;
    public static final int SIZE_14 = 14;
    public static final int SIZE_13 = 13;
    public static final int SIZE_12 = 12;
    public static final int SIZE_11 = 11;
    public static final int SIZE_10 = 10;
    public static final int SIZE_8 = 8;
    public static final int SIZE_5 = 5;
    public static final int SIZE_4 = 4;
    public static final int SIZE_20 = 20;
    
    /**
     * HttpCallBack.onNetError shows this as a short toast when a request cannot reach the server.
     */
    public static final String MSG_NET_ERROR = "网络不通，请检查网络设置";
    public static final String PREFERENCE_NAME = "cookie";
	
    public static final String PAY_RESULT = "PAY_RESULT";
	
}
