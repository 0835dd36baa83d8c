package unix.utils;

import any.common.InputFixableStreamReader;
import any.common.Logger;
import any.common.StreamSucker;

import com.ibm.jac.LocalizedException;
import com.ibm.jac.utils.JL;
import com.ibm.log.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility routines for dealing with Unix files.
 */
public class UnixFile {

    // Path to local UNIX shell
    private static final String UNIX_SHELL = "/bin/sh";

    // To ensure uniform output of ls command across platforms, set "TIME_STYLE=locale"
    private static final String UNIX_LOCALE = "LANG=C LC_ALL=C TIME_STYLE=locale";
    
    // Path to local ls command
    private static final String LS_LOCATION = "/bin/ls";
    
    // Flags to pass to ls command in getAttributes
    private static final String LS_FLAGS = "-ldA";
    
    // Flags to pass to ls command in getAttributesRecursiveExcept
    private static final String LS_FLAGS_FILES = "-la";
    
    // AIX-specific flag for ls to list file system ACL information
    private static final String LS_ACL_AIX_FLAG = "e";

    // Message catalog for the messages of this class
    private static final String BUNDLE_NAME = "unix.utils.unixFileMessages";

    // <I>Unknown</I> file type.
    public static final String TYPE_UNKNOWN = "unknown";

    // <I>Semaphore</I> file type.
    public static final String TYPE_SEMAPHORE = "sem";

    // <I>Shared memory</I> file type.
    public static final String TYPE_SHARED_MEM = "shm";

    // <I>Fifo (named pipe)</I> file type.
    public static final String TYPE_FIFO = "pipe";

    // <I>Character device</I> file type.
    public static final String TYPE_CHAR = "char";

    // <I>Directory</I> file type.
    public static final String TYPE_DIRECTORY = "dir";

    // <I>Block device</I> file type.
    public static final String TYPE_BLOCK = "block";

    // <I>Regular file</I> file type.
    public static final String TYPE_FILE = "file";

    // <I>Remote link (HP nfs)</I> file type.
    public static final String TYPE_HP_NET = "hp/net";

    // <I>Symbolic link</I> file type.
    public static final String TYPE_SYMLINK = "symlink";

    // <I>Socket</I> file type.
    public static final String TYPE_SOCKET = "socket";

    // <I>Door</I> file type.
    public static final String TYPE_DOOR = "door";

    // <I>Filename</I> index.
    public static final int FILENAME = 0;

    // <I>Permissions text</I> index.
    public static final int PERMISSIONS_TEXT = 1;

    // <I>Permissions octal</I> index.
    public static final int PERMISSIONS_OCTAL = 2;

    // <I>Owner</I> index.
    public static final int OWNER = 3;

    // <I>Group</I> index.
    public static final int GROUP = 4;

    // <I>Size</I> index.
    public static final int SIZE = 5;

    // <I>File exists</I> index.
    public static final int FILE_EXISTS = 6;

    /**
    * File does not exist indicator.
    */
    public static final Short FILE_EXISTS_FALSE = new Short((short)0);

    /**
     * File exists indicator.
     */
     public static final Short FILE_EXISTS_TRUE  = new Short((short)1);

    // To indicate a file is local
    private static final short LOCAL = 0x01;

    // To indicate a file is remote 
    private static final short REMOTE = 0x02;

    // Contains a vector of all the remote mounted filesystems
    // Static variable so that it may be shared between objects
    private static Vector allRemoteFileSystems = null;

    // Keep track of the last time the FileSystemcheck was performed
    private static long last_time_fs_checked = 0;

    // Specifies how often to check the type of mounted file system for files
    // being accessed.  In this case, every 30 minutes the mounted file systems
    // will be checked.
    private static final long FS_CHECK_INTERVAL = 30 * 60 * 1000;

    // Contains a list of all the directories that were recusively scaned
    private static Hashtable scannedDirectories = new Hashtable();

    // When calling getAttributesRecursive()
    // Used to stop scan when max files or max directories are scanned
    private static boolean scan_Stop = false;

    // When calling getAttributesRecursive(), statistics about scan
    // Number of files processed
    private static int scan_ProcessedFiles = 0;

    // When calling getAttributesRecursive(), statistics about scan
    // Number of directories processed
    private static int scan_ProcessedDirs = 0;

    // When calling getAttributesRecursive(), statistics about scan
    // Number of files returned
    private static int scan_FilesReturn = 0;

    // This boolean var is used to control addition of "." in a directory list.It is set at the beginning
    // of every getAttributesRecursive call. "." is added only the 1st time. This boolean flag is also
    // accessed by runAndParse method. The runAndParse is called for every repeating call of the ls command
    // from within the add() method, in case the length of the line of directories exceeds the maximum
    // String size.
    private static boolean scan_runAndParse_Dot = true;

    /**
     * Lower-cased once so that isAIX can compare it with "aix".
     */
    private static final String os_name = System.getProperty("os.name").toLowerCase();
    
    // Log instance
    private static Logger log = Logger.getInstance();

    // Special file names reported when the scan limits were hit
    private static final String WARN_MAX_SCAN_EXCEED = "MAX_SCAN exceeded";
    private static final String WARN_MAX_RETURN_EXCEED = "MAX_RETURN exceeded";

    // This private constructor is to prevent instantiation of this class
    private UnixFile() {}

