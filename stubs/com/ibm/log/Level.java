/*
 * Stand-in for com.ibm.log.Level of the framework's logging, which is not
 * available: the levels of the messages, as java.util.logging levels.
 */
package com.ibm.log;

/**
 * Level of a logged message.
 */
public class Level extends java.util.logging.Level {

	/** Warning level */
	public static final Level WARN = new Level("WARN", WARNING.intValue());

	/**
	 * @param name  name of the level
	 * @param value its java.util.logging value
	 */
	protected Level(String name, int value) {
		super(name, value);
	}
}
