package com.ibm.teami.filesystem.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * This class provides utility methods to check whether or not a file's
 * content has sequence numbers.  The sequence number is stored as
 * a string in the first six columns of a line.  Up to the first four
 * lines of a file are checked.  Sequence numbers have the following constraints:
 * <ul>
 * <li> They appear at positions 0,1,2,3,4, and 5 of a line.
 * <li> The numeric value of the first six characters must be non-negative integer.
 * <li> The seventh position, if present, must be a whitespace character or a digit.
 * </ul>
 */
public class FileSequenceNumberChecker
{
	public static String copyright = "(C) Copyright IBM Corp 2008.";

	/** Unable to build a reader from the stream, unable to read it, or the stream is empty */
	public static final int SEQUENCE_UNKNOWN = -1;
	
	/** File does not have sequence numbers */
	public static final int SEQUENCE_FALSE = 0;
	
	/** File does have sequence numbers */
	public static final int SEQUENCE_TRUE = 1;
	
    /**
     * Performs a quick validation test to determine if the InputStream
     * has sequence numbers on a source file.  In order to do this, it
     * is assumed that the stream is stored in UTF-8 encoding.
     *
     * @param inputStream -- the input stream to validate.  This should be a clear text file, not binary.
     *
     * @return -1 = unable to read stream
     *          0 = does not have sequence numbers
     *          1 = has sequence numbers
     */
    public static int hasSequenceNumbers(InputStream inputStream)
    {
    	return hasSequenceNumbers(inputStream, "UTF-8"); //$NON-NLS-1$
    }
	
    /**
     * Performs a quick validation test to determine if the InputStream
     * has sequence numbers on a source file.
     *
     * @param inputStream -- the input stream to validate.  This should be a clear text file, not binary.
     *
     * @param encoding string representing the encoding used on the stream
     *
     * @return -1 = unable to read stream
     *          0 = does not have sequence numbers
     *          1 = has sequence numbers
     */
    public static int hasSequenceNumbers(InputStream inputStream, String encoding)
    {
        //--------------------------------------------------------------------------
        //  Variable definitions.
        //--------------------------------------------------------------------------
        InputStreamReader isReader = null;
    
        // A null encoding falls back to UTF-8, as the one-argument overload does.
        if (encoding == null) {
        	encoding = "UTF-8"; //$NON-NLS-1$
        }
    	try {
			// An encoding name the platform does not support yields SEQUENCE_UNKNOWN rather than
			// an exception.
			isReader = new InputStreamReader(inputStream, encoding);
		}
    	catch (UnsupportedEncodingException e)
    	{
    		return SEQUENCE_UNKNOWN;
    	}

        if (isReader == null) return SEQUENCE_UNKNOWN;

        // The stream is not closed here. The buffered reader may read ahead past the fourth line,
        // so the stream's position afterwards does not match the lines checked.
        BufferedReader buffReader = new BufferedReader(isReader);
        if (buffReader == null) return SEQUENCE_UNKNOWN;

        //  Initialize variables
        String  strLine = null;
        int     length = 0;
        int     count = 0;
        int     iIndex = 0;
        char    c = 0;
        int     iValue = 0;

        //  Check up to the first four lines of the stream
        for (count = 0; count < 4; ++count)
        {
    		try {
				strLine = buffReader.readLine();
			}
    		catch (IOException e)
    		{
    			// A read failure after at least one line still means every line read so far
    			// passed, which counts as having sequence numbers.
    			return count == 0 ? SEQUENCE_UNKNOWN : SEQUENCE_TRUE;
    		}

    		//  End of stream: unknown if nothing was read, otherwise all lines read so far were valid
    		if (strLine == null) return count == 0 ? SEQUENCE_UNKNOWN : SEQUENCE_TRUE;

    		//  Sequence numbers are in positions 0 through 5 if they exist
    		length = strLine.length();

    		//  Lines shorter than six characters cannot hold a sequence number
    		if (length < 6) return SEQUENCE_FALSE;

    		//  The seventh character must be a digit or whitespace
    		if (length > 6)
    		{
    			c = strLine.charAt(6);
        		if (!Character.isWhitespace(c) && !Character.isDigit(c)) return SEQUENCE_FALSE;
    		}

    		//  The first six characters must represent an integer
    		strLine = strLine.substring(0, 6);

    		//  Find the first non-zero character and trim the beginning
            iIndex = 0;
            // Leading zeros are stripped because Integer.decode reads a leading 0 as octal:
            // "000089" would fail as octal but decodes as 89 once trimmed. An all-zero field keeps
            // iIndex at 0 and decodes as 0.
            for(int i = 0; i < 6; ++i)
            {
                if (strLine.charAt(i) != '0')
                {
                    iIndex = i;
                    break;
                }
            }

            if (iIndex > 0) strLine = strLine.substring(iIndex);

            //  Ask Java if this is an integer
    	    try {
    			// Any text decode rejects, such as leading spaces in "  1234", marks the file as
    			// unsequenced, while hex forms like "0x1F2A" are accepted.
    			iValue = Integer.decode(strLine).intValue();
    		}
    	    catch (NumberFormatException e)
    	    {
    	    	return SEQUENCE_FALSE;
    	    }

    	    //  Must not be negative
    	    if (iValue < 0) return SEQUENCE_FALSE;
    	}

        //  The sequence numbering must be numeric on all of the lines
        return SEQUENCE_TRUE;
    }

}