    /**
     * This method takes string value of 10 file attributes and returns
     * the octal value for that permission string.
     *
     * <ul>
     *  <li><CODE>rwxr-xr-x</CODE> is equivalent to 755.
     *  <li><CODE>rwxr-----</CODE> is equivalent to 740.
     *  <li><CODE>rwxr-x---</CODE> is equivalent to 750.
     *  <li><CODE>rw-r--r--</CODE> is equivalent to 644.
     * </ul>
     *
     *  <p>Example of permissions: -rwxr-xr-x
     *  <br>Char 0: represents the filetype
     *  <br>- -> File<br>d -> Directory<br>l -> Link<br>b -> Block Device<br>c -> Character Device<br>
     *  <br>For red hat linux:<br>p -> Pipe<br>s -> Socket<br>? -> don't know<br>
     *  <br>For Solaris:  <br> | -> STREAM.  <br> = -> Event port. <br> n -> Network Special file.  <br> D -> Mounted Files.  <br> > -> DOOR.   <br> ? -> unknown
     *
     *  <br>Char 1: file owner read permission
     *  <br>Char 2: file owner write permission
     *  <br>Char 3: file owner execute permission.   'S' too, this means that setUID is set WITHOUT execute.
     *  <br>Char 4: file group read permission
     *  <br>Char 5: file group write permission
     *  <br>Char 6: file group execute permission.   'S' too, this means that setGID is set WITHOUT execute.
     *  <br>Char 7: public read permission
     *  <br>Char 8: public write permission
     *  <br>Char 9: public execute permission.   'T' too, this means that the sticky bit is set WITHOUT execute.
     *
     * <p>For example, a file with permissions of <CODE>"-rwxrwsr-T"</CODE> would return
     * <CODE>"3774"</CODE>.
     *
     * @param permissions a 10 character string of file attributes.
     *
     * @return a four byte numeric string that represents the octal value of the file's permissions
     *
     * @exception LocalizedException if invalid data or characters are found in the
     * permissions string for any of the permissions characters mentioned above.
     */
    public static String getOctalPerms(String permissions)
                       throws LocalizedException {
        // Each position adds a distinct bit, so every value stays within 0..7 and the result is
        // always four digits. Example: "-rwxrwsr-T" gives special 2+1=3, owner 4+2+1=7, group
        // 4+2+1=7 (the 's' adds both setgid and execute) and public 4, so the result is "3774".
        int special_byte = 0;      // Starts as 0
        int owner_byte = 0;        // Owner byte, starts as 0
        int group_byte = 0;        // Group byte, starts out as 0
        int public_byte = 0;       // Public byte, starts out as 0
        String octal_perms = null;  // Return value, defaults to null
        char c;                    // character used in parsing

        // Ensure permissions aren't null
        if (permissions == null) {
            // A null input returns null rather than throwing.
            return octal_perms;
        }

        // Remove whitespace from perm string
        permissions = permissions.trim();

        // If the permission string is less than 10 characters, we have
        // garbage.
        if (permissions.length() < 10) {
            // Only a minimum length of 10 is enforced, so the 11-character ls field is accepted.
            // The type character at index 0 and anything past index 9 are never examined.
            throw new LocalizedException(
                "HCVUU0001E",
                BUNDLE_NAME,
                "The permission string specified, [{0}], is not the correct length.",
                new Object[] { permissions }
            );
        }

        // Now we have to do attribute byte conversions
        // Start with owner read permission
        c = permissions.charAt(1);

        // If this is not a dash or an 'r', we have a problem
        if ( c == 'r' ) {
            owner_byte += 4;
        }
        else if ( c != '-' ) {
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "owner", "read", c + "" }
            );
        }

        // Now the owner write permission
        c = permissions.charAt(2);

        // If this is not a dash or an 'w', we have a problem
        if ( c == 'w' ) {
            owner_byte += 2;
        }
        else if ( c != '-' ) {
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "owner", "write", c + "" }
            );
        }


        // Owner execute/setuid
        c = permissions.charAt(3);
        switch(c) {
        case 'S':
            special_byte += 4;  // S = setuid set, but no execute bit
            break;
        // 's' falls through into 'x', so setuid with execute sets both the special bit and the
        // owner execute bit. 'S' stops after the special bit.
        case 's':
            special_byte += 4;  // s = setuid set with execute bit
        case 'x':
            owner_byte += 1;
            break;
        case '-':
            break;
        default:
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "owner", "execute", c + "" }
            );
        }

        // Group read permission
        c = permissions.charAt(4);

        // If this is not a dash or an 'r', we have a problem
        if ( c == 'r' ) {
            group_byte += 4;
        }
        else if ( c != '-') {
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "group", "read", c + "" }
            );
        }

        // Now the group write permission
        c = permissions.charAt(5);

        // If this is not a dash or an 'w', we have a problem
        if ( c == 'w' ) {
            group_byte += 2;
        }
        else if ( c != '-' ) {
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "group", "write", c + "" }
            );
        }

        // Group execute/setGID and mandatory byte range locking by setGID on irregular file
        c = permissions.charAt(6);
        switch(c) {
        // The same fall-through applies here: 's' adds setgid and then group execute.
        case 's':
            special_byte += 2;  // s = setgid set with execute bit
        case 'x':
            group_byte += 1;
            break;
        case 'S':
            special_byte += 2;  // S = setgid set, but no execute bit
            break;
        // 'l' and 'L' add the setgid bit and fall through to '-', so group execute stays clear.
        case 'l':
        case 'L':
            special_byte += 2;  // LOCK_MAND = "mandatory byte range locking is available by
                                // setting group-ID bit ({S_ISGID}) on a nonexecutable file."
        case '-':
            break;
        default:
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "group", "execute", c + "" }
            );
        }

        // Public read permission
        c = permissions.charAt(7);

        // If this is not a dash or an 'r', we have a problem
        if ( c == 'r' ) {
            public_byte += 4;
        }
        else if ( c != '-' ) {
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "other", "read", c + "" }
            );
        }

        // Now the public write permission bit
        c = permissions.charAt(8);

        // If this is not a dash, or an 'w' we have a problem
        if( c == 'w' ) {
            public_byte += 2;
        }
        else if ( c != '-' ) {
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "other", "write", c + "" }
            );
        }

        // Finally the public execute permission and sticky bit
        c = permissions.charAt(9);
        switch(c) {
        // 't' falls through to 'x', adding 1 to both special and public. 'T' falls through to '-'
        // and adds only the sticky bit.
        case 't':
            special_byte +=  1;   // t = sticky bit set with execute bit
        case 'x':
            public_byte += 1;
            break;
        case 'T':
            special_byte += 1;  // T = sticky bit set, but no execute bit
        case '-':
            break;
        default:
            throw new LocalizedException(
              "HCVUU0003E",
              BUNDLE_NAME,
              "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
              new Object[] { "other", "execute", c + "" }
            );
        }

        // Finally put everything together and set return value
        octal_perms = String.valueOf(special_byte) +
                      String.valueOf(owner_byte) +
                      String.valueOf(group_byte) +
                      String.valueOf(public_byte);

        // And now return it
        return octal_perms;
    }



    /**
     * Common function for comparing file attributes against a filter.  This function is used
     * in both the getAttributes and getAttributesRecursive method.  Each filter string
     * (permSearch, fileOwner, fileGroup) can contain a comma separated list of possible
     * matching values.  If any value in a list starts with a '!' character, only the
     * '!' values of that list are compared and the result for that list is inverted.
     *
     * @param attributes an object array of file attributes to compare against.
     * @param permSearch attribute match string.
     * @param fileOwner the file's owner.
     * @param fileGroup the file's group.
     *
     * @returns true if there is a match and false if not.
     *
     * @exception LocalizedException is thrown for invalid values of attribute strings
     */
    private static boolean fileAttributeMatch(Object[] attributes,
                                              String permSearch,
                                              String fileOwner,
                                              String fileGroup) throws LocalizedException {
        // The three lists are ORed: once one list matches, the later lists are not evaluated. A
        // file is kept if its permissions, owner or group satisfy the corresponding list. A null
        // list takes no part, and with all three null the method returns false.
        boolean matchFound = false;

        // First thing we check is permissions...if we have an attribute and there is
        // a filter string for the attribute, we try to compare...if a match is found,
        // we set matchFound to true and break out of the loop, after we break out,
        // if we are in an ignore situation, we invert the returned value.

        // permissions...
        if (!matchFound && permSearch != null) {

            // By checking for the nullness of permSearch above,
            // it is an indication that some sort of file
            // attribute was specified as part of the filter.
            int indx, startIndx;
            String filter, fmtStr;
            String perm_filter;
            boolean ignore = false;
            StringTokenizer fieldList;
            Vector tmpVector = new Vector();

            // Tokens are trimmed, and the tokenizer drops empty items between commas.
            fieldList = new StringTokenizer(permSearch, ",", false);
            while (fieldList.hasMoreTokens()) {
                perm_filter = fieldList.nextToken().trim();
                fmtStr = perm_filter;

                // A single '!' entry turns the whole list into an exclusion list (see the
                // comparison loop below).
                if ( fmtStr.startsWith("!") ) {
                    fmtStr = fmtStr.substring (1);
                    // for the filters list, we use one ignore flag to represent that
                    // the enire list as an ignore flag...this means only one need be set
                    // to throw an ignore.
                    ignore = true;
                }

                // After the '!' is removed, a filter must be exactly 11 characters: the type, nine
                // permission characters and the ACL position. The ACL position is not validated
                // and is compared as written. Example: "-rwxr-xr-x?" matches a 755 file whatever
                // its ACL flag.
                if (fmtStr.length() != 11) {
                   throw new LocalizedException(
                       "HCVUU0001E",
                       BUNDLE_NAME,
                       "The permission string specified, [{0}], is not the correct length.",
                       new Object[] { perm_filter }
                    );
                }

                char c = fmtStr.charAt(0);
                String ftypes = new String("-d/l@cbmsp|=nD>?");
                int index = ftypes.indexOf(c);  // check the file type

                if ( index == -1 ) {
                    throw new LocalizedException(
                       "HCVUU0002E",
                       BUNDLE_NAME,
                       "The value specified in the permission string for the file type, [{0}], is not valid.",
                       new Object[] { c + "" }
                    );
                }

                // Get the read/write/execute permissions and check the values.
                c = fmtStr.charAt(1);
                // '?' is accepted at every position and matches any character in the comparison
                // below.
                if ( (c != '-') && (c != 'r') && (c != '?')) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "owner", "read", c + "" }
                    );
                }

                c = fmtStr.charAt(2);
                if ( (c != '-') && (c != 'w') && (c != '?') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "owner", "write", c + "" }
                    );
                }

                c = fmtStr.charAt(3);
                if ( (c != '-') && (c != 'x') && (c != 's') && (c != 'S') && (c != '?') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "owner", "execute", c + "" }
                    );
                }

                c = fmtStr.charAt(4);
                if ( (c != '-') && (c != 'r') && (c != '?') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "group", "read", c + "" }
                    );
                }

                c = fmtStr.charAt(5);
                if ( (c != '-') && (c != 'w') && (c != '?') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "group", "write", c + "" }
                    );
                }

                c = fmtStr.charAt(6);
                if ( (c != '-') && (c != 'x') && (c != 's') && (c != 'S') && (c != '?') &&
                     (c != 'l') && (c != 'L') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "group", "execute", c + "" }
                    );
                }

                c = fmtStr.charAt(7);
                if ( (c != '-') && (c != 'r') && (c != '?') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "other", "read", c + "" }
                    );
                }

                c = fmtStr.charAt(8);
                if ( (c != '-') && (c != 'w')  && (c != '?')) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "other", "write", c + "" }
                    );
                }

                c = fmtStr.charAt(9);
                if ( (c != '-') && (c != 'x') && (c != 't') && (c != 'T') && (c != '?') ) {
                    throw new LocalizedException(
                       "HCVUU0003E",
                       BUNDLE_NAME,
                       "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",
                       new Object[] { "other", "execute", c + "" }
                    );
                }

                // If we get here, we have a permissions string that at minimum
                // contains the correct number of characters and that those characters
                // are legal.  We do not check beyond that because:
                //     - doing so would slow down the parse logic
                //     - cases like '-rwxrwx---' and '-rwxrwxr-x' are both valid for matching
                //       when getAttributesRecursive is called.
                //     - cases like 'lrwxrwx--- and '-rwxrwx---' are both valid for matching when
                //       getAttributesRecursive is called and a symlinked directory or file
                //       is hit
                tmpVector.add(perm_filter);  // add the permission to list
            } // add all the permission filters to a perm string vector

            boolean filePermMatch = false;
            for (indx = 0; indx < tmpVector.size(); indx++) {
                filter = (String)tmpVector.elementAt(indx);

                // In an exclusion list only the '!' entries are compared and the plain ones are
                // ignored. Without any '!', every entry is compared.
                if ( filter.startsWith("!") ) {
                    filter = filter.substring(1);
                }
                else if ( ignore ) {
                    continue;  // not a filter where an
                }              // embedded search would apply

                int limit = filter.length();
                startIndx = 0;  // start at character 0

                // Characters are compared position by position over the filter's 11 characters.
                // The file's text therefore needs at least 11 characters, which parseLsLine
                // ensures for 10-character ls fields.
                while ( (startIndx < limit)  &&
                        ( (filter.charAt(startIndx) == ((String)attributes[UnixFile.PERMISSIONS_TEXT]).charAt(startIndx)) ||
                          (filter.charAt(startIndx) == '?') ) ) {
                    startIndx++;
                }

                if ( startIndx == limit ) {
                    // The file perms matched one of the entries in the list
                    // so set file perm match to true and break out
                    filePermMatch = true;
                    break;
                }
            } // all searching is done for the list of file permissions

            // Invert the result if '!' was specified
            if ( ignore ) {
                // For an exclusion list the result is inverted: "!-rwxrwxrwx?" keeps every file
                // that is not 777 and drops those that are.
                filePermMatch = (filePermMatch ? false : true);
            }

            // Combine with the result so far
            matchFound |= filePermMatch;
        } // done with resolving all permissions searching and evaluating


        // Next comes file owner match
        if (!matchFound && fileOwner != null) {

            // Calling this function with a non-null file
            // owner filter, is an indication that someone specified
            // a filter string for owner
            int indx;
            String filter;
            boolean ignore = false;
            boolean fileOwnerMatch = false;

            StringTokenizer fieldList;
            Vector tmpVector = new Vector();

            fieldList = new StringTokenizer(fileOwner, ",", false);
            while (fieldList.hasMoreTokens()) {
                filter = fieldList.nextToken().trim();
                // The same exclusion rule as for permissions applies: one '!' entry makes the list
                // an exclusion list.
                if ( !ignore && filter.startsWith("!") ) ignore = true;
                tmpVector.add(filter);
            }

            // now the list has been built
            // look for a match to the filter element
            for (indx = 0; indx < tmpVector.size(); indx++) {
                filter = (String)tmpVector.elementAt(indx);

                if ( filter.startsWith("!") ) {
                    filter = filter.substring(1);
                }
                else if ( ignore ) {
                    continue;  // not a filter where an
                }              // embedded search would apply

                // Since a non-null filter was specified, we should only specified those
                // files with the same owner of the file specified in the filter
                if (((String)attributes[UnixFile.OWNER]).equals(filter)) {
                    fileOwnerMatch = true;
                    break;
                }
            }

            // Invert the result if '!' was specified
            if ( ignore ) {
                fileOwnerMatch = (fileOwnerMatch ? false : true);
            }

            // Combine with the result so far
            matchFound |= fileOwnerMatch;
        } // done checking the file owner



        // Last, file group
        if (!matchFound && fileGroup != null) {

            // Calling this function with a non-null file
            // group filter, is an indication that someone specified
            // a filter string for group
            int indx;
            String filter;
            boolean ignore = false, fileGroupMatch = false;

            StringTokenizer fieldList;
            Vector tmpVector = new Vector();

            fieldList = new StringTokenizer(fileGroup, ",", false);
            while (fieldList.hasMoreTokens()) {
                filter = fieldList.nextToken().trim();
                // Group lists follow the same '!' rule and exact match as owner lists.
                if ( !ignore && filter.startsWith("!") ) ignore = true;
                tmpVector.add(filter);
            }

            // now the list has been built
            // look for a match to the filter element
            for (indx = 0; indx < tmpVector.size(); indx++) {
                filter = (String)tmpVector.elementAt(indx);

                if ( filter.startsWith("!") ) {
                    filter = filter.substring(1);
                }
                else if ( ignore ) {
                    continue;  // not a filter where an
                }              // embedded search would apply

                // Since a non-null filter was specified, we should only specified those
                // files with the same group of the file specified in the filter
                if(((String)attributes[UnixFile.GROUP]).equals(filter)) {
                    fileGroupMatch = true;
                    break;
                }
            }

            // Invert the result if '!' was specified
            if ( ignore ) {
                fileGroupMatch = (fileGroupMatch ? false : true);
            }

            // Combine with the result so far
            matchFound |= fileGroupMatch;
        } // done checking file group

        // If this is any of the cases, matchFound would be true
        // so return that we have a include based match
        if(matchFound) {
            return true;
        }

        return false;
    } // fileAttributeMatch



    /**
     * Obtains several properties of a file: filename, permissions, owner
     * and group. If file doesn't exist returns null.
     *
     * @param file a file object to get the attributes of.
     *
     * @return An object array with the value for the <I>filename</I>,
     * <I>permissions (alpha)</I>, <I>permissions (octal)</I>, <I>owner</I>,
     * <I>group</I>
     *
     * @exception Exception if there is a problem getting file attributes.
     */
    public static Object[] getAttributes(File file) throws Exception {
        // This is the default form: no filters, no size, and both location types allowed, so the
        // mount list is never read.
        return getAttributesInternal(file.toString(), null, null, null, false, true, true);
    }


    /**
     * Obtains several properties of a file: filename, permissions, owner,
     * and group. If file doesn't exist returns null.  This version
     * allows you to specify symbolic links resolving.
     *
     * @param file a file object to get the attributes of.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param resolveLinks indicates whether symbolic links should be "resolved" (reporting the attributes of the link target).
     *
     * @return An object array with the value for the <I>filename</I>,
     * <I>permissions (alpha)</I>, <I>permissions (octal)</I>, <I>owner</I>,
     * <I>group</I> or null if there was file did not meed the allow local
     * or allow Remote constraints.
     *
     * @exception Exception if there is a problem getting file attributes.
     */
    public static Object[] getAttributes(File file,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean allowLocal,
                                         boolean allowRemote,
                                         boolean resolveLinks) throws Exception { // Call the guts of getAttributes

        // Only with resolveLinks is the path tested for a link and replaced by its target.
        // Otherwise ls -d lists the link itself.
        if (resolveLinks) {
            // Start off assumming that the file is remote.  If allowRemote is not set
            // or allowLocal is not set, then we must get the mounted file system list
            int fileType = REMOTE;
            String[] mountedRemoteFileSystems = null;
            // The mount list is needed only when one location type is excluded. With both allowed
            // it stays null, and every path counts as local.
            if (!allowLocal || !allowRemote) 
                mountedRemoteFileSystems = UnixFile.getMountedRemoteFileSystems();

            // If the absolute path is not the same as the canonical path, then the
            // underlying file is truly a link
            if (!file.getAbsolutePath().equals(file.getCanonicalPath())) {
                // The location of the path as given is tested here; the target's location is
                // tested again inside getAttributesInternal.
                fileType = getFileLocation(file, mountedRemoteFileSystems);
                if (fileType == LOCAL) {
                    if (!allowLocal)
                        return null;
                } else {
                    if (!allowRemote)
                        return null;
                }
                // Get the canonical file system
                file = file.getCanonicalFile();
            }
        }

        return getAttributesInternal(file.toString(),
                              css_ls_perm_search,
                              file_owner,
                              file_group,
                              false,
                              allowLocal,
                              allowRemote);
    }



    /**
     * Obtains several properties of a file: filename, permissions, owner,
     * group    . If file doesn't exist returns null.
     *
     * @param file a file object to get the attributes of.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     *
     * @return An object array with the value for the <I>filename</I>,
     * <I>permissions (alpha)</I>, <I>permissions (octal)</I>, <I>owner</I>,
     * <I>group</I> or null if there was file did not meed the allow local
     * or allow Remote constraints.
     *
     * @exception Exception if there is a problem getting file attributes.
     */
    public static Object[] getAttributes(File file,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean allowLocal,
                                         boolean allowRemote) throws Exception { // Call the guts of getAttributes
        return getAttributesInternal(file.toString(),
                              css_ls_perm_search,
                              file_owner,
                              file_group,
                              false,
                              allowLocal,
                              allowRemote);
    }



    /**
     * Obtains several properties of a file: filename, permissions, owner,
     * group and size in bytes. If file doesn't exist returns null.
     *
     * @param file a file object to get the attributes of.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     *
     * @return An object array with the value for the <I>filename</I>,
     * <I>permissions (alpha)</I>, <I>permissions (octal)</I>, <I>owner</I>,
     * <I>group</I>
     *
     * @exception Exception if there is a problem getting file attributes.
     */
    public static Object[] getAttributesWithSize(File file,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean allowLocal,
                                         boolean allowRemote) throws Exception { // Call the guts of getAttributes

        return getAttributesInternal(file.toString(),
                              css_ls_perm_search,
                              file_owner,
                              file_group,
                              true,
                              allowLocal,
                              allowRemote);
    }



    /**
     * Obtains several properties of a file: filename, permissions, owner,
     * group and size in bytes. If file doesn't exist returns null.
     *
     * This method differs from the other getAttributesWithSize methods in that
     * this method accepts a string argument instead of a File object.
     *
     * @param file a string containing the full path name of a file to get
     *             the attributes of.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     *
     * @return An object array with the value for the <I>filename</I>,
     * <I>permissions (alpha)</I>, <I>permissions (octal)</I>, <I>owner</I>,
     * <I>group</I>
     *
     * @exception Exception if there is a problem getting file attributes.
     */
    public static Object[] getAttributesWithSize(String file,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean allowLocal,
                                         boolean allowRemote) throws Exception { // Call the guts of getAttributes

        return getAttributesInternal(file,
                              css_ls_perm_search,
                              file_owner,
                              file_group,
                              true,
                              allowLocal,
                              allowRemote);
    }


    /**
     * Internal function used for getting a attribute informations of a specified file
     *
     * @param file a string containing the full path name of a file to get the attributes of.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     *
     * @return An object array with the value for the <I>filename</I>,
     * <I>permissions (alpha)</I>, <I>permissions (octal)</I>, <I>owner</I>,
     * <I>group</I>
     *
     * @exception Exception if there is a problem getting file attributes.
     */
    private static Object[] getAttributesInternal(String file,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean isSize,
                                         boolean allowLocal,
                                         boolean allowRemote) throws Exception { // Return value, default is null
        Object[] attribute = null;

        // If we didn't receive a valid file, we are done
        if (file == null || file.equals("")) {
            return attribute;
        }

        // Process handle for running ls command
        Process proc = null;

        // File reader for proc's output stream
        BufferedReader out = null;
        String singleLine = null;

        // If either allowRemoteFile or allowLocalFile is not set, check to see
        // if the file is remote file.  If it is remote, we cannot process it and
        // therefore should return null
        if (!allowLocal || !allowRemote) {
            String[] mountedRemoteFileSystems = UnixFile.getMountedRemoteFileSystems();
            if (shouldIgnoreFile(file, mountedRemoteFileSystems, allowLocal, allowRemote)) {
                return attribute;
            }
        }

        java.io.File toProcess = new java.io.File(file);

        // exists() follows links, so a link whose target is missing yields null.
        if (toProcess == null || !toProcess.exists()) {
            return attribute;  // either way, we cannot process a bad file,
                               // return null
        }

        try {
            String commandString;

            // -l gives the long format and -d lists a directory itself instead of its contents. On
            // AIX "e" is appended for ACL information, giving "-ldAe".
            commandString = LS_FLAGS + ( (isAIX()) ? LS_ACL_AIX_FLAG : "" );

            // Run the ls command
            commandString = "" + UNIX_LOCALE + " " + LS_LOCATION + " " + commandString + " " + shellQuote(toProcess.getAbsolutePath());

            // Run through /bin/sh -c so that the shell interprets the environment prefix and the
            // quoting.
            String[] command = { UNIX_SHELL, "-c", commandString };
            proc = Runtime.getRuntime().exec(command, null);
            out = createProcessReader(proc);

            // Read in output line
            if ((singleLine = out.readLine()) != null) {
                if (isSize) {
                    // Six slots when size is requested, five otherwise. SIZE is index 5, so it
                    // must not be written into the short array.
                    attribute = new Object[6];
                }
                else {
                    attribute = new Object[5];
                }

                try {
                    // Use the absolute path from here on out (the name they user originally passed in)
                    // so that they don't think we've screwed up.
                    attribute[FILENAME] = toProcess.getAbsolutePath();
                    // parseLsLine's own FILENAME is not used here; the absolute path of the given
                    // name is reported instead.
                    Object[] lsRes = parseLsLine(singleLine);
                    attribute[PERMISSIONS_TEXT] = lsRes[PERMISSIONS_TEXT];
                    // getOctalPerms reads characters 1..9 only, so the 11th (ACL) position of the
                    // text has no effect.
                    attribute[PERMISSIONS_OCTAL] = getOctalPerms((String)attribute[PERMISSIONS_TEXT]);
                    attribute[OWNER] = lsRes[OWNER];
                    attribute[GROUP] = lsRes[GROUP];
                    if (isSize) {
                        attribute[SIZE] = lsRes[SIZE];
                    }
                }
                catch (NoSuchElementException e) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < command.length; i++) {
                         buffer.append(command[i]).append(" ");
                    }
                    logMessage(
                        "HCVHC0018E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
                        new Object[] { buffer.toString(), singleLine }
                    );
                }
            }

            // The exit status is checked only after reading. A failure is logged, but what was
            // read is still returned.
            if (proc.waitFor() != 0) {
               logMessage(
                   "HCVUU0005W",
                   BUNDLE_NAME,
                   "Unable to run the {0} command.",
                   new Object[] { LS_LOCATION }
               );
            }
        }
        finally {
            if (out != null) {
                out.close();
                out = null;

            }
            if (proc != null) {
                proc.destroy();
                proc = null;
            }
        }

        // If there is no file attribute filters, simply
        // return what we found
        if(file_owner == null &&
           file_group == null &&
           css_ls_perm_search == null) {
            return attribute;
        }

        // Find out if the file matches the masks.
        if (fileAttributeMatch(attribute, css_ls_perm_search, file_owner, file_group)) {
            return attribute;
        }

        return null;
    }


    /**
     * This function finds files recursively underneath a specified directory.
     * It also filter out all the files that do not match the cs_ls_perm_search
     * string. This function always return size information with the returned
     * vector. If no matches are found, the vector has zero elements.
     *
     *
     * @param file a File object that defines where the search for specified files will begin.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param followLinks dicates whether search should follow symbolic links found underneath the
     *                    specified directory.
     *
     * @exception Exception if a problem occurred finding or getting file
     *                      attributes.
     *
     */
    public static Vector getAttributesWithSizeRecursive(File file,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean allowLocal,
                                         boolean allowRemote,
                                         boolean followLinks) throws Exception {

        return getAttributesRecursiveInternal(file,
                                         css_ls_perm_search,
                                         file_owner,
                                         file_group,
                                         true,
                                         allowLocal,
                                         allowRemote,
                                         followLinks);
    }


    /**
     * Internal routine used to get all the attributes under a specified directory
     *
     * @param file a File object that defines where the search for specified files will begin.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param followLinks dicates whether search should follow symbolic links found underneath the
     *                    specified directory.
     *
     * @exception Exception if a problem occurred finding or getting file
     *                      attributes.
     *
     */
    private static Vector getAttributesRecursiveInternal(
                    File file,
                    String css_ls_perm_search,
                    String file_owner,
                    String file_group,
                    boolean isSize,
                    boolean allowLocal,
                    boolean allowRemote,
                    boolean followLinks)
                    throws Exception {

        return getAttributesRecursiveExceptInternal(file,
                                         null,
                                         css_ls_perm_search,
                                         file_owner,
                                         file_group,
                                         isSize,
                                         allowLocal,
                                         allowRemote,
                                         followLinks);
    }


    /**
     * This function finds files recursively underneath a specified
     * directory. It also filter out all the files that do not match the
     * cs_ls_perm_search string. If no matches are fount, the vector has zero
     * elements.
     *
     * @param file A File object that defines where the search for files will begin.
     * @param excluded A vector contain strings of directories that will be excluded, the vector
     *                 could be empty and could be a null.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param followLinks dicates whether search should follow symbolic links found underneath the
     *                    specified directory.
     *
     * @exception Exception if a problem occurred finding or getting file
     *                      attributes.
     *
     */
    public static Vector getAttributesRecursiveExcept(File file,
                                         Vector excluded,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean allowLocal,
                                         boolean allowRemote,
                                         boolean followLinks) throws Exception {

        return getAttributesRecursiveExceptInternal(file,
                                    excluded,
                                    css_ls_perm_search,
                                    file_owner,
                                    file_group,
                                    false,  // don't include size in return
                                    allowLocal,
                                    allowRemote,
                                    followLinks);
    }


   /**
     * Internal routine used to get scan for files and exclude all directories or files listed.
     *
     * @param file A File object that defines where the search for files will begin.
     * @param excluded A vector contain strings of directories that will be excluded, the vector
     *                 could be empty and could be a null.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param followLinks dicates whether search should follow symbolic links found underneath the
     *                 specified directory.
     *
     * @exception Exception if a problem occurred finding or getting file
     *                      attributes.
     *
     */
    private static Vector getAttributesRecursiveExceptInternal(
                    File file,
                    Vector excluded,
                    String css_ls_perm_search,
                    String file_owner,
                    String file_group,
                    boolean isSize,
                    boolean allowLocal,
                    boolean allowRemote,
                    boolean followLinks)
                    throws Exception {
        
        Vector filesFound   = new Vector(); // The return value

        // String arrays for containing mounted remote file systems
        String[] mountedRemoteFileSystems = null;

        // To indicate whether this object's file is remote
        boolean ignoreFile = false;

        // Internal Asserts
        if (file == null || !file.exists() || !file.isDirectory()) {
            // A missing or non-directory start yields null, not an empty vector.
            return null;      // The file argument must exist, be an diretory.
        }

        // If the file is not a local file and is is not allowed to scan
        // remote file system, we are done
        if ((!allowLocal || !allowRemote)) {
            mountedRemoteFileSystems = UnixFile.getMountedRemoteFileSystems();
           
            // The start directory itself is checked only when remote is excluded. When just local
            // is excluded, each listed entry is checked in runAndParse instead.
            if (!allowRemote) 
                ignoreFile = shouldIgnoreFile(file, mountedRemoteFileSystems, allowLocal, allowRemote );
            // We return if we want to ignore this file
            if (ignoreFile)
                return filesFound;
        }
        
        // Get a LinkedList of all subdirectories beneath this file.
        LinkedList list = new LinkedList();
        // The set of visited canonical paths and the stop flag are static state shared with
        // getValidSubdirs, so both are made fresh for each scan.
        scannedDirectories = new Hashtable();
        scan_Stop = false;
        // Fills the list with the canonical paths of the start directory and every allowed
        // subdirectory, in depth-first order.
        getValidSubdirs(file, mountedRemoteFileSystems, allowLocal, allowRemote, list, followLinks );

        StringBuffer allDirectorys = new StringBuffer();

        // No sub-directories
        if (list.size() == 0) {
            return filesFound;
        }

        // If there is only one directory, save it so that runAndParse uses it
        // as the directory of the listed entries.
        String firstElem = null;
        // With a single directory argument ls prints no "dir:" header line, so runAndParse has no
        // other way to learn the directory of the entries.
        if (list.size() == 1) {
            firstElem = (String)list.getFirst();
        }

        // Contains a list of commands that has to be run
        ArrayList commandList = new ArrayList();

        boolean is_excluded = false;

        // Put together all the directories that we need
        // to run the LS on into one master string.
        // ensure that the LS command won't exceed 2000 bytes
        // so if the length of the string exceeds that limit
        // we create a new one.
        StringBuffer tempString = null;
        for (int index = 0; index < list.size(); index++) {
            // Get the subdirectory name
            String name = (String)list.get(index);

            // Check to see if the directory is suppse to be excluded, first check
            // to see if there is a list to exclude.  If so loop through the elements
            // checking for a match, if it is a match, set the is_excluded flag and
            // stop the looping
            is_excluded = false;
            if (excluded != null) {
                for (int index2 = 0; index2 < excluded.size(); index2++) {
                   // A directory is excluded when it equals an entry or lies beneath it: "/opt"
                   // excludes "/opt/a" but not "/optx".
                   if (name.startsWith(excluded.get(index2) + "/") || name.equals(excluded.get(index2))) {
                     is_excluded = true;
                     break;
                   }
                }
            }

            // If the entry is was not excluded, add it to the list of files/directories to do an ls on
            if (!is_excluded) {
                // Save the current line
                tempString = new StringBuffer(allDirectorys.toString());
                // tempString holds the batch without this name. If adding the name pushes the
                // quoted list past MAX_CMD_LEN, that earlier batch is stored and a new one starts
                // with this name. Only the quoted names are counted, not the ls prefix.
                allDirectorys.append(shellQuote(name)).append(" ");
                if (allDirectorys.toString().length() > FilteredCollection.MAX_CMD_LEN) {
                    commandList.add(tempString.toString());
                    allDirectorys = new StringBuffer();
                    allDirectorys.append(shellQuote(name)).append(" ");
                }
            }
        }
        
        // With every directory excluded, ls would list the working directory
        if (allDirectorys.length() > 0)
            commandList.add(allDirectorys.toString());

        String lsCommandString;
        lsCommandString = LS_FLAGS_FILES + ( (isAIX()) ? LS_ACL_AIX_FLAG : "" );
        // Reset so that only the first "." seen across all batches is reported, as the start
        // directory itself.
        scan_runAndParse_Dot = true;
       
        // Each batch is a separate ls run. maxScan and maxReturn are passed as 0, meaning no
        // limit, so this path never stops early.
        for (Iterator el = commandList.iterator(); el.hasNext(); ) {
            String dirs = el.next().toString();
            // The names in dirs are already quoted by shellQuote.
            String[] command = { 
                UNIX_SHELL, 
                "-c", 
                "" + UNIX_LOCALE + " " + LS_LOCATION + " " + lsCommandString + " " + dirs
            };

            // Run the ls command
            runAndParse(command,
                        file,
                        excluded,
                        css_ls_perm_search,
                        file_owner,
                        file_group,
                        isSize,
                        allowLocal,
                        allowRemote,
                        filesFound,
                        mountedRemoteFileSystems,
                        firstElem,
                        0,
                        0);
        }
       // Return filesFound
       return filesFound;
    }

    
    /**
     * This function finds files recursively underneath a specified
     * directory. It also filter out all the files that do not match the
     * cs_ls_perm_search string. If no matches are fount, the vector has zero
     * elements.
     *
     * @param file A File object that defines where the search for files will begin.
     * @param excluded A vector contain strings of directories that will be excluded, the vector
     *                 could be empty and could be a null.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param isSize indicates whether size information should be retrieved
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param followLinks dicates whether search should follow symbolic links found underneath the
     *                 specified directory.
     * @param maxScan maximum number of files that can be scanned
     * @param maxReturn maximum number of files that can be returned
     *
     * @exception Exception if a problem occurred finding or getting file
     *                      attributes.
     *
     */
    public static Collection getAttributesRecursive(File file,
                                         Vector excluded,
                                         String css_ls_perm_search,
                                         String file_owner,
                                         String file_group,
                                         boolean isSize,
                                         boolean allowLocal,
                                         boolean allowRemote,
                                         boolean followLinks,
                                         int maxScan,
                                         int maxReturn) throws Exception {

         // String arrays for containing mounted remote file systems
        String[] mountedRemoteFileSystems = null;

        // To indicate whether this object's file is remote
        boolean ignoreFile = false;

        // Internal Asserts
        if (file == null || !file.exists() || !file.isDirectory()) {
            return null;      // The file argument must exist, be an diretory.
        }

        if ((!allowLocal || !allowRemote)) {
            mountedRemoteFileSystems = UnixFile.getMountedRemoteFileSystems();
          
            // if file is remote and remote not allowed, then return
            if (!allowRemote)
                ignoreFile = shouldIgnoreFile(file, mountedRemoteFileSystems, allowLocal, allowRemote );
            // A skipped remote start directory gives an empty Vector, unlike the null returned
            // above.
            if (ignoreFile)
                return new Vector();
        }
        
        // Creating the collection resets the static scan counters and the "." flag.
        FilteredCollection filesFound = new FilteredCollection(file, excluded, css_ls_perm_search, file_owner, file_group, isSize,
                                                                allowLocal,  allowRemote, maxScan, maxReturn, mountedRemoteFileSystems); // The return value

        // Feed all subdirectories beneath this file into the collection, which lists them.
        scannedDirectories = new Hashtable();
        // Each directory found is passed to filesFound.add, which batches paths and runs ls
        // whenever a batch is full. When a limit sets scan_Stop, both the traversal and the
        // batching stop.
        getValidSubdirs(file, mountedRemoteFileSystems, allowLocal, allowRemote, filesFound, followLinks );
        // Exceptions raised while listing were held back so the traversal could continue. The
        // first one is thrown here, before the last batch runs.
        filesFound.checkDeferredException();
        // Lists the remaining batch and appends marker entries for any limits that were hit.
        filesFound.flush(true);

        // Elements are attribute arrays of 5 or 6 slots, plus 7-slot marker entries whose
        // FILE_EXISTS is FILE_EXISTS_FALSE.
        return filesFound;
    }

   
    /** 
     * returns true if AIX
     */
    private static boolean isAIX() {
        // os_name was lower-cased, so "AIX" matches here.
        return os_name.equals("aix");
    }

    // Wraps a value in single quotes so that /bin/sh treats it literally
    private static String shellQuote(String value) {
        // Each embedded quote ends the quoted part, adds an escaped quote and reopens the quotes:
        // it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
   
    /**
     * This function run the ls command
     * If no matches are fount, the vector has zero
     * elements.
     *
     * @param command ls command to run
     * @param file A File object that defines where the search for files will begin.
     * @param excluded A vector contain strings of directories that will be excluded, the vector
     *                 could be empty and could be a null.
     * @param css_ls_perm_search string to match up against the <I>permissions (string)</I> field  If null, then no check is done.
     * @param file_owner string to match up against the <I>owner</I> field  If null, then no check is done.
     * @param file_group string to match up against the <I>group</I> field  If null, then no check is done.
     * @param isSize indicates whether size information should be retrieved
     * @param allowLocal indicates whether non remote files should be processed
     * @param allowRemote indicates whether remote files should be processed
     * @param filesFound Collection where files that have been filtered are written
     * @param mountedRemoteFileSystems path prefixes of the remote file systems
     * @param firstElem first File found in the list
     * @param maxScan maximum number of files that can be scanned
     * @param maxReturn maximum number of files that can be returned
     *
     */

    private static void runAndParse(String[] command,
                              File file,
                              Vector excluded,
                              String css_ls_perm_search,
                              String file_owner,
                              String file_group,
                              boolean isSize,
                              boolean allowLocal,
                              boolean allowRemote,
                              Collection filesFound,
                              String[] mountedRemoteFileSystems,
                              String firstElem,
                              int maxScan,
                              int maxReturn)  throws IOException, LocalizedException, InterruptedException {
        String inLine = null;

        // Current working directory
        String currentDirectory = new String();

        // Process handle for running ls command
        // Run the ls command.
        Process proc = null;
        // The child inherits this process's environment; the locale is set in the command line
        // itself.
        proc = Runtime.getRuntime().exec(command, null);
        BufferedReader out = createProcessReader(proc);

        try {
          String fileAttribute;
          Object[] attribute;

          // Read in output line
          while ((inLine = out.readLine()) != null) {
       
              // Skip empty lines
              if (inLine.length() == 0) {
                   continue;
              }
              
              // If the directory name haven't been found, use the first character
              // on the line to distinguish up the directory
              if (inLine.charAt(0) == File.separatorChar) {
                  // Header lines such as "/path:" start with the separator, which no long-format
                  // line does. The trailing colon is dropped and a separator ensured, giving
                  // "/path/".
                  currentDirectory = inLine.substring(0, inLine.length()-1);
                  if (!currentDirectory.endsWith(File.separator)) {
                     currentDirectory = currentDirectory + File.separatorChar;
                  }
                  continue;
              }
              
              // Check if first line is "total" statement, if so skip over it
              if (inLine.startsWith("total")) {
                  continue;
              }
              
              try {
                  attribute = null;
                  if (isSize) {
                      attribute = new Object[6];
                  }
                  else {
                     attribute = new Object[5];
                  }
    
                  Object[] lsRes = parseLsLine(inLine);
                  attribute[PERMISSIONS_TEXT] = lsRes[PERMISSIONS_TEXT];
                  attribute[PERMISSIONS_OCTAL] = getOctalPerms((String)attribute[PERMISSIONS_TEXT]);
                  attribute[OWNER] = lsRes[OWNER];
                  attribute[GROUP] = lsRes[GROUP];
                  if (isSize) {
                     attribute[SIZE] = lsRes[SIZE];
                  }
    
                  // Set the sub-directory path.  Since the length of the temp string
                  // has to be within 2000 bytes, we will have to run multiple ls command
                  if (currentDirectory.length() == 0) {
                    // Without a header line, entries are taken to belong to the start directory.
                    currentDirectory = file.getAbsolutePath();
                    if (currentDirectory.charAt(currentDirectory.length()-1) != File.separatorChar) {
                      currentDirectory = currentDirectory + File.separatorChar;
                    }
                  }
                  
                  // if there is one element on the directory list, set the directory name
                  // to that first element, otherwise just keep the current directory.
                  if (firstElem != null) {
                     // firstElem is set only for single-directory runs, which print no header
                     // line. It overrides whatever directory was derived above.
                     currentDirectory = firstElem;
                     currentDirectory = currentDirectory + File.separatorChar;
                  }
                  
                  // Put together the file name, 
                  String currentEntry = (String)lsRes[FILENAME];
                  String absName;
                  boolean addCurrentDirectory = true;
                  // Names that are already absolute are used as they are.
                  if ((currentEntry.startsWith(currentDirectory)) ||
                      (currentEntry.startsWith("/"))) {
                      addCurrentDirectory = false;
                  }

                  if (addCurrentDirectory) {
                      // The first "." across a scan stands for the directory itself and is
                      // reported with its trailing separator removed. Later "." entries and every
                      // ".." are skipped, so each subdirectory is reported once, through its
                      // parent's listing.
                      if (currentEntry.equals(".")) {
                          if (scan_runAndParse_Dot) {
                              attribute[FILENAME] = "" + currentDirectory.substring(0, currentDirectory.length()-1);
                              scan_runAndParse_Dot = false;
                          } else { // skip this directory entry
                              continue;
                          }
                      } else if (currentEntry.equals("..")) { // skip this directory entry
                              continue;
                      } else {
                              attribute[FILENAME] = "" + currentDirectory + currentEntry;                  
                      }
                  } else {
                      attribute[FILENAME] = currentEntry;
                  }

                  // Get the absolute file name
                  absName = (String)attribute[FILENAME];
                    
                  // Increment number of processed files
                  scan_ProcessedFiles++;

                  // If maximum number of files was scanned
                  if (maxScan > 0 && scan_ProcessedFiles > maxScan) {
                     scan_Stop = true;
                     log.info("MAX number of processed files reached (" + scan_ProcessedFiles + "). STOP scanning");
                     // quit ls process
                     break;
                  }
                  
                  // Once we hit here, we know we have a valid attribute object
                  // so perform this check only right before examing the attributes in more
                  // detail
                  if ( (!allowLocal || !allowRemote) && shouldIgnoreFile(new File((String)attribute[FILENAME]), mountedRemoteFileSystems, allowLocal, allowRemote) ) {
                      continue;
                  }

                  // Check if the file is excluded
                  if (excluded != null) {
                      fileAttribute = (String)attribute[PERMISSIONS_TEXT];
                      // Exclusion here applies only to directories and links ('d', '/', 'l', '@')
                      // and needs an exact path match. Files inside excluded directories stay out
                      // because those directories were never listed.
                      if (fileAttribute.charAt(0) == 'd' || fileAttribute.charAt(0) == '/'
                              || fileAttribute.charAt(0) == 'l' || fileAttribute.charAt(0) == '@') {
                          boolean is_excluded = false;
                          for (int index = 0; index < excluded.size(); index++) {
                              if (absName.equals(excluded.get(index))) {
                                  is_excluded = true;
                                  break;
                              }
                          }

                          // If we should skip this file
                          if (is_excluded) {
                              continue;
                          }
                      }
                  }
                  
                  // Once we hit here, we know we have a valid attribute object
                  // Perform any further attribute filtering here
                  if (css_ls_perm_search != null || file_owner != null || file_group != null) {
                      if (!fileAttributeMatch(attribute, css_ls_perm_search, file_owner, file_group)) {
                          continue;
                      }
                  }

                  // The counter is raised before the test, then clamped back to maxReturn. With
                  // maxReturn 100, the 101st match sets it to 100, stops the scan and is not
                  // added; flush(true) then sees scan_Stop with 100 >= 100 and adds the marker.
                  // Exactly 100 matches with nothing after them add no marker.
                  UnixFile.scan_FilesReturn++;
                  if ( maxReturn > 0 && UnixFile.scan_FilesReturn > maxReturn ) {
                      scan_FilesReturn = maxReturn;
                      scan_Stop = true;
                      log.info("MAX number of returned files reached (" + scan_FilesReturn + "). STOP scanning");
                    // ignore remaining file information
                      break;
                  }
                  filesFound.add(attribute);
                  

              } catch (ClassCastException e) {
                  StringBuffer buffer = new StringBuffer();
                  for (int i = 0; i < command.length; i++) {
                       buffer.append(command[i]).append(" ");
                  }
                  logMessage(
                      "HCVHC0018E",
                      "com.ibm.jac.msg.CollectorMessages",
                      "Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
                      new Object[] { buffer.toString(), inLine }
                  );
              }
              catch (NoSuchElementException e) {
                  // A line with too few tokens is logged and skipped, and reading continues.
                  StringBuffer buffer = new StringBuffer();
                  for (int i = 0; i < command.length; i++) {
                       buffer.append(command[i]).append(" ");
                  }
                  logMessage(
                      "HCVHC0018E",
                      "com.ibm.jac.msg.CollectorMessages",
                      "Unexpected output was returned by the {0} command. The unexpected data was: {1}.",
                      new Object[] { buffer.toString(), inLine }
                  );
              }
          } // End of while
          // finish reading output generated by the ls command
          while ((inLine = out.readLine()) != null) {
          }

          // After a break, the remaining output has already been drained by the loop above, so ls
          // cannot block on a full pipe before waitFor returns.
          if (proc.waitFor() != 0) {
             logMessage(
                 "HCVUU0005W",
                 BUNDLE_NAME,
                 "Unable to run the {0} command.",
                 new Object[] { LS_LOCATION }
             );
          }
         }
         finally {
           if (out != null) {
             out.close();
             out = null;
           }
           if (proc != null) {
             proc.destroy();
             proc = null;
           }
         }
    }


    /**
     * final small MountedFileSystemthreads class that this class uses
     * in order to timeout a call of mount.
     */
    static class MountedFileSystemsThread extends Thread {

        // Path to local UNIX shell
        private static final String UNIX_SHELL = "/bin/sh";

        // Constant, designates UNIX default locale as "C" to guarantee uniform
        // output from UNIX commands
        private static final String UNIX_LOCALE = "LANG=C";

        /**
         * Filled by run through addFileSystems. getFileSystems hands out this same Vector.
         */
        private Vector remoteFileSystems = new Vector();

        /**
         * hadException method returns the exception that may have
         * occurred during the process..  It will be null
         * if no Exception occurred
         *
         * @return Exception the exception that occurred or if none
         *                   occurred, this will be null
         */
         public Exception hadException() {
             // Passing null reads the exception without changing it.
             return exceptionAccessor(null);
         }

         /**
         * A synchronized accessor method to access the exception object
         *
         * @param param Exception the exception instance
         *
         * @return Exception the exception instance
         */
         synchronized private Exception exceptionAccessor(Exception param) {
             // A non-null value replaces any earlier one, so the last error recorded is the one
             // reported.
             if(param != null) {
                 exception = param;
             }
             return exception;
         }

        // The error the thread hit during its process
        private Exception exception = null;

        // The mount command, ended by an interrupt
        private volatile Process proc = null;

        /**
         * Interrupts the thread and ends the mount command, since a read
         * blocked on its output does not see the interrupt; the timeout is
         * the error of the thread.
         */
        public void interrupt() {
            // The timeout is recorded first, so the caller sees an error even if run then ends
            // without one after its output is cut.
            exceptionAccessor(new InterruptedException("The mount command did not end in time"));
            super.interrupt();
            // Destroying only the shell may leave mount holding the output pipe open. Its child
            // processes are ended first so that the read in run returns.
            if (proc != null) {
                // mount runs under the shell
                for (Iterator it = proc.descendants().iterator(); it.hasNext(); )
                    ((ProcessHandle)it.next()).destroy();
                proc.destroy();
            }
        }

        // What os are we running on..
        private String os_name = System.getProperty("os.name");

        public Vector getFileSystems() {
            return remoteFileSystems;
        }

        // The run method that will execute the mount command
        // and parse the stdout of the mount command to find any
        // any remote mounted filesystems.
        public void run() {
            BufferedReader out = null;
            
            // "mount -v" prints lines of the form "device on mountpoint ...", which are parsed
            // below.
            String inLine, tmpStr = "mount -v";
            if (os_name.equalsIgnoreCase("AIX")) {
                // there is no -v option in AIX
                tmpStr = "mount";
            }
            String[] commandStr = { UNIX_SHELL, "-c", "" + UNIX_LOCALE + " " + tmpStr };
            try {
                proc = Runtime.getRuntime().exec(commandStr, null);
                out = UnixFile.createProcessReader(proc);

                // AIX prints a column header and a dashed line before the entries.
                if (os_name.equalsIgnoreCase("AIX")) {
                    // skip first line and the line with dash lines
                    out.readLine();
                    out.readLine();
                }

                // Read in a line of output
                while ((inLine = out.readLine()) != null) {

                    // Remove leading and trailing spaces
                    inLine = inLine.trim();

                    if (os_name.equalsIgnoreCase("AIX")) {
                        // in AIX after the dash lines, there are 7 columns
                        // nodename          mounted        mounted over    vfs       date        options
                        // -------------------------------------------------------------------------------
                        if (inLine.equals("")) {
                            // skip empty lines
                            continue;
                        }

                        // Use the standard whitespace delimiters
                        StringTokenizer st = new StringTokenizer(inLine, " \t\n\r\f");

                        // On AIX a local mount starts with the device path and a remote one with
                        // the node name. For node-name lines the second column is skipped and the
                        // third, "mounted over", is stored: "server /export /mnt nfs ..." stores
                        // "/mnt/". Lines starting with AFS or DFS store their second token. A line
                        // with too few tokens throws NoSuchElementException, which ends the parse
                        // with that exception recorded.
                        String nextToken = st.nextToken().trim();
                        
                        // Store as a file system
                        if (nextToken.startsWith("AFS") || nextToken.startsWith("DFS")) {
                            addFileSystems(st.nextToken( ));
                        } else if (!nextToken.startsWith("/")) {
                            // Lines with a node name are remote mounts
                            st.nextToken();
                            // Store as a file system
                            addFileSystems(st.nextToken( ));
                        }
                    }
                    else {

                        // Use the standard whitespace delimiters
                        StringTokenizer st = new StringTokenizer(inLine, " \t\n\r\f");

                        // Example: "server:/export on /mnt type nfs" has the device
                        // "server:/export"; "on" is skipped and "/mnt/" is stored.
                        String device = st.nextToken().trim();

                        // Look for devices that have a ":/" or "//", these are 
                        // indicative of network file systems.  Also look for AFS and DFS
                        if (device.indexOf(":/") == -1 && !device.startsWith("//") 
                                                       && !device.startsWith("AFS") 
                                                       && !device.startsWith("DFS")) {
                            // No remote filesystem to be found
                            continue;
                        }

                        // Discard the token between the device and the mount point
                        st.nextToken();

                        // Store as a file system
                        addFileSystems(st.nextToken( ));
                    }
                }
              
              // A nonzero exit is only logged. Mounts already parsed are kept and no exception is
              // recorded.
              if (proc.waitFor() != 0) {
                  // We were not able to run the mount command, write a message, and leave.
                  UnixFile.logMessage(
                      "HCVUU0005W",
                      BUNDLE_NAME,
                      "Unable to run the {0} command.",
                      new Object[] { tmpStr }
                  );
              }
            }
            catch (Exception e) {
              // We were not able to run the mount command, write a message, and leave.
              UnixFile.logMessage(
                  "HCVUU0005W",
                  BUNDLE_NAME,
                  "Unable to run the {0} command.",
                  new Object[] { tmpStr }
              );
              // Recorded for the caller, which turns it into a LocalizedException.
              exceptionAccessor(e);
            }
            finally {
              // Cleanup errors are swallowed so they cannot replace the recorded one.
              try {
                if (out != null) {
                  out.close();
                }
                if (proc != null) {
                  proc.destroy();
                }
              }
              catch (Exception e) { }
            }
        } // End of run()

        // Add a remote file system to the vector.  It will check to see if a '/' is 
        // present at the end of the filesystem, if it isn't it will add it.
        //
        synchronized private void addFileSystems(String fs) {
            // The trailing '/' makes the prefix test match whole path components: "/mnt/" matches
            // "/mnt/a" but not "/mnt2/a".
            String tmpStr = fs.trim();
            if(!tmpStr.endsWith("/")) {
                tmpStr = tmpStr + "/";
            }
            remoteFileSystems.addElement(tmpStr);
        }
    }   // end of MountedFileSystemsThreads class


    /**
     * This function gets the mounted remote file systems that are on your
     * unix box.
     *
     *
     * @return A String[] of mounted remote file systems.  Each
     *                file system in the list will end in a '/' character
     *
     * @exception LocalizedException if a problem occurred with getInternalMountedRemoteFileSystems.
     */
    public static final String[] getMountedRemoteFileSystems() throws LocalizedException, Exception {

        // Do a check to get a fresh list of the mounted file systems
        UnixFile.CheckMountedFileSystems();

        // If we have no list of the mounted file systems, go get them
        if(allRemoteFileSystems == null) {
            // Get the mounted remote file systems (it will update the
            // static variable allRemoteFileSystems...
            UnixFile.getInternalMountedRemoteFileSystems();
        }

        // Copy the list into an array
        String[] localRemoteFileSystems = new String[allRemoteFileSystems.size()];
        // The caller gets its own array, which later refreshes of the cached list do not change.
        for (int i=0; i<allRemoteFileSystems.size(); i++) {
            localRemoteFileSystems[i] = (String)allRemoteFileSystems.elementAt(i);
        }
        return localRemoteFileSystems;
    }

    /**
     * This function gets the mounted remote file systems that are on your
     * unix box.  This function starts a Thread to do the actual mount processing,
     * in case some filesystem is not available on the box, allowing a mount call
     * to hang.  It will wait for 3 seconds and if the thread has not terminated by
     * then, it will interrupt the thread, which ends the mount command, wait up to
     * 3 more seconds for it to finish, and report the timeout as an error.
     *
     * Each mounted file system found is placed in a the class scoped
     * Vector allRemoteFileSystems.
     *
     * @exception LocalizedException if a problem occurred running or waiting for the mount command.
     */
    public static final void getInternalMountedRemoteFileSystems() throws LocalizedException, Exception {
   
        // Create a new instance of the MountedFileSystemsThread and
        // start it. It will in turn execute the mount command
        // and parse out the remote network file systems.
        //
        MountedFileSystemsThread ts = new MountedFileSystemsThread();
        // mount runs in its own thread because it can hang on an unreachable file system.
        ts.start();

        // Now wait 3 secs for the thread
        try {
            // Waits up to 3000 ms, so the total wait is at most 6 seconds.
            ts.join(3000);  // wait for the specified timeout time.

            // If the thread is still running, interrupt it
            if(ts.isAlive()) {
                // interrupt also records the timeout and ends the mount processes. hadException is
                // then non-null and this method throws, even if the list was partly filled.
                ts.interrupt();
                ts.join(3000);  // Now wait for the interruption.
            }
        }
        catch(Exception mfe) {
            // Reached when this thread is interrupted while joining.
            throw new LocalizedException(
                "HCVUU0006E",
                BUNDLE_NAME,
                "An error occurred attempting to retrieve mounted filesystems."
            );
        }

        // If the thread hit an exception, report it
        Exception mfex = ts.hadException();
        if(mfex != null) {
            throw new LocalizedException(
                "HCVUU0006E",
                BUNDLE_NAME,
                "An error occurred attempting to retrieve mounted filesystems. Error is: " + mfex
            );
        }

        // The result is stored only if no list is cached; when a list exists, the new result is
        // dropped.
        if(allRemoteFileSystems == null) {
            // Save the list of remote mounted filesystems
            allRemoteFileSystems = ts.getFileSystems();
        }
    }


    /**
     * This function remaps the list of mounted file systems periodically
     * in case any of the file sysetms were ummounted..
     *
     * This function uses the value contained in FS_CHECK_INTERVAL.
     */
    public static final void CheckMountedFileSystems() {
       // This should effectively check the mounted file systems every
       // 30 minutes
       long curr_time = System.currentTimeMillis();
       // On the first call (time 0), or once 30 minutes have passed since the last clear, the
       // cached list is dropped and the time recorded, so the next getMountedRemoteFileSystems
       // reruns mount. Example: after a clear at minute 0, a call at minute 29 keeps the list and
       // one at minute 30 clears it.
       if (curr_time - last_time_fs_checked >= 
                     FS_CHECK_INTERVAL || last_time_fs_checked == 0) {
           // Set the mounted remote file system back to nothing
           allRemoteFileSystems = null;
           last_time_fs_checked = curr_time;
           return;
       }
    } 

    /**
     * This function verifies that the file is remotely located.  it compares each remotely mounted
     * filesystem in the list against the file name to determine if it is remote.
     *  
     *
     * @param fileName the file name to check against the list
     *
     * @return <code>true</code> if the file should be ignored and <code>false</code>
     *         if the file should not be ignored.
     *
     */
    private static boolean shouldIgnoreFile(String fileName, String[] mountedRemoteFileSystems, boolean allowLocal, boolean allowRemote) {

        // A plain prefix test against the mount list, whose entries each end with '/'. A null list
        // makes every path local. Unlike the File version, this one logs nothing.
        int serverType = LOCAL;
        for (int index = 0; mountedRemoteFileSystems != null && index < mountedRemoteFileSystems.length; index++) {
            if (fileName.startsWith(mountedRemoteFileSystems[index])) {
                serverType = REMOTE;
            }
        }

        // Check allowLocalFile and allowRemoteFile in conjunction with 
        // serverType to ensure that the file should be processed.
        // If it should not be processed, we will return from here.
        if (!allowRemote && serverType == REMOTE)
            return true;
        // With both types disallowed, every path is ignored.
        if (!allowLocal && serverType == LOCAL) 
            return true;

       return false;
     }

    /**
     * This function verifies that the file is remotely located.  it compares each remotely mounted
     * filesystem in the list against the file name to determine if it is remote.
     *  
     *
     * @param file the file to check against the list
     *
     * @return <code>true</code> if the file should be ignored and <code>false</code>
     *         if the file should not be ignored.
     *
     */
    private static boolean shouldIgnoreFile(File file, String[] mountedRemoteFileSystems, boolean allowLocal, boolean allowRemote) {
        boolean ignoreFile = false; // By default, we process files
        boolean isRemote = false;
        if (mountedRemoteFileSystems != null) {
           for (int index = 0; index < mountedRemoteFileSystems.length; index++) {
              // Uses the path as given, not its absolute form, so a relative path never matches a
              // mount prefix and counts as local.
              if (file.toString().startsWith(mountedRemoteFileSystems[index])) {
                 isRemote = true;
                 break;
              }
           }
         }

         // Check allowLocalFile and allowRemoteFile in conjunction with 
         // isRemote to determine if we should process the file
         if (isRemote == true) {
             if (!allowRemote) {
                logMessage(
                    "HCVUU0004W",
                    BUNDLE_NAME,
                    "Unable to process the specified file: {0}. The file is located on a {1} file system and processing for that type of file system is not enabled.",
                    new Object[] { file.getAbsolutePath(), "Remote" }
                );
                ignoreFile = true;
            }
         } else if (!allowLocal) {
            logMessage(
                "HCVUU0004W",
                BUNDLE_NAME,
                "Unable to process the specified file: {0}. The file is located on a {1} file system and processing for that type of file system is not enabled.",
                new Object[] { file.getAbsolutePath(), "Local" }
            );
            ignoreFile = true;
         }
       
         return ignoreFile;
     }


     /**
      * This function verifies that the file is remotely located.  it compares each remotely mounted
      * filesystem in the list against the file name to determine if it is remote.
      *
      *
      * @param file the file to check against the list
      *
      * @return returns a short, REMOTE or LOCAL, indication the file server type
      *
      */
     private static short getFileLocation(File file, String[] mountedRemoteFileSystems) throws Exception {
         // A null list makes every file local.
         short fileType = LOCAL;

         if (mountedRemoteFileSystems != null) {
            for (int index = 0; index < mountedRemoteFileSystems.length; index++) {
               if (file.toString().startsWith(mountedRemoteFileSystems[index])) {
                  return REMOTE;
               }
            }
         }
         return fileType;
     }


     /**
      * This function gets all directories under a given directory and adds them
      * to the given collection.
      *
      * @param file the root level directory under which we will start the populating files.
      *
      */
     private static void getValidSubdirs(
             File file,
             String[] mountedRemoteFileSystems,
             boolean allowLocal, 
             boolean allowRemote, 
             Collection list,
             boolean followLinks) throws Exception {

        // Start by getting the files at this level
        String[] names = file.list();
        // list() returns null for a non-directory or an unreadable directory, which is then
        // neither added nor descended.
        if (names == null) {   // If this is a file, skip it
           return;
        }

        // Determine if this directory is local or remote so that it is only
        // added when processing for its type of file system is allowed.
        short fileLocation = getFileLocation(file, mountedRemoteFileSystems);

        // The directory itself is added, as its canonical path, only if its location type is
        // allowed.
        if (fileLocation == LOCAL) {
              if (followLinks) {
                 //
                 // The file is local, we can follow the link
                 if (allowLocal) {
                    // Recording the start directory lets a link back to it be recognized and
                    // skipped below.
                    if (file.getAbsolutePath().equals(file.getCanonicalPath())) {
                       scannedDirectories.put(file.getCanonicalPath(), "directory");
                    } else {
                       scannedDirectories.put(file.getCanonicalPath(), "link");
                    }

                    list.add(file.getCanonicalPath());
                 //
                 // The file is a local directory, processing for local files is not allowed
                 } else {
                    logMessage(
                       "HCVUU0004W",
                       BUNDLE_NAME,
                       "Unable to process the specified file: {0}. The file is located on a {1} file system and processing for that type of file system is not enabled.",
                       new Object[] { file.getAbsolutePath(), "Local" }
                    );
                 }
              //
              // Whether is a link or not, 
              } else {
                 if (allowLocal) {
                    //
                    // It is a local file and that local file is allowed to report just the file
                    // name, so report it.
                    list.add(file.getCanonicalPath());
                 //
                 // It is a local file, but local files are not allowed to be reported.
                 } else
                     logMessage(
                        "HCVUU0004W",
                        BUNDLE_NAME,
                        "Unable to process the specified file: {0}. The file is located on a {1} file system and processing for that type of file system is not enabled.",
                        new Object[] { file.getAbsolutePath(), "Local" }
                     );
              }
        } else { // file is remote at this level, report its name only

            if (allowRemote) {
               list.add(file.getCanonicalPath());
            }
        }

        // Loop through the files, add the files and directories recursively
        for (int index = 0; index < names.length; index++) {

            // runAndParse sets scan_Stop when a limit is hit during an add. The loop then ends at
            // every level of the recursion.
            if(scan_Stop) break;

            if (names[index] == null || names[index].length() == 0)
                continue; // If this file does not have a valid name, ignore it

            // Store the entry such that it knows the base directory where the
            // directory at this depth is located
            //
            File newFile = new File(file, names[index]);

            // Check to see if the incomming file is remote
            short newFileLocation = getFileLocation(newFile, mountedRemoteFileSystems);

            // isDirectory follows links, so linked directories come here as well.
            if(newFile.isDirectory()) {
                // Remote directories are skipped when remote processing is not allowed
                if (!allowRemote && newFileLocation == REMOTE)
                    continue;

                // If the search involved following symbolic links , search tree
                if (followLinks) {
                    // check to see if we have encountered the same sub-directory
                    if (scannedDirectories.containsKey(newFile.getCanonicalPath()))
                        continue;
                   
                    // The canonical path is recorded before descending, so link cycles end: a link
                    // pointing back up resolves to a path already recorded and is skipped.
                    if (newFile.getAbsolutePath().equals(newFile.getCanonicalPath())) {
                        scannedDirectories.put(newFile.getCanonicalPath(), "directory");
                    } else {
                        scannedDirectories.put(newFile.getCanonicalPath(), "link");
                    }

                    getValidSubdirs(newFile, mountedRemoteFileSystems, allowLocal, allowRemote, list, followLinks);
                } else {
                    // If the file is a symlink, we do not want to traverse that tree
                    // therefore continue.
                    if (!newFile.getAbsolutePath().equals(newFile.getCanonicalPath())) {
                        // Without followLinks, a linked directory is not descended. When local
                        // processing is off, the parent directory is added here so that its
                        // listing shows the link entry.
                        if (!allowLocal)
                            list.add(file.getCanonicalPath());
                        continue;
                    }

                    getValidSubdirs(newFile, mountedRemoteFileSystems, allowLocal, allowRemote, list, followLinks);

                }
            } else if (allowRemote && newFileLocation == REMOTE && allowLocal == false && fileLocation == LOCAL) {
                // A remote entry inside a local directory: add the directory,
                // its listing provides everything we need to know.
                list.add(file.getCanonicalPath());
            }
       }
       return;
    }

    private static final void logMessage (
        String id,
        String msg_catalog,
        String msg_text,
        Object[] args
    ) {
        // Every message is logged at WARN level under the class name, with its text taken from the
        // catalog by id.
        JL.message(Level.WARN, "unix.utils.UnixFile", null, id, msg_catalog, args);
    }


    /**
     * Parses a string of file attributes (string is generated by the
     * <I>ls </I> command with the <I>-l</I>, <I>-d</I>, and/or <I>-a</I>
     * options
     * 
     * @param line a line of output from the ls command
     *
     * @return An object array with the value for the <I>filename</I>,
     *  * <I>permissions (alpha)</I>, <I>owner</I>, <I>group</I>,
     *
     * @except NoSuchElementException
     */
    private static Object[] parseLsLine(String line) throws NoSuchElementException {

        // There are six slots, indexed by FILENAME through SIZE. The PERMISSIONS_OCTAL slot is
        // left null for the caller to fill. A line with too few tokens raises
        // NoSuchElementException, which callers catch per line.
        Object[] retRes = new Object[6];
        StringTokenizer tokenizer = new StringTokenizer(line);

        // Get permissions text
        String permissionsText = tokenizer.nextToken();

        // If the permission text is longer than 11 characters, the link
        // count is attached to it.  Strip it off here.
        if ( permissionsText.length() > 11 ) {
            // Find the last non numeric character and substring the token
            int index = permissionsText.length()-1;
            for ( ; index >= 0 ; index--) {
                char c = permissionsText.charAt(index);
                if ( (c >= '0' ) && (c <= '9') ) continue;
                else {
                   break;
                }
            }
            permissionsText = permissionsText.substring(0, index+1);
        }
        else {
          // Skip the link count
          tokenizer.nextToken();    // Advance the tokenizer
        }

        // Pad a 10 character permission string so that it always has
        // an 11th (ACL) position
        if(permissionsText.length() == 10) {
            permissionsText += " ";
        }
        retRes[PERMISSIONS_TEXT] = permissionsText;



        // Get owner
        retRes[OWNER] = tokenizer.nextToken();

        // Get group
        retRes[GROUP] = tokenizer.nextToken();

        // Now go past the size...as this method is used by the get methods
        // directly and people could have a file size of something like
        // "70,638,258" which would cause tokenization issues, therefore
        // we loop until the size has been found.
        //
        boolean haveEncounteredFS = false;
        // Tokens that do not parse as a number are skipped until the size is found. A device file
        // shows "major, minor" instead, for example "8, 0". The token "8," holds a comma, so the
        // size becomes null, and because it ends with the comma the minor number "0" is skipped
        // too. A grouped size such as "70,638,258" also yields a null size.
        while(!haveEncounteredFS) {
            String tmpStr = tokenizer.nextToken();
            // if after the parseInt off the single size, a number format
            // exception occurs, then that indicates that we are either
            // a major device (3 byte) and minor device pair or that
            // it is something else, example "total 13412"
            //
            try {
                retRes[SIZE] = new Long(tmpStr);
                haveEncounteredFS = true;
            }
            catch(NumberFormatException nfe) {
                // possible there is an embedded ',' in the file size.
                if(tmpStr.indexOf(",") < 0) {
                    continue;
                }
                else {
                    haveEncounteredFS = true;
                    // if we ended with a , we have to skip the next token

                    if(tmpStr.endsWith(",")) {
                        tokenizer.nextToken();
                    }
                    retRes[SIZE] = null;
                }
            }
        }

        // we move past the date section, when we hit the filename
        // however if we had links to files, the link to file
        // will be listed all as one entry
        //
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        String filename = tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) {
            // Switching the delimiters to line breaks makes the rest of the line one token,
            // leading space included, so names with spaces survive. The new delimiters stay in
            // effect, so the loop runs at most once. Example: "my file.txt" gives "my" and then "
            // file.txt", joined as "my file.txt".
            filename += tokenizer.nextToken("\n\r"); // get the filename and a part of embeded tokens
            // A symbolic link is listed as "name -> target". Everything from " ->" on is cut, so
            // "a -> b" becomes "a".
            int location = filename.indexOf(" ->");
            if (location != -1)
                filename = filename.substring(0, location);
            // continue adding
        }

        // Set the filename
        retRes[FILENAME] = filename;

        return retRes;
    }

    /**
     * Creates a process reader for a command, and logs to the trace log
     * if there is any output produced to stderr (since the ls command
     * will output error messages to stderr)
     *
     * @param process The handle of to the process about to be executed
     */
    private static BufferedReader createProcessReader(Process process) throws IOException {
        // stderr is drained separately so that a process writing many errors cannot block on a
        // full pipe. Its lines carry the ls path as prefix, for mount as well.
        StreamSucker.eatErrorStream(process, "" + LS_LOCATION + ": ");
        return new BufferedReader(new InputFixableStreamReader(process.getInputStream()));
    }

    /**
     * Collection that gathers directories, lists them with ls in batches
     * and keeps the filtered file attributes as its elements.
     */
    static class FilteredCollection extends AbstractCollection {

        /**
         * This is the budget for the quoted directory list only; the ls prefix is not counted.
         */
        final static int MAX_CMD_LEN = 2000;
        /**
         * This is 3: the two quotes and the trailing space put around each entry. Example:
         * "/usr/lib" uses 8 + 3 = 11 characters.
         */
        final static int ADDCHARLEN = "\"\" ".length();

        /**
         * Built once when the class loads; it ends with a space.
         */
        private static String LS_OPTIONS =
            "" + UNIX_LOCALE + " " + LS_LOCATION + " " + LS_FLAGS_FILES + (isAIX() ? LS_ACL_AIX_FLAG : "") + " ";

        private LinkedList results = new LinkedList();

        private Exception deferredException;

        private File startDir;
        private String firstElem;

        private StringBuffer dirListLine = new StringBuffer(MAX_CMD_LEN + 100);

        private Vector excluded;
        private String perm_filter;
        private String owner_filter;
        private String group_filter;
        private boolean isSize;
        private boolean scanLocal;
        private boolean scanRemote;
        private int maxScan;
        private int maxReturn;
        private String[] remoteSystems;

        FilteredCollection (File startDir, 
                            Vector excluded,
                            String perm_filter,
                            String owner_filter,
                            String group_filter,
                            boolean isSize,
                            boolean scanLocal,
                            boolean scanRemote,
                            int maxScan,
                            int maxReturn,
                            String[] remoteSystems) throws IOException {
            this.startDir = startDir;
            this.excluded = excluded;
            this.perm_filter = perm_filter;
            this.owner_filter = owner_filter;
            this.group_filter = group_filter;
            this.isSize = isSize;
            this.scanLocal = scanLocal;
            this.scanRemote = scanRemote;
            this.maxScan = maxScan;
            this.maxReturn = maxReturn;
            this.remoteSystems = remoteSystems;
        
            // The counters are static, so creating a collection restarts what getProcessedFiles,
            // getProcessedDirs and getFilesReturn report.
            scan_Stop = false;
            scan_ProcessedFiles = 0;
            scan_ProcessedDirs = 0;
            scan_FilesReturn = 0;
            scan_runAndParse_Dot = true;
        }

        public Iterator iterator() {
            return results.iterator();
        }
    
        public int size() {
            return results.size();
        }

        /**
         * This receives directory paths from getValidSubdirs, not elements. Elements arrive only
         * through runAndParse into results, and false is returned because the path itself is never
         * stored.
         */
        public boolean add(Object o) {
            // ignore new entries
            if (!scan_Stop) {
                try {
                    // Counted before the exclusion test, so excluded directories are counted too.
                    scan_ProcessedDirs ++;
                    String entry = (String) o;
                    return add(entry);
                }
                catch (Exception e) {
                    // The first failure is kept for checkDeferredException and later ones are only
                    // printed, so the traversal goes on.
                    if (deferredException == null)
                        deferredException = e;  // will be thrown at end
                    else {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        private boolean add(String entry)
        throws IOException, LocalizedException, InterruptedException {
            if (entry == null || entry.length() == 0)
                return false;

            if (excluded != null) {
                // Loop through all the possible exclude directories, with
                // the exclude directory put into the excluded variable.
                for (int i=0;i<excluded.size();i++) {
                    String excl = (String)excluded.get(i);
                    // An excluded path drops the directory itself and everything beneath it:
                    // "/opt" drops "/opt/a" but not "/optx".
                    if (entry.equals(excl))
                       return false;

                    //
                    // The current entry starts with one of the excluded
                    if (entry.startsWith(excl) && entry.startsWith(excl+"/"))
                       return false;
                }
            }

            // The batch is flushed before adding when the entry would not fit. Example: at 1990
            // characters, an 8-character entry needs 11 more, and 2001 > 2000, so the batch runs
            // first. An entry longer than the budget still goes alone into an empty batch.
            if (dirListLine.length() + ADDCHARLEN + entry.length() > MAX_CMD_LEN) {
                flush();
            }

            // record first entry in command line in order to pass it to runAndParse
            if (dirListLine.length() == 0)
                firstElem = entry;
            else
                firstElem = null;

            // firstElem survives only while the batch holds a single entry. ls prints no header
            // line for a single directory, so runAndParse needs firstElem to place the entries.
            dirListLine.append(shellQuote(entry)).append(" ");
            return false;
        }
            
        /**
         * This is the marker entry for a hit limit. It has seven slots so that FILE_EXISTS can be
         * set to FILE_EXISTS_FALSE; SIZE holds the limit and FILENAME the marker text. Regular
         * entries have only 5 or 6 slots.
         */
        private void addSpecialFile(String filename, int limit) {
            Object[] ret = new Object[7];
            ret[PERMISSIONS_TEXT] = "";
            ret[PERMISSIONS_OCTAL] = "";
            ret[OWNER] = "";
            ret[GROUP] = "";
            ret[SIZE] =  new Long(limit);
            ret[FILENAME] = filename;
            ret[FILE_EXISTS] = FILE_EXISTS_FALSE;
            results.add(ret);
        }

        public void flush(boolean finalFlush) 
        throws IOException, LocalizedException, InterruptedException {
            // After a stop, the pending batch is dropped, not listed.
            if (!scan_Stop)
                flush();   // run last command line
            // Only a stop caused by the return limit leaves scan_FilesReturn at maxReturn (see
            // runAndParse).
            if ( maxReturn > 0 && scan_Stop && scan_FilesReturn >= maxReturn ) {
                addSpecialFile(WARN_MAX_RETURN_EXCEED, maxReturn);
            }
            // The scan count exceeds maxScan only when that limit stopped the scan.
            if ( maxScan > 0 && scan_ProcessedFiles > maxScan ) {
                addSpecialFile(WARN_MAX_SCAN_EXCEED, maxScan);
            }
        }

        public void flush()
        throws IOException, LocalizedException, InterruptedException {
            // any left commands due to buffering ?
            if (dirListLine.length() > 0) {
                String[] command = { UNIX_SHELL, "-c", LS_OPTIONS + " " + dirListLine.toString() };
                // results is passed as the target, so matches go straight into this collection and
                // both limits apply.
                UnixFile.runAndParse(
                    command,
                    startDir,
                    excluded,
                    perm_filter,
                    owner_filter,
                    group_filter,
                    isSize,
                    scanLocal, scanRemote, 
                    results, 
                    remoteSystems, 
                    firstElem,
                    maxScan,
                    maxReturn);
            }

            // Cleared even when nothing ran.
            dirListLine.setLength(0);
            firstElem = null;
        }

        /**
         * getAttributesRecursive calls this before flush(true).
         */
        public void checkDeferredException()
        throws Exception {
            if (deferredException != null)
                throw deferredException;
        }

    }

    /**
     * This function get the scan_ProcessedFiles value,
     * if count of processed files is greater than max scan, ignore remaining files.
     * @return scan_ProcessedFiles
     */
    public static int getProcessedFiles() {
        // Counts persist between calls and are reset only when a FilteredCollection is created.
        return scan_ProcessedFiles;
    }

    /**
     * This function get the directory number processed.
     * @return scan_ProcessedDirs
     */
    public static int getProcessedDirs() {
        return scan_ProcessedDirs;
    }
    
  
    /**
     * This function get the scan_FilesReturn value,
     * if count of returned files is greater than max return, quit scan.
     * @return scan_FilesReturn
     */
    public static int getFilesReturn() {
       return scan_FilesReturn;
    }
    
} // End class UnixFile
