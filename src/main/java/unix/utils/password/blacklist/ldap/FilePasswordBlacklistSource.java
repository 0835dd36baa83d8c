package unix.utils.password.blacklist.ldap;

import any.common.CollectorException;
import any.common.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import unix.utils.credentials.Password;
import unix.utils.password.InvalidEncryptionException;

/**
 * Checks a password against a text file holding one blacklisted entry per line.
 */
public class FilePasswordBlacklistSource implements PasswordBlacklistSource
{
  private File   file    = null;
  private String charset = null;
  private Logger logger = Logger.getInstance();  
  
  public FilePasswordBlacklistSource()
  {
  }

  public FilePasswordBlacklistSource(File file, String charset) throws CollectorException
  {
	setFile(file, charset);
  }
  
  public File getFile()
  {
	return file;
  }

  public void setFile(File file, String charset) throws CollectorException
  {
	this.file = file;
	this.charset = charset;
	
	// The file and charset are stored before this check, so getFile returns the new file even when
	// this throws. A null file throws NullPointerException here.
	if ( !file.exists() ) {
      logger.error("File " + file.getPath() + " does not exist!");	 
	  throw new CollectorException("HCVHC0003E",
			PasswordBlacklistUtils.COMMON_MESSAGE_CATALOG, "File {0} does not exist", new Object[] {file.getPath()});
	} 
	logger.debug("File " + file.getPath() + " exists.");		
  }
  
  /**
   * Rereads the whole file on every call. Lines are trimmed and blank lines skipped, and the scan
   * stops at the first match.
   */
  private boolean isBlacklistedPasswordInternal(Password password) throws IOException, InvalidEncryptionException
  { 
    boolean blacklisted = false;
    
    FileInputStream fileInputStream = new FileInputStream(file);
    
    InputStreamReader inputStreamReader = null;
    // A null charset falls back to the platform default encoding.
    if (charset == null) {
      inputStreamReader = new InputStreamReader(fileInputStream);	
    }
    else {
      inputStreamReader = new InputStreamReader(fileInputStream, charset);
    }	

    BufferedReader blacklistReader = new BufferedReader(inputStreamReader);	   

    try {

      String line = null;
      while ( (line = blacklistReader.readLine()) != null )
      {
        line = line.trim();
        if (!"".equals(line)) {
          if (password.equals(line)) {
            blacklisted = true;
            break;
          }	
        }	
      }
    }
    finally {
      blacklistReader.close();	
    }
    logger.debug("Password " + password.getPasswordHash() + " is blacklisted: " + blacklisted);
    return blacklisted;
  }
  
  /**
   * Every exception, including runtime ones, is wrapped in a CollectorException that names the
   * file.
   */
  public boolean isBlacklistedPassword(Password password) throws CollectorException
  {
    try 
    {
      return isBlacklistedPasswordInternal(password);
    }
    catch (Exception e) 
    {
      logger.error("An exception occured: " + e);
      throw new CollectorException("HCVHC0002E", PasswordBlacklistUtils.COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", 
  		new Object[] {file.getPath()}, e);
    }
  }

  /**
   * Nothing to release here; subclasses that own temporary files override this to delete them.
   */
  public void releaseResources()
  {
  }
}
