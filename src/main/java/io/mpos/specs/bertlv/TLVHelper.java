package io.mpos.specs.bertlv;

import io.mpos.specs.helper.TagHierarchyHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TLVHelper {

	/**
	 * Parses a flat sequence of TLV objects from a byte array. Parsing stops at the end of
	 * the bytes or at the first object that cannot be read.
	 * 
	 * @param bytes the serialized TLV objects, or null
	 * @return the parsed objects, or null if bytes is null
	 */
	public static TlvObject[] deserializeFlatTlvObjects(byte[] bytes) {
		// Null input gives null. An empty array still makes one read attempt before the loop
		// checks the remaining length.
		if (bytes == null) return null;
		List<TlvObject> parsedObjects = new LinkedList<TlvObject>();
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		do {
			TlvObject object = TlvObject.deserialize(buffer);
			// Parsing stops at the first unreadable object, and the objects parsed before it are
			// kept.
			if (object == null) {
				break;
			}
			parsedObjects.add(object);
		} while(buffer.remaining() > 0);
		return parsedObjects.toArray(new TlvObject[]{});
	}
	
	public static byte[] serializeFlatTlvObjects(TlvObject[] objects) {
		// Both null and empty input return null, not an empty array.
		if (objects == null || objects.length == 0) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (TlvObject o : objects) {
			byte[] array = o.serialize();
			try {
				baos.write(array);
			} catch (IOException e) {
				// ByteArrayOutputStream does not really throw here. The method still keeps a null
				// result for that path.
				e.printStackTrace();
				return null;
			}
		}
		return baos.toByteArray();
	}
	
	/**
	 * Searches for the first TLV object in an array that matches the provided tag, considering the
	 * matching routine for "group tags" as provided by the TagHierarchyHelper.
	 * 
	 * @return the matching top-level object (or the top-level object containing a match), null if not found.
	 */
	public static TlvObject findFirstItemInArray(byte[] tag, TlvObject[] objects) {
		if (objects == null) return null;
		for (TlvObject o : objects) {
			if (TagHierarchyHelper.doesMatch(tag, o)) {
				return o;
			} else if (!o.isPrimitive() && o.isConstructed()) {
				// When a nested item matches, the top-level container is returned, not the nested
				// item.
				TlvObject found = findFirstInternal(tag, o);
				if (found != null) {
					return o;
				}
			}
		}
		return null;
	}
	
	public static PrimitiveTlv findFirstPrimitiveItemInArray(byte[] tag, ArrayList<TlvObject> objects) {
		return findFirstPrimitiveItemInArray(tag, objects.toArray(new TlvObject[objects.size()]));
	}
	
	/**
	 * Searches for the first primitive(!) TLV object in an array that matches the provided tag,
	 * considering the matching routine for "group tags" as provided by the TagHierarchyHelper.
	 */
	public static PrimitiveTlv findFirstPrimitiveItemInArray(byte[] tag, TlvObject[] objects) {
		if (objects == null) return null;
		for (TlvObject o : objects) {
			if (o.isPrimitive()) {
				if (TagHierarchyHelper.doesMatch(tag, o)) {
					return (PrimitiveTlv)o;
				}
			} else if (o.isConstructed()) {
				// A constructed object that matches the tag itself ends the whole search with
				// null. Later array elements are not checked.
				if (TagHierarchyHelper.doesMatch(tag, o)) {
					return null;
				}
				TlvObject found = findFirstInternal(tag, o);
				// A nested match that is a constructed object is ignored, and the search goes on
				// with the next element.
				if (found != null && found.isPrimitive()) {
					return (PrimitiveTlv)found;
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds the first TlvObject that matches given tag, searching recursively inside all items.
	 */
	private static TlvObject findFirstInternal(byte[] tag, TlvObject o) {
		if (o == null) return null;
		if (tag == null) return null;
		// Depth-first search: the object itself is checked before its children, which are searched
		// in order.
		if (TagHierarchyHelper.doesMatch(tag, o)) return o;
		if (o instanceof ConstructedTlv) {
			ConstructedTlv container = (ConstructedTlv)o;
			for (TlvObject child : container.getItems()) {
				TlvObject maybeFound = findFirstInternal(tag, child);
				if (maybeFound != null) {
					return maybeFound;
				}
			}
		}
		return null;
	}
	
	
	public static String prettyPrint(TlvObject object) {
		return prettyPrint(new TlvObject[]{object});
	}
	
	public static String prettyPrint(TlvObject[] objects) {
		StringBuilder sb = new StringBuilder();
		internalPrettyPrint(sb, objects);
		return sb.toString();
	}
	
	public static void internalPrettyPrint(StringBuilder sb, TlvObject[] objects) {
		if (objects == null) {
			sb.append("<null>");
			return;
		}
		if (objects.length == 0) {
			sb.append("<empty>");
			return;
		}
		
		sb.append('{');
		
		for (int i = 0; i < objects.length; i++) {
			TlvObject object = objects[i];
			if (i > 0) {
				sb.append(", ");
			}
			// Elements that are neither primitive nor constructed, including null, add nothing but
			// still get a separator.
			if (object instanceof PrimitiveTlv) {
				sb.append(object.toString());
			}
			if (object instanceof ConstructedTlv) {
				sb.append(object.toString());
			}
		}
		
		sb.append('}');
	}

    /*
       Returns true if tlv is not null, has a non-null value, with non-zero length.
    */
	public static boolean isTlvNotNullAndContainsValue(PrimitiveTlv tlv) {
    	if (tlv == null) return false;
    	if (tlv.getValue()== null) return false;
    	if (tlv.getValue().length == 0) return false;
    	return true;
	}

    public static TlvObject[] stripAllTagsWithClass(ArrayList<TlvObject> tlvs, byte cla) {
        ArrayList<TlvObject> newArray = new ArrayList<TlvObject>();
        for (TlvObject obj : tlvs) {
            // Removes every top-level object whose class equals cla. Nested items are not
            // inspected.
            if (obj.getCla() == cla) continue;
            newArray.add(obj);
        }
        return newArray.toArray(new TlvObject[]{});
    }

    public static TlvObject[] stripAllTagsWithClass(TlvObject[] tlvs, byte cla) {
        return stripAllTagsWithClass(new ArrayList<TlvObject>(Arrays.asList(tlvs)), cla);
    }

}
