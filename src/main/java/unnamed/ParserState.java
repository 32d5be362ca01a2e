/*
 * Mutable record of a parser's progress, held in public fields with a few getters. The constructor
 * sets marker to -1 and both ids to 0; every other field keeps its Java default of zero, false or
 * null. getUnsignedGroupId keeps only the low 32 bits, e.g. a groupId of -1 yields 4294967295.
 */
package unnamed;

import java.util.ArrayList;

public class ParserState {
    public long offset;
    public long timestamp;
    public long groupId;
    public long nextId;
    public ArrayList entries;
    public int marker;
    public int status;
    public int mode;
    public int headerSize;
    public int lengthA;
    public int lengthB;
    public int pending;
    public int extraCount;
    public int flags;
    public char[] chars;
    public byte[] buffer;
    public byte[] checksum;
    public String label;
    public byte[] data;
    public StreamHeader header;
    public boolean eof;
    public boolean complete;
    public boolean closed;
    public EntryReader reader;

    public ParserState() {
        this.marker = -1;
        this.groupId = 0L;
        this.nextId = 0L;
    }

    public long getUnsignedGroupId() {
        return this.groupId & 0xFFFFFFFFL;
    }

    public int getStatus() {
        return this.status;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isComplete() {
        return this.complete;
    }
}
