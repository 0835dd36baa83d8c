/*
 * Shared constants and line-parsing helpers for blacklist sources: a test for lines to skip, and a
 * splitter on a single separator character.
 */
package unix.utils.password.blacklist.ldap;

import any.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class PasswordBlacklistUtils
{
  public static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
  
  public static final String BLACKLIST_FILE_CHARSET = "UTF-8";
  
  public static final String HTTP_PROTOCOL          = "http";
  public static final String FTP_PROTOCOL           = "ftp"; 
  
  /**
   * Lines starting with "#", "+" or "-", and empty lines, are ignored. A null line throws
   * NullPointerException.
   */
  public static boolean isIgnoredLine(String currLine)
  {
		return (   currLine.startsWith("#")
				|| currLine.startsWith("+")
				|| currLine.startsWith("-")
				|| (currLine.length() == 0)
		);
  }
  
  public static List getTokens(String line, char sep)
  {
	List ungroupedTokens = new ArrayList();
	String sub;
	  
	try {
		int start = 0;
		int index = 0;
		// Empty tokens are kept: "a,,b" split on ',' gives "a", "" and "b", and a trailing
		// separator adds a final empty token.
		while ((index = line.indexOf(sep, start)) >= 0) {
			sub = line.substring(start, index);
			ungroupedTokens.add(sub);
			start = index + 1;
		}
		sub = line.substring(start);
		ungroupedTokens.add(sub);
	}
	catch (IndexOutOfBoundsException e)
	{
		Logger.getInstance().error("Caught exception: " + e);
	}
	return ungroupedTokens;
  }
}
