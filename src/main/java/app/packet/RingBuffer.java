/*
 * Holds received bytes in a fixed 65536-byte circular array and cuts complete frames out of them.
 * push appends a whole chunk at rear. pop2 takes a linear copy of all unread bytes with snapshot
 * and lets findFrame locate the next frame, dropping junk in front of it. It then copies that
 * frame out and advances front. front is the next byte to read, rear the next to write and size
 * the unread count, so rear equals (front + size) % capacity.
 */
package app.packet;

import logging.Logger;
import app.util.CommonUtils;

import java.util.Vector;

/** 수신한 데이터를 받아서 저장하는 링버퍼.
 */
public final class RingBuffer {
    public int capacity = 65536;
    /**
     * This Vector serves only as a monitor: push, pop2 and PacketPipeline.stopParser synchronize
     * on it.
     */
    public Vector<Object> lock = null;
    public byte[] buffer = null;
    public int front = 0;
    public int rear = 0;
    public int size = 0;

    public RingBuffer() {
        lock = new Vector<Object>();

        if (buffer == null) {
            buffer = new byte[capacity];
        }
        front = 0;
        rear = 0;
        size = 0;
    }

    /** syncWord를 찾고 buffer의 front 위치를 재정비한다.
     *
     * @param rawHeaderBytes 링버퍼에 쌓인 데이터 byte[]
     * @return packet 사이즈
     * 0보다 크면 정상(패킷사이즈)
     * -1 데이터 부족 또는 syncWord 오류
     */
    public final int findFrame(byte[] rawHeaderBytes) {
        if (rawHeaderBytes != null && rawHeaderBytes.length >= 1) {
            int length = rawHeaderBytes.length;
            // 15 bytes is a frame with an empty payload (4 + 1 + 2 + 1 + 1 + 2 + 4), so nothing
            // shorter can hold a frame.
            if (length < 15) {
                Logger.error("", "buf length too small [length:" + length + "] [size:" + size + "]");
                return -1;
            }

            int pos = 0;
            int junkCount = 0;
            // 시작 syncWord가 나올 때까지 1byte씩 front를 이동
            for (int i = 0; i < length && CommonUtils.readIntBigEndian(rawHeaderBytes, pos, 4) != 2067676734; i++) {
                pos++;
                if (size >= 1) {
                    front = (front + 1) % capacity;
                    size--;
                }
                junkCount++;
            }

            int offset = pos + 4;
            // With too few bytes after the sync word, the junk is already gone but the partial
            // frame stays buffered until more data arrives.
            if (length - pos < 15) {
                Logger.error("", "Not enough packet length [offset:" + offset + "] [length:" + length + "] [size:" + size + "] [junkCount:" + junkCount + "]");
                return -1;
            }

            // These reads step offset over version, sequence, type and flags to reach the payload
            // length at frame offset 9.
            CommonUtils.readIntBigEndian(rawHeaderBytes, offset, 1);
            offset += 1;
            CommonUtils.readIntBigEndian(rawHeaderBytes, offset, 2);
            offset += 2;
            CommonUtils.readIntBigEndian(rawHeaderBytes, offset, 1);
            offset += 1;
            CommonUtils.readIntBigEndian(rawHeaderBytes, offset, 1);
            offset += 1;

            // The length is little-endian, so the two bytes read big-endian are swapped. For
            // example, bytes 0x2C 0x01 give 300, which makes a 315-byte frame.
            int dataLength = CommonUtils.swapShortBytes(CommonUtils.readIntBigEndian(rawHeaderBytes, offset, 2));
            offset += 2;

            int totalLength = dataLength + 15;
            // The frame is not fully buffered yet. Nothing is dropped and a later call retries.
            if (totalLength > length) {
                return -1;
            }

            offset += dataLength;

            // 끝 syncWord 확인, 오류시 해당 프레임만큼 버린다
            int endSyncWord = CommonUtils.readIntBigEndian(rawHeaderBytes, offset, 4);
            // A wrong end sync word discards the whole claimed frame from front, which by now is
            // the frame start. The next call then rescans after it.
            if (endSyncWord != 1010580605) {
                if (size >= totalLength) {
                    front = (front + totalLength) % capacity;
                    size -= totalLength;
                }

                Logger.error("", "Invalid end syncWord [endSyncWord:" + endSyncWord + "] [offset:" + offset + "] [length:" + length + "] [size:" + size + "] [junkCount:" + (junkCount + totalLength) + "]");
                return -1;
            }

            // front already points at this frame, so pop2 copies totalLength bytes from there.
            return totalLength;
        }

        return -1;
    }

