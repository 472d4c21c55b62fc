/*
 * Shows a GIF in a view. A GifDecoder is fed from a resource, byte array or stream and calls back
 * parseOk, and the chosen GifImageType decides whether parseOk only redraws or starts a
 * DrawThread. The DrawThread pulls frames with next(), stores each as currentImage, posts to
 * redrawHandler so invalidate runs on the view's thread, and sleeps for the frame's delay. onDraw
 * scales currentImage into rect, which onMeasure sizes from the available width and the decoder's
 * aspect ratio. pause, isRun and drawThread are shared between the UI thread and the draw thread
 * and together decide when the loop runs.
 */
package com.ixtemex.lawyer.gallery.gif;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * gif动画显示类
 */
public class GifView extends View implements GifAction {
    /**
     * 重绘请求的Handler
     */
    private Handler redrawHandler = new Handler(){
        // Built with no Looper argument, so it runs on the thread that constructed the view,
        // normally the UI thread; this lets DrawThread and reDraw ask for invalidate from any
        // thread.
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    /**
     * gif解码器
     */
    private GifDecoder gifDecoder = null;
    // 当前要画的帧的Bitmap
    private Bitmap currentImage = null;
    // 是否显示
    private boolean isRun = true;
    // 是否暂停,false时播放
    private boolean pause = false;

    /**
     * Becomes true once onMeasure sees a non-zero decoder height; until then every onDraw requests
     * another layout.
     */
    private boolean isHeightSetted;

    /**
     * Static, so one list is shared by every GifView; onDraw adds each distinct bitmap it draws,
     * and getBitmap hands out this same list.
     */
    private static List<Bitmap> list = new ArrayList<Bitmap>();
    /**
     * Destination for drawBitmap, set by onMeasure to run from 0,0 to the measured width and
     * height, so each frame is scaled to fill it.
     */
    private Rect rect = new Rect();
    /**
     * The running animation thread, or null until a parseOk case starts one; a DrawThread keeps
     * looping only while it is the one stored here.
     */
    private DrawThread drawThread = null;

    public enum GifImageType {
        /**
         * 全部解码完成后开始动画
         */
        WAIT_FINISH(0),
        /**
         * 解码第一帧后立即显示，边解码边播放动画
         */
        SYNC_DECODER(1),
        /**
         * 先显示第一帧，解码整个文件后开始动画效果
         */
        COVER(2);

        GifImageType(int i) {
            nativeInt = i;
        }
        @SuppressWarnings("unused")
        final int nativeInt;
    }

    // 动画类型
    private GifImageType animationType = GifImageType.SYNC_DECODER;

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context) {
        super(context);
    }

    public static List<Bitmap> getBitmap(){
        return list;
    }

