/*
 * Stand-in for any.common.Logger of the collector framework, which is not
 * available: the one logger that the collectors share, handed on to
 * java.util.logging.
 */
package any.common;

/**
 * Shared logger of the collectors.
 */
public class Logger {

	/** The one shared instance */
	private static Logger instance = new Logger();

	/** Where the messages go */
	private java.util.logging.Logger logger = java.util.logging.Logger.getLogger("any.common");

	/**
	 * @return the shared logger
	 */
	public static Logger getInstance() {
		return instance;
	}

	/**
	 * Logs an informational message.
	 * @param message the message
	 */
	public void info(String message) {
		logger.info(message);
	}

	/**
	 * Logs a trace message (java.util.logging FINE).
	 * @param message the message
	 */
	public void debug(String message) {
		logger.fine(message);
	}

	/**
	 * Logs an error (java.util.logging SEVERE).
	 * @param message the message
	 */
	public void error(String message) {
		logger.severe(message);
	}
}
