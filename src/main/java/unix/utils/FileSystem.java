package unix.utils;

import any.common.Logger;

import com.ibm.jac.utils.JL;
import com.ibm.log.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This util class is used to get the file system and mount point 
 * of the home directory, or any other file path passed in, for a particular user.
 * 
 *
 */
public class FileSystem {
		
	// Executable
	private static final String UNIX_SHELL = "/bin/sh";
	private static final String UNIX_LOCALE = "LANG=C";
	private static final String DF_LOCATION = "/bin/df";
	
	public static final int FILENAME = 0;
	public static final int FILESYSTEM = 1;
	public static final int MOUNT_POINT = 2;
	
	private static String fileProcessed = null;
	
	private static Logger log = Logger.getInstance();	
	
	/**
	 * This method is used to find the file system and mount point 
	 * of the home directory, or any other file path passed in, for a particular user.
	 * 
	 * Uses 'df' to get this info.
	 * 
	 * @param fileProcessed
	 * @param osName
	 * @return  Array of file name, file system and mount point, or null
	 */
	public static Object[] getFSData(String fileProcessed, String osName) {
			
		Object[] fsData = null;
		FileSystem.fileProcessed = fileProcessed;
		
		if (fileProcessed != null && !fileProcessed.equals("")) {
			StringBuffer msg;
			
			Process process = null;
			BufferedReader reader = null;
				
			try {
				// check if the file passed in exists
				File selectedFile = new File(fileProcessed);				
				if (selectedFile == null || !selectedFile.exists()) {
					logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does does not exist.", new Object[]{fileProcessed});
					log.info("File " + fileProcessed + " does not exist.");
					return null;
				}
				
				String extraSlashes = "";
				
				// on AIX, append trailing slashes to the absolute file path
				if (osName.equalsIgnoreCase("AIX")) {
					extraSlashes = "//////////////////////////";
				}
				
				// execute the command
				// single quotes in the path are escaped for the shell
				String cmdArr[] = {
						UNIX_SHELL, 
						"-c", 
						UNIX_LOCALE + " " + DF_LOCATION + " '" + selectedFile.getAbsolutePath().replace("'", "'\\''") + extraSlashes + "'"
					};
								
				
				
				process = Runtime.getRuntime().exec(cmdArr, null);
				reader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));	
					
				// get the output from the df command into a list
				// since we don't know how many lines of data we are going to get back
				List stack = new ArrayList();
				
				String line;
				while ((line = reader.readLine()) != null) {
					stack.add(line);
				}
					
				// log the output
				msg = new StringBuffer();
				msg.append("Command output: ");
				msg.append(stack.toString());
				log.info(msg.toString());
					
				// if there was no result, just leave
				if (stack.size() == 0) {
					return fsData;	
				}
				
				// append the lines incase there was a carriage return/line feed line break
				String cmdOutput = "";
				int i;
				if (osName.equalsIgnoreCase("AIX") || osName.equalsIgnoreCase("LINUX")) {
					i = 1;
				} else {
					i = 0;
				}
				for (; i < stack.size(); i++)	{
					cmdOutput += stack.get(i);
				}	
				
				// if the output was empty
				if (cmdOutput.trim().length() == 0) {
					return fsData;	
				}
				
				// parse the result and get back the data
				String[] fsInfo = parseFSInfo(cmdOutput, osName);
					
				// create the results
				if (fsInfo != null) {
					fsData = new Object[3];
					fsData[FILENAME]     = selectedFile.getAbsolutePath();
					fsData[FILESYSTEM]   = fsInfo[0];
					fsData[MOUNT_POINT]  = fsInfo[1];
				}
			
				// check the return code
				if (process.waitFor() != 0) {
					logMessage("HCVUU0005W", "unix.utils.unixFileMessages", "Unable to run the {0} command.", new Object[]{DF_LOCATION + " " + FileSystem.fileProcessed});
				}	
			} catch (Exception e) {
				logMessage("HCVHC0006E", "com.ibm.jac.msg.CollectorMessages", 
						"An error occurred running the {0} command.", 
						new Object[]{DF_LOCATION + " " + FileSystem.fileProcessed});
				e.printStackTrace();					
			} finally {
				// Make sure these things get cleaned up..
				try {
					if (reader != null) { reader.close(); }
					if (process != null) { process.destroy(); }
				} catch (Exception e) {}				
			}					
		}
		return fsData;
	}
	
	/**
	 * This method parses the output from the df command and returns an array of data containing the
	 * mounted file system and the mount point.
	 * Uses the .lastIndexOf method to locate the spaces in the output from the df command.
	 * 
	 * @param dfResults  Output from df command
	 * @param osName     Name of the operating system
	 * @return  String array containing:
	 * 								[0] - file system
	 * 								[1] - mount point
	 */
	private static String[] parseFSInfo(String dfResults, String osName) {
		String[] fsInfo = null;
		
		fsInfo = new String[2];
		StringTokenizer tokenizer;
		
		// example of HP-UX...
		//        /opt/ietfccd (/dev/vg01/lvol3): 2006203 blocks, 1037796 i-nodes
		// example of Solaris...
		//        nfs server 127.0.0.1:/ : 2921274 blocks 3642668 files
		// example of Linux...
		//        873121 799810 23455    98% /
		// example of AIX...
		//        /dev/hd4 32768 20024 39% 1368 11% /
		if (osName.equalsIgnoreCase("SUNOS") || osName.equalsIgnoreCase("HP-UX")) {
			String mainResults = dfResults.substring(0, dfResults.lastIndexOf("):"));
			String temp = mainResults.substring(mainResults.lastIndexOf(" (")).trim();
			
			fsInfo[0] = temp.substring(1);
			fsInfo[1] = mainResults.substring(0, mainResults.lastIndexOf(" ("));	
			
		} else {	
			fsInfo[1] = dfResults.substring(dfResults.lastIndexOf(" /")).trim();
			String dfResults2 = dfResults.substring(0, dfResults.lastIndexOf(" /"));
	
			// tokenize this new string
			tokenizer = new StringTokenizer(dfResults2);
			List temp = new ArrayList();
			while (tokenizer.hasMoreElements()) {
				temp.add(tokenizer.nextToken());
			}
			
			// add up all the fields into one file system name
			int numOfTokens = 4;
			if(osName.equalsIgnoreCase("AIX")){
				numOfTokens = 5;
			}
			int tempSize = temp.size();
			for (int i=0; i< numOfTokens; i++) {
				temp.remove(tempSize - i - 1);
			}
			
			String fileSystem = "";
			for (int i=0; i< temp.size(); i++) {
				fileSystem = fileSystem + " " + temp.get(i).toString();
			}
			fsInfo[0] = fileSystem.trim();
		} 

		log.info("fsInfo[0]=" + fsInfo[0]);
		log.info("fsInfo[1]=" + fsInfo[1]);

				
		return fsInfo;
	}
	
	/**
	 * Generic log method for this utility class.
	 * @param msgID			Message ID
	 * @param msgBundle		ResourceBundle the message ID corresponds to
	 * @param defaultMsg	Default message, including substitution parameters
	 * @param msgParams		Parameters (for substitution)
	 */
	private final static void logMessage(String msgID, String msgBundle, String defaultMsg, Object[] msgParams) {
		JL.message(Level.WARN, FileSystem.class.getName(), null, msgID, msgBundle, msgParams);
	}
	
}
