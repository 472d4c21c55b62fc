/*
 * Decodes a GIF stream on its own thread into a linked list of full-screen frames, each a Bitmap
 * of the logical screen size with its delay in milliseconds. run calls decode, which walks the
 * blocks: an extension block sets the delay, transparency and disposal for the next image, and an
 * image block is LZW-decoded, drawn onto a canvas that persists between frames, then copied out as
 * a frame. Frames are appended under the object lock, so another thread can call getFrameCount,
 * getImage and next while decoding goes on. free sets a volatile flag that the loop checks, and
 * after it no further callback is made.
 */
package com.ixtemex.lawyer.gallery.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * gif解码线程：按GIF87a/89a格式逐帧解码成完整画面的Bitmap，串成GifFrame链表，
 * 每解出一帧通过GifAction回调（1 第一帧，n 第n帧，-1 全部完成，false 格式错误）。
 */
public class GifDecoder extends Thread {
    /**
     * GIF codes are at most 12 bits, so the LZW table never holds more than 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    /** logical screen size */
    public int width;
    /**
     * Filled from the screen descriptor on the decoder thread; both stay 0 until then.
     */
    public int height;

    private InputStream in;
    private GifAction action;
    /**
     * Volatile so a free call from another thread is seen by the decode loop without taking the
     * lock.
     */
    private volatile boolean freed;

    /**
     * The decoded frames run from first to last; current is the cursor used by next. All of these
     * change only under the object lock.
     */
    private GifFrame first;
    private GifFrame last;
    private GifFrame current;
    private int frameCount;

    // graphic control extension, applies to the next image only
    private int delay;
    private int transIndex = -1;
    private int disposal;

    public GifDecoder(byte[] data, GifAction action) {
        this(new ByteArrayInputStream(data), action);
    }

    public GifDecoder(InputStream is, GifAction action) {
        // The decoder reads one byte at a time, so an unbuffered stream is wrapped to avoid a
        // system read per byte; a byte array stream is already in memory.
        this.in = is instanceof BufferedInputStream || is instanceof ByteArrayInputStream
                ? is : new BufferedInputStream(is);
        this.action = action;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            ok = decode();
        } catch (IOException | RuntimeException e) {
            ok = false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // The final callback carries -1 as the frame number, telling it apart from the per-frame
        // calls.
        if (!freed) {
            action.parseOk(ok, -1);
        }
    }

    public synchronized int getFrameCount() {
        return frameCount;
    }

    /** the first frame, or null before it is decoded */
    public synchronized Bitmap getImage() {
        return first == null ? null : first.image;
    }

    /** the next decoded frame, back to the first after the last one decoded so far */
    public synchronized GifFrame next() {
        // With frames A and B decoded, calls return A, B, A, and so on; if C arrives later, the
        // call after B gives C. This returns null while there are no frames.
        current = current == null || current.nextFrame == null ? first : current.nextFrame;
        return current;
    }

    /** stops decoding and drops the frames; no further callback is made */
    public synchronized void free() {
        freed = true;
        first = last = current = null;
        frameCount = 0;
    }

    private synchronized void addFrame(GifFrame frame) {
        if (first == null) {
            first = frame;
        } else {
            last.nextFrame = frame;
        }
        last = frame;
        frameCount++;
    }

