/*
 * An OutputStream that collects bytes in a chain of arrays. When the current buffer fills, it is
 * moved onto mPastSegments and a new, larger buffer takes its place, so earlier data is never
 * copied. mPastLen is the summed length of all retired segments.
 */
package unnamed;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.io.OutputStream;
import java.util.LinkedList;

public final class ByteArrayBuilder
        extends OutputStream
{

    public static final byte[] NO_BYTES = new byte[0];

    public byte[] mCurrBuffer;

    public int mCurrentSegmentLength;

    public int mPastLen;

    public final LinkedList<byte[]> mPastSegments;

    public ByteArrayBuilder(BufferRecycler br) {
        mPastSegments = new LinkedList<byte[]>();
        // Without a recycler it starts with a 500-byte buffer; otherwise it borrows the recycler's
        // buffer at index 2.
        mCurrBuffer = (br == null) ?
                new byte[500] :
                br.allocByteBuffer(2);
    }

    public final void startNewBlock()
    {
        int biggestSize = mPastLen + mCurrBuffer.length;
        // The int sum wraps negative once the total passes Integer.MAX_VALUE.
        if (biggestSize < 0) {
            throw new IllegalStateException("Maximum Java array size (2GB) exceeded by `ByteArrayBuilder`");
        }
        mPastLen = biggestSize;

        // The next block is half the total so far, at least 1000 and at most 262144; after a first
        // 500-byte buffer, half of 500 is 250, so the block is 1000.
        int newSize = Math.max(mPastLen >> 1, 1000);
        if (newSize > (256 * 1024)) {
            newSize = 1 << 18;
        }

        mPastSegments.add(mCurrBuffer);

        mCurrBuffer = new byte[newSize];
        mCurrentSegmentLength = 0;
    }

    public void reset()
    {
        // The current buffer is kept for reuse; only the counters and the retired segments are
        // cleared.
        mPastLen = mCurrentSegmentLength = 0;

        if (!mPastSegments.isEmpty()) {
            mPastSegments.clear();
        }
    }


    @Override
    public void close() { }


    @Override
    public void flush() { }

    @Override
    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int len)
    {
        // Each pass fills the remaining space, then opens a new block. For example, with 300 bytes
        // free, writing 1200 copies 300, opens a 1000-byte block and copies 900. A len of 0 copies
        // nothing.
        for (;;) {
            int max = mCurrBuffer.length - mCurrentSegmentLength;
            int toAdd = Math.min(max, len);
            if (toAdd > 0) {
                System.arraycopy(data, offset, mCurrBuffer, mCurrentSegmentLength, toAdd);
                offset += toAdd;
                mCurrentSegmentLength += toAdd;
                len -= toAdd;
            }
            if (len <= 0) break;
            startNewBlock();
        }
    }

    @Override
    public void write(int b) {
        // A full buffer is retired before the byte is stored.
        if (mCurrentSegmentLength >= mCurrBuffer.length) {
            startNewBlock();
        }
        mCurrBuffer[mCurrentSegmentLength++] = (byte) b;
    }
}
