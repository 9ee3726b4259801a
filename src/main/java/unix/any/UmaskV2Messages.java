/*
 * Supplies the texts of a umask collector as a ListResourceBundle, keyed by string constants; the
 * warning text takes the user name as the MessageFormat-style placeholder {0}.
 */
package unix.any;

import java.util.ListResourceBundle;

/** 
 * The collector messages used for error/warnings and informational messages.
 */

public class UmaskV2Messages extends ListResourceBundle {
    
    private static final String COPYRIGHT = 
       "Acme Confidential OCO Source Materials 5724-F82 " +         
       "(C) Copyright Acme Corp. 2003, 2004 " +
       "The source code for this program is not published " +
       "or otherwise divested of its trade secrets, " +
       "irrespective of what has been deposited with the U.S. Copyright Office."; 

    /**
     * ResourceBundle.getBundle creates bundle classes through a public no-argument constructor, so
     * this one must stay public.
     */
    public UmaskV2Messages() { } 
    
    /**
     * Holds this class's fully qualified name, the form ResourceBundle.getBundle takes as a base
     * name.
     */
    public static final String CLASS_NAME = "unix.any.UmaskV2Messages";
    
    /** 
     * Keys for collector messages.
     */ 
    public static final String description = "description" ;       
    /**
     * The key's value equals its constant name, and the message text repeats the key at its start,
     * so the id shows in the output.
     */
    public static final String HCVUA0282W = "HCVUA0282W";    
    
    /** 
     * Message keys and their texts.
     */ 
    private static final Object[][] contents_ =         
    {  
        {description, 
        "Description: Collects the default and effective umask values for users.\n"+
        "Default parameter: USER: All users in /etc/passwd file."},
        
        { HCVUA0282W,
        HCVUA0282W + " An error occurred while collecting umask value for the user {0}."},
        
    };

    /** 
     * Returns the key/message pairs.
     */ 
    public Object[][] getContents() {
        // ListResourceBundle calls this to build its key lookup; every pair needs a String key and
        // a non-null value.
        return contents_;
    }
    
}