    private boolean decode() throws IOException {
        // The short-circuit stops after the first wrong byte, so a non-GIF stream is rejected
        // after reading at most three bytes.
        if (read() != 'G' || read() != 'I' || read() != 'F') {
            return false;
        }
        skip(3); // version, 87a or 89a
        width = readShort();
        height = readShort();
        int packed = read();
        skip(2); // background colour index, pixel aspect ratio
        // Bit 7 flags a global table; the low three bits n give 2 << n entries, so n = 7 means 256
        // colours of 3 bytes each.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;

        // Pixels are ARGB ints, and 0 is fully transparent, so areas no frame has drawn stay
        // see-through.
        int[] canvas = new int[width * height]; // starts transparent
        int[] saved = null;
        int lastDisposal = 0;
        int lx = 0, ly = 0, lw = 0, lh = 0;
        while (!freed) {
            // Read directly so the end of the stream gives -1 and falls into the final branch
            // instead of throwing.
            int block = in.read();
            if (block == 0x21) {
                int label = read();
                if (label == 0xF9) {
                    read(); // block size, 4
                    int flags = read();
                    disposal = (flags >> 2) & 7;
                    delay = readShort() * 10; // 1/100 s to ms
                    int index = read();
                    // The index byte is always read to keep the stream aligned, but it only counts
                    // when bit 0 of the flags is set.
                    transIndex = (flags & 1) != 0 ? index : -1;
                }
                // Every extension ends with data sub-blocks and a zero-length block, so this also
                // passes over the rest of the graphic control block and any application or comment
                // extension.
                skipBlocks();
            } else if (block == 0x2C) {
                int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
                int flags = read();
                // A local table flagged in the image descriptor overrides the global one; with
                // neither, the image cannot be coloured and decoding fails.
                int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
                if (table == null) {
                    return false;
                }
                // The pixel data is read in full here, so the stream is positioned at the next
                // block whatever the drawing does.
                byte[] pixels = decodeLzw(iw * ih);

                // dispose of the previous frame before drawing this one
                if (lastDisposal == 2) {
                    // The previous frame's rectangle, kept in lx, ly, lw and lh, is cleared for
                    // disposal 2; disposal 3 puts back the canvas saved before that frame was
                    // drawn.
                    fill(canvas, lx, ly, lw, lh);
                } else if (lastDisposal == 3 && saved != null) {
                    System.arraycopy(saved, 0, canvas, 0, canvas.length);
                }
                // The copy is taken before this frame is drawn, so restoring it when the next
                // frame arrives undoes exactly this frame.
                if (disposal == 3) {
                    saved = canvas.clone();
                }
                boolean interlaced = (flags & 0x40) != 0;
                // i counts rows in data order, while row is where that data row goes within the
                // image.
                int pass = 0, step = interlaced ? 8 : 1, row = 0;
                for (int i = 0; i < ih; i++) {
                    // For ih = 10: pass 0 draws rows 0 and 8, pass 1 row 4, pass 2 rows 2 and 6,
                    // and pass 3 rows 1, 3, 5, 7 and 9, ten rows in all.
                    if (row >= ih && interlaced) {
                        // passes start at rows 0, 4, 2, 1 with steps 8, 8, 4, 2
                        do {
                            pass++;
                            row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                            step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                        } while (row >= ih && pass < 3);
                    }
                    int y = iy + row;
                    row += step;
                    // Rows below the screen are dropped, but row has already advanced so the
                    // interlace order stays correct.
                    if (y >= height) {
                        continue;
                    }
                    for (int x = 0; x < iw && ix + x < width; x++) {
                        int index = pixels[i * iw + x] & 0xFF;
                        // A transparent pixel leaves whatever the canvas holds, which is how later
                        // frames show earlier ones through; an index past the table's end is
                        // skipped.
                        if (index != transIndex && index < table.length) {
                            canvas[y * width + ix + x] = table[index];
                        }
                    }
                }
                if (freed) {
                    break;
                }
                // The Bitmap is made from the canvas as it is now, so drawing later frames does
                // not alter it; the callback gets the 1-based count of frames so far.
                addFrame(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
                action.parseOk(true, frameCount);
                // This frame's disposal and rectangle are kept so the next image block can clean
                // up after it.
                lastDisposal = disposal;
                lx = ix;
                ly = iy;
                lw = iw;
                lh = ih;
                delay = 0;
                transIndex = -1;
                disposal = 0;
            } else {
                // 0x3B trailer, or the data ends: done if any frame came out
                break;
            }
        }
        // A stream that ended after at least one good frame still counts as a success.
        return frameCount > 0;
    }

    /** disposal 2: the frame's area goes back to the (transparent) background */
    private void fill(int[] canvas, int x0, int y0, int w, int h) {
        // Clipped to the screen, since the rectangle comes from the file and can reach past it.
        for (int y = y0; y < y0 + h && y < height; y++) {
            for (int x = x0; x < x0 + w && x < width; x++) {
                canvas[y * width + x] = 0;
            }
        }
    }

    private int[] readColorTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            // Each entry is opaque, with the three bytes taken as red, green, blue, because Java
            // evaluates the operands left to right.
            table[i] = 0xFF000000 | read() << 16 | read() << 8 | read();
        }
        return table;
    }

    /**
     * Variable-length LZW, codes packed least significant bit first, in data sub-blocks. Pixels
     * the data does not reach stay index 0.
     */
    private byte[] decodeLzw(int count) throws IOException {
        int minSize = read();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // All sub-blocks are collected before decoding, so the stream ends up after the terminator
        // even if decoding stops early.
        for (int size = read(); size > 0; size = read()) {
            byte[] buf = new byte[size];
            readFully(buf);
            data.write(buf);
        }
        byte[] bytes = data.toByteArray();
        byte[] out = new byte[count];
        // Sizes up to 11 keep the first code size within the 12-bit limit.
        if (minSize < 1 || minSize > 11) {
            throw new IOException("bad LZW code size " + minSize);
        }
        // For minSize 2, codes 0 to 3 are literal, 4 clears, 5 ends the data, new codes start at
        // 6, and reading starts with 3-bit codes.
        int clear = 1 << minSize;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minSize + 1;
        int next = clear + 2;
        int prev = -1;
        byte firstByte = 0;
        int bits = 0, bitCount = 0, pos = 0, n = 0;
        while (n < count) {
            while (bitCount < codeSize && pos < bytes.length) {
                // Bytes are added above the bits already held, since codes are packed from the
                // least significant bit.
                bits |= (bytes[pos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            if (bitCount < codeSize) {
                break;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;
            if (code == clear) {
                codeSize = minSize + 1;
                next = clear + 2;
                prev = -1;
                continue;
            }
            // A code beyond next is undefined, and the first code after a clear must be a literal.
            if (code == clear + 1 || code > next || (prev == -1 && code >= clear)) {
                break; // end of information, or a code not yet defined
            }
            if (prev == -1) {
                firstByte = suffix[code];
                out[n++] = firstByte;
                prev = code;
                continue;
            }
            int top = 0;
            int c = code;
            // A code equal to next can only be the previous string plus its own first byte, so
            // that byte is pushed first and decoding goes on from prev.
            if (code == next) {
                // the code being defined: previous string plus its own first byte
                stack[top++] = firstByte;
                c = prev;
            }
            // The prefix chain is walked from the last byte back to a literal, so the stack holds
            // the string reversed and the loop below puts it back in order.
            while (c >= clear) {
                stack[top++] = suffix[c];
                c = prefix[c];
            }
            firstByte = suffix[c];
            stack[top++] = firstByte;
            // Output stops at count, so an over-long string cannot overrun the pixel array.
            while (top > 0 && n < count) {
                out[n++] = stack[--top];
            }
            // Once 4096 entries exist, the table stops growing and codes stay 12 bits until the
            // next clear.
            if (next < MAX_CODES) {
                prefix[next] = (short) prev;
                suffix[next] = firstByte;
                next++;
                // With minSize 2, next reaching 8 switches to 4-bit codes, and reaching 16
                // switches to 5-bit codes.
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            prev = code;
        }
        return out;
    }

    private void skipBlocks() throws IOException {
        for (int size = read(); size > 0; size = read()) {
            skip(size);
        }
    }

    private void skip(int n) throws IOException {
        for (int i = 0; i < n; i++) {
            read();
        }
    }

    private void readFully(byte[] buf) throws IOException {
        for (int off = 0; off < buf.length; ) {
            int r = in.read(buf, off, buf.length - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private int readShort() throws IOException {
        // Little-endian: the bytes 0x2C then 0x01 give 300.
        return read() | read() << 8;
    }
}
