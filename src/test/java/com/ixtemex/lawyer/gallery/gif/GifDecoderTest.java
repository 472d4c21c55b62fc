/*
 * Builds GIF byte streams by hand, with its own LZW encoder, and checks that GifDecoder decodes
 * them frame by frame. The first test assembles a 16x16 animation of three frames that use a
 * transparent index, disposal to background, a local colour table and interlacing. It then checks
 * the progress callbacks, the delays, how next() cycles and the composited pixels. The second test
 * feeds a stream that is not a GIF. frame and lzw append each image to one shared
 * ByteArrayOutputStream in stream order, and put packs lzw's codes into bytes.
 */
package com.ixtemex.lawyer.gallery.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000, YELLOW = 0xFFFFFF00;

    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as "ok,index". The tests expect one call per decoded frame, numbered
     * from 1, and then a final call with index -1.
     */
    private final GifAction action = (ok, index) -> calls.add(ok + "," + index);

    @Test
    public void decodesAnimatedGif() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes("GIF89a".getBytes());
        // Sizes are little-endian 16-bit values. Packed 0x81 sets the global table flag with size
        // field 1, giving 2^(1+1) = 4 colours; background index and aspect ratio are 0.
        o.writeBytes(new byte[]{16, 0, 16, 0, (byte) 0x81, 0, 0}); // 16x16, global table of 4
        o.writeBytes(new byte[]{-1, 0, 0, 0, -1, 0, 0, 0, -1, -1, -1, -1}); // red, green, blue, white
        // 1: whole screen, diagonal stripes red/green/blue, 100 ms
        frame(o, 10, 0, -1, 0, 0, 16, 16, null, false, (x, y) -> (x + y) % 3);
        // 2: green 4x4 at (4,4) with a transparent corner, disposed to background, 200 ms
        frame(o, 20, 2, 3, 4, 4, 4, 4, null, false, (x, y) -> x + y == 0 ? 3 : 1);
        // 3: interlaced rows 6-15, local table black/yellow, black above row 11, 50 ms
        frame(o, 5, 0, -1, 0, 6, 16, 10, new byte[]{0, 0, 0, -1, -1, 0}, true, (x, y) -> y < 5 ? 0 : 1);
        // 0x3B is the trailer that ends the stream.
        o.write(0x3B);

        GifDecoder decoder = new GifDecoder(o.toByteArray(), action);
        decoder.run();

        assertEquals(List.of("true,1", "true,2", "true,3", "true,-1"), calls);
        assertEquals(3, decoder.getFrameCount());
        // next() walks the frames in order and wraps, so the fourth call returns the first frame
        // again, which is then the current image.
        GifFrame f1 = decoder.next(), f2 = decoder.next(), f3 = decoder.next();
        assertSame(f1, decoder.next());
        assertSame(f1.image, decoder.getImage());
        // Delays are written in hundredths of a second, so 10, 20 and 5 become 100, 200 and 50 ms.
        assertArrayEquals(new int[]{100, 200, 50}, new int[]{f1.delay, f2.delay, f3.delay});
        // Frame 1 uses index (x+y)%3: (0,0) gives 0 (red), (1,0) gives 1 (green), (15,15) gives
        // 30%3 = 0 (red) and (15,14) gives 29%3 = 2 (blue). In frame 3, screen rows 6 to 10 are
        // local rows 0 to 4 and so black, and rows 11 to 15 are yellow. (5,4) lies inside frame
        // 2's area but above frame 3, so after disposal it is 0.
        assertArrayEquals(new int[]{RED, GREEN, RED, BLUE},
                new int[]{f1.image.getPixel(0, 0), f1.image.getPixel(1, 0), f1.image.getPixel(15, 15), f1.image.getPixel(15, 14)});
        // the transparent corner keeps frame 1's blue
        assertArrayEquals(new int[]{BLUE, GREEN, GREEN}, new int[]{f2.image.getPixel(4, 4), f2.image.getPixel(5, 4), f2.image.getPixel(7, 7)});
        // frame 2's area outside frame 3 is cleared, the rest of frame 1 stays
        assertArrayEquals(new int[]{0, RED, BLACK, BLACK, YELLOW, YELLOW},
                new int[]{f3.image.getPixel(5, 4), f3.image.getPixel(0, 0), f3.image.getPixel(0, 7),
                        f3.image.getPixel(3, 10), f3.image.getPixel(0, 11), f3.image.getPixel(9, 15)});
    }

    @Test
    public void reportsBadStream() {
        // The header check fails, so no frame is reported and the one callback carries false with
        // index -1.
        new GifDecoder("PNG not a gif".getBytes(), action).run();
        assertEquals(List.of("false,-1"), calls);
    }

    /** graphic control extension and one image, LZW with minimum code size 2 */
    private static void frame(ByteArrayOutputStream o, int delay, int disposal, int trans, int x, int y, int w, int h,
                              byte[] localTable, boolean interlace, IntBinaryOperator pixel) {
        // Graphic control extension. The packed byte holds disposal in bits 2-4 and the
        // transparency flag in bit 0. The delay and the index are single bytes, so delay must stay
        // below 256, and a trans of -1 is written as 0 with the flag off.
        o.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, (byte) (disposal << 2 | (trans >= 0 ? 1 : 0)), (byte) delay, 0,
                (byte) Math.max(trans, 0), 0});
        // The size bits stay 0, so a local table must hold 2 colours (6 bytes).
        int flags = (localTable != null ? 0x80 : 0) | (interlace ? 0x40 : 0); // a local table of 2
        // Image descriptor: left, top, width and height are little-endian with a zero high byte,
        // so each must be below 256.
        o.writeBytes(new byte[]{0x2C, (byte) x, 0, (byte) y, 0, (byte) w, 0, (byte) h, 0, (byte) flags});
        if (localTable != null) {
            o.writeBytes(localTable);
        }
        byte[] px = new byte[w * h];
        int n = 0;
        // Interlaced rows are collected pass by pass; with h = 10 the order is
        // 0,8,4,2,6,1,3,5,7,9. pixel receives frame-local column and row.
        int[][] passes = interlace ? new int[][]{{0, 8}, {4, 8}, {2, 4}, {1, 2}} : new int[][]{{0, 1}};
        for (int[] pass : passes) {
            for (int row = pass[0]; row < h; row += pass[1]) {
                for (int col = 0; col < w; col++) {
                    px[n++] = (byte) pixel.applyAsInt(col, row);
                }
            }
        }
        byte[] data = lzw(px);
        // Minimum code size 2, so clear is 4, end is 5 and codes start 3 bits wide.
        o.write(2);
        // Each sub-block holds at most 255 bytes behind a length byte, and the zero byte after
        // them ends the image data.
        for (int off = 0; off < data.length; off += 255) {
            int len = Math.min(255, data.length - off);
            o.write(len);
            o.write(data, off, len);
        }
        o.write(0);
    }

    /** clear code 4, end code 5; the code width grows when the next free code needs another bit */
    private static byte[] lzw(byte[] px) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // acc[0] is the bit buffer and acc[1] counts its bits; put updates both.
        int[] acc = new int[2];
        int size = 3, next = 6;
        Map<Integer, Integer> dict = new HashMap<>();
        put(out, acc, 4, size);
        int cur = px[0];
        for (int i = 1; i < px.length; i++) {
            // The key is the prefix code shifted past an 8-bit pixel, which stays unique because
            // the pixel indices here are 0 to 3.
            Integer hit = dict.get(cur << 8 | px[i]);
            if (hit != null) {
                cur = hit;
                continue;
            }
            put(out, acc, cur, size);
            // At width 3, entries 6 and 7 still fit. Once next reaches 8, the width becomes 4 for
            // the following code. This matches a decoder, whose table runs one entry behind and
            // widens after filling 7.
            if (next == 1 << size) {
                size++;
            }
            dict.put(cur << 8 | px[i], next++);
            cur = px[i];
        }
        put(out, acc, cur, size);
        // The decoder adds an entry on reading the last code too, so the end code follows the same
        // widening check.
        if (next == 1 << size) {
            size++;
        }
        put(out, acc, 5, size);
        // Leftover bits go out in one final byte, zero-padded at the top.
        if (acc[1] > 0) {
            out.write(acc[0]);
        }
        return out.toByteArray();
    }

    /**
     * Packs codes least significant bit first. Clear (4) and then 1 at width 3 give 4 | 1<<3 = 12
     * with 6 bits pending; nothing is written until 8 bits gather.
     */
    private static void put(ByteArrayOutputStream out, int[] acc, int code, int size) {
        acc[0] |= code << acc[1];
        for (acc[1] += size; acc[1] >= 8; acc[1] -= 8) {
            out.write(acc[0] & 0xFF);
            acc[0] >>>= 8;
        }
    }
}
