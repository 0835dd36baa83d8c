/*
 * Stand-in for any.common.InputFixableStreamReader of the collector
 * framework, which is not available: a reader of a command's or a file's bytes.
 */
package any.common;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reader of an input stream in the platform's charset.
 */
public class InputFixableStreamReader extends InputStreamReader {

	/**
	 * @param in the stream to read
	 */
	public InputFixableStreamReader(InputStream in) {
		super(in);
	}
}
