/*
 * Contract for blacklist lookups, plus a separate call to release any resources a source holds.
 */
package unix.utils.password.blacklist.ldap;

import any.common.CollectorException;

import unix.utils.credentials.Password;

public interface PasswordBlacklistSource
{
  
  public boolean isBlacklistedPassword(Password password) throws CollectorException;

  public void releaseResources();
}
