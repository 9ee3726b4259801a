/*
 * Collects two umask values for each selected user in /etc/passwd by running su as that user, and
 * returns them as rows of a single table. executeV2 wraps internalExecute, which first reads the
 * passwd file through getShells into a map from user name to login shell. For each user it then
 * builds shell-specific command strings and calls getUmask twice: once after sourcing the system
 * profiles that getSystemProfiles returns, and once without them. getUmask runs su under the
 * shared ProcessTimeGuard and normalises the output with convertUmask. The profile lists are
 * cached per shell path in profilesByShell for the life of the instance.
 */
package unix.any;

import any.common.CollectorException;
import any.common.InputFixableStreamReader;
import any.common.Logger;
import any.common.ProcessTimeGuard;
import any.common.StreamSucker;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UmaskV2 extends CollectorV2 {
    private static final int RELEASE = 4;
    
    private static final String[] TABLENAME = {"UNIX_UMASK_V2"};
    
    private static final String DESCRIPTION = "Collects the default and effective umask values for users.\nDefault parameter: USER: All users in /etc/passwd file.";
    
    private static final String[] PARAMETERS = {"USER"};
    
    private static final String[] COMPATIBLE_OS = {"LINUX", "AIX", "SUNOS", "HP-UX"};
    
    /**
     * Column order matches the row indices that internalExecute fills: 0 is the user, 1 the value
     * with profiles sourced, 2 the value without. The width of 3 fits the three-digit strings that
     * convertUmask produces.
     */
    private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {{new CollectorV2.CollectorTable.Column("USER_NAME", Types.VARCHAR, 32),
            new CollectorV2.CollectorTable.Column("DEFAULT_UMASK", Types.VARCHAR, 3),
            new CollectorV2.CollectorTable.Column("EFFECTIVE_UMASK", Types.VARCHAR, 3)}
    };
    
    /**
     * Maps a shell path to a Vector of profile paths that existed when that shell was first seen.
     * It is created lazily, and shells that match no known family are never stored.
     */
    private Hashtable profilesByShell = null;
    
    private static final String DEFAULT_PASSWD = "/etc/passwd";

    private final String COLLECTOR_NAME = getClass().getName(); 
    private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    
    private static final String EXECUTE_METHOD_NAME = "executeV2()";
    private static String GETUMASK_METHOD_NAME = "getUmask";

    private static final String SU_PRIMARY_LOCATION = "/bin/su";
    private static final String SU_SECONDARY_LOCATION = "/usr/bin/su";

    /**
     * The leading slash keeps the suffix checks apart: "/bin/tcsh" does not end with "/csh", and
     * "/bin/bash" does not end with "/sh".
     */
    private static final String SH = "/sh";
    private static final String BSH = "/bsh";
    private static final String KSH = "/ksh";
    private static final String BASH = "/bash";
    private static final String CSH = "/csh";
    private static final String TCSH = "/tcsh";
    private static final String ZSH = "/zsh";
    
    private static final String ETC_PROFILE = "/etc/profile";
    private static final String ETC_CSHRC = "/etc/csh.cshrc";
    private static final String ETC_CSH_LOGIN = "/etc/csh.login";
    private static final String ETC_ZSHENV = "/etc/zshenv";
    private static final String ETC_ZPROFILE = "/etc/zprofile";
    private static final String ETC_ZLOGIN = "/etc/zlogin";
    
    private static final String QUOTE = "\"";

    /**
     * Arguments to su: "-" asks for a login environment and "-c" passes the command string that
     * follows.
     */
    private static final String SU_LOGIN_OPTION = "-";
    private static final String SU_COMMAND_OPTION = "-c";

    private static final String UMASK = "umask";
    private static final char ENDLN = '\n';
    private static final String CMD_SEPARATOR = " ; ";
    /**
     * Runs bash again as a login shell, with the command string after -c.
     */
    private static final String BASH_PREFIX = " --login -c ";
    
    /**
     * "set +u" turns off the shell's error on unset variables before the profiles are sourced.
     */
    private static final String SET_U = "set +u ; ";
    
    /**
     * Each su process gets at most 10000 ms, and 1001 ms is passed to the guard as its sleep
     * interval.
     */
    private static final long MAX_EXECUTION_MSEC = 10000L;
    private static final long TIMEGUARD_SLEEP_MSEC = 1001L;

    private Logger log = new Logger(this);
    /**
     * A single guard is shared by every getUmask call. Each call registers its process with watch
     * and clears it with watch(null, 0L), and executeV2 stops the guard when the run ends.
     */
    private ProcessTimeGuard timeGuard = new ProcessTimeGuard(TIMEGUARD_SLEEP_MSEC);
    
    public UmaskV2() {
        super();
    }

    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    public int getReleaseNumber() {
        return( RELEASE );
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Returns a new Vector, so a caller can change it without touching PARAMETERS.
     */
    public Vector getParameters() {
        Vector v = new Vector();
        
        v.addAll(Arrays.asList(PARAMETERS));

        return v;
    }

    /**
     * Builds one CollectorTable for each TABLENAME entry, using the column row with the same index
     * in TABLE_DEFINITION.
     */
    public CollectorTable[] getTables() {
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];

        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorTable(TABLENAME[i]);

            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }

        return (tables);
    }

    /**
     * Any CollectorException or other Exception from internalExecute becomes error messages
     * instead of propagating. The finally block stops the time guard whatever the outcome.
     */
    public Message[] executeV2() {
        log.setAppendToStdout(true);
        log.logCollectorEntryInformation();
        
        Message[] msg = null;
        
        try {
            msg = internalExecute();
        }
        catch(CollectorException ce) {
            stackTrace(ce, this, EXECUTE_METHOD_NAME);
            msg = ce.getErrorMessages(this);
        }
        catch(Exception e) {
            stackTrace(e, this, EXECUTE_METHOD_NAME);
            msg = CollectorException.createErrorMessagesFromException(this, e);
        }
        finally {
            timeGuard.stopWatch();
        }

        log.logResultMessages(msg);
        
        return msg;
    }

    private Message[] internalExecute() throws CollectorException {
        Vector columns[] = null;
        File file = null;
        Object table_row[] = null;

        entry(this, EXECUTE_METHOD_NAME);

        CollectorTable[] tables = getTables();
        columns = new Vector[TABLENAME.length];

        Message[] msg = new Message[TABLENAME.length];

        // The first element of each message's data vector is the array of column names, and data
        // rows are appended after it.
        for (int i = 0; i < TABLENAME.length; i++) {
            msg[i] = new Message(TABLENAME[i]);
            
            columns[i] = tables[i].getColumns();

            String[] columnNames = new String[columns[i].size()];
            
            for (int j = 0; j < columns[i].size(); j++) {
                columnNames[j] = ((CollectorTable.Column) columns[i].elementAt(j)).getName();
            }
            
            msg[i].getDataVector().addElement(columnNames);
        }

        // An empty list after cleaning means all users. getShells removes each name it finds from
        // this same Vector, so afterwards it holds only names that had no passwd line.
        Vector param = getParameterValues(PARAMETERS[0]);

        // Drop null or empty USER parameter values.
        removeNullEmptyValues(param);

        file = new File(DEFAULT_PASSWD);
        
        // A missing passwd file yields a single error message and no table at all.
        if( !file.exists() ) {
            Message values[] = { errorMessage("HCVHC0003E", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] { DEFAULT_PASSWD }) };
            return( values );
        } 

        Hashtable shells = null;

        try {
            shells = getShells(file, param);
        }
        catch(FileNotFoundException fnfe) {
            exit(this, EXECUTE_METHOD_NAME);
            stackTrace(fnfe, this, EXECUTE_METHOD_NAME);

            Message values[] = { errorMessage("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] {DEFAULT_PASSWD}) };
            return(values);
        }
        catch(IOException ioe) {
            exit(this, EXECUTE_METHOD_NAME);
            stackTrace(ioe, this, EXECUTE_METHOD_NAME);

            Message values[] = { errorMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new Object[] {DEFAULT_PASSWD} ) };
            return(values);
        }

        // Users still left in the parameter list were not found in the passwd file.
        for (int i = 0; i < param.size(); i++) {
            logMessage("HCVHC0024W", COMMON_MESSAGE_CATALOG, "The user {0} does not exist.", new Object[] { param.elementAt(i) });
        }
        
        // When no user qualifies, the message is returned holding only its header row.
        if(shells.size() > 0) {
            String defaultUmask = null;
            String cmdSU = null;

            // su is looked for at /bin/su and then at /usr/bin/su. If neither exists, the
            // collection returns a single error message.
            if(new File(SU_PRIMARY_LOCATION).exists()) { 
                cmdSU = SU_PRIMARY_LOCATION;
            }
            else if(new File(SU_SECONDARY_LOCATION).exists()) {
                cmdSU = SU_SECONDARY_LOCATION;
            }
            else {
                exit(this, EXECUTE_METHOD_NAME);
                Message values[] = { errorMessage("HCVHC0005E", COMMON_MESSAGE_CATALOG, "The {0} command was not found.", new Object[] { "su" }) };
                return(values);
            }

            String lang = null;
            String sourceCmd = null;
            String[] systemProfile = null;
            String cmd = null;
            String userName = null;
            String shell = null;
            String effectiveUmask = null;
            StringBuffer sb = null;
            File f = null;
            // Hashtable enumeration order is unspecified, so rows do not follow passwd order.
            Enumeration userNames = shells.keys();

            while(userNames.hasMoreElements()) {
                userName = (String)userNames.nextElement();
                shell = (String)shells.get(userName);

                lang = null;
                sourceCmd = null;
                systemProfile = null;
                cmd = null;

                defaultUmask = null;
                
                systemProfile = getSystemProfiles(shell);
                
                sb = null;

                // The csh family uses "source" and "set LANG=C  ; ". Every other shell, zsh
                // included, uses ". " and the prefix "LANG=C ".
                if(shell.endsWith(CSH) || shell.endsWith(TCSH)) {
                    sourceCmd = "source ";
                    lang = "set LANG=C "+CMD_SEPARATOR;
                }
                else {
                    sourceCmd = ". ";
                    lang = "LANG=C ";
                }
                
                sb = new StringBuffer();

                // Only profiles that are regular files at this moment are sourced, and each one is
                // followed by " ; ".
                for(int i = 0; i < systemProfile.length; i++) {
                    f = new File(systemProfile[i]);

                    if((f.exists()) && (f.isFile())) {
                        sb.append(sourceCmd);
                        sb.append(systemProfile[i]);
                        sb.append(CMD_SEPARATOR);
                    }
                }

                // For /bin/bash with /etc/profile present, the command is: LANG=C /bin/bash
                // --login -c "set +u ; . /etc/profile ; umask". su passes this whole string as one
                // argument to the user's shell.
                if(shell.endsWith(BASH)) {
                    cmd = lang+shell+BASH_PREFIX+QUOTE+SET_U+sb+UMASK+QUOTE;
                }
                else if(shell.endsWith(BSH) || shell.endsWith(SH) || shell.endsWith(KSH)) {
                    cmd =  lang+SET_U+sb+UMASK;
                }
                else {
                    cmd =  lang+sb+UMASK;
                }

                // If su cannot be started or its output cannot be read, the whole collection ends
                // with one error message and rows gathered so far are dropped.
                try {
                    defaultUmask = getUmask(cmdSU, userName, cmd);
                }
                catch(LocalizedException le) {
                    exit(this, EXECUTE_METHOD_NAME);
                    stackTrace(le, this, EXECUTE_METHOD_NAME);
                    
                    Message values[] = { errorMessage(le) };
                    return(values);
                }
                
                // The second run sources no system profiles. For bash it is LANG=C /bin/bash
                // --login -c umask, otherwise for example LANG=C umask.
                if(shell.endsWith(BASH)) {
                    cmd = lang+shell+BASH_PREFIX+UMASK;
                }
                else {
                    cmd = lang+UMASK;
                }
                
                try {
                    effectiveUmask = getUmask(cmdSU, userName, cmd);
                }
                catch(LocalizedException le) {
                    exit(this, EXECUTE_METHOD_NAME);
                    stackTrace(le, this, EXECUTE_METHOD_NAME);

                    Message values[] = { errorMessage(le) };
                    return(values);
                }

                // A null result leaves that column null in the row.
                table_row = new Object[columns[0].size()];
                table_row[0] = userName;
                
                if(defaultUmask != null) {
                    table_row[1] = defaultUmask;
                }
                
                if(effectiveUmask != null) {
                    table_row[2] = effectiveUmask;
                }

                msg[0].getDataVector().addElement(table_row);
            }
        }

        return msg;
    }

    /**
     * Runs su - USER -c CMD and returns the last stdout line that is a single token which
     * convertUmask accepts, or null if there is none. A non-zero exit code is only logged as a
     * warning, and whatever umask was parsed is still returned.
     */
    private String getUmask(final String SU_CMD, final String USER, final String CMD) throws LocalizedException {
        Process proc = null;
        BufferedReader reader = null;
        BufferedReader readerStream = null;
        StreamSucker sucker = null;
        OutputStream outputStream = null;
        int returnCode = -1;
        String umask = null;
        
        entry(this, GETUMASK_METHOD_NAME);
        
        try {
            // Because the command is an argument array, CMD reaches su unchanged as one argument.
            // The quotes appear only in the commandLine strings that go into messages.
            proc = Runtime.getRuntime().exec(new String[] {SU_CMD, SU_LOGIN_OPTION, USER, SU_COMMAND_OPTION, CMD});
            timeGuard.watch(proc, MAX_EXECUTION_MSEC);
        }
        catch(Exception ex) {
            exit(this, GETUMASK_METHOD_NAME);
            
            String commandLine = SU_CMD+" "+SU_LOGIN_OPTION+" "+USER+" "+SU_COMMAND_OPTION+" "+QUOTE+CMD+QUOTE;

            // Clears the guard's watched process before throwing.
            timeGuard.watch(null, 0L);
            throw new LocalizedException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command.", new Object[] {commandLine});
        }

        try {
            reader = new BufferedReader(new InputFixableStreamReader(proc.getInputStream()));
            // stderr is handed to StreamSucker here, and its held content is read back through
            // regurgitateStream after waitFor.
            sucker = StreamSucker.eatAndHold(new InputFixableStreamReader(proc.getErrorStream()));
            outputStream = proc.getOutputStream();
        }
        catch(IOException ioe) {
            exit(this, GETUMASK_METHOD_NAME);

            String commandLine = SU_CMD+" "+SU_LOGIN_OPTION+" "+USER+" "+SU_COMMAND_OPTION+" "+QUOTE+CMD+QUOTE;

            timeGuard.watch(null, 0L);
            throw new LocalizedException("HCVHC0007E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output from the {0} command.", new Object[] {commandLine});
        }

        try {
            StringBuffer errors = null;
            StringTokenizer tokenizer = null;
            String line = null;

            try {
                // Two newlines go to su's stdin. A write failure is only traced, and reading goes
                // on.
                outputStream.write((""+ENDLN+ENDLN).getBytes());
                outputStream.flush();
            }
            catch(IOException ioex) {
                stackTrace(ioex, this, GETUMASK_METHOD_NAME);
            }

            // A line such as "0022" has one token and becomes "022". A line such as "umask is 022"
            // has three tokens and is skipped.
            while ((line = reader.readLine()) != null) {
                line = line.trim();

                if(line.length() == 0) {
                    continue;
                }

                tokenizer = new StringTokenizer(line);
                
                if(tokenizer.countTokens() != 1) {
                    continue;
                }

                line = tokenizer.nextToken();
                
                line = line.trim();
                
                line = convertUmask(line);
                
                if( line != null )
                    umask = line;
            }

            // waitFor is called only after stdout reaches end of stream, and the guard is cleared
            // right after it.
            returnCode = proc.waitFor();
            timeGuard.watch(null, 0L);

            readerStream = new BufferedReader(new InputStreamReader(sucker.regurgitateStream()));
            errors = new StringBuffer("");

            while((line = readerStream.readLine()) != null) {
                errors.append(ENDLN);
                errors.append(line);
            }

            // The warning carries the full command line, the stderr lines and the return code.
            if(returnCode != 0) {
                errors.append("\nreturnCode="+returnCode);
                
                String commandLine = SU_CMD+" "+SU_LOGIN_OPTION+" "+USER+" "+SU_COMMAND_OPTION+" "+QUOTE+CMD+QUOTE;
                
                logMessage("HCVHC0033W", COMMON_MESSAGE_CATALOG, "The {0} command returned the following error message: {1}.", new Object[] { commandLine, errors.toString()});

                if(errors.length() > 0) {
                    System.out.println("Error: "+errors.toString());
                }
            }

            exit(this, GETUMASK_METHOD_NAME);
            
            return umask;
        }
        catch(Exception ioe) {
            exit(this, GETUMASK_METHOD_NAME);
            
            String commandLine = SU_CMD+" "+SU_LOGIN_OPTION+" "+USER+" "+SU_COMMAND_OPTION+" "+QUOTE+CMD+QUOTE;

            if(timeGuard.wasTimeoutClose()) {
                log.debug("Called process probably hanged. Return "+umask+" ("+commandLine+")");
            }
            else {
                throw new LocalizedException("HCVHC0007E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output from the {0} command.", new Object[] {commandLine});
            }
            
            return umask;
        }
        finally {
            try {
                if(proc != null) {
                    proc.destroy();
                }

                if(reader != null) {
                    reader.close();
                }

                if(readerStream != null) {
                    readerStream.close();
                }
            }
            catch(IOException e) {
            }

            exit(this, GETUMASK_METHOD_NAME);
        }
    }
    
    /**
     * Returns the system startup files that exist for the shell's family. For sh, bsh, ksh and
     * bash that is /etc/profile. For csh and tcsh it is /etc/csh.cshrc then /etc/csh.login. For
     * zsh it is /etc/zshenv, /etc/zprofile and /etc/zlogin, in that order. Any other shell gets an
     * empty array.
     */
    private String[] getSystemProfiles(String shell) {
        Vector v = new Vector();
        File f = null;

        if(profilesByShell == null) {
            profilesByShell = new Hashtable();
        }
        
        // A cached shell returns its stored list, so the warnings about missing files are logged
        // only the first time that shell is seen.
        if(profilesByShell.containsKey(shell)) {
            v = (Vector)profilesByShell.get(shell);
        }
        else if(shell.endsWith(SH) || shell.endsWith(BSH) || shell.endsWith(KSH) || shell.endsWith(BASH)) {
            f = new File(ETC_PROFILE);

            if(f.exists()) {
                v.addElement(ETC_PROFILE);
            }
            else {
                logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {ETC_PROFILE});
            }
        
            profilesByShell.put(shell, v);
        }
        else if(shell.endsWith(CSH) || shell.endsWith(TCSH)) {
            f = new File(ETC_CSHRC);

            if(f.exists()) {
                v.addElement(ETC_CSHRC);
            }
            else  {
                logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {ETC_CSHRC});
            }
        
            f = new File(ETC_CSH_LOGIN);

            if(f.exists()) {
                v.addElement(ETC_CSH_LOGIN);
            }
            else  {
                logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {ETC_CSH_LOGIN});
            }
        
            profilesByShell.put(shell, v);
        }
        else if(shell.endsWith(ZSH)) {
            f = new File(ETC_ZSHENV);
            
            if(f.exists()) {
                v.addElement(ETC_ZSHENV);
            }
            else  {
                logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {ETC_ZSHENV});
            }
        
            f = new File(ETC_ZPROFILE);

            if(f.exists()) {
                v.addElement(ETC_ZPROFILE);
            }
            else  {
                logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {ETC_ZPROFILE});
            }
        
            f = new File(ETC_ZLOGIN);
            
            if(f.exists()) {
                v.addElement(ETC_ZLOGIN);
            }
            else  {
                logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {ETC_ZLOGIN});
            }
        
            profilesByShell.put(shell, v);
        }
        
        String[] systemProfile = new String[v.size()];

        v.toArray(systemProfile);

        return systemProfile;
    }
    
    /**
     * Normalises an octal string to exactly three digits, or returns null. For example, "0022"
     * becomes "022", "22" becomes "022" and "7" becomes "007", while "1022", "00022" and "abc" all
     * give null.
     */
    private String convertUmask(final String umask) {
        entry(this, "convertUmask");
        
        StringBuffer sb = new StringBuffer("");
        String umaskConv = umask;
        String umaskConvert = null;
        
        try {
            // The parse only checks that the string is valid octal, and its value is discarded. A
            // digit 8 or 9 throws and leads to null.
            Integer.parseInt(umaskConv, 8);

            // Four characters are accepted only with a leading zero, which is dropped, so "0027"
            // becomes "027".
            if((umaskConv.length() == 4) && (umaskConv.charAt(0) == '0')) {
                umaskConv = umaskConv.substring(1);
            }
            else if(umaskConv.length() == 4) {
                return null;
            }

            if(umaskConv.length() == 3) {
                umaskConvert = umaskConv;
            }
            else if(umaskConv.length() == 2) {
                sb.append("0").append(umaskConv);
                umaskConvert = sb.toString ( );
            }
            else if( umaskConv.length() == 1 ) {
                sb.append("00").append(umaskConv);
                umaskConvert = sb.toString ( );
            }
            else {
                return null;
            }
        }
        catch(NumberFormatException nfe) {
            return null;
        }
        finally {
            exit(this, "convertUmask");
        }

        return umaskConvert;
    }

    
    /**
     * Reads the passwd file and maps each qualifying user to their login shell. Blank lines and
     * lines starting with "+" or "-" are skipped. A user qualifies with exactly 7 fields, a
     * non-empty home directory and shell that both exist, and a shell path ending in "sh". For a
     * duplicate name, the first qualifying line wins.
     */
    public Hashtable getShells(File file, Vector param) throws FileNotFoundException, IOException {
        Vector result = null;
        BufferedReader in = null;
        String str = null;
        String shell = null;
        String homedir = null;
        String userName = null;
        boolean process = true;
        Hashtable shells = new Hashtable();
        
        try {
            entry(this, "getShells");
            
            in = new BufferedReader(new InputFixableStreamReader(new FileInputStream(file), '?'));

            // The loop also stops once every requested user has been seen, so the rest of the file
            // is not read.
            for (; process && (str = in.readLine()) != null;) {
                str = str.trim();

                if (str.length() == 0 || str.startsWith("+") || str.startsWith("-")) {
                    continue;
                }

                /* Find the login. */
                result = getAllTokens(str, ':');
                userName = (String) result.elementAt(0);

                // For example, with param [alice, bob], a root line is skipped and alice's line
                // leaves [bob]. Bob's line then empties the list, and reading stops after that
                // line.
                if (!param.isEmpty() && !param.contains(userName)) {
                    continue;
                }

                // A requested name is removed before its line is validated. So a malformed entry
                // draws the collection warning, not the "does not exist" warning.
                if (!param.isEmpty()) {
                    param.remove(userName);

                    if (param.isEmpty()) {
                        process = false;
                    }
                }

                // For example, "u:x:1:1::/home/u:/bin/sh" has 7 fields because the empty one is
                // kept. The home directory is at index 5 and the shell at index 6.
                if (result.size() != 7) {
                    logMessage("HCVUA0282W", COLLECTOR_MESSAGE_CATALOG, "An error occurred while collecting umask value for the user {0}.", new Object[] { userName });
                    continue;
                }

                homedir = (String) result.elementAt(5);
                shell = (String) result.elementAt(6);

                // Shells such as /sbin/nologin or /bin/false fail the "sh" suffix check and are
                // reported with the same warning.
                if (shell.length() == 0 || homedir.length() == 0 || !(new File(shell)).exists() || !(new File(homedir)).exists() || !shell.endsWith("sh")) {
                    logMessage("HCVUA0282W", COLLECTOR_MESSAGE_CATALOG, "An error occurred while collecting umask value for the user {0}.", new Object[] { userName });
                    continue;
                }

                if(!shells.containsKey(userName)) {
                    shells.put(userName, shell); 
                }
            }

        } finally {
            exit(this, "getShells");
            try {
                if(in != null) {
                    in.close();
                }
            } catch (Exception e) {
                /* ignore close failures */
            }
        }

        return shells;
    }

    /**
     * Example: "a::b" split on ':' gives ["a", "", "b"], "a:" gives ["a", ""], and a string with
     * no delimiter gives just itself. The result always has at least one element, so getShells's
     * elementAt(0) always finds a value.
     */
    private Vector getAllTokens(final String string, final char delim) {
        // Splits the string at every occurrence of delim, keeping empty fields.

        entry(this, "getAllTokens");
        
        Vector result = new Vector();
        String str = null;
        
        int startPos = 0;
        int delimPos = 0;

        for (;;) {
            delimPos = string.indexOf(delim, startPos);

            if (delimPos < 0) {
                str = string.substring(startPos);
                result.add(str);
                
                exit(this, "getAllTokens");
                
                return result;
            }

            str = string.substring(startPos, delimPos);
            result.add(str);
            startPos = delimPos + 1;
        }
    }
    
    /**
     * Removes entries in place and steps i back after each removal, so the element shifted into
     * slot i is checked next. For example, [" ", "bob", null] becomes ["bob"].
     */
    private void removeNullEmptyValues(final Vector param) {
        entry(this, "removeNullEmptyValues");
        
        for (int i = 0; i < param.size(); i++) {
            if (param.elementAt(i) == null || ((String) param.elementAt(i)).trim().length() == 0) {
                param.remove(i);
                i--;
            }
        }

        exit(this, "removeNullEmptyValues");
    }
}
