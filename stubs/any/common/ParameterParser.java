/*
 * Stand-in for any.common.ParameterParser of the collector framework, which
 * is not available: the process environment and the variables in a parameter.
 */
package any.common;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces environment variables in collector parameters.
 */
public class ParameterParser {

	/** $NAME or ${NAME} */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}|\\$(\\w+)");

	/**
	 * @return the environment of the process
	 */
	public static Properties getEnvVariables() {
		Properties env = new Properties();
		env.putAll(System.getenv());
		return env;
	}

	/**
	 * Replaces $NAME and ${NAME} by the value of NAME; unknown names stay as they are.
	 * @param value the text
	 * @param vars  the values of the variables
	 * @return the text with the variables replaced
	 */
	public static String replaceEnvVars(String value, Properties vars) {
		Matcher matcher = VARIABLE.matcher(value);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			String replacement = vars.getProperty(name, matcher.group());
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
