/*
 * Stand-in for any.common.StreamSucker of the collector framework, which is
 * not available: empties a process's standard error into the log.
 */
package any.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the standard error of a process so that it never blocks on a full pipe.
 */
public class StreamSucker extends Thread {

	/** Logger */
	private static Logger logger = Logger.getInstance();

	/** Standard error of the process */
	private BufferedReader reader;

	/** Text put before each line */
	private String prefix;

	private StreamSucker(Process process, String prefix) {
		this.reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		this.prefix = prefix;
		setDaemon(true);
	}

	/**
	 * Reads the standard error of the process in a daemon thread and logs
	 * each line behind the prefix.
	 * @param process the process
	 * @param prefix  text put before each line
	 */
	public static void eatErrorStream(Process process, String prefix) {
		new StreamSucker(process, prefix).start();
	}

	/**
	 * Logs each line until the stream ends.
	 */
	public void run() {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				logger.debug(prefix + line);
			}
			reader.close();
		} catch (IOException e) {
			logger.debug(prefix + e);
		}
	}
}
