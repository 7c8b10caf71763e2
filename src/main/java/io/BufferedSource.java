/*
 * Declares a readable byte source that extends Okio's Source. It exposes its Buffer and adds
 * methods to read bytes, shorts, ints, longs, byte runs, UTF-8 text and lines, to skip bytes, and
 * to compare or search the data. Every read may throw IOException.
 */
package io;

import java.io.IOException;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import java.nio.charset.Charset;

public interface BufferedSource extends Source {

    /**
     * Buffer and ByteString here are Okio's types, imported from okio, not classes of this
     * package.
     */
    public Buffer buffer();

    public boolean exhausted() throws IOException;

    public void require(long byteCount) throws IOException;

    public byte readByte() throws IOException;

    public short readShort() throws IOException;

    public short readShortLe() throws IOException;

    public int readInt() throws IOException;

    public int readIntLe() throws IOException;

    public long readLong() throws IOException;

    public void skip(long byteCount) throws IOException;

    public ByteString readByteString(long byteCount) throws IOException;

    public byte[] readByteArray(long byteCount) throws IOException;

    public void readFully(byte[] sink) throws IOException;

    public String readUtf8() throws IOException;

    public String readUtf8Line() throws IOException;

    public String readString(Charset charset) throws IOException;

    public boolean rangeEquals(long offset, ByteString bytes) throws IOException;

    public long indexOf(byte b) throws IOException;

}
