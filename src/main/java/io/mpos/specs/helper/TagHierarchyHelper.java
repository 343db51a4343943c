package io.mpos.specs.helper;

import io.mpos.specs.bertlv.ConstructedTlv;
import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.TlvObject;

import java.util.Arrays;

/**
 * <p>Instances of this class are able to verify hierarchies of tags, i.e. make sure that the expected
 * template is given. The expected template structure is laid out by the developer.</p>
 */
public class TagHierarchyHelper {

    /**
     * Returns true when each required tag appears as a direct child of tlv. Deeper nesting is not
     * searched, and the order of the tags does not matter.
     */
    public static boolean templateHasAtLeast(byte[] templateTag, byte[][] requiredTags, TlvObject tlv) {
        if (templateTag == null) {
            throw new IllegalArgumentException("The templateBytes array must not be null");
        }

        if (requiredTags == null) {
            throw new IllegalArgumentException("The requiredTags array must not be null");
        }

        if (tlv == null) {
            throw new IllegalArgumentException("The TLV object must not be null. Most likely, you tried to wrap a response that does not have any TLV with a class that requires at least one.");
        }

        if (!(tlv instanceof ConstructedTlv)) {
            throw new IllegalArgumentException("The TLV object must be a sub class of ConstructedTlv");
        }

        ConstructedTlv parentTlv = (ConstructedTlv) tlv;
        int index=0;
        // A leading entry equal to the template tag is treated as the root and skipped, since only
        // the children are checked.
        if (requiredTags.length > 0 && Arrays.equals(requiredTags[0], templateTag)) {
            index = 1;
        }

        for(;index<requiredTags.length; index++) {
            boolean found = false;
            for (TlvObject childTlv : parentTlv.getItems()) {
                if (doesMatch(requiredTags[index], childTlv)) {
                    found = true;
                    break;
                }
            }
            if(!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>Checks if the given tlv object fits the given template tags. The first entry in the <i>nodes</i> array
     * is the root. The subnodes have to be contained in the tlv object.</p>
     * <p>A match is perfect, if there is no additional TLV object inside this tlv object.</p>
     *
     * @param requiredTags The tags (see {@link TagHelper}) that have to be present in the input *tlv*.
     * @param tlv The actual tlv.
     * @return true if it matches perfectly, false if it has to much data.
     */
    private static boolean isConform(byte[][] requiredTags, TlvObject tlv) {
        // Null or empty requirements count as conforming.
        if(requiredTags == null || requiredTags.length == 0) {
            return true; // everything is conform to no requirements
        }

        try {
            checkRecursivelyOrThrowException(0, requiredTags, tlv);
            return true;
        } catch (DoesNotMatchException e) {
            return false;
        }
    }

    /**
     * Walks the tree depth-first and consumes requiredTags in pre-order. It returns how many tags
     * the subtree used, so the caller can advance depth past them.
     */
    private static int checkRecursivelyOrThrowException(int depth, byte[][] requiredTags, TlvObject tlv) throws DoesNotMatchException {
        // Running out of required tags means the tlv holds more objects than expected, so it does
        // not match perfectly.
        if(depth >= requiredTags.length) {
            throw new DoesNotMatchException();
        }
        if(!doesMatch(requiredTags[depth], tlv)) {
            throw new DoesNotMatchException();
        }

        if(tlv instanceof PrimitiveTlv) {
            return 1;
        }
        else if(tlv instanceof ConstructedTlv) {
            ConstructedTlv constructedTlv = (ConstructedTlv) tlv;
            depth++;
            int usedTags = 1;
            for (TlvObject subTlv : constructedTlv.getItems()) {
                int assumedSubTlvs = checkRecursivelyOrThrowException(depth, requiredTags, subTlv);
                // Advances past the entries consumed by the child, so the next sibling is compared
                // against the following required tag.
                depth += assumedSubTlvs;
                usedTags += assumedSubTlvs;
            }
            return usedTags;
        }
        else {
            throw new IllegalStateException("Found object that is neither PrimitiveTlv nor ConstructedTlv. This should not happen.");
        }
    }

    /**
     * Compares the raw tag bytes exactly, so multi-byte tags must match in every byte.
     */
    public static boolean doesMatch(byte[] searchedTag, TlvObject tlv) {
        return Arrays.equals(searchedTag, tlv.getTagBytes());
    }

    private static class DoesNotMatchException extends Exception {

    }
}
