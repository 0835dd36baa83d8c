/*
 * Stand-in for sun.io.MalformedInputException of JDK 1.4, which current JDKs
 * no longer have: input that is not valid in its charset.
 */
package sun.io;

import java.io.CharConversionException;

/**
 * Raised for input that is not valid in its charset.
 */
public class MalformedInputException extends CharConversionException {
}
