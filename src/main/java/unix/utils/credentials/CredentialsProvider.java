package unix.utils.credentials;

import any.common.CollectorException;
import any.common.InputFixableStreamReader;
import any.common.Logger;
import any.common.StreamSucker;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sun.io.MalformedInputException;

import unix.utils.FileSystem;
import unix.utils.UnixFile;

public abstract class CredentialsProvider {
	
	/** Common logger */
	protected static Logger logger = Logger.getInstance();
	
	/** PasswordManager implementation to be used to retrieve 
	 * all password details */
	protected PasswordManager passwordManager;
	
	/** Reference to the collector that called us */
	protected CollectorV2 parentCollector;
	
	/** OS running on */
	protected String osName;
	
	public abstract java.util.List retrieveUsers(boolean skipRemoteFileSystems, boolean retrieveShadow) throws CollectorException;
	
	public abstract java.util.List retrieveGroups() throws CollectorException;
	
	public CredentialsProvider () {
		this.osName = System.getProperty("os.name").toUpperCase();
	}
	
	protected List parseUserInfo (BufferedReader reader, boolean skipRemoteFileSystems, 
			boolean retrieveShadow) throws CollectorException {
		List userInfoList = new ArrayList();
		String line = "";
		List fields;
		String userName, gidStr, uidStr, gecos, home, shell, fileSystem, mountPoint, errMsg, passwordStr; 
		String[] remoteFs = null;
		
		if (skipRemoteFileSystems) {
			logger.debug("Getting remote filesystems...");
			try {
				remoteFs = UnixFile.getMountedRemoteFileSystems();
			} catch (LocalizedException e) {
				throw new CollectorException( "HCVUU0006E", "unix.utils.unixFileMessages",
						"An error occurred attempting to retrieve mounted filesystems.", 
						new Object[0] );
			} catch (Exception e) {
				logger.error("An error ocured when retrieving remote filesystems: " + e);
				throw new CollectorException( "HCVHC0000E", "com.ibm.jac.msg.CollectorMessages",
					"The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.", 
					new Object[] { parentCollector.getClass().getName(), 
									"parseUserInfo", 
									e.getClass().getName()  } );			
			}
		}
		
		try {
			int lineNumber = 0;  // Start at line 0 because of the while loop below, increment every time we get into the loop
			
			while (line != null) {
				try {
					lineNumber++;
					line = reader.readLine();	// Must be put at top of "while" loop since the "isIgnoredLine" is after
				} catch (MalformedInputException mie) {
					logger.error("Invalid entry was found at line number " + lineNumber);
					errMsg = "Line number: " + lineNumber;
					parentCollector.logMessage( "HCVHC0028W", 
											    "com.ibm.jac.msg.CollectorMessages",
											    "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
										        new Object[] { "Password file", errMsg  } );
					InvalidUserEntry ivp = new InvalidUserEntry();
					ivp.setErrorEntry("HCVHC0028W");
					// If we found a malformed entry, create a user context to represent that failure
					userInfoList.add(ivp);
					
					// Reset the line info...
					line = "";
					reader.skip(1);		// skip to the next bit of data
					continue;		
				}
				
				if (line == null) {
					// done with file
					break;
				}
				
				if (isIgnoredLine(line)) {
					logger.debug("Ignoring line: " + line);
					continue;
				}
				
				line = line.trim();
				
				fields = parseString(line, ':');
				if (fields.size() != 7) {
					logger.error("Invalid entry was found: " + line);
					parentCollector.logMessage( "HCVHC0028W", 
											    "com.ibm.jac.msg.CollectorMessages",
											    "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
										        new Object[] { "Password file", line  } );
					InvalidUserEntry ivp = new InvalidUserEntry();
					ivp.setErrorEntry("HCVHC0028W");
					// If we found a malformed entry, create a user context to represent that failure
					userInfoList.add(ivp);
				
				// Continue and ignore the rest...
					continue;
				}
				
				// Grab the user info
				userName = ((String)fields.get(0)).trim();	// Username
				passwordStr = ((String)fields.get(1)).trim(); // Password string from /etc/passwd file
				uidStr = ((String)fields.get(2)).trim();	// User ID
				gidStr = ((String)fields.get(3)).trim();	// Group ID
				gecos = ((String)fields.get(4)).trim();		// Description
				home = ((String)fields.get(5)).trim();		// Home directory
				shell = ((String)fields.get(6)).trim();		// Shell reference
				
				// Skip remote file systems
				if (remoteFs != null) {
					boolean isRemote = false;
					for (int i=0; i<remoteFs.length; i++) {
						if (home.startsWith(remoteFs[i].trim())) {
							isRemote = true;
							break;
						}
					}
					if (isRemote == true) {  
						logger.debug(userName + " is remote. Skipping...");
						continue;
					}
				}
				
				User userInfo = new User();
				userInfo.setUserName(userName);
 	
		   		// Handle potentially NULL "uid" (NIS user's and +:::::: entries)
				if ( uidStr != null && !uidStr.equals( "" ) ) {
					userInfo.setUid( new Long( uidStr ) );
				} else {
					userInfo.setUid( new Long( 0 ) );
				}
				
		   		// Handle potentially NULL "gid" (NIS user's and +:::::: entries)
				if ( gidStr != null && !gidStr.equals( "" ) ) {
					userInfo.setGid( new Long( gidStr ) );        			                                    			    
				} else {
					userInfo.setGid( new Long( 0 ) );
				}
				
				userInfo.setGecos(gecos);
				userInfo.setHome(home);
				userInfo.setShell(shell);
				if (	(PasswordManager.SHADOWED_ACCOUNT == 
							passwordManager.getAccountType(passwordStr)) &&
						retrieveShadow
					){
					logger.debug("Retrieving password info for user " + userName + 
							" using " + passwordManager.getClass().getName());
					userInfo.setPassword(passwordManager.retrievePassword(userName));
				} else {
					userInfo.setPassword(passwordManager.createPassword(passwordStr));		
					
					// If an OS keeps password information in the password file,
					// but still retrieves remaining information from another source,
					// use this interface to retrieve it
					Password shadowedPassword = 
						passwordManager.retrievePassword(userName);
					// Copy over shadowed password parameters to user "Password"
					if (userInfo.getPassword() != null && shadowedPassword != null) {
						Password password = userInfo.getPassword();
					
						password.setShadowExpire(shadowedPassword.getShadowExpire());
						password.setShadowFlag(shadowedPassword.getShadowFlag());
						password.setShadowInactive(shadowedPassword.getShadowInactive());
						password.setShadowLastChange(shadowedPassword.getShadowLastChange());
						password.setShadowMax(shadowedPassword.getShadowMax());
						password.setShadowMin(shadowedPassword.getShadowMin());
						password.setShadowWarning(shadowedPassword.getShadowWarning());
					}
				}
				
				if (userInfo.getPassword() != null) {
					userInfo.getPassword().setSameAsUsername(
							userInfo.getPassword().equals(userName)
						);       
				}

				// Retrieve the file system & mount points for the home directory
				Object fsData[] = FileSystem.getFSData(home, System.getProperty("os.name"));				
				if (fsData != null) {
					fileSystem = fsData[FileSystem.FILESYSTEM].toString();
					mountPoint = fsData[FileSystem.MOUNT_POINT].toString();
					userInfo.setFileSystem(fileSystem);
					userInfo.setMountPoint(mountPoint);	
				} else {
					// The command to get the FS info failed, so set the mount point and the
					// filesystem to an empty string, but keep going.
					userInfo.setFileSystem("");
					userInfo.setMountPoint("");
				}				
				
				// Add the structure to the result list
				userInfoList.add(userInfo);
			}
			
		} catch (IOException ioe) {
			logger.error("An error occured when parsing user info:" + ioe);
			throw new CollectorException( "HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
			            "An error occurred reading the file {0}.", 
						new Object[] { "" } );
		}
		return userInfoList;
	}
	
