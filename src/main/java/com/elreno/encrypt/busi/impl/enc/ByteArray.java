/*
 * Holds a byte array tagged with an index, and splits and joins such arrays. splitBytes(int) cuts
 * the data into numbered chunks, and mergeBytesEx concatenates chunks in index order. mergeBytes
 * packs chunks into a framed buffer that the no-argument splitBytes parses back. The frame is a
 * 4-byte count, then a 4-byte index and a 4-byte length for each chunk, then all chunk data. Each
 * integer is little-endian, and all ordering uses compareTo on the index.
 */
package com.elreno.encrypt.busi.impl.enc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ByteArray implements Comparable<ByteArray> {

    public ByteArray(byte[] data) {
        this.data = data;
    }
    public ByteArray(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }
    public ByteArray() {
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Null data counts as length zero in the size sums used by both merge methods.
     */
    public int getSize() {
        if (data == null) {
            return 0;
        }
        return data.length;
    }

    private int index;
    private byte[] data = null;

    public List<ByteArray> splitBytes(int size) {
        byte[] bytes = this.getData();
        double splitLength = size;
        // Example: 10 bytes with size 4 give ceil(2.5) = 3 chunks covering [0,4), [4,8) and
        // [8,10), indexed 0, 1 and 2; empty data gives no chunks.
        int arrayLength = (int) Math.ceil(bytes.length / splitLength);
        List<ByteArray> result = new ArrayList<>(arrayLength);
        for (int i = 0; i < arrayLength; i++) {
            int from = (int) (i * splitLength);
            int to = (int) (from + splitLength);
            // The last chunk is clipped to the end of the array, so it may be shorter than size.
            if (to > bytes.length) {
                to = bytes.length;
            }
            result.add(new ByteArray(i, Arrays.copyOfRange(bytes, from, to)));
        }
        return result;
    }

  private static byte[] int2Bytes(int integer)
  {
      // Little-endian with the low byte first, so 258 becomes {2, 1, 0, 0}.
      byte[] bytes = new byte[4];
      bytes[3] = (byte) (integer >> 24);
      bytes[2] = (byte) (integer >> 16);
      bytes[1] = (byte) (integer >> 8);
      bytes[0] = (byte) (integer);
      return bytes;
  }

  private static int bytes2Int(byte[] bytes)
  {
      // Masking with 0xFF stops negative bytes from sign-extending, which makes this the exact
      // inverse of int2Bytes.
      int b0 = bytes[0] & 0xFF;
      int b1 = (bytes[1] & 0xFF) << 8;
      int b2 = (bytes[2] & 0xFF) << 16;
      int b3 = (bytes[3] & 0xFF) << 24;
      return b3 | b2 | b1 | b0;
  }

    public List<ByteArray> splitBytes() {
        byte[] bCount = new byte[4];
        int curpos = 0;
        System.arraycopy(this.data, curpos, bCount, 0, bCount.length);
        curpos += bCount.length;
        int count = bytes2Int(bCount);

        // Data begins after the header, for example at offset 28 when count is 3. dataPos walks
        // the data region in header order, so each header's length must match the bytes mergeBytes
        // wrote for that chunk.
        int prefix = count * 8 + 4;
        int dataPos = 0;
        List<ByteArray> list = new ArrayList<>();
        for(int i=0; i<count; i++) {
            byte[] bIndex = new byte[4];
            System.arraycopy(this.data, curpos, bIndex, 0, bIndex.length);
            curpos += bIndex.length;
            int index = bytes2Int(bIndex);

            byte[] bLength = new byte[4];
            System.arraycopy(this.data, curpos, bLength, 0, bLength.length);
            curpos += bLength.length;
            int length = bytes2Int(bLength);

            byte[] newData = new byte[length];
            System.arraycopy(this.data, dataPos+prefix, newData, 0, newData.length);
            dataPos += newData.length;
            list.add(new ByteArray(index, newData));
        }
        // Sorting by index gives the same order mergeBytesEx expects when the chunks are joined
        // again.
        Collections.sort(list);
        return list;
    }

    public static ByteArray mergeBytesEx(List<ByteArray> src) {
        int totalSize = src.stream().mapToInt(ByteArray::getSize).sum();
        byte[] newbuf = new byte[totalSize];
        int curpos = 0;
        int count = src.size();
        // Sorts the caller's list in place, so bytes are joined in index order, not list order;
        // equal indexes keep their relative order because Collections.sort is stable.
        Collections.sort(src);
        for (int k = 0; k < count; k++) {
            byte[] buff = src.get(k).getData();
            System.arraycopy(buff, 0, newbuf, curpos, buff.length);
            curpos += buff.length;
        }
      return new ByteArray(newbuf);
    }

    public static ByteArray mergeBytes(List<ByteArray> src) {
        int totalSize = src.stream().mapToInt(ByteArray::getSize).sum();
        // Example: chunks of 3 and 5 bytes give a prefix of 4 + 2*8 = 20 and a buffer of 28 bytes.
        int prefix = src.size() * 8 + 4;
        byte[] newbuf = new byte[totalSize + prefix];
        int curpos = 0;
        int count = src.size();
        // Sorting before the headers and data are written puts both in the same index order, which
        // splitBytes relies on when it pairs each header with its data.
        Collections.sort(src);

        byte[] bCount = int2Bytes(count);
        System.arraycopy(bCount, 0, newbuf, curpos, bCount.length);
        curpos += bCount.length;

        for (int i = 0; i < count; i++) {
            byte[] bIndex = int2Bytes(src.get(i).getIndex());
            System.arraycopy(bIndex, 0, newbuf, curpos, bIndex.length);
            curpos += bIndex.length;
            byte[] bSize = int2Bytes(src.get(i).getSize());
            System.arraycopy(bSize, 0, newbuf, curpos, bSize.length);
            curpos += bSize.length;
        }
        for (int k = 0; k < count; k++) {
            byte[] buff = src.get(k).getData();
            System.arraycopy(buff, 0, newbuf, curpos, buff.length);
            curpos += buff.length;
        }
      return new ByteArray(newbuf);
    }

    @Override
    public int compareTo(ByteArray o) {
        // Orders by ascending index only, so two arrays with equal indexes compare as 0 even when
        // their data differs.
        if (this.index > o.index) {
            return 1;
        }else if (this.index == o.index) {
            return 0;
        }else{
            return -1;
        }
    }
}
