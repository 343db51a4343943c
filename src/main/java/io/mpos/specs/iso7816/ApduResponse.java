package io.mpos.specs.iso7816;

import java.nio.ByteBuffer;

public class ApduResponse {

    /** Normal processing. */
    public static final int CODE_NORMAL_PROCESSING      = 0x10;

    /** Warning / Processing went ok, but the result might not be correct. */
    public static final int CODE_WARNING_PROCESSING     = 0x20;

    /** Execution error. Uncertain result, but state of emmited data probably unchanged. */
    public static final int CODE_EXECUTION_ERROR        = 0x30;

    /** A checking error occuren. Check the syntax etc. */
    public static final int CODE_CHECKING_ERROR         = 0x40;

    private final byte sw1;

    private final byte sw2;

    private byte[] data = null;

    public ApduResponse(byte sw1, byte sw2) {
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    public ApduResponse(byte sw1, byte sw2, byte[] data) {
        this.sw1 = sw1;
        this.sw2 = sw2;
        this.data = data;
    }

    public byte[] serialize() {
        ByteBuffer buffer;
        if(data != null) {
            buffer = ByteBuffer.allocate(data.length + 2);
            buffer.put(data);
        }
        else {
            buffer = ByteBuffer.allocate(2);
        }
        buffer.put(sw1);
        buffer.put(sw2);
        return buffer.array();
    }

    /**
     * The last two bytes are SW1 and SW2 and everything before them is data; for a 2-byte input
     * the data is an empty array, not null.
     */
    public static ApduResponse deserialize(byte[] raw) {
        final int length = raw.length;
        // Exactly two bytes are accepted, despite the message.
        if(length < 2) {
            throw new IllegalArgumentException("The given byte array is too short (length <= 2)");
        }
        byte[] data = new byte[length - 2];
        System.arraycopy(raw, 0, data, 0, length-2);
        byte sw1 = raw[length-2];
        byte sw2 = raw[length-1];
        return new ApduResponse(sw1, sw2, data);
    }

    /**
     * <p>Maps the status words to a rough status code category. Only the most common codes are
     * distinguished; everything else counts as an execution error.</p>
     * @return The status code indicator (see <i>CODE_*</i> constants)
     */
    public int getSWCode() {
        if(sw1== (byte)0x90 && sw2 == (byte)0x00) {
            return CODE_NORMAL_PROCESSING;
        }
        // SW1 0x61 means more response bytes are available, and it is counted as success.
        if(sw1 == (byte) 0x61) {
            return CODE_NORMAL_PROCESSING;
        }
        else if(sw1 == (byte)0x62 || sw1 == (byte)0x63) {
            return CODE_WARNING_PROCESSING;
        }
        else if(sw1 == (byte)0x64 || sw1 == (byte) 0x65 || sw1 == (byte)0x66) {
            return CODE_EXECUTION_ERROR;
        }
        else if((sw1 == (byte)0x67 && sw2 == (byte)0x00) // wrong length
                || sw1 == (byte)0x68 || sw1 == (byte)0x69 || sw1 == (byte)0x6A
                || (sw1 == (byte)0x6B && sw2 == (byte)0x00) // incorrect P1 or P2 parameter
                || sw1 == (byte)0x6c
                || (sw1 == (byte)0x6d && sw2 == (byte)0x00) // bad instruction
                || (sw1 == (byte)0x6e && sw2 == (byte)0x00) // bad class
                || (sw1 == (byte)0x6f && sw2 == (byte)0x00)) { // unknown error 6F00
            return CODE_CHECKING_ERROR;
        }
        else {
            return CODE_EXECUTION_ERROR;
        }
    }

    public byte[] getData() {
        return data;
    }

    public boolean hasData() {
        // deserialize always sets data, so this is true even when there is no payload.
        return data != null;
    }

    public byte getSw2() {
        return sw2;
    }

    public byte getSw1() {
        return sw1;
    }
}
