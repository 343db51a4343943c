/*
 * Models a BER-TLV constructed object whose value is a list of child TLV objects. serialize writes
 * tag bytes, length bytes and the concatenated child encodings, caching the result until an add
 * method clears it; deserialize parses children from a buffer confined to the declared length.
 * getLen and serialize both call serialize on every child, so nested trees encode bottom-up and
 * each child fills its own cache.
 */
package io.mpos.specs.bertlv;

import io.mpos.specs.helper.ByteHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class ConstructedTlv extends TlvObject {

    /**
     * Children in encoding order; equals compares them in this order.
     */
    protected ArrayList<TlvObject> items = new ArrayList<TlvObject>();

    public ConstructedTlv(byte[] pTagBytes) {
        if (pTagBytes == null) {
            throw new IllegalArgumentException("The tagBytes must not be null.");
        }
        if (pTagBytes.length < 1) {
            throw new IllegalArgumentException("The tagBytes must have length >= 1.");
        }
        this.tagBytes = pTagBytes;
    }

    public ConstructedTlv(byte cla, int pTag) {
        if (cla > 0x03) {
            throw new IllegalArgumentException("CLA must be 0x00, 0x01, 0x02 or 0x03.");
        }
        this.tagBytes = super.buildTagBytes(cla, pTag);
    }

    @Override
    public byte[] serialize() {
        // If cacheSerialization exists, serialization happened already and can be
        // returned from cache
        if (this.cacheSerialization != null) {
            return this.cacheSerialization;
        } else {
            // getLen returns the summed length of the children's encodings, so the buffer is
            // filled exactly; children of 3 and 4 bytes give 7.
            ByteBuffer itemByteBuffer = ByteBuffer.allocate(this.getLen());
            for (TlvObject item : this.items) {
                itemByteBuffer.put(item.serialize());
            }
            byte[] itemBytes = itemByteBuffer.array();

            // The length field encodes itemBytes.length, the value length, not the total including
            // tag and length bytes.
            byte[] lenBytes = super.buildLenBytes(itemBytes.length);

            ByteBuffer byteBuffer = ByteBuffer.allocate(tagBytes.length + lenBytes.length
                    + itemBytes.length);
            byteBuffer.put(tagBytes);
            byteBuffer.put(lenBytes);
            byteBuffer.put(itemBytes);

            cacheSerialization = byteBuffer.array();
            return cacheSerialization;
        }
    }

    static TlvObject deserialize(byte[] pTagBytes, int pLen, ByteBuffer pByteBuffer) {
        // A negative length, or one larger than what is left in the buffer, yields null and leaves
        // the buffer position unchanged.
        if (pLen < 0 || pLen > pByteBuffer.remaining()) {
            return null;
        }
        ConstructedTlv constructedTlv = new ConstructedTlv(pTagBytes);

        int startPos = pByteBuffer.position();
        // The items are read with the limit set to this object's end, so an item that declares
        // more than is left of this object throws instead of consuming its siblings' bytes.
        int limit = pByteBuffer.limit();
        pByteBuffer.limit(startPos + pLen);
        // The constructed TLV objects consists of items, so we need to parse the items while the
        // length has
        // not been fully read
        while (pByteBuffer.position() < startPos + pLen) {
            TlvObject item = TlvObject.deserialize(pByteBuffer);
            // A child that cannot be read is dropped instead of failing the whole object.
            if (item != null) {
                constructedTlv.addItem(item);
            }
        }
        pByteBuffer.limit(limit);

        return constructedTlv;
    }

    public void addItem(TlvObject pItem) {
        // Any added item changes the encoding, so the cache is cleared before the add.
        this.cacheSerialization = null;
        this.items.add(pItem);
    }

    public void addItems(TlvObject... pItems) {
        this.cacheSerialization = null;
        for (TlvObject item : pItems) {
            this.items.add(item);
        }
    }

    public void addItems(Collection<TlvObject> pCollection) {
        this.cacheSerialization = null;
        this.items.addAll(pCollection);
    }

    @Deprecated
    public ArrayList<TlvObject> getFlatCopyOfItems() {
        // Shallow copy: the list is new but the child objects are shared with this object.
        return (ArrayList<TlvObject>) this.items.clone();
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<TlvObject> getItems() {
        return this.items;
    }

    @Override
    protected int getLen() {
        int len = 0;
        for (TlvObject item : this.items) {
            len += item.serialize().length;
        }
        return len;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        ConstructedTlv that = (ConstructedTlv) o;

        // ArrayList.equals compares children in order, so the same children in another order are
        // not equal.
        if (items != null ? !items.equals(that.items) : that.items != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String items = "none";

        if (this.items != null && this.items.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (TlvObject item : this.items) {
                builder.append(item.toString());
                builder.append(", ");
            }
            items = builder.toString();
        }

        return "ConstructedTlv{" +
                "tagBytes=" + ByteHelper.toHexString(getTagBytes()) +
                ", cacheSerialization=" + ByteHelper.toHexString(cacheSerialization) +
                ", items=[" + items + "\n" +
                "]}";
    }
}
