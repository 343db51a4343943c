/*
 * Unit tests of the spec helpers: BER-TLV parsing, searching and serialisation, EMV tag wrappers,
 * ISO 7816 APDU commands and responses, ISO block frames and their incremental reader. Other tests
 * pin hex conversion rules that callers elsewhere depend on, and check that malformed TLV, wrong
 * tags and bad block checksums are rejected with exceptions. Test data is written as spaced hex
 * text and turned into bytes by hex().
 */
package io.mpos.specs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.mpos.specs.bertlv.ConstructedTlv;
import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.TLVHelper;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.emv.TagAmountAuthorized;
import io.mpos.specs.emv.TagApplicationPAN;
import io.mpos.specs.emv.TagApplicationPrimaryAccountNumber;
import io.mpos.specs.emv.TagApplicationPrimaryAccountNumberSequenceNumber;
import io.mpos.specs.emv.TagAuthorisationResponseCode;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;
import io.mpos.specs.helper.IsoBlockFrameReader;
import io.mpos.specs.iso7816.ApduCommand;
import io.mpos.specs.iso7816.ApduResponse;
import io.mpos.specs.iso7816.IsoBlockFrame;

import org.junit.Test;

public class SpecsTest {

    /**
     * The test strings contain spaces between fields, so they rely on this conversion ignoring
     * them.
     */
    private static byte[] hex(String s) {
        return EnDecodeHelper.toHex(s);
    }

    @Test
    public void parsesReadsAndSerializesTlvApduAndBlockFrames() {
        // Four top-level objects: 9F02 with 6 value bytes, 5A with 8, 8A with 2, and a constructed
        // 70 template of 4 bytes that holds 5F34 with one value byte.
        byte[] raw = hex("9F02 06 000000001234 5A 08 5413330089010434 8A 02 3038 70 04 5F34 01 01");
        TlvObject[] objects = TLVHelper.deserializeFlatTlvObjects(raw);
        // Flat deserialisation keeps the 70 template as one object, so its child is not counted
        // here.
        assertEquals(4, objects.length);
        assertTrue(objects[3].isConstructed());

        // 5F34 sits only inside the 70 template, so the lookup for it further down must search
        // into constructed objects.
        PrimitiveTlv amount = TLVHelper.findFirstPrimitiveItemInArray(TagAmountAuthorized.TAG_BYTES, objects);
        // The six value bytes are read as packed decimal digits, so 000000001234 decodes to 1234.
        assertEquals(1234L, TagAmountAuthorized.wrap(amount).decodeValue());
        PrimitiveTlv pan = TLVHelper.findFirstPrimitiveItemInArray(TagApplicationPrimaryAccountNumber.TAG_BYTES, objects);
        assertEquals("5413330089010434", TagApplicationPrimaryAccountNumber.wrap(pan).getValueAsString());
        PrimitiveTlv arc = TLVHelper.findFirstPrimitiveItemInArray(TagAuthorisationResponseCode.TAG_BYTES, objects);
        // The two value bytes 30 38 are read as characters, giving "08".
        assertEquals("08", TagAuthorisationResponseCode.wrap(arc).getValueAsString());
        PrimitiveTlv psn = TLVHelper.findFirstPrimitiveItemInArray(TagApplicationPrimaryAccountNumberSequenceNumber.TAG_BYTES, objects);
        assertEquals(1L, TagApplicationPrimaryAccountNumberSequenceNumber.wrap(psn).decodeValue());
        // TagApplicationPAN is the same 5F34 sequence number, one byte n2
        assertEquals(1L, TagApplicationPAN.wrap(psn).decodeValue());
        assertArrayEquals(psn.getValue(), TagApplicationPAN.create("01").getValue());

        // Parsing and re-serialising must give back exactly the input bytes.
        assertArrayEquals(raw, TLVHelper.serializeFlatTlvObjects(TLVHelper.deserializeFlatTlvObjects(raw)));

        ApduCommand select = new ApduCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, hex("A0000000041010"), (byte) 0x10);
        assertEquals(ApduCommand.TYPE_DATA_RESPONSE, select.getType());
        // Serialised as CLA INS P1 P2, then the data length 07, the 7 data bytes, and the expected
        // response length 10 last.
        assertArrayEquals(hex("00A4040007A000000004101010"), select.serialize());
        // The last two bytes form the status word and the rest is the response data.
        ApduResponse response = ApduResponse.deserialize(hex("6F00 9000"));
        assertEquals(ApduResponse.CODE_NORMAL_PROCESSING, response.getSWCode());
        assertArrayEquals(hex("6F00"), response.getData());

