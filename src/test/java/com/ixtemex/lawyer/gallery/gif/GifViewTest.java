/*
 * Drives GifView inside a Robolectric activity and samples what it draws. A recording Canvas
 * catches the bitmap given to drawBitmap, and the test reads that bitmap's top-left pixel.
 * Hand-made 1x1 GIFs with two colours tell the frames apart. With them the tests check that the
 * animation plays, showCover freezes it and showAnimation resumes it. They also check that a
 * stream or new bytes replace the picture, that detaching and reattaching keeps it playing, and
 * that WAIT_FINISH shows each new single-frame picture. The animation thread runs for real, so the
 * checks poll with real sleeps under a 3 s limit.
 */
package com.ixtemex.lawyer.gallery.gif;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifViewTest.SleepingClock.class)
public class GifViewTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    /** the view's animation thread paces itself with SystemClock.sleep: here it really sleeps */
    @Implements(SystemClock.class)
    public static class SleepingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the sleeping thread can still see it after
                // waking.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The bitmap handed to the last drawBitmap call; colour resets it before each draw.
     */
    private Bitmap drawn;
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            assertFalse("recycled", bitmap.isRecycled()); // a real canvas throws
            drawn = bitmap;
        }
    };

    @Test
    public void playsTheFramesShowCoverStopsThemAndShowAnimationGoesOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifView view = new GifView(activity);
        activity.setContentView(view);
        view.setGifImage(gif(RED, GREEN));
        shows(view, RED, GREEN);

        view.showCover();
        // The 250 ms let a frame already in progress settle. The four later samples span 240 ms,
        // more than the 100 ms frame delay, so a running animation would change colour among them.
        Thread.sleep(250);
        int cover = colour(view);
        for (int i = 0; i < 4; i++) {
            Thread.sleep(60);
            assertEquals(cover, colour(view));
        }
        view.showAnimation();
        shows(view, RED, GREEN);

        // a stream replaces the picture
        view.setGifImage(new ByteArrayInputStream(gif(BLUE, WHITE)));
        shows(view, BLUE, WHITE);
        ((ViewGroup) view.getParent()).removeView(view); // ends the animation thread
        // Gives the ended thread time to stop before the view is attached again.
        Thread.sleep(250);
        activity.setContentView(view); // back in the window, it plays on
        shows(view, BLUE, WHITE);
        ((ViewGroup) view.getParent()).removeView(view);
    }

    @Test
    public void waitFinishShowsEachNewStillPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifView view = new GifView(activity);
        view.setGifImageType(GifView.GifImageType.WAIT_FINISH);
        activity.setContentView(view);
        for (int colour : new int[]{RED, BLUE}) {
            // The first 43 bytes end right after frame one: 13 of header and screen, 6 of colour
            // table, 8 of control extension, 10 of descriptor and 5 of image data. Byte 42,
            // padding added by copyOf, becomes the trailer.
            byte[] still = Arrays.copyOf(gif(colour, WHITE), 43); // the first frame only
            still[42] = 0x3B;
            view.setGifImage(still);
            shows(view, colour, colour);
        }
    }

    /** draws the view until it has shown both colours (within 3 s) */
    private void shows(GifView view, int first, int second) throws InterruptedException {
        Set<Integer> seen = new HashSet<>();
        long end = System.currentTimeMillis() + 3000;
        while (!(seen.contains(first) && seen.contains(second))) {
            assertTrue("shown: " + seen, System.currentTimeMillis() < end);
            seen.add(colour(view));
            Thread.sleep(20);
        }
    }

    private int colour(GifView view) {
        // Runs what is queued on the main looper first, so posted work takes effect before
        // drawing. A result of 0 means no bitmap was drawn.
        shadowOf(Looper.getMainLooper()).idle();
        drawn = null;
        view.draw(canvas);
        return drawn == null ? 0 : drawn.getPixel(0, 0);
    }

    /** a 1x1 GIF of two frames, 100 ms each */
    private static byte[] gif(int first, int second) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes("GIF89a".getBytes());
        // Packed 0x80 is the global table flag with size field 0, so the table has 2 colours: the
        // RGB bytes of first and second.
        o.writeBytes(new byte[]{1, 0, 1, 0, (byte) 0x80, 0, 0}); // global table of 2
        for (int c : new int[]{first, second}) {
            o.writeBytes(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
        }
        for (int index = 0; index < 2; index++) {
            // Packed byte 0 means no transparency; the delay of 10 is in hundredths of a second.
            o.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0}); // 100 ms
            // Describes a 1x1 image at (0,0) with no local table and no interlace. Then come code
            // size 2, a 2-byte sub-block and a terminator. Index 1 packs as 4 | 1<<3 | 1<<6 = 76,
            // and the top bit of the end code spills into the next byte as 1.
            o.writeBytes(new byte[]{0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0});
            // LZW, code size 2: clear (4), the index, end (5) in 3-bit codes
            o.writeBytes(new byte[]{2, 2, (byte) (4 | index << 3 | 1 << 6), 1, 0});
        }
        o.write(0x3B);
        return o.toByteArray();
    }
}
