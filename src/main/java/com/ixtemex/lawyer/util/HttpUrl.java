/*
 * Holds server addresses and news category codes as constants fixed when the class loads. Whenever
 * the lawyer.server property is set, host() returns it in place of each built-in address, so the
 * separate ports all collapse to that single value.
 */
package com.ixtemex.lawyer.util;

/**
 * app的接口地址类。
 * 系统属性 lawyer.server（如 http://127.0.0.1:18080）把所有地址指向本机的替身服务器；未设置时用正式地址。
 */
public class HttpUrl {

    /**
     * Declared before the fields that call host(), because static fields initialise in order; if
     * it came after them, host() would see null and keep the built-in addresses. It is read only
     * once, so setting the property after class load has no effect.
     */
    private static final String STAND_IN = System.getProperty("lawyer.server");

    public static final String IP = host("http://203.0.113.10");

    public static final String CODE = IP + "/projects/demo/common_servlet.jspx";

    public static final String VERSION = IP + "/cooperation/app/user_version.xml";

    public static final String SERVLET = IP + "/cooperation/app/servlet.jspx";

    public static final String SERVICE_SERVLET = IP + "/cooperation/service/servlet.jspx";

    public static final String IXTEMEX_SERVLET = IP + "/cooperation/ixtemex/servlet.jspx";

    public static final String CODE_COMMON = IP + "/projects/common/common_servlet.jspx";

    public static final String CODE_EXAMPLE = IP + "/projects/example/common_servlet.jspx";

    public static final String USER_VERSION = IP + "/cooperation/ixtemex/user_version.xml";

    public static final String API_HOST = host("http://203.0.113.10:1788");

    public static final String BANNER_IMAGE_HOST = host("http://203.0.113.10:1688");

    public static final String LAWYER_IMAGE_HOST = host("http://203.0.113.20");

    /**
     * Unlike the other hosts, this one ends with a slash.
     */
    public static final String SERVER_HOST = host("http://203.0.113.20:1788") + "/";
    
    public static final String IMAGE_HOST = host("http://203.0.113.20:1688");
	    
	public static final int NEWS_HOT = 1;

	public static final int NEWS_VIEW = 2;

	public static final int NEWS_NOUS = 3;
	
	public static final int NEWS_PRACTICES = 4;
	
	public static final int NEWS_CASE = 5;
	
	public static final int NEWS_LAW = 6;

    private static String host(String address) {
        return STAND_IN == null ? address : STAND_IN;
    }

}