        byte[] frame = new IsoBlockFrame((byte) 0x00, (byte) 0x40, hex("9000")).serialize();
        // The last byte is the XOR of all earlier bytes: 00 ^ 40 ^ 02 ^ 90 ^ 00 = D2.
        assertArrayEquals(hex("00 40 02 9000 D2"), frame);
        IsoBlockFrameReader reader = new IsoBlockFrameReader();
        // Feeding only the first two bytes shows the reader buffers partial input and reports no
        // frame until the rest arrives.
        reader.process(new byte[]{frame[0], frame[1]});
        assertFalse(reader.hasCompleteFrame());
        reader.process(new byte[]{frame[2], frame[3], frame[4], frame[5]});
        assertTrue(reader.hasCompleteFrame());
        assertArrayEquals(hex("9000"), reader.getNextFrame().getInf());
    }

    @Test
    public void hexRulesThatCallersRelyOn() {
        // DefaultTransaction parses "30:38" in a static initialiser.
        assertArrayEquals(new byte[]{0x30, 0x38}, ByteHelper.fromHexString("30:38"));
        // AssetsHandler and CardHelper compare contiguous upper-case hex.
        assertEquals("A0B1C2", ByteHelper.toHexShortString(new byte[]{(byte) 0xA0, (byte) 0xB1, (byte) 0xC2}));
        // A single byte is rendered as two upper-case hex digits.
        assertEquals("90", ByteHelper.toHexString((byte) 0x90));
        // Tag constants are matched byte-exact against parsed tags.
        assertArrayEquals(new byte[]{(byte) 0x9F, 0x06}, ByteHelper.intToStrippedByteArray(0x9F06));
        assertArrayEquals(new byte[]{(byte) 0x9A}, ByteHelper.intToStrippedByteArray(0x9A));
        // A byte is turned into its unsigned 0..255 value, so 0xFF gives 255, not -1.
        assertEquals(0xFF, ByteHelper.signedByteToUnsigned((byte) 0xFF));
        // numbers with an odd digit count are right-aligned, as the numeric EMV tags need
        assertArrayEquals(new byte[]{0x04, 0x00}, ByteHelper.fromHexString("400"));
        // The same right alignment lets a three-digit amount string decode back to 400.
        assertEquals(400L, TagAmountAuthorized.create("400").decodeValue());
        try {
            // A character outside the hex digits makes fromHexString throw
            // IllegalArgumentException.
            ByteHelper.fromHexString("4G");
            fail("no hex digit");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void multiByteTagsAndLongFormLengthsRoundTrip() {
        // 300 value bytes force a long-form length, and the last byte is set so a truncated round
        // trip would show up.
        byte[] value = new byte[300];
        value[299] = 0x42;
        ConstructedTlv template = new ConstructedTlv(hex("70"));
        template.addItem(new PrimitiveTlv(hex("9F8148"), value));
        byte[] serialized = template.serialize();
        // 12C is 300 for the value, and 132 is 306, the 3 tag bytes plus the 3 length bytes 82 01
        // 2C plus the 300 value bytes; 82 marks a length held in the next two bytes.
        assertArrayEquals(hex("70 82 0132 9F8148 82 012C"), java.util.Arrays.copyOf(serialized, 10));

        ConstructedTlv parsed = (ConstructedTlv) TlvObject.deserialize(serialized);
        PrimitiveTlv item = (PrimitiveTlv) parsed.getItems().get(0);
        // The three-byte tag survives parsing and is matched byte for byte.
        assertTrue(item.hasThisTag(hex("9F8148")));
        assertArrayEquals(value, item.getValue());
    }

    @Test
    public void malformedInputIsRejected() {
        try {
            // The length byte claims 8 value bytes but only 2 follow, which raises
            // IllegalStateException.
            TlvObject.deserialize(hex("5A 08 1234"));
            fail("length past the end of the buffer");
        } catch (IllegalStateException expected) {
        }
        try {
            // Wrapping a TLV whose tag differs from the wrapper's own tag is refused.
            TagAmountAuthorized.wrap(new PrimitiveTlv(TagAuthorisationResponseCode.TAG_BYTES, hex("3030")));
            fail("wrong tag");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The same frame as before with 00 instead of the correct D2 check byte.
            IsoBlockFrame.deserialize(hex("00 40 02 9000 00"));
            fail("wrong LRC");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void blockFrameReaderRecoversAfterACorruptFrame() {
        IsoBlockFrameReader reader = new IsoBlockFrameReader();
        try {
            // A corrupt frame makes process throw.
            reader.process(hex("00 40 02 9000 00"));
            fail("wrong LRC");
        } catch (IllegalArgumentException expected) {
        }
        // After the failed frame, a correct frame is still parsed whole, so the bad bytes are not
        // left in the reader's buffer.
        reader.process(hex("00 40 02 9000 D2"));
        assertTrue(reader.hasCompleteFrame());
    }
}
