package io.mpos.specs.bertlv;

import io.mpos.specs.helper.ByteHelper;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Base of the BER-TLV tree: holds the tag bytes and an optional cached serialization, and parses
 * raw bytes into PrimitiveTlv or ConstructedTlv objects.
 */
public abstract class TlvObject {

	public static final byte CLASS_BITS_UNIVERSAL = 0;
	public static final byte CLASS_BITS_APPLICATION = 1;
	public static final byte CLASS_BITS_CONTEXT_SPECIFIC = 2;
	public static final byte CLASS_BITS_PRIVATE = 3;
	
	/**
	 * Bits 8 to 7 (of the first byte) represent the tag's class (universal, application, context-specific, or private).
	 */
	protected static final byte MASK_TAG_CLA_BITS = (byte) 0xC0;
	
	/**
	 * Bit 6 (of the first byte) is 1 for a Constructed tag, 0 for a Primitive tag.
	 */
	protected static final byte MASK_TAG_TYPE_CONSTRUCTED = (byte) 0x20;
	
	/**
	 * When these bits (5 to 1 - of the first byte) are 11111, this is actually a two- or more byte tag number.
	 */
	protected static final byte MASK_TAG_NUMBER = (byte) 0x1F;
	
	/**
	 * When parsing the following byte(s) of a tag number where the number needs more than one byte, this bit is set in all bytes except in the last one.
	 * This is to signal to the parser (or anyone reading the data) that the number has not yet ended.
	 * Attention: In these following bytes, bits 7 to 1 represent data, NOT a class and constructed flag!
	 */
	protected static final byte MASK_TAG_NEXT = (byte) 0x80;
	
	/**
	 * When parsing the following byte(s) of a tag number where the number needs more than one byte, this bit-mask is for extracting the actual tag data part.
	 */
	protected static final byte MASK_TAG_NEXT_VAL = (byte) 0x7F;

	/**
	 * When the first length byte has this bit set, there are actually the number of bytes following as indicated by bits 7-1 (other than bit 8!),
	 * followed by the length value itself in the following bytes.
	 */
	protected static final byte MASK_LEN_INDICATOR_GREATER_127 = (byte) 0x80;
	
	/**
	 * When parsing the length and encountering a byte where bit 8 is not set, the remaining bits 7 to 1 are this part of the length value (and the last part).
	 */
	protected static final byte MASK_LEN_VALUE_LOWER_THAN_127 = (byte) 0x7F;
	
	/**
	 * The byte(s) representing the tag, so class, primitive/constructed, tag number.
	 * May be one or more bytes in size (more than one byte if the tag number does not fit into the first byte).
	 */
	protected byte[] tagBytes = null;

	/**
	 * The cached serialized form of this object, if available.
	 */
	protected byte[] cacheSerialization = null;
	
	public abstract byte[] serialize();

	/**
	 * Entry point for a whole array; a null or empty buffer is rejected before any byte is read.
	 */
	public static TlvObject deserialize(byte[] buf) {
		if (buf == null) {
			throw new IllegalArgumentException("The raw buffer must not be null.");
		}
		
		if (buf.length == 0) {
			throw new IllegalArgumentException("The raw buffer must have a length > 0.");
		}
		
		return deserialize(ByteBuffer.wrap(buf));
	}

	/**
	 * Reads one object starting at the buffer's position and leaves the position after it, so
	 * callers can parse consecutive objects. Returns null when only 0x00 padding remains.
	 */
	static TlvObject deserialize(ByteBuffer buf) {
		// skip 0x00 bytes used for padding
		byte firstTagByte = buf.get();
		while (firstTagByte == 0x00 && buf.hasRemaining()) {
			firstTagByte = buf.get();
		}
		// A tag byte that is the last byte in the buffer also ends here, since no length byte
		// could follow.
		if (!buf.hasRemaining()) {
			return null;
		}
		
		// bit 6 tells whether it is a constructed (has tag list) or a primitive (has value)
		boolean isPrimitive = ((firstTagByte & MASK_TAG_TYPE_CONSTRUCTED) == 0);
		
		// get the tag bytes (one or many)
		byte[] tagBytes = parseTagBytes(firstTagByte, buf);
		
		// the length of the content (the value for Primitive, or the sub-objects for Constructed)
		int lenContent = parseLen(buf);
		
		// A length that runs past the buffer end is rejected here, before any sub-parser reads
		// content.
		if (lenContent > buf.remaining()) {
			throw new IllegalStateException("The parsed length of " + lenContent + " (= 0x" + ByteHelper.toHexString(lenContent) + ") is greater than"
					+ " the remaining buffer length of " + buf.remaining() + ".");
		}

		// for Constructed objects, return an object containing the list of sub-objects
		// for Primitive objects, determine the value and return such an object
		if (isPrimitive) {
			return PrimitiveTlv.deserialize(tagBytes, lenContent, buf);
		}
		else {
			return ConstructedTlv.deserialize(tagBytes, lenContent, buf);
		}
	}