	/**
	 * Provide common functionality to parse group file information
	 * @param reader
	 * @return  List of groups
	 */
	protected java.util.List parseGroupInfo (BufferedReader reader) throws CollectorException {
		List groupInfoList = new ArrayList();
		
		String line = "";
		List fields;
		String groupName, gid;
		try {
			while ((line = reader.readLine()) != null) {
				if (isIgnoredLine(line)) {
					logger.debug("Ignoring line: " + line);
					continue;
				}
				
			   	fields = parseString(line, ':');
				if (fields.size() < 4) {
					logger.error("Invalid entry was found: " + line);
					parentCollector.logMessage( "HCVHC0028W", 
											    "com.ibm.jac.msg.CollectorMessages",
											    "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
										        new Object[] { "Group file", line  } );
					continue;
				}
			   	groupName = ((String)fields.get(0)).trim();
			   	gid = ((String)fields.get(2)).trim();
			   	List memberList = parseString(((String)fields.get(3)).trim(), ',');
			   	
			   	Group groupInfo = new Group();

			   	groupInfo.setGid( new Long( gid ) );
				groupInfo.setName(groupName);
				groupInfo.setUsers( memberList );
				
			   	groupInfoList.add(groupInfo);
			}
		} catch (IOException ioe) {
			logger.error("An error occured when parsing user info in method parseUserInfo" + ioe);
			throw new CollectorException( "HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
			            "An error occurred reading the file {0}.", 
						new Object[] { "" } );
		}
		return groupInfoList;
	}
	
	protected boolean isIgnoredLine(String line) {
		// ignore NIS compatibility entries
	    //  skip empty lines and comments
		if (  line.startsWith("#") ||
			  line.startsWith("+") ||
			  line.startsWith("-") ||
			  line.length() == 0 ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reduced version of StringTokenizer to use in collector code.
	 * 
	 * Splits a string into substrings based on delimiter and returns
	 * the list of substrings in a <code>List</code>. 
	 * 
	 * @param str   Full string to split
	 * @param delim Delimiter
	 * @return  List of substrings
	 */
	protected List parseString(String str, char delim) {
		List result = new ArrayList();
		int beginIndex=0, endIndex=0;
		try {
			while (true) {
				endIndex = str.indexOf(delim, beginIndex);
				if (endIndex < 0 ) {
					result.add(str.substring(beginIndex));
					break;
				}
				result.add(str.substring(beginIndex, endIndex));
				beginIndex = endIndex + 1;
			}
		} catch (IndexOutOfBoundsException ioobe) {
			logger.error("Error occured when parsing string: " + ioobe );
		}
		return result;
	}
	
	protected BufferedReader getReaderForCommand(String cmd) throws CollectorException {
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			p.getOutputStream().close();
			StreamSucker.eatErrorStream(p, cmd + ": ");
			return new BufferedReader(new InputFixableStreamReader(p.getInputStream()));
		} catch (IOException ioe) {
			throw new CollectorException( "HCVHC0006E", "com.ibm.jac.msg.CollectorMessages",
				"An error occurred running the {0} command.", 
				new Object[] { cmd } );
		}
	}
	
	protected BufferedReader getReaderForFile(String fileName) throws CollectorException {
		try {
			return new BufferedReader(new InputFixableStreamReader(new FileInputStream(fileName)));
		} catch (IOException ioe) {
			throw new CollectorException( "HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
			            "An error occurred reading the file {0}.", 
						new Object[] { fileName } );
		}
	}
}
