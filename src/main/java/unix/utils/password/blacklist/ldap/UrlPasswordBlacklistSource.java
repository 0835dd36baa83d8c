/*
 * Downloads a password blacklist from an HTTP or FTP URL into a temporary file and hands that file
 * to the file-based parent class, tagged with the blacklist charset. The constructor checks the
 * protocol before any download, copies the content with copyToFile, then calls setFile.
 * releaseResources calls the parent's release and then deletes the temporary file.
 */
package unix.utils.password.blacklist.ldap;

import any.common.CollectorException;
import any.common.Logger;
import any.common.url.UrlFetcher;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class UrlPasswordBlacklistSource extends FilePasswordBlacklistSource
{
  private static String BLACKLIST_TEMP_FILE =  "url_password_blacklist_file";
  
  private Logger logger = Logger.getInstance();

  public UrlPasswordBlacklistSource(URL url)
         throws CollectorException
  {
	super();
	String protocol = url.getProtocol();
	// Lowercasing lets mixed-case schemes such as "HTTP" or "Ftp" match the protocol constants.
	String protocolLC = (protocol == null) ? null : protocol.toLowerCase();
	
	// Any other scheme, for example a file: URL, is rejected here before a temporary file is
	// created.
	if ( !PasswordBlacklistUtils.HTTP_PROTOCOL.equals(protocolLC) && !PasswordBlacklistUtils.FTP_PROTOCOL.equals(protocolLC) ) {
      logger.error("Found unsupported protocol: " + protocolLC);
      throw new CollectorException("HCVHC0052W", PasswordBlacklistUtils.COMMON_MESSAGE_CATALOG, "The specified file or directory name is not valid: {0}",
	  		new Object[] {url});	  		
	}
	logger.debug("Found supported protocol: " + protocolLC);
	try {
	  File file = copyToFile(url);
	  setFile(file, PasswordBlacklistUtils.BLACKLIST_FILE_CHARSET);
	}    
    catch (IOException e)
	{
      // Download failures are wrapped in a CollectorException that names the URL.
      logger.error("An exception occured: " + e);
      throw new CollectorException("HCVHC0002E", PasswordBlacklistUtils.COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", 
  		new Object[] {url}, e);
	}
  }
  
  private File copyToFile(URL url) throws IOException
  {
    // A null suffix makes File.createTempFile use ".tmp".
    File file = File.createTempFile(BLACKLIST_TEMP_FILE, null);	    
    logger.debug("Created temporary file: " + file.getPath());
	
    UrlFetcher urlFetcher = new UrlFetcher();
    urlFetcher.setUrl(url);
    urlFetcher.setOutputFilePath(file.getPath());
    try {
      urlFetcher.downloadAndSave();
    }
    catch (IOException e) {
      // Removes the partly written temporary file so a failed download leaves nothing behind; the
      // rethrow lets the constructor wrap the error.
      file.delete();
      throw e;
    }
	  
	return file;
  }
  
  public void releaseResources()
  {
	super.releaseResources();
	// This is the temporary file that the constructor passed to setFile.
	File file = getFile();
	if (file != null) {
      logger.debug("Deleting temporary file: " + file.getPath());	  
	  file.delete();	
	}	
  }
}
