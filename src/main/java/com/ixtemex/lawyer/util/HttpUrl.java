package com.ixtemex.lawyer.util;

/**
 * app的接口地址类。
 */
public class HttpUrl {

    public static final String IP = "http://203.0.113.10";

    public static final String CODE = IP + "/projects/demo/common_servlet.jspx";

    public static final String VERSION = IP + "/cooperation/app/user_version.xml";

    public static final String SERVLET = IP + "/cooperation/app/servlet.jspx";

    public static final String SERVER_HOST = "http://203.0.113.20:1788/";
    
    public static final String IMAGE_HOST = "http://203.0.113.20:1688";
	    
	public static final int NEWS_HOT = 1;

	public static final int NEWS_VIEW = 2;

	public static final int NEWS_NOUS = 3;
	
	public static final int NEWS_PRACTICES = 4;
	
	public static final int NEWS_CASE = 5;
	
	public static final int NEWS_LAW = 6;



}
