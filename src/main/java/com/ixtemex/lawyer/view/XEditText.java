/*
 * An EditText that sends a tap on its right compound drawable to a registered listener instead of
 * handling it as text input. onTouchEvent treats a release that lands within the drawable's width
 * plus the right padding, measured from the view's right edge, as a click. It calls
 * DrawableRightListener.onDrawableRightClick and consumes the event. Every other touch, and every
 * touch while no drawable or no listener is set, goes to EditText as usual.
 */
package com.ixtemex.lawyer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 右侧图标（drawableRight）可点击的输入框
 */
public class XEditText extends EditText {
    private DrawableRightListener drawableRightListener;

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable;
        // it is null when none is set.
        Drawable right = getCompoundDrawables()[2];
        // a release over the right drawable (and its padding) is a click on it
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableRightListener.onDrawableRightClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