    /**
     * 解码过程中，Gif动画显示的方式<br>
     * 如果图片较大，那么建议使用{@link GifImageType#SYNC_DECODER}<br>
     * 否则，建议使用{@link GifImageType#WAIT_FINISH}
     *
     * @param type
     */
    public void setGifImageType(GifImageType type) {
        // Ignored once a decoder exists, so it must be called before setGifImage to change how
        // decoding is shown.
        if (gifDecoder == null) {
            animationType = type;
        }
    }
    /**
     * Reports the pause flag: true after showCover, false after showAnimation.
     */
    public boolean isStop(){
        return pause;
    }
    /**
     * Only a successful parse does anything. With WAIT_FINISH nothing is shown until frameIndex
     * -1, and then a single-frame GIF is drawn once while a longer one starts animating. COVER and
     * SYNC_DECODER draw the decoder's image as soon as frame 1 arrives. COVER starts the thread
     * only at -1 and only for more than one frame, while SYNC_DECODER starts it at any other
     * index, such as frame 2, and at -1 only redraws.
     */
    public void parseOk(boolean parseStatus, int frameIndex) {
        if (parseStatus) {
            if (gifDecoder != null) {
                switch (animationType) {
                    case WAIT_FINISH:
                        if (frameIndex == -1) {
                            if (gifDecoder.getFrameCount() > 1) {
                                // There is no null check here; a second start replaces drawThread,
                                // and the older thread stops at its next loop check.
                                drawThread = new DrawThread();
                                drawThread.start();
                            } else {
                                reDraw();
                            }
                        }
                        break;
                    case COVER:
                        if (frameIndex == 1) {
                            currentImage = gifDecoder.getImage();
                            reDraw();
                        } else if (frameIndex == -1) {
                            if (gifDecoder.getFrameCount() > 1) {
                                if (drawThread == null) {
                                    drawThread = new DrawThread();
                                    drawThread.start();
                                }
                            } else {
                                reDraw();
                            }

                        }
                        break;
                    case SYNC_DECODER:
                        if (frameIndex == 1) {
                            currentImage = gifDecoder.getImage();
                            reDraw();
                        } else if (frameIndex == -1) {
                            reDraw();
                        } else {
                            if (drawThread == null) {
                                drawThread = new DrawThread();
                                drawThread.start();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.e("gif", "parse error");
            }
        }

    }

    /**
     * Posts an empty message, so invalidate runs on redrawHandler's thread whichever thread
     * parseOk is called on.
     */
    private void reDraw() {
        if (redrawHandler != null) {
            Message msg = redrawHandler.obtainMessage();
            redrawHandler.sendMessage(msg);
        }
    }

    // 设置GIF的资源
    private int imageid;
    /**
     * Reloads only when resId differs from the last one loaded; imageid starts at 0, so any other
     * id loads the first time.
     */
    public void setGifImage(int resId) {
        if (resId!=imageid){
            imageid = resId;
            Resources r = this.getResources();
            InputStream is = r.openRawResource(resId);
            setGifDecoderImage(is);
        }

    }
    /**
     * Always starts a new decoder, even for the same bytes.
     */
    public void setGifImage(byte[] gif) {
        setGifDecoderImage(gif);
    }

    /**
     * The old decoder is freed before it is replaced, and its frame is no longer drawn.
     * requestLayout lets onMeasure pick up the new image size.
     */
    private void setGifDecoderImage(byte[] gif) {
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
            currentImage = null;
        }
        gifDecoder = new GifDecoder(gif, this);
        gifDecoder.start();
        requestLayout();
    }
    @SuppressWarnings("unused")
    public void setGifImage(InputStream is) {
        setGifDecoderImage(is);
    }

    private void setGifDecoderImage(InputStream is) {
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
            currentImage = null;
        }
        gifDecoder = new GifDecoder(is, this);
        gifDecoder.start();
        requestLayout();
    }

    /**
     * Clears pause so a DrawThread that is polling every 100 ms goes on to the next frame; no
     * thread is started here.
     */
    public void showAnimation() {
        System.out.println("showAnimation_____________________________________");
        pause = false;
    }

    /**
     * Sets pause so DrawThread stops advancing, and redraws so the current frame stays on screen.
     */
    public void showCover() {
        System.out.println("showCover_____________________________________");
        pause = true;
        if (gifDecoder != null) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gifDecoder != null) {

            // Until DrawThread supplies a frame, the decoder's own image is used, for example
            // right after setGifDecoderImage has cleared currentImage.
            if (currentImage == null) {
                currentImage = gifDecoder.getImage();
            }

            if (currentImage != null) {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                // Offsets drawing by the left and top padding; rect keeps the full measured size.
                canvas.translate(getPaddingLeft(), getPaddingTop());
                canvas.drawBitmap(currentImage, null, rect, null);
                if (!isHeightSetted) {
                    requestLayout();// 重新onMeasure，onLayout，以便去多余的空白
                }
                // contains compares against the whole list, so each distinct bitmap is added to
                // the shared list once.
                if(!list.contains(currentImage)){
                    list.add(currentImage);
                }
                // Returns to the count taken before save(), undoing the translate.
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back in a window, a new DrawThread takes over from the one the detach stopped (the old
        // one ends at its next loop check, since it is no longer drawThread).
        isRun = true;
        if (drawThread != null) {
            drawThread = new DrawThread();
            drawThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing isRun ends the DrawThread loop at its next check; drawThread is not set to
        // null, so onAttachedToWindow knows to start a new one.
        isRun = false;
        if (drawThread != null) {
            drawThread.interrupt();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        // Every mode takes the spec size, so wrap_content uses all the available width.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:// fill_parent或者精确值
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:// wrap_content
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Height follows the GIF's aspect ratio using integer division: a 200x100 GIF at width 540
        // gives 100*540/200 = 270. While the decoder height is 0, the spec height is kept.
        if (gifDecoder != null) {
            isHeightSetted = (gifDecoder.height == 0) ? false : true;
            if (isHeightSetted) {
                height = gifDecoder.height * width / gifDecoder.width;
            }

        }

        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        setMeasuredDimension(width, height);
    }

    /**
     * Loops while the view is attached and this is its drawThread. Each frame is kept for
     * recycling, shown, and then followed by a sleep of its delay. A frame that throws is skipped.
     * The kept bitmaps are recycled on exit only when the activity is finishing: a view that is
     * only detached keeps them, to draw again when it is reattached.
     */
    private class DrawThread extends Thread {

        @Override
        public void run() {

            if (gifDecoder == null) {
                return;
            }

            // Checking drawThread == this lets a replacement thread retire this one without a
            // join.
            while (isRun && drawThread == this) {
                // While paused, it polls every 100 ms and asks the decoder for no frames.
                if (pause) {
                    SystemClock.sleep(100);
                    continue;
                }

                try {
                    GifFrame frame = gifDecoder.next();
                    // Kept in bitmapSet so that recycle can free every bitmap shown, not only the
                    // current one.
                    bitmapSet.add(frame);
                    currentImage = frame.image;
                    long sp = frame.delay;
                    if (redrawHandler != null) {
                        Message msg = redrawHandler.obtainMessage();
                        redrawHandler.sendMessage(msg);
                        // The sleep comes after posting, so the frame stays on screen for its
                        // delay; GifFrame has already turned a zero delay into 100 ms.
                        SystemClock.sleep(sp);
                    } else {
                        break;
                    }

                } catch (Exception e) {
                    // 跳过该帧，继续播放
                }
            }
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                recycle();
                System.out.println("recycle() gif");
            }
        }

    }

    /**
     * Only ever grows; a HashSet stores each GifFrame object once, however many times it is shown.
     */
    private HashSet<GifFrame> bitmapSet = new HashSet<GifFrame>();
    /**
     * Skips frames with no bitmap or with an already recycled one, so calling it twice does not
     * recycle a bitmap twice.
     */
    private void recycle() {
        for (GifFrame frame : bitmapSet) {
            if (frame.image != null && !frame.image.isRecycled()) {
                frame.image.recycle();
            }
        }
    }

}
