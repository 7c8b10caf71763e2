/*
 * A process-wide singly linked free list of segments, guarded by the class lock. It holds at most
 * 64 KiB, which is eight 8 KiB segments.
 */
package io;

final class SegmentPool {

    static final long MAX_SIZE = 64 * 1024; // 64 kB

    static Segment next;
    static long byteCount;

    private SegmentPool() { }

    static Segment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                Segment result = next;
                next = result.next;
                result.next = null;
                // byteCount changes by 8 KiB for each pooled segment, whatever it held.
                byteCount -= 8 * 1024;
                return result;
            }
        }
        // When the pool is empty, a fresh owner segment is allocated outside the lock.
        return new Segment();
    }

    static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        // Shared segments are not pooled, because another segment may still read their array.
        if (segment.shared) return;
        synchronized (SegmentPool.class) {
            // With eight segments already held (65,536 bytes), further recycled segments are
            // dropped.
            if (byteCount + 8 * 1024 > MAX_SIZE) return;
            byteCount += 8 * 1024;
            segment.next = next;
            segment.limit = 0;
            segment.pos = 0;
            next = segment;
        }
    }

}
