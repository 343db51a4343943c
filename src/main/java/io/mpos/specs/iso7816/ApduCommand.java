/*
 * Models a short command APDU: the four header bytes are fixed at construction, and optional data
 * and an expected response length Le decide which of four layouts serialize writes. getType
 * derives the layout only from lc and le, so a zero value in either means that field is absent.
 * serialize then allocates exactly the bytes of that layout and returns the buffer's backing
 * array. Data goes through setData so that lc always matches data.length.
 */
package io.mpos.specs.iso7816;

import java.nio.ByteBuffer;

public class ApduCommand {
    /**
     * A command without data and without an expected response length.
     */
    public static final int TYPE_NODATA_NORESPONSE = 1;
    /**
     * Use this to request some data.
     */
    public static final int TYPE_NODATA_RESPONSE = 2;
    /**
     * Use this to change some data.
     */
    public static final int TYPE_DATA_NORESPONSE = 3;
    /**
     * Use this to change some data in order to gather follow-up data.
     */
    public static final int TYPE_DATA_RESPONSE = 4;

    private final byte cla;

    private final byte ins;

    private final byte p1;

    private final byte p2;

    /**
     * Lc byte. It stays zero when no data or an empty array is given, and getType reads zero as no
     * data.
     */
    private byte lc = 0x00;

    private byte[] data = null;

    /**
     * Expected response length. getType reads zero as no response expected, so an Le byte of zero
     * is never sent.
     */
    private byte le = 0;

    public ApduCommand(byte cla, byte ins, byte p1, byte p2) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
    }

    /**
     * An empty array leaves lc at zero, so such a command serializes like one without data.
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        setData(data);
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = le;
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        setData(data); // always set data first so lc is valid
        this.le = le;
    }

    private void setData(byte[] data) {
        // Lc is one byte, so 255 is the largest length. 255 is stored as (byte) 0xFF, which is
        // non-zero and still counts as data.
        if(data.length > 255) {
            throw new RuntimeException("The data is too long. Only up to 255 bytes are accepted by the " +
                    "'normal' short ApduCommand standard. The extended LC fields are not supported.");
        }
        this.data = data;
        this.lc = (byte) data.length;
    }

    public int getType() {
        boolean hasData = this.lc != 0;
        boolean isDataResponseType = this.le != 0;
        if (hasData) {
            if (isDataResponseType) {
                return TYPE_DATA_RESPONSE;
            } else {
                return TYPE_DATA_NORESPONSE;
            }
        } else {
            if (isDataResponseType) {
                return TYPE_NODATA_RESPONSE;
            } else {
                return TYPE_NODATA_NORESPONSE;
            }
        }
    }

    /**
     * Example for TYPE_DATA_RESPONSE with data [d0, d1, d2] and le 0x10: 6 + 3 = 9 bytes, written
     * as CLA INS P1 P2 03 d0 d1 d2 10.
     */
    public byte[] serialize() {
        ByteBuffer buffer;
        switch (getType()) {
            case TYPE_NODATA_NORESPONSE:
                buffer = ByteBuffer.allocate(4);
                buffer.put(cla);
                buffer.put(ins);
                buffer.put(p1);
                buffer.put(p2);
                break;
            case TYPE_NODATA_RESPONSE:
                buffer = ByteBuffer.allocate(5);
                buffer.put(cla);
                buffer.put(ins);
                buffer.put(p1);
                buffer.put(p2);
                buffer.put(le);
                break;
            case TYPE_DATA_NORESPONSE:
                buffer = ByteBuffer.allocate(5 + data.length);
                buffer.put(cla);
                buffer.put(ins);
                buffer.put(p1);
                buffer.put(p2);
                buffer.put(lc);
                buffer.put(data);
                break;
            case TYPE_DATA_RESPONSE:
                buffer = ByteBuffer.allocate(6 + data.length);
                buffer.put(cla);
                buffer.put(ins);
                buffer.put(p1);
                buffer.put(p2);
                buffer.put(lc);
                buffer.put(data);
                buffer.put(le);
                break;
            default:
                throw new RuntimeException("Cannot serialize due to invalid type: " + getType());
        }
        return buffer.array();
    }

    public byte getCla() {
        return cla;
    }

    public byte getIns() {
        return ins;
    }

    public byte getP1() {
        return p1;
    }

    public byte getP2() {
        return p2;
    }

    public byte getLc() {
        return lc;
    }

    /**
     * Returns the stored array itself, or null when no data was given to a constructor.
     */
    public byte[] getData() {
        return data;
    }

    public byte getLe() {
        return le;
    }
}
