/*
 * Checks a password against an in-memory collection of strings and reports any match as
 * blacklisted. It holds no resources, so releasing them does nothing.
 */
package unix.utils.password.blacklist.ldap;

import any.common.CollectorException;
import any.common.Logger;

import java.util.Collection;
import java.util.Iterator;

import unix.utils.credentials.Password;

public class CollectionPasswordBlacklistSource implements PasswordBlacklistSource
{
  private Collection collection = null;
  private Logger logger = Logger.getInstance();

  
  public CollectionPasswordBlacklistSource(Collection collection)
  {
	this.collection = collection;
  }
  
  public boolean isBlacklistedPassword(Password password) throws CollectorException
  {
    boolean blacklisted = false;
    	
    // A null collection yields false. Any exception while iterating is logged and swallowed, and
    // the result reflects only the matches seen before it.
    if (collection != null) {	  		
       try {
		  Iterator iter = collection.iterator();
		  while (iter.hasNext()) {
	        Object obj = iter.next();
	        // Null and non-String elements are skipped, and the loop keeps scanning after a match
	        // instead of stopping.
	        if ((obj != null) && (obj instanceof String) && (password.equals((String) obj))) {
	          blacklisted = true;
	        }   
		  }	   
       }
       catch (Exception e) {
    		logger.error("An exception occured: " + e);
       }		      
    }
    logger.debug("Password " + password.getPasswordHash() + " is blacklisted: " + blacklisted);
    return blacklisted;
  }

  public void releaseResources()
  {
  }
}