    /** 프레임 단위로 읽어오기. 정상적인 읽기는 null이 아닌 바이트 배열을 반환하고 읽히지 않았을 경우는 null을 반환한다.
     *
     * @return null이 아닐 경우 정상
     */
    public final byte[] pop2() {
        synchronized (lock) {
            byte[] dataBuf = null;
            // Below 15 unread bytes no frame can be complete, so no copy or scan is made.
            if (size >= 15) {
                // Each call copies every unread byte, up to 65536, in order to search it.
                // findFrame may advance front even when it returns -1.
                int frameLength = findFrame(snapshot());
                if (frameLength > 0) {
                    dataBuf = new byte[frameLength];
                    // Wrap example: front 65530 with a 20-byte frame copies 6 bytes from the end
                    // of the array, then 14 from index 0, leaving front at 14.
                    if ((front + frameLength) < capacity) {
                        Logger.arrayCopy(front, 0, frameLength, buffer, dataBuf);
                    } else {
                        int len1st = capacity - front;
                        Logger.arrayCopy(front, 0, len1st, buffer, dataBuf);
                        Logger.arrayCopy(0, len1st, (frameLength - len1st), buffer, dataBuf);
                    }
                    front = (front + frameLength) % capacity;
                    size -= frameLength;

                    Logger.debug("", "ReceiveQueue, pop(),  [FrameLength:" + frameLength + "] [front:" + front + ", rear:" + rear + ", size:" + size + "]");
                }
                return dataBuf;
            }
        }

        return null;
    }

    /** receiveQueue 버퍼에 데이터를 해당 사이즈 만큼 push
     *
     * @param buf 할당하고자 하는 데이터
     * @param bufLength 데이터 길이
     * @return true : 정상, false : 버퍼 초과로 실패
     */
    public final boolean push(byte[] buf, int bufLength) {
        if (buf == null) {
            return false;
        }

        synchronized (lock) {
            // A chunk larger than the free space is refused whole, so unread bytes are never
            // overwritten.
            if ((capacity - size) < bufLength) {
                Logger.error("", "ReceiveQueue, push(" + bufLength + ") Byte Buffer Overflow~!!! - RemainSize:" + (capacity - size));
                Logger.error("", "ReceiveQueue, [front:" + front + ", rear:" + rear + ", size:" + size + "]");

                return false;
            }

            // Because the test is a strict <, a chunk ending exactly at capacity takes the split
            // path with an empty second copy and leaves rear at 0.
            if ((rear + bufLength) < capacity) {
                Logger.arrayCopy(0, rear, bufLength, buf, buffer);
            } else {
                int len1st = capacity - rear;
                Logger.arrayCopy(0, rear, len1st, buf, buffer);
                Logger.arrayCopy(len1st, 0, (bufLength - len1st), buf, buffer);
            }
            rear = (rear + bufLength) % capacity;

            size += bufLength;

            return true;
        }
    }

    /** 버퍼에 쌓인 데이터 전체를 복사하여 byte 배열로 반환
     *
     * @return 데이터가 부족하면 null
     */
    public final byte[] snapshot() {
        byte[] headerBuffer;
        // Copies from front in reading order, so findFrame can index the unread bytes from 0.
        int size = this.size;

        if (size < 15) {
            Logger.error("", "ReceiveQueue, Not enough size [front:" + front + "] [rear:" + rear + "] [size:" + this.size + "]");
            return null;
        }

        headerBuffer = new byte[size];
        if ((front + size) < capacity) {
            Logger.arrayCopy(front, 0, size, buffer, headerBuffer);
        } else {
            int len1st = capacity - front;
            Logger.arrayCopy(front, 0, len1st, buffer, headerBuffer);
            Logger.arrayCopy(0, len1st, (this.size - len1st), buffer, headerBuffer);
        }

        return headerBuffer;
    }

}
