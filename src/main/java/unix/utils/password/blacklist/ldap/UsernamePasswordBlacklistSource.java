/*
 * Builds a blacklist of user names in a temporary file, one name per line, and hands it to the
 * file-based parent class. It first copies the first field of each seven-field /etc/passwd entry,
 * read as US-ASCII, then appends names from an optional credential list. Both constructors share
 * createBlacklist, and the no-argument one passes null, so only local accounts are listed. On an
 * I/O error the temporary file is deleted and the error names /etc/passwd. releaseResources
 * deletes the file after calling the parent's release.
 */
package unix.utils.password.blacklist.ldap;

import any.common.CollectorException;
import any.common.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import unix.utils.credentials.InvalidUserEntry;
import unix.utils.credentials.User;

public class UsernamePasswordBlacklistSource extends FilePasswordBlacklistSource
{
  private static String BLACKLIST_TEMP_FILE =  "username_password_blacklist_file";
  private static final String DEFAULT_FILE = "/etc/passwd";
  
  private Logger logger = Logger.getInstance();
  
  public UsernamePasswordBlacklistSource() throws CollectorException
  {
    createBlacklist(null);
  }
 
  /**
   * Elements are cast to User, so any other element type fails with ClassCastException;
   * InvalidUserEntry items are skipped.
   */
  public UsernamePasswordBlacklistSource(List credentialList) throws CollectorException
  {
    createBlacklist(credentialList);
  }
  
  private void createBlacklist(List credentialList) throws CollectorException
  {
	  
    File file = null;
    try 
    {
	  file = File.createTempFile(BLACKLIST_TEMP_FILE, null);
	  logger.debug("Created temporary file: " + file.getPath());
	  	  
	  FileOutputStream fileOutputStream = new FileOutputStream(file);
	  // Writing with the blacklist charset matches the charset given to setFile below, so names
	  // are read back the way they were written.
	  OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, PasswordBlacklistUtils.BLACKLIST_FILE_CHARSET);	
      PrintWriter outputWriter = new PrintWriter(new BufferedWriter(outputStreamWriter));
      
      try {
        parseAndStore(outputWriter, credentialList);
      }
      finally {
        // Closing in finally flushes the buffered writer, so every name is on disk before setFile
        // hands the file over, even when parsing stops early.
        outputWriter.close();
      }
	        
      setFile(file, PasswordBlacklistUtils.BLACKLIST_FILE_CHARSET);
    }
    catch (IOException e)
    { 
      logger.error("An exception occured: " + e);
      // file is still null when createTempFile itself failed, so there is nothing to delete.
      if (file != null)
        file.delete();
      // The message names /etc/passwd even when the failure came from writing the temporary file.
      throw new CollectorException("HCVHC0002E", PasswordBlacklistUtils.COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", 
    	  new Object[] {DEFAULT_FILE}, e);
    }
  }
 
  private void parseAndStore(PrintWriter storageWriter, List credentialList) throws IOException
  {
	  
    BufferedReader br = new BufferedReader(
		new InputStreamReader(new FileInputStream(DEFAULT_FILE), "US-ASCII"));
    try {
	String line;
	while ((line = br.readLine()) != null) 
	{
  	  // Trimming before the ignore check and tokenizing means lines with only leading or trailing
  	  // spaces are treated as unindented.
  	  line = line.trim();
      if ( PasswordBlacklistUtils.isIgnoredLine(line) )
        continue;
      List tokens = PasswordBlacklistUtils.getTokens(line, ':');
      // a valid passwd entry has seven colon-separated fields; the first is the user name
      if (tokens.size() == 7) {
        String userName = (String) tokens.get(0);
        userName = userName.trim();
        // Lines with any other token count are skipped silently.
        storageWriter.println(userName);
      } 
    }
    }
    finally {
      br.close();
    }
   
    // Credential names come after the passwd names, and duplicates are not removed, so one name
    // can appear twice.
    if (credentialList != null) {
      for (int i=0; i < credentialList.size(); i++) {
        User user = (User) credentialList.get(i);
        if ( !(user instanceof InvalidUserEntry) ) {	    	
          String userName = user.getUserName();
          storageWriter.println(userName);	    	
        }	
      }
    }
  }
  
  public void releaseResources()
  {
	super.releaseResources();
	File file = getFile();
	if (file != null) {
      logger.debug("Deleting temporary file: " + file.getPath());	  
	  file.delete();	
	}	
  }
}
