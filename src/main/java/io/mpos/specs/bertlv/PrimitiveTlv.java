/*
 * Models a BER-TLV primitive object holding raw value bytes. serialize writes tag bytes, length
 * bytes and the value once and caches the result; deserialize copies the declared number of bytes
 * from a buffer into a new instance. Two instances are equal when TlvObject.equals holds and their
 * values have the same content.
 */
package io.mpos.specs.bertlv;

import io.mpos.specs.helper.ByteHelper;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PrimitiveTlv extends TlvObject {

    /**
     * The constructors store the passed array itself, not a copy.
     */
    protected byte[] value = null;

    public PrimitiveTlv(byte cla, int tag, byte[] value) {
        // Null is rejected so that serialize and getLen can read value.length without a check.
        if (value == null) {
            throw new IllegalArgumentException("The value must not be null.");
        }
        if (cla > 0x03) {
            throw new IllegalArgumentException("CLA must be 0x00, 0x01, 0x02 or 0x03.");
        }
        this.tagBytes = super.buildTagBytes(cla, tag);
        this.value = value;
    }

    public PrimitiveTlv(byte[] pTagBytes, byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException("The value must not be null.");
        }
        if (pTagBytes == null) {
            throw new IllegalArgumentException("The tagBytes must not be null.");
        }
        if (pTagBytes.length < 1) {
            throw new IllegalArgumentException("The tagBytes must have length >= 1.");
        }

        this.tagBytes = pTagBytes;
        this.value = value;
    }

    @Override
    public byte[] serialize() {
        // If cacheSerialization exists, serialization happened already and can be
        // returned from cache
        if (this.cacheSerialization != null) {
            return this.cacheSerialization;
        } else {

            // The length field encodes value.length; an empty value still yields a tag and a
            // length with no value bytes.
            byte[] lenBytes = super.buildLenBytes(value.length);

            ByteBuffer byteBuffer = ByteBuffer.allocate(tagBytes.length + lenBytes.length
                    + value.length);

            byteBuffer.put(tagBytes);
            byteBuffer.put(lenBytes);
            byteBuffer.put(value);

            cacheSerialization = byteBuffer.array();
            return cacheSerialization;
        }
    }

    static TlvObject deserialize(byte[] pTagBytes, int pLen, ByteBuffer pByteBuffer) {
        // A negative length, or one past the buffer's remaining bytes, returns null without
        // reading anything.
        if (pLen < 0 || pLen > pByteBuffer.remaining()) {
            return null;
        }
        byte[] primitivePayload = new byte[pLen];
        // Reading advances the buffer by pLen, leaving it at the next object; pLen 0 gives an
        // empty value.
        pByteBuffer.get(primitivePayload);
        return new PrimitiveTlv(pTagBytes, primitivePayload);
    }

    @Override
    protected int getLen() {
        return value.length;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        PrimitiveTlv that = (PrimitiveTlv) o;

        if (!Arrays.equals(value, that.value))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (value != null ? Arrays.hashCode(value) : 0);
        return result;
    }

    @Override
    public String toString() {
        // The value bytes are not printed; cacheSerialization stays null until serialize has run.
        return "PrimitiveTlv{" +
                "tagBytes=" + ByteHelper.toHexString(getTagBytes()) +
                ", cacheSerialization=" + ByteHelper.toHexString(cacheSerialization) +
                '}';
    }
}
