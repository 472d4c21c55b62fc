/*
 * Shows a pull-to-refresh list of news items fetched with Requester.getNews(5, …, 20, …).
 * onCreateView builds the list and its footer, then calls getCaseNews. The first successful load
 * creates newslist and the adapter, and each later load clears and refills that same list. The
 * footer's text doubles as its state: only "点击加载更多" lets a tap call loadMore, which asks for items
 * after the last held ID and appends them. A swipe reruns getCaseNews, and a tapped row opens
 * NewsWebViewActivity with that item's fields as extras.
 */
package com.ixtemex.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.activity.NewsWebViewActivity;
import com.ixtemex.lawyer.adapter.FindAdapter;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.bean.wrapper.NewsWrapper;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.view.ScrollListView;

import java.util.ArrayList;

/**
 * 文件名：FindCaseFragment
 * 描     述：发现-案例
 */
public class FindCaseFragment extends Fragment implements View.OnClickListener {

    private ProgressBar pb;
    private ScrollListView lstv;
    private TextView load;//点击加载更多按钮
    private LinearLayout loading;//加载更多中的样式
    /**
     * Stays null until getCaseNews first succeeds; after that the same instance is handed to
     * FindAdapter and is only cleared or appended to, never reassigned.
     */
    private ArrayList<NewsBean> newslist;
    /**
     * Non-null means a first page has arrived; onCreateView and getCaseNews both branch on this.
     */
    private FindAdapter findAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_case, null);
        pb = (ProgressBar) view.findViewById(R.id.case_progressBar);
        lstv = (ScrollListView) view.findViewById(R.id.find_case_lstv);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lstv_footer, null);//视图加载布局中的bottom布局
        load = (TextView) v.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) v.findViewById(R.id.footer_view_loading);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = load.getText().toString().trim();
                // The text is the gate. "已加载全部" and "暂时没有数据" make a tap do nothing. Before the
                // request, the footer swaps to the loading row, and loadMore's callbacks swap it
                // back.
                if (str.equals("点击加载更多")) {//可以加载更多时
                    load.setVisibility(View.GONE);//隐藏
                    loading.setVisibility(View.VISIBLE);//显示
                    // loadMore reads the last element, so it is only called once at least one item
                    // is held.
                    if (newslist.size() - 1 >= 0) {//列表中已有数据
                        loadMore();
                    }
                }
            }
        });
        // The footer sits after every data row, so its position equals newslist.size(). With 20
        // items, the footer is position 20, and the item listener below returns early for it.
        lstv.addFooterView(v);//为lstv添加bottom布局
        // A view made again for this kept fragment shows the list it already holds.
        if (findAdapter != null) lstv.setAdapter(findAdapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的是bottom布局时不处理
                if (position >= newslist.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("newsId", newslist.get(position).getId());//纪录ID
                b.putString("pageTitle", "案例");//页面标题为[案例]
                b.putString("newsTitle", newslist.get(position).getTitle());//记录标题
                // Only the first image of the item is passed on.
                b.putString("newsImage", newslist.get(position).getImgs()[0]);//记录图片
                b.putString("newsSummary", newslist.get(position).getSummary());//记录提要
                b.putInt("commentNum", newslist.get(position).getComment_num());//记录评论数量
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // initRefresh runs before getCaseNews, so swipeRefreshLayout is assigned by the time any
        // of its callbacks calls setRefreshing(false).
        initRefresh(view);//下拉刷新布局
        getCaseNews();//获取案例数据
        return view;
    }

    private void initRefresh(View view) {
        //下拉刷新布局
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.find_case_swipe);
        //下拉刷新的颜色从蓝-红-橙-绿循环
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);//设置下拉刷新的大小
        // true scales the spinner in as it is pulled, and 200 is the pixel offset where it comes
        // to rest while refreshing.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);//设置刷新动画停留位置
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //执行刷新
                getCaseNews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the footer's load ID. It calls loadMore directly, without the text check or
        // the swap to the loading row done by the footer's own listener.
        switch (v.getId()) {
            case R.id.footer_view_load://点击加载更多
                loadMore();
                break;
        }
    }

    private void loadMore() {
        // Paging is keyed on the last item's ID. With 20 items held, the 20th item's ID is sent as
        // the start, and the reply is appended after it.
        String start = newslist.get(newslist.size() - 1).getId();//最后一条数据的ID号
        Requester.getNews(5, start, 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                //获取返回的数据
                //不管下拉刷新是否存在，都设置其不显示
                swipeRefreshLayout.setRefreshing(false);
                // An empty reply sets "已加载全部", which stops further footer taps until a refresh
                // resets the text.
                if (data.getData().size() > 0) {//还有数据
                    newslist.addAll(data.getData());
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {//没有更多数据
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("已加载全部");
                }
                //数据更新
                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
                // The text is left as "点击加载更多", so after a failure the user can tap again to
                // retry.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });

    }

    private void getCaseNews() {
        //返回“案例”数据
        Requester.getNews(5, "", 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                //获取返回的数据
                //不管下拉刷新是否存在，都设置其不显示
                swipeRefreshLayout.setRefreshing(false);
                // pb is only ever hidden in this code, so later refreshes show just the swipe
                // spinner.
                pb.setVisibility(View.INVISIBLE);//隐藏进度条

                // The adapter is made and bound here only once; a view made again gets it in
                // onCreateView. Later calls reuse both objects.
                if (findAdapter == null) {//首次进入
                    newslist = new ArrayList<>();
                    findAdapter = new FindAdapter(lstv.getContext(), newslist);
                    lstv.setAdapter(findAdapter);
                }

                // Cleared and refilled in place rather than replaced, so newslist stays the
                // instance passed to the FindAdapter constructor.
                if (newslist != null && newslist.size() > 0) {//存在数据
                    newslist.clear();
                }
                //将获取的数据的每一条数据加入到newslist集合中
                for (NewsBean newsBean : data.getData()) {
                    if (newslist != null) newslist.add(newsBean);
                }
                //根据newslist的条数设置底部加载按钮
                if (newslist != null && newslist.size() > 0) {
                    load.setEnabled(true);
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {
                    load.setEnabled(false);
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("暂时没有数据");
                }

                //数据更新
                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                // On failure, the list and footer keep their previous contents; only the spinners
                // are hidden.
                swipeRefreshLayout.setRefreshing(false);
                pb.setVisibility(View.INVISIBLE);//隐藏进度条
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
                pb.setVisibility(View.INVISIBLE);//隐藏进度条
            }
        });
    }
}
