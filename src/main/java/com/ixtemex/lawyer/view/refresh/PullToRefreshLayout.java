/*
 * A container that lets its list be dragged down past its top to ask for a refresh, or up past its
 * bottom to ask for more data, and reports both through OnRefreshListener. On the first move of a
 * touch, dispatchTouchEvent decides whether the gesture is a pull: either the list already sits at
 * that edge or the content is already offset. It then takes the gesture from the list, keeps the
 * offset in pullY and updates the status texts, while onLayout places head, list and load-more
 * view from pullY. On release, springTo animates pullY back to zero or to the load-more height. A
 * load stays open until loadmoreFinish shows its result and springs back one second later.
 */
package com.ixtemex.lawyer.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。布局中依次放三个子View：刷新头、PullableListView、加载更多View。
 * 头与加载更多View中的第一个TextView显示当前状态。
 */
public class PullToRefreshLayout extends ViewGroup {
    /**
     * Indexed by the result code given to loadmoreFinish; a code outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LOAD_RESULT = {"加载成功", "加载失败", "没有更多数据了"};

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /** offset of the list: positive while pulled down, negative while pulled up */
    private float pullY;
    /**
     * Y of the previous event; each move's dy is measured from it and it is reset on every down
     * and pointer change.
     */
    private float lastY;
    /** 1 pulling down, -1 pulling up, 0 while the touch belongs to the list */
    private int pullDir;
    /** waiting for loadmoreFinish; the load-more view stays shown */
    private boolean loading;
    /**
     * The running spring, kept so that a new spring or a new touch can cancel it before pullY is
     * written again.
     */
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * @param result 0 加载成功，1 加载失败，2 没有更多数据；结果显示一秒后收起
     */
    public void loadmoreFinish(int result) {
        // loading stays true during the one-second delay, so no new pull can start before the view
        // has sprung back.
        setText(2, LOAD_RESULT[result]);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                springTo(0);
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping an in-flight spring lets the finger pick up pullY where the animation
                // left it.
                if (animator != null) {
                    animator.cancel();
                }
                lastY = ev.getY();
                pullDir = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    // the remaining finger takes over, without a jump
                    lastY = ev.getY(ev.getActionIndex() == 0 ? 1 : 0);
                }
                // Once a pull owns the gesture, pointer changes are kept from the list, which was
                // already sent a cancel.
                if (pullDir != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // A direction is only chosen while no load is pending; once chosen, it holds until
                // the finger lifts.
                if (pullDir == 0 && !loading) {
                    PullableListView list = (PullableListView) getChildAt(1);
                    // A touch that starts on an already offset layout, such as a spring cancelled
                    // midway, keeps pulling in the offset's direction whatever the list's scroll
                    // state.
                    if (pullY != 0) {
                        pullDir = pullY > 0 ? 1 : -1;
                    } else if (dy > 0 && list.canPullDown()) {
                        pullDir = 1;
                    } else if (dy < 0 && list.canPullUp()) {
                        pullDir = -1;
                    }
                    if (pullDir != 0) {
                        // the list gets a cancel, so it neither scrolls nor takes the touch as a click
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pullDir != 0) {
                    // half the finger's travel, and never past the start to the other side
                    pullY = pullDir > 0 ? Math.max(0, pullY + dy / 2) : Math.min(0, pullY + dy / 2);
                    // The texts switch to release once the offset passes the head's or load-more
                    // view's measured height; with a 150px head, a finger moved 320px down gives
                    // pullY 160 and the release text.
                    setText(0, pullY > getChildAt(0).getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
                    setText(2, -pullY > getChildAt(2).getMeasuredHeight() ? "释放立即加载" : "上拉加载更多");
                    // requestLayout makes onLayout move the children to the new pullY.
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDir == 0) {
                    break;
                }
                pullDir = 0;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // A refresh needs the pull to go past the whole head height; a cancel never calls
                // either listener.
                if (up && listener != null && pullY > getChildAt(0).getMeasuredHeight()) {
                    // no caller ends a refresh, so the head springs back at once
                    springTo(0);
                    listener.onRefresh(this);
                } else if (up && listener != null && -pullY > getChildAt(2).getMeasuredHeight()) {
                    loading = true;
                    setText(2, "正在加载...");
                    // Parks the content so the load-more view stays fully visible while the load
                    // runs.
                    springTo(-getChildAt(2).getMeasuredHeight());
                    listener.onLoadMore(this);
                } else {
                    springTo(0);
                }
                return true;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void springTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current pullY, so an interrupted spring goes on without a jump; it takes
        // 200 ms whatever the distance.
        animator = ValueAnimator.ofFloat(pullY, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullY = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    private void setText(int child, String text) {
        TextView tv = findText(getChildAt(child));
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Depth-first search for the first TextView, so the status text must come before any other
     * TextView in the head and the load-more view.
     */
    private static TextView findText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findText(group.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildren gives each child the layout's own specs, so the list can be measured as
        // tall as the layout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // head above the list, load-more view below it, all moved by the pull
        View head = getChildAt(0);
        View list = getChildAt(1);
        View more = getChildAt(2);
        // pullY is truncated to int; at 0 the head sits just above the top edge and the load-more
        // view just below the list.
        int y = (int) pullY;
        head.layout(0, y - head.getMeasuredHeight(), head.getMeasuredWidth(), y);
        list.layout(0, y, list.getMeasuredWidth(), y + list.getMeasuredHeight());
        int bottom = y + list.getMeasuredHeight();
        more.layout(0, bottom, more.getMeasuredWidth(), bottom + more.getMeasuredHeight());
    }
}
