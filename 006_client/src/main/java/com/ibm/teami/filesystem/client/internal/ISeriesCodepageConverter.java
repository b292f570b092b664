/*
 * Turns host bytes tagged with a CCSID into Java strings or client bytes and back, using the
 * Toolbox CharConverter. Methods that take a CCSID argument either call the static CharConverter
 * methods or build a second instance bound to that CCSID and call its offset/length variant, which
 * uses the instance's own converter. The second route is taken for visual bidi data, or for any
 * bidi CCSID when leaveVisual is set. Strings bound for a mixed single/double-byte CCSID first
 * lose their splitter characters: removeSplitters records the positions in _stringIndices, and
 * getRecordFormat turns them into segments that are converted one by one and joined.
 */
package com.ibm.teami.filesystem.client.internal;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400BidiTransform;
import com.ibm.as400.access.CharConverter;

import java.awt.Point;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Converts between client strings or bytes and host bytes in a given CCSID,
 * with special handling for visual bidi data and mixed DBCS data.
 */
public class ISeriesCodepageConverter {
	public static final String Copyright = "(C) Copyright IBM Corp. 2002, 2003.  All Rights Reserved.";

	/**
	 * Methods that check for this value return their input array unchanged when the source or
	 * target CCSID equals it.
	 */
	public static final int CCSID_NO_CONVERSION = 65535;
	
	// CCSIDs that carry mixed single- and double-byte data
	private static final List<Integer> mixedDBCSccsids = Arrays.asList(new Integer[] {       
		930,
		932,
		933,
		934,
		935,
		936,
		937,
		938,
		939,
		942,
		943,
		944,
		946,
		948,
		949,
		950,
		954,
		956,
		957,
		958,
		959,
		964,
		965,
		970,
		1363,
		1364,
		1381,
		1383,
		1386,
		1388,
		1399,
		5026,
		5035,
		5050,
		5052,
		5053,
		5054,
		5055,
		17354,
		25546,
		33722 });

	/**
	 * Set only by the CCSID constructors and left at its default otherwise; most byte-array
	 * methods test this value, not their CCSID argument, to choose the bidi path.
	 */
	private int ccsid;
	
	/** The current as400 object */
	private AS400 _as400;
	/**
	 * Created only by the CCSID constructors, so the offset/length methods that use it need an
	 * instance built with a CCSID.
	 */
	private CharConverter converter;

	/**
	 * When true, every bidi CCSID takes the per-CCSID path, not only visual ones; it is passed on
	 * to each helper instance built here.
	 */
	private boolean leaveVisual = false;
	
	public ISeriesCodepageConverter(AS400 as400) {
		this._as400 = as400;
	}
	
	
	public ISeriesCodepageConverter(AS400 as400, boolean leaveVisual) {
		this(as400);
		this.leaveVisual = leaveVisual;
	}
	
	public ISeriesCodepageConverter(int ccsid, AS400 as400, boolean leaveVisual) throws UnsupportedEncodingException{
		this(ccsid, as400);
		this.leaveVisual = leaveVisual;
	}

	
	/**
	 * The CharConverter is created here rather than on first use, so an unsupported CCSID surfaces
	 * at construction as UnsupportedEncodingException.
	 */
	public ISeriesCodepageConverter(int ccsid, AS400 as400) throws UnsupportedEncodingException {
		this(as400);
		this.ccsid = ccsid;
		converter = new CharConverter(ccsid, _as400);
	}
	
	public AS400 getAS400Object() {
		return _as400;
	}

	public void setAS400Object(AS400 as400) {
		_as400 = as400;
	}

	/**
	 * Converts bytes in the given CCSID to a client string -- use this 
	 * method if you are unsure whether a conversion is necessary
	 */
	public String convHostBytesToClientString(int sourceCCSID, byte[] source) throws UnsupportedEncodingException {
		// The bidi test uses sourceCCSID here; non-bidi data, or bidi data that is neither visual
		// nor forced by leaveVisual, uses the one-shot static conversion.
		if (AS400BidiTransform.isBidiCcsid(sourceCCSID) && (AS400BidiTransform.isVisual(sourceCCSID) || leaveVisual)) {
			ISeriesCodepageConverter bidiConverter = new ISeriesCodepageConverter(sourceCCSID, _as400, leaveVisual);
			return bidiConverter.convHostBytesToClientString(source, 0, source.length);
		} else {
			return CharConverter.byteArrayToString(sourceCCSID, _as400, source);
		}
	}

	
	/**
	 * convHostBytesToClientString -  inverse of convClientStringToHostBytes
	 * @param source
	 * @param offset
	 * @param length
	 * @return
	 */
	public String convHostBytesToClientString(byte[] source, int offset, int length) {
		// Decodes with the CCSID given at construction, ignoring any CCSID a caller may have in
		// mind.
		return converter.byteArrayToString(source, offset, length);
	}

