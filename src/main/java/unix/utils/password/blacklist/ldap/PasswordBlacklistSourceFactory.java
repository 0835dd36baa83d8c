/*
 * Builds a blacklist source from a location string. Strings with an http or ftp protocol become
 * URL-backed sources, matched case-insensitively. Anything else is treated as a file path after
 * environment-variable substitution and read with the shared charset.
 */
package unix.utils.password.blacklist.ldap;

import any.common.CollectorException;
import any.common.Logger;
import any.common.ParameterParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class PasswordBlacklistSourceFactory
{
  private static final String[] SUPPORTED_URL_PROTOCOLS = { "http", "ftp" };

  private static Logger logger = Logger.getInstance();

  public static PasswordBlacklistSource createFromURL(String urlStr)
           throws CollectorException
  {
    PasswordBlacklistSource returnSource = null;
    if (isSupportedURL(urlStr)) {
      logger.debug("Trying to load blacklist from URL: " + urlStr);

      try {
        returnSource = new UrlPasswordBlacklistSource(new URL(urlStr));
      }
      catch (MalformedURLException e) {
        logger.error("An exception occured: " + e);
        // A string that passes the protocol check but fails to parse as a URL raises a
        // CollectorException with a catalog message; it does not fall back to a file.
        throw new CollectorException("HCVHC0052W", PasswordBlacklistUtils.COMMON_MESSAGE_CATALOG,
                 "The specified file or directory name is not valid: {0}", new Object[] { urlStr }, e);
      }
    }
    else {
      String filename = urlStr;
      // Substitution happens only when environment variables are available; otherwise the string
      // is used unchanged as the filename.
      Properties envVar = ParameterParser.getEnvVariables();
      if (envVar != null)
        filename = ParameterParser.replaceEnvVars(filename, envVar);
      logger.debug("Setting up blacklist based on file: " + filename);
      returnSource = new FilePasswordBlacklistSource(new File(filename), PasswordBlacklistUtils.BLACKLIST_FILE_CHARSET);
    }
    return returnSource;
  }

  private static boolean isSupportedURL(String urlStr)
  {
    boolean returnFlag = false;
    if (urlStr != null) {
      // Everything before the first "://" is the protocol. A null string, or one without that
      // separator, is never treated as a URL.
      int index = urlStr.indexOf("://");
      if (index >= 0) {
        String protocol = urlStr.substring(0, index).toLowerCase();

        int i = 0;
        // The loop stops at the first protocol that matches.
        while ( (i < SUPPORTED_URL_PROTOCOLS.length) && (returnFlag == false) ) {
          if (protocol.equals(SUPPORTED_URL_PROTOCOLS[i])) {
            returnFlag = true;
          }
          i++;
        }
      }
    }
    return returnFlag;
  }

}
