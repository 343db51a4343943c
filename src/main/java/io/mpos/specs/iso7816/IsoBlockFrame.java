/*
 * Models an ISO 7816 block frame made of NAD, PCB, LEN, INF and LRC bytes. The public constructor
 * derives LEN from the INF length and computes LRC as the XOR of all the bytes before it.
 * deserialize parses raw bytes, rebuilds the frame through that constructor and rejects input
 * whose stored LRC differs from the recomputed one. serialize writes the fields in wire order:
 * four bytes plus INF.
 */
package io.mpos.specs.iso7816;

import io.mpos.specs.helper.ByteHelper;

import java.nio.ByteBuffer;

public class IsoBlockFrame {

    private byte nad;

    private byte pcb;

    private byte len;

    private byte[] inf;

    private byte lrc;

    public IsoBlockFrame(byte nad, byte pcb, byte[] inf) {
        if(inf == null) {
            throw new IllegalArgumentException("The INF field must not be null!");
        }
        // LEN is a single byte, so INF may hold at most 255 bytes; 255 becomes (byte) 0xFF.
        if(inf.length > 0xFF) {
            throw new IllegalArgumentException("The INF field is too long. It is expected to be less than 256 bytes long.");
        }
        this.nad = nad;
        this.pcb = pcb;
        this.len = (byte) inf.length;
        this.inf = inf;
        this.lrc = computeLrc();
    }

    public static IsoBlockFrame createUnsafeIsoBlockFrame(byte nad, byte pcb, byte[] inf) {
        return new IsoBlockFrame(nad, pcb, inf, true);
    }

    /**
     * Creates a frame without validation; LEN and LRC are left at zero.
     */
    private IsoBlockFrame(byte nad, byte pcb, byte[] inf, boolean unsafe) {
        if(inf == null) {
            inf = new byte[0];
        }
        this.nad = nad;
        this.pcb = pcb;
        this.len = 0;
        this.inf = inf;
        this.lrc = 0;
    }

    public static IsoBlockFrame deserialize(byte[] raw) {
        if(raw.length < 4) {
            throw new IllegalArgumentException("The raw array is not long enough.");
        }
        byte nad = raw[0];
        byte pcb = raw[1];
        int len = ByteHelper.signedByteToUnsigned(raw[2]);
        // The total must be LEN plus the NAD, PCB, LEN and LRC bytes; with LEN 2, exactly 6 bytes
        // are accepted.
        if(raw.length != len+4) {
            throw new IllegalArgumentException(
                    "The LEN field information is not correct. Got "
                            +raw.length
                            +" bytes in total, but the LEN field is "
                            +len
                            +"(+4)");
        }
        byte[] inf = new byte[len];
        System.arraycopy(raw, 3, inf, 0, inf.length);
        byte lrc = raw[raw.length-1];
        // The constructor recomputes the LRC over the parsed fields, and that value is compared
        // with the last raw byte.
        IsoBlockFrame isoBlockFrame = new IsoBlockFrame(nad, pcb, inf);
        byte theirLrc = isoBlockFrame.getLrc();
        if(lrc != theirLrc) {
            throw new IllegalArgumentException("The LRC field is not correct!" + lrc + "!=" + theirLrc);
        }
        return isoBlockFrame;
    }

    public byte[] serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(4 + inf.length);
        buffer.put(nad);
        buffer.put(pcb);
        buffer.put(len);
        buffer.put(inf);
        buffer.put(lrc);
        return buffer.array();
    }

    /**
     * Example: NAD 0x00, PCB 0x40 and INF [0x01, 0x02] give LEN 0x02 and LRC 0x00 ^ 0x40 ^ 0x02 ^
     * 0x01 ^ 0x02 = 0x41.
     */
    private byte computeLrc() {
        byte lrc = 0x00;
        lrc ^= nad;
        lrc ^= pcb;
        lrc ^= len;
        for(int i=0; i<inf.length; i++) {
            lrc ^= inf[i];
        }
        return lrc;
    }

    public byte getNad() {
        return nad;
    }

    public byte getPcb() {
        return pcb;
    }

    public byte getLen() {
        return len;
    }

    /**
     * Returns the stored array itself; changing it does not update LEN or LRC.
     */
    public byte[] getInf() {
        return inf;
    }

    public byte getLrc() {
        return lrc;
    }

    @Override
    public String toString() {
        return "IsoBlockFrame{" +
                "nad=" + ByteHelper.toHexString(nad) +
                ", pcb=" + ByteHelper.toHexString(pcb) +
                ", len=" + ByteHelper.toHexString(len) +
                ", inf=" + ByteHelper.toHexString(inf) +
                ", lrc=" + ByteHelper.toHexString(lrc) +
                '}';
    }
}
