package io.mpos.specs.helper;

import io.mpos.specs.iso7816.IsoBlockFrame;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * <p>Use this class to feed it with chunks of byte[] and make it recreate ISO block frames from it.</p>
 */
public class IsoBlockFrameReader {

    /**
     * Reassembles ISO 7816 block frames from arbitrary read chunks. A frame may span several
     * process calls, and one call may finish several frames.
     */
    private static final String TAG = "IsoBlockFrameReader";

    private Queue<IsoBlockFrame> completeFrames = new LinkedList<>();
    /**
     * Holds the tail of a chunk that is shorter than the three header bytes; it is prepended to
     * the next chunk.
     */
    private byte[] preBuffer; //for < 3 bytes
    private int offset = 0;
    private byte[] currentResponse = null;

    public boolean hasCompleteFrame() {
        return !completeFrames.isEmpty();
    }

    public IsoBlockFrame getNextFrame() {
        return completeFrames.poll();
    }

    public void process(byte[] raw) {
        process(ByteBuffer.wrap(raw));
    }

    private void process(ByteBuffer buffer) {
        if(preBuffer != null) {
            // buffer.array() returns the whole backing array and ignores its position. This is
            // only correct because process(byte[]) wraps a fresh array at position zero before
            // this point is reached.
            byte[] remaining = buffer.array();
            buffer = ByteBuffer.wrap(new byte[remaining.length+preBuffer.length]);
            buffer.put(preBuffer);
            buffer.put(remaining);
            buffer.flip();
            preBuffer = null;
        }

        int remaining = buffer.remaining();
        // NAD, PCB and LEN must all be present before the frame size is known, so shorter input
        // waits for more data.
        if(currentResponse ==  null && remaining < 3) {
            preBuffer = new byte[remaining];
            buffer.get(preBuffer);
            return;
        }

        if(currentResponse == null) {
            byte[] prepareBuffer = new byte[3];
            buffer.get(prepareBuffer);
            // LEN is read as an unsigned value, so the INF length ranges from 0 to 255 and the
            // whole frame from 4 to 259 bytes.
            currentResponse = new byte[ByteHelper.signedByteToUnsigned(prepareBuffer[2]) + 4]; // 4 = NAD 1 byte, PCB 1 byte, LEN 1 byte, LRC 1 byte
            System.arraycopy(prepareBuffer, 0, currentResponse, 0, prepareBuffer.length);
            offset = 3;
        }
        // Copies no more than the current frame still needs; any extra bytes belong to the next
        // frame.
        final byte[] copy = new byte[Math.min(buffer.remaining(), currentResponse.length - offset)];
        buffer.get(copy);
        System.arraycopy(copy, 0, currentResponse, offset, copy.length);
        offset += copy.length;
        if(offset == currentResponse.length) {
            // deserialize checks the LRC and throws IllegalArgumentException on a mismatch, which
            // propagates out of process; the reader is reset first, so the next frame is read anew.
            byte[] frame = currentResponse;
            currentResponse = null;
            offset = 0;
            completeFrames.add(IsoBlockFrame.deserialize(frame));
        }
        if(buffer.hasRemaining()) {
            // Recurses to handle bytes left over in the same chunk, which may complete more frames
            // or fill preBuffer.
            process(buffer);
        }
    }
}