	@Deprecated
	public byte[] convHostBytesToClientBytes(int sourceCCSID, byte[] source) throws UnsupportedEncodingException {
		if (sourceCCSID==CCSID_NO_CONVERSION) return source;
		
		// The bidi test looks at this instance's ccsid while both branches convert with
		// sourceCCSID; getBytes() with no argument encodes in the platform default charset.
		if (AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual)) {
			ISeriesCodepageConverter bidiConverter = new ISeriesCodepageConverter(sourceCCSID, _as400, leaveVisual);
			return bidiConverter.convHostBytesToClientString(source, 0, source.length).getBytes();
		} else {
			return CharConverter.byteArrayToString(sourceCCSID, _as400, source).getBytes();
		}
	}

	
	public byte[] convHostBytesToClientBytes(byte[] source, int offset, int length) throws UnsupportedEncodingException {
		// Both branches decode with the instance converter and encode the result in the platform
		// default charset.
		if (AS400BidiTransform.isBidiCcsid(ccsid) && 	(AS400BidiTransform.isVisual(ccsid) || leaveVisual)) {
			String res = convHostBytesToClientString(source, offset, length);
			return res.getBytes();
		} else {
			String res = converter.byteArrayToString(source, offset, length);
			return res.getBytes();
		}
	}

	public byte[] convHostBytesToClientBytesUTF8(int sourceCCSID, byte[] source) throws UnsupportedEncodingException {
		return convHostBytesToClientBytes(sourceCCSID, source, "UTF8");
	}

	
	public byte[] convHostBytesToClientBytesUTF8(byte[] source, int offset, int length) throws UnsupportedEncodingException {
		return convHostBytesToClientBytes(source, offset, length, "UTF8");
	}

	

	/**
	 * Works like the two-argument variant but encodes the client bytes with the named Java
	 * charset, such as "UTF8" from the UTF-8 wrappers.
	 */
	public byte[] convHostBytesToClientBytes(int sourceCCSID, byte[] source, String encoding) throws UnsupportedEncodingException {
		if (sourceCCSID==CCSID_NO_CONVERSION) return source;
			
		if (AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual)) {
			ISeriesCodepageConverter bidiConverter = new ISeriesCodepageConverter(sourceCCSID, _as400, leaveVisual);
			return bidiConverter.convHostBytesToClientString(source, 0, source.length).getBytes(encoding);
		} else {
			return CharConverter.byteArrayToString(sourceCCSID, _as400, source).getBytes(encoding);
		}
	}
	
	
	
	public byte[] convHostBytesToClientBytes(byte[] source, int offset, int length, String encoding) throws UnsupportedEncodingException {
		if (AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual)) {
			String res = convHostBytesToClientString(source, offset, length);
			return res.getBytes(encoding);
		} else {
			String res = converter.byteArrayToString(source, offset, length);
			return res.getBytes(encoding);
		}
	}
	
	
	
	/**
	 * Converts a client string to host bytes in the given CCSID 
	 */
	public byte[] convClientStringToHostBytes(int targetCCSID, String source) throws UnsupportedEncodingException {
		Vector<Point> overrideFormat = null;
		// Only mixed CCSIDs strip splitters; the recorded indices refer to the string after
		// removal, which is what the substring calls below expect.
		if (mixedDBCSccsids.contains(targetCCSID)) {
			source = removeSplitters(source);
			overrideFormat = getRecordFormat(); // segments delimited by the removed splitters
		}
			
		Vector<byte[]> result = new Vector<byte[]>();
		byte[] temp;
		byte[] byteResult;
		int i, arrayLen = 0, start = 0, x, y, position = 0;

		if (overrideFormat != null && !overrideFormat.isEmpty()) {
			for (i = 0; i < overrideFormat.size(); i++) {
				// convert data to byte array in parts
				Point point = overrideFormat.elementAt(i);
				x = point.x;
				y = point.y;
				// EOR (-1) marks the last segment, which runs to the end of the string.
				if (y == -1)
					y = source.length();
				// x is 1-based, so x - 1 is where the segment starts; any gap between the previous
				// end and this start is converted as a separate part first. Example: "AB",
				// splitter, "CD", splitter, "EF" gives the points (3,4) and (5,-1), so AB, CD and
				// EF are each converted on their own.
				if (start < x - 1) {
					temp = CharConverter.stringToByteArray(targetCCSID, _as400, source.substring(start, x - 1));
				
					result.add(temp);
					arrayLen = arrayLen + temp.length;
					temp = CharConverter.stringToByteArray(targetCCSID, _as400, source.substring(x - 1, y));
					result.add(temp);
					arrayLen = arrayLen + temp.length;
					start = y;
				} else {
					temp = CharConverter.stringToByteArray(	targetCCSID, _as400, source.substring(x - 1, y));
					result.add(temp);
					arrayLen += temp.length;
					start = y;
				}
			}
			// write parts to one array
			byteResult = new byte[arrayLen];
			// Joins the parts in order into the array sized by arrayLen.
			for (i = 0; i < result.size(); i++) {
				int length = result.get(i).length;
				System.arraycopy(result.get(i), 0, byteResult, position, length);
				position = position + length;
			}
			return byteResult;
		} else {
			 // With no mixed CCSID, or no splitters, the whole string is converted in one call.
			 return CharConverter.stringToByteArray(targetCCSID, _as400, source);
		}
	}

	public byte[] convClientBytesToHostBytes(int targetCCSID, byte[] source) throws UnsupportedEncodingException {
		if (targetCCSID==CCSID_NO_CONVERSION) return source;
		
		if (AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual)) {
			ISeriesCodepageConverter bidiConverter = new ISeriesCodepageConverter(targetCCSID, _as400, leaveVisual);
			return bidiConverter.convClientBytesToHostBytes(source, 0, source.length);
		} else {
			// The client bytes are decoded with the platform default charset before conversion.
			String sourceStr = new String(source);
			return CharConverter.stringToByteArray(targetCCSID, _as400, sourceStr);
		}
	}

	
	@Deprecated
	public byte[] convClientBytesToHostBytes(byte[] source, int offset, int length) throws UnsupportedEncodingException {
		// The bidi branch goes through convClientStringToHostBytes, which also strips splitters
		// when ccsid is a mixed CCSID; the other branch uses the instance converter directly.
		if ((AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual))) {
			String sourceStr = new String(source, offset, length);
			return convClientStringToHostBytes(ccsid, sourceStr);
		} else {
			String sourceStr = new String(source, offset, length);
			return converter.stringToByteArray(sourceStr);
		}
	}
	
	public byte[] convClientBytesToHostBytesUTF8(int targetCCSID, byte[] source) throws UnsupportedEncodingException {
		return convClientBytesToHostBytes(targetCCSID, source, "UTF8");
	}

	
	public byte[] convClientBytesToHostBytesUTF8(byte[] source, int offset, 
			int length) throws UnsupportedEncodingException {
		return convClientBytesToHostBytes(source, offset, length, "UTF8");
	}

	public byte[] convClientBytesToHostBytes(int targetCCSID, byte[] source, String encoding) throws UnsupportedEncodingException {
		if (targetCCSID==CCSID_NO_CONVERSION) return source;
		
		// As in the two-argument byte variant, the bidi test uses this instance's ccsid while the
		// conversion targets targetCCSID.
		if ((AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual))) {
			ISeriesCodepageConverter bidiConverter = new ISeriesCodepageConverter(targetCCSID, _as400, leaveVisual);
			return bidiConverter.convClientStringToHostBytes(targetCCSID, new String(source, encoding));
		} else {
			return CharConverter.stringToByteArray(targetCCSID, _as400, new String(source, encoding));
		}
	}
	
	public byte[] convClientBytesToHostBytes(byte[] source, int offset, int length, String encoding) throws UnsupportedEncodingException {
		if ((AS400BidiTransform.isBidiCcsid(ccsid) && (AS400BidiTransform.isVisual(ccsid) || leaveVisual))) { 
			String sourceStr = new String(source, offset, length, encoding);
			return convClientStringToHostBytes(ccsid, sourceStr);
		} else {
			String sourceStr = new String(source, offset, length, encoding);
			return converter.stringToByteArray(sourceStr);
		}
	}
	
	
	
   /**
    * Converts a name in the system CCSID to its equivalent in CCSID 37.
    */
   public String xlateNameToHostEquiv(String name) throws UnsupportedEncodingException {
      // Encodes the name in the system's CCSID, then reads those same bytes as CCSID 37, so each
      // character becomes the CCSID 37 character at the same byte value.
      byte []  tempBytes = convClientStringToHostBytes( _as400.getCcsid(), name);
      return convHostBytesToClientString( 37, tempBytes);
   }
   
	
   /**
    * Converts a CCSID 37 name back to its equivalent in the system CCSID.
    * Names without any of the variant characters are returned unchanged.
    */
   public String xlateNameToVisualEquiv(String equivNameOnServer) throws UnsupportedEncodingException {
	   // Only these five characters trigger the round trip; any other name is returned without
	   // conversion.
	   if (equivNameOnServer.indexOf("$") < 0	&&
			 equivNameOnServer.indexOf("@") < 0 &&
			equivNameOnServer.indexOf("#") < 0 &&
			 equivNameOnServer.indexOf("\\") < 0 &&		   
			 equivNameOnServer.indexOf("_") < 0) {
		   return equivNameOnServer;
	   } else { 
		byte[] tempBytes = convClientStringToHostBytes(37, equivNameOnServer);
		return convHostBytesToClientString(_as400.getCcsid(),tempBytes);
	}  	
   }
	
	/**
	 * Returns the Java encoding associated with the given CCSID
	 */
	public static String getEncoding(int ccsidVal) throws UnsupportedEncodingException {
		// Creates a CharConverter only to read its Java encoding name.
		return new CharConverter(ccsidVal).getEncoding();
	}

	public static byte [] convertContiguousShiftInShiftOutToSpaces(byte []input) { 
		// The loop stops one byte short of the end because each test reads a pair. A matched pair
		// is overwritten in place and its second byte is skipped so it cannot pair again; for
		// example 0E 0F 0E becomes 40 40 0E. The caller's array itself is modified and returned.
		for (int x = 0; x < input.length-1; x++) {
			if (input[x] == SHIFT_IN && input[x+1] == SHIFT_OUT) {
				input[x] = EBCDIC_SPACE;
				x++;
				input[x] = EBCDIC_SPACE;
			} else if (input[x] == SHIFT_OUT && input[x+1] == SHIFT_IN) {
				input[x] = EBCDIC_SPACE;
				x++;
				input[x] = EBCDIC_SPACE;
			}
		}		
		return input;
	}
	
	// list keeping track of where splitters occur in rcd
	List<Integer> _stringIndices;
	// The splitter character.
	public static final char SOSI_SPLITTER =0x200C;
	
	/**
	 * SHIFT_OUT and SHIFT_IN are the bytes that bracket double-byte runs in mixed EBCDIC data.
	 */
	public static final byte SHIFT_IN = (byte) 0x0f;

	public static final byte SHIFT_OUT = (byte) 0x0e;

	public static final byte EBCDIC_SPACE = (byte) 0x40;
		
	public static final String SOSI_SPLITTER_STRING = String.valueOf(SOSI_SPLITTER);
	private final static int EOR = -1;

	
	/**
	 * Removes all splitter characters and records their positions.
	 * @param line
	 * @return String
	 */
	private String removeSplitters(String line) {
		// After each deletion the search resumes at the same index, because the next character has
		// shifted into it, so the indices count positions in the stripped string. Example: A, B,
		// splitter, C, D, splitter records 2 and 4.
		StringBuffer lineBuf = new StringBuffer(line);
		_stringIndices = new LinkedList<Integer>();
		int found, start = 0;
		do {
			found = lineBuf.indexOf(SOSI_SPLITTER_STRING, start);
			if (found != -1) {
				lineBuf.deleteCharAt(found);
				_stringIndices.add(Integer.valueOf(found));
			}
			start = found;
		} while (found != -1);
		return lineBuf.toString();
	}
	
	// detect record format so we can handle mixed fields during encoding
		private Vector<Point> getRecordFormat() {
			Vector<Point> points = new Vector<Point>();
			// Each point runs from one position after a splitter (1-based) to the next splitter's
			// index, and the last point runs to EOR. Text before the first splitter belongs to no
			// point; the conversion loop picks it up as a gap. One splitter at 2 gives the single
			// point (3,-1).
			if (!_stringIndices.isEmpty()) {
				Point lastPoint = new Point(_stringIndices.get(0).intValue() + 1, EOR); // 1st
				for (int i = 1; i < 	_stringIndices.size(); i++) {
					int index = _stringIndices.get(i).intValue();
					lastPoint.y = index;
					points.add(lastPoint);
					lastPoint = new Point(index + 1, EOR); // 2nd
				}
				points.add(lastPoint);
				return points;
			} else {
				return points; // No mixed;
			}
		}
}
