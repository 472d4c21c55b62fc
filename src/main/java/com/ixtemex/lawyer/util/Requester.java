/*
 * Builds the app's API requests. Each static method puts its arguments into a RequestParams or the
 * URL path, appends a fixed endpoint to HttpUrl.API_HOST, and passes both to HttpHelper.executeGet
 * or executePost. It also passes the wrapper class that the response should be parsed into. The
 * returned AsyncHttpClient comes straight from HttpHelper, and results reach the caller only
 * through the typed HttpCallBack. The methods share no state, so they can be called in any order,
 * and list queries pass their start and num paging values through unchanged.
 */
package com.ixtemex.lawyer.util;

import com.ixtemex.lawyer.bean.wrapper.CommentWrapper;
import com.ixtemex.lawyer.bean.wrapper.CommentsWrapper;
import com.ixtemex.lawyer.bean.wrapper.ComplainWrapper;
import com.ixtemex.lawyer.bean.wrapper.FavorWrapper;
import com.ixtemex.lawyer.bean.wrapper.HotComplainWrapper;
import com.ixtemex.lawyer.bean.wrapper.MyFavorNewsWrapper;
import com.ixtemex.lawyer.bean.wrapper.NewsWrapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class Requester {

    /**
     * 请求热门排行
     * @param callBack
     */
    public static AsyncHttpClient getHotComplain(HttpCallBack<HotComplainWrapper> callBack) {
        // Takes no parameters, so it uses the executeGet overload without RequestParams. The hot
        // list is parsed as HotComplainWrapper, the same type the search and per-user queries
        // return.
        return HttpHelper.executeGet(HotComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/hot",
                callBack);

    }

    /**
     * Publishes a new complaint about a target described by target_type and target_name, unlike
     * the five-argument overload, which adds content to an existing complaint_id.
     */
    public static AsyncHttpClient addComplain(int target_type, String target_name,
                                        String complain_title, String complain_detail,
                                        String user_id, File[] imgs,
                                        HttpCallBack<ComplainWrapper> callBack) {
        RequestParams params = new RequestParams();
        // RequestParams.put for a File can throw FileNotFoundException. It is caught here, and the
        // request is still posted with every field added before the failing image.
        try {
            params.put("target_type", target_type);
            params.put("target_name", target_name);
            params.put("complain_title", complain_title);
            params.put("complain_detail", complain_detail);
            params.put("user_id", user_id);

            // A null imgs sends only the text fields. Otherwise each file gets an indexed key, so
            // two images become imgs[0] and imgs[1].
            if (imgs != null) {
                for (int i = 0; i < imgs.length; i++) {
                    params.put("imgs[" + i + "]", imgs[i]);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return HttpHelper.executePost(ComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/publish",
                params,
                callBack);
    }

    /**
     * 对象搜索
     * @param keyword
     * @param search_type
     * @param start : 开始时间
     * @param num : 返回的数目
     * @param callBack
     * @return
     */
    public static AsyncHttpClient searchComplain(String keyword, int search_type, String start, int num,
                                                 HttpCallBack<HotComplainWrapper> callBack) {

        // All four values go into the GET query as given. Nothing is checked here, so an empty
        // keyword reaches the server.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("search_type", search_type);
        params.put("start", start);
        params.put("num", num);

        return HttpHelper.executeGet(HotComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/search",
                params, callBack);
    }

    /**
     * 查询指定对象的所有吐槽量
     * @param target_id
     * @param start : 开始时间
     * @param num : 返回的数目
     * @param callBack
     * @return
     */
    public static AsyncHttpClient searchComplainObject(String target_id, String start, int num,
                                                 HttpCallBack<HotComplainWrapper> callBack) {

        RequestParams params = new RequestParams();
        // Uses the same paging pair as the search, but filters by target_id against /query instead
        // of by keyword.
        params.put("target_id", target_id);
        params.put("start", start);
        params.put("num", num);

        return HttpHelper.executeGet(HotComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/query",
                params, callBack);
    }

    /**
     * 添加吐槽内容
     * @param complain_id
     * @param complain_detail
     * @param user_id
     * @param imgs
     * @param callBack
     * @return
     */
    public static AsyncHttpClient addComplain(String complain_id, String complain_detail,
                                        String user_id, File[] imgs,
                                        HttpCallBack<ComplainWrapper> callBack) {
        // Overload that adds to an existing complaint. It identifies the complaint by complain_id,
        // sends no target fields, and posts to /add instead of /publish. Image and exception
        // handling match the first overload.
        RequestParams params = new RequestParams();
        try {
            params.put("complain_id", complain_id);
            params.put("complain_detail", complain_detail);
            params.put("user_id", user_id);

            if (imgs != null) {
                for (int i = 0; i < imgs.length; i++) {
                    params.put("imgs[" + i + "]", imgs[i]);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return HttpHelper.executePost(ComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/add",
                params,
                callBack);
    }

    /**
     * 查询吐槽内容
     * @param complain_id
     * @param start : 开始时间
     * @param num : 返回的数目
     * @param callBack
     * @return
     */
    public static AsyncHttpClient getComplainRecord(String complain_id,
                                                    String start, int num,
                                      HttpCallBack<ComplainWrapper> callBack) {

        // Pages one complaint's entries by complain_id and parses them as ComplainWrapper rather
        // than the list wrapper used by the search methods.
        RequestParams params = new RequestParams();
        params.put("complain_id", complain_id);
        params.put("start", start);
        params.put("num", num);

        return HttpHelper.executeGet(ComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/detail",
                params,
                callBack);
    }

    /**
     * 查询用户的个人吐槽
     * @param user_id
     * @param start : 开始时间
     * @param num : 返回的数目
     * @param callBack
     * @return
     */
    public static AsyncHttpClient getMyComplainRecord(String user_id,
                                                      String start, int num,
                                                      HttpCallBack<HotComplainWrapper> callBack) {

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("start", start);
        params.put("num", num);

        return HttpHelper.executeGet(HotComplainWrapper.class,
                HttpUrl.API_HOST + "/v1/complain/mycomplain",
                params,
                callBack);
    }

    /**
     * 获取新闻数据
     * @param cate_type : 新闻类别
     * @param start : 获取的开始时间
     * @param num : 获取的资讯的数目
     * @return
     */
    public static AsyncHttpClient getNews(int cate_type, String start, int num,
                                    HttpCallBack<NewsWrapper> callBack) {
        RequestParams params = new RequestParams();
        // The server field is named cate, not cate_type, and renaming the key here would change
        // the request.
        params.put("cate", cate_type);
        params.put("start", start);
        params.put("num", num);
        return HttpHelper.executeGet(NewsWrapper.class, HttpUrl.API_HOST + "/v1/news",
                params, callBack);
    }

    /*
     * 获取收藏新闻数据
     */
    public static AsyncHttpClient getMyFavorNews(String user_id,
                                             String start, int num,
                                             HttpCallBack<MyFavorNewsWrapper> callBack) {
        // Sends the same user_id, start and num triple as getMyComplainRecord, against
        // /news/myfavor.
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user_id);
        requestParams.put("start", start);
        requestParams.put("num", num);
        return HttpHelper.executeGet(MyFavorNewsWrapper.class, HttpUrl.API_HOST + "/v1/news/myfavor",
                requestParams, callBack);
    }

    // 获取普通评论
    public static AsyncHttpClient getComment(String newsId, String start, int num,
                                       HttpCallBack<CommentsWrapper> callBack) {
        // newsId is appended to the path rather than sent as a parameter, so only the paging pair
        // goes in the query. For newsId "42" the URL ends in /v1/news/comments/42.
        RequestParams param = new RequestParams();
        param.put("start", start);
        param.put("num", num);
        return HttpHelper.executeGet(CommentsWrapper.class,
                HttpUrl.API_HOST + "/v1/news/comments/" + newsId, param, callBack);
    }

    // 获取热门评论
    public static AsyncHttpClient getHotComment(String newsId,
                                          HttpCallBack<CommentsWrapper> callBack) {
        // Hot comments are not paged: no params are sent, and newsId is appended to
        // /news/comments/hot/.
        return HttpHelper.executeGet(CommentsWrapper.class, HttpUrl.API_HOST + "/v1/"
                + "news/comments/hot/" + newsId, callBack);
    }

    public static AsyncHttpClient addNewsComment(String newsId, String content, String userId,
                                       HttpCallBack<CommentWrapper> callBack) {
        // The POST carries news_id, user_id and content. The reply is a single CommentWrapper, not
        // the list type used for reading.
        RequestParams param = new RequestParams();
        param.put("news_id", newsId);
        param.put("user_id", userId);
        param.put("content", content);
        return HttpHelper.executePost(CommentWrapper.class,
                HttpUrl.API_HOST + "/v1/news/comment", param, callBack);
    }

    /**
     * 查询是否点赞过
     * @param newsId
     * @param userId
     * @param callBack
     * @return
     */
    public static AsyncHttpClient getNewsIsFavor(String newsId, String userId, HttpCallBack<FavorWrapper> callBack) {
        // Read-only GET against /isfavor. NewsFavor posts the same two fields to /favor instead.
        RequestParams param = new RequestParams();
        param.put("news_id", newsId);
        param.put("user_id", userId);
        return HttpHelper.executeGet(FavorWrapper.class,
                HttpUrl.API_HOST + "/v1/news/isfavor", param, callBack);

    }

    /**
     * 点赞/取消赞
     *
     * @param newsId
     * @param callBack
     */
    public static AsyncHttpClient NewsFavor(String newsId, String userId, HttpCallBack<FavorWrapper> callBack) {
        RequestParams param = new RequestParams();
        param.put("news_id", newsId);
        param.put("user_id", userId);
        return HttpHelper.executePost(FavorWrapper.class,
                HttpUrl.API_HOST + "/v1/news/favor", param, callBack);
    }

    /**
     * Marks a comment by comment_id alone; unlike the news favor calls, no user_id is sent.
     */
    public static AsyncHttpClient addZan(String id, HttpCallBack<FavorWrapper> callBack) {
        RequestParams param = new RequestParams();
        param.put("comment_id", id);
        return HttpHelper.executePost(FavorWrapper.class,
                HttpUrl.API_HOST + "/v1/comment/zan", param, callBack);
    }

    /**
     * 获取要显示的轮播新闻
     *
     * @return
     */
    public static AsyncHttpClient getCarouselNews(
            HttpCallBack<NewsWrapper> callBack) {
        // Banner news comes back as NewsWrapper, the same type as getNews, and the request sends
        // no parameters.
        return HttpHelper.executeGet(NewsWrapper.class, HttpUrl.API_HOST + "/v1/news/banner",
                callBack);
    }
}
