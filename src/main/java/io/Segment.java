/*
 * A node in a circular doubly linked list of byte segments. Each node holds the readable range
 * data[pos, limit) of an 8 KiB array. Arrays can be shared between nodes: owner permits appending
 * to the array, and shared marks it as visible to other nodes. split, compact and writeTo move
 * bytes between neighbours, and SegmentPool supplies and takes back arrays.
 */
package io;

final class Segment {

    final byte[] data;
    int pos;
    int limit;
    /**
     * Set once another segment reads the same array, so bytes before limit must not be shifted.
     */
    boolean shared;
    boolean owner;

    Segment next;
    Segment prev;

    Segment() {
        this.data = new byte[8 * 1024];
        owner = true;
        shared = false;
    }

    Segment(Segment shareFrom) {
        this(shareFrom.data, shareFrom.pos, shareFrom.limit);
        shareFrom.shared = true;
    }

    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        owner = false;
        shared = true;
    }

    public Segment pop() {
        // Returns the successor, or null when this node was alone and next pointed to itself.
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }

    public Segment split(int byteCount) {
        if (byteCount <= 0 || byteCount > limit - pos) throw new IllegalArgumentException();

        Segment prefix;

        // A split of 1024 bytes or more shares the array instead of copying it, while smaller
        // splits copy into a pooled segment. For example, split(100) copies 100 bytes and
        // split(2000) shares the array.
        if (byteCount >= 1024) {
            prefix = new Segment(this);
        } else {
            prefix = SegmentPool.take();
            System.arraycopy(this.data, this.pos, prefix.data, 0, byteCount);
        }

        prefix.limit = prefix.pos + byteCount;
        pos += byteCount;
        // The prefix goes before this node, so its bytes come first in list order.
        prev.push(prefix);
        return prefix;
    }

    public void compact() {
        if (prev == this) throw new IllegalStateException();
        if (!prev.owner) return;

        int byteCount = limit - pos;
        // Free room in prev is the space after its limit plus, when prev is not shared, the
        // consumed bytes before its pos that can be shifted out. For example, pos 1000 and limit
        // 8000 give 192 + 1000 = 1192.
        int availableByteCount = 8 * 1024 - prev.limit + (prev.shared ? 0 : prev.pos);
        if (byteCount > availableByteCount) return;

        writeTo(prev, byteCount);
        pop();
        SegmentPool.recycle(this);
    }

    public void writeTo(Segment sink, int byteCount) {
        if (!sink.owner) throw new IllegalArgumentException();

        if (sink.limit + byteCount > 8 * 1024) {
            if (sink.shared) throw new IllegalArgumentException();
            if (sink.limit + byteCount - sink.pos > 8 * 1024) throw new IllegalArgumentException();
            // Shifts the unread bytes to the start of the array to make room at the end.
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        pos += byteCount;
    }

}