	/**
	 * Multi-byte tags are copied from the backing array, so the buffer must be array-backed with
	 * offset 0, as from ByteBuffer.wrap.
	 */
	private static byte[] parseTagBytes(byte firstTagByte, ByteBuffer buf) {
		// get the tag type from the first byte
		boolean hasMoreTagBytes = ((firstTagByte & MASK_TAG_NUMBER) == MASK_TAG_NUMBER);
		
		byte[] tagBytes = null;
		if (!hasMoreTagBytes) {
			tagBytes = new byte[] { firstTagByte };
		}
		else {
			// Minus one because the first tag byte has already been consumed. Example: 9F 02 gives
			// posStart at 9F and a copied length of 2.
			int posStart = buf.position() -1;
			
			while ((buf.get() & MASK_TAG_NEXT) != 0x00) {
				// read on until a byte without bit 8 set is reached, this is the last tag byte
			}
			
			// bytes between posStart and current posEnd contain the tag bytes, copy them
			int len = buf.position() - posStart;
			tagBytes = new byte[len];
			System.arraycopy(buf.array(), posStart, tagBytes, 0, len);
		}
		return tagBytes;
	}

	/**
	 * Short form: 0x05 means 5. Long form: 0x82 0x01 0x00 means two length bytes follow, giving
	 * 256.
	 */
	private static int parseLen(ByteBuffer buf) {
		// get next byte
		byte valLenTemp = buf.get();
		
		// value lower than 128? then only this one byte is used, get the value from bits 7 to 1
		boolean valLenGreater127 = ((valLenTemp & MASK_LEN_INDICATOR_GREATER_127) == MASK_LEN_INDICATOR_GREATER_127);
		if (!valLenGreater127) {
			return (valLenTemp & MASK_LEN_VALUE_LOWER_THAN_127);
		}
		else {
			// the first byte indicates how many bytes are required for the length, parse them all
			int nbLenBytes = valLenTemp & MASK_LEN_VALUE_LOWER_THAN_127;
			int lenTemp = 0;

			// get ALL bytes and combine them to a number as the length
			for (int x = 0; x < nbLenBytes; x++) {
				// we get the value byte by byte, the first byte has the most significant bits, the following byte(s) less significant bits
				// so lshift by 8 bits here
				lenTemp <<= 8;
				// take the next byte unsigned and add it as the lowest 8 bits
				int additional = buf.get() & 0xFF;
				// Clears the low byte before OR-ing in the next one; after the shift it is already
				// zero.
				lenTemp &= 0xFFFFFF00;
				lenTemp |= additional;
			}
			
			// More than three long-form bytes can shift into the sign bit, for example 0x84 0x80
			// 0x00 0x00 0x00; such lengths are rejected instead of becoming negative.
			if (lenTemp < 0) {
				throw new IllegalStateException("The parsed length should never be smaller than 0: " + ByteHelper.toHexString(lenTemp));
			}
			
			return lenTemp;
		}
	}
	
	/**
	 * Reads the number from the bytes after the first tag byte, 7 bits per byte with the high bit
	 * as a continuation flag. Example: 1F 81 01 gives (1 << 7) | 1 = 129.
	 */
	protected static int parseTagNumber(byte firstTagByte, ByteBuffer buf) {
		boolean hasMoreTagBytes = ((firstTagByte & MASK_TAG_NUMBER) == MASK_TAG_NUMBER);
		
		if (!hasMoreTagBytes) {
			// bits 5 to 1 represent the tag number, so the actual tag number is simply
			return (firstTagByte & MASK_TAG_NUMBER);
		}
		
		// if more than one byte is required for the tag number, the tag number is stored in the following bytes
		// with the most significant bits in the first of them
		int tagNumber = 0;
		byte tagByteTemp;
		
		do {
			tagByteTemp = buf.get();
			// we get the value byte by byte, the first byte has the most significant bits, the following byte(s) less significant bits
			tagNumber <<= 7;
			// take the lower 7 bits of the byte and add them as the lowest 7 bits
			int additional = tagByteTemp & MASK_TAG_NEXT_VAL;
			tagNumber &= 0xFFFFFF80;
			tagNumber |= additional;
		} while ((tagByteTemp & MASK_TAG_NEXT) != 0x00);
		
		return tagNumber;
	}
	
	/**
	 * @param cla The tag's class (universal, application, context-specific, or private), stored in bits 8 to 7 of the first byte.
	 * @param tagNumber The tag's number encoded in down to 5 bits or in more bytes if required
	 * @return the tag bytes
	 */
	protected byte[] buildTagBytes(byte cla, int tagNumber) {
		// class
		byte firstTagByte = 0;
		// Only the low two bits of cla survive; for example 2 (context-specific) becomes 0x80.
		byte tempTagClass = (byte) ((cla << 6) & MASK_TAG_CLA_BITS);
		firstTagByte |= tempTagClass;
		
		// prim./constructed
		if (isConstructed()) {
			firstTagByte |= MASK_TAG_TYPE_CONSTRUCTED;
		}
		
		// tag number
		byte[] tagBytes = null;
		
		// 31 is reserved as the marker for "more bytes follow", so only 0 to 30 fit in the first
		// byte.
		if (tagNumber < 31) {
			// tag number can be encoded in one byte
			byte tagNumberTemp = (byte) ((tagNumber & MASK_TAG_NUMBER));
			firstTagByte |= tagNumberTemp;
			
			tagBytes = new byte[] { firstTagByte };
		}
		else {
			// tag number requires more than one byte
			
			// all five bits to 1 according to specification
			firstTagByte |= MASK_TAG_NUMBER;
			
			// max. 5 bytes for the tag number needed
			byte[] octets = new byte[5];
			// Counts the 7-bit groups. A negative number sets the top bits, which needs five
			// groups, matching the five-byte array.
			int nbTagBytes = 0;
			
			// parse to byte array, least significant 7 bits first
			while (tagNumber != 0) {
				octets[nbTagBytes] = (byte) (tagNumber & MASK_TAG_NEXT_VAL);
				// shift 7 bits, as the last 7 bits were used
				tagNumber >>= 7;
				// clear the bits shifted in from the sign, so the shift is unsigned
				tagNumber &= 0x01FFFFFF;
				nbTagBytes++;
			}
			
			tagBytes = new byte[nbTagBytes +1];
			tagBytes[0] = firstTagByte;
			
			// Reverses to most significant first, then marks all but the last byte. Example: 200
			// becomes 81 48.
			for (int x = 0; x < nbTagBytes; x++) {
				// add the little endian byte array in big endian byte array (simple reverse)
				tagBytes[x+1] = octets[nbTagBytes -x -1];
				
				// set bit 8 of EVERY byte (of the tag number bytes, so beginning with second byte of tag bytes!), except for the last one
				if (x < nbTagBytes -1) {
					tagBytes[x+1] |= MASK_TAG_NEXT;
				}
			}
		}
		
		return tagBytes;
	}
	
	/**
	 * Inverse of parseLen. Example: 300 becomes 82 01 2C, and 127 stays the single byte 7F.
	 */
	protected byte[] buildLenBytes(int lenContent) {
		// max. 4 bytes for length needed
		byte[] octets = new byte[4];
		int nbOctets = 0;
		
		// Negative lengths also take this branch and come out as the low 7 bits.
		if (lenContent <= 127) {
			// length is lower than 128, so this is one length byte with leading 0.
			return new byte[] { (byte) (lenContent & MASK_LEN_VALUE_LOWER_THAN_127) };
		}

		// length >= 128, so this is at least two bytes
		// parse to byte array, little endian
		while (lenContent != 0) {
			octets[nbOctets] = (byte) (lenContent & 0xFF);
			// shift 8 bits, as the last 8 bits were used
			lenContent >>= 8;
			// clear the bits shifted in from the sign, so the shift is unsigned
			lenContent &= 0x00FFFFFF;
			nbOctets++;
		}
		
		byte[] lenBytes = new byte[nbOctets +1];
		lenBytes[0] = (byte) (nbOctets & MASK_LEN_VALUE_LOWER_THAN_127);
		// mark that the number of length bytes follows
		lenBytes[0] |= MASK_LEN_INDICATOR_GREATER_127;
		
		for (int x = 0; x < nbOctets; x++) {
			lenBytes[x+1] = octets[nbOctets -x -1];
		}
		
		return lenBytes;
	}

	public byte[] getTagBytes() {
		return tagBytes;
	}

	public boolean hasThisTag(byte[] compare) {
		if (compare == null) {
			throw new IllegalArgumentException("'compare' must not be null.");
		}
		
		return Arrays.equals(this.getTagBytes(), compare);
	}
	
	/**
	 * Parses the number again from tagBytes on each call; a one-byte tag yields its low five bits.
	 */
	public int getTag() {
		ByteBuffer tmpBuf = ByteBuffer.wrap(tagBytes);
		byte firstTagByte = tmpBuf.get();
		
		return parseTagNumber(firstTagByte, tmpBuf);
	}
	
	public byte getCla() {
		// the class (universal, application, context-specific, or private) is in bits 8 to 7 of the first byte
		return (byte) (((tagBytes[0] & MASK_TAG_CLA_BITS) >> 6) & 0x03);
	}
	
	protected abstract int getLen();
	
	public boolean isPrimitive() {
		return (this instanceof PrimitiveTlv);
	}
	
	public boolean isConstructed() {
		return (this instanceof ConstructedTlv);
	}

	public boolean hasCachedSerialization() {
		return (cacheSerialization != null);
	}
	
	@Override
	public String toString() {
		return "TlvObject{"
				+ "tagBytes=" + ByteHelper.toHexString(getTagBytes())
				+ ", cacheSerialization=" + ByteHelper.toHexString(cacheSerialization)
				+ '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TlvObject tlvObject = (TlvObject) o;

		// Two objects are equal only when both the tag and the cached serialization match, so
		// whether a serialization is cached affects equality.
		if (!Arrays.equals(cacheSerialization, tlvObject.cacheSerialization)) return false;
		if (!Arrays.equals(tagBytes, tlvObject.tagBytes)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = tagBytes != null ? Arrays.hashCode(tagBytes) : 0;
		result = 31 * result + (cacheSerialization != null ? Arrays.hashCode(cacheSerialization) : 0);
		return result;
	}
}
