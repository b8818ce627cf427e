/**
 * Holds the English text shown to the user as string constants: screen titles, field and command
 * labels, and alert messages, which the forms and Cryptex reference directly. Changing a value
 * here changes that text wherever it appears. QUESTION, ANSWER and CONFIRM label the three fields
 * of the password setup screen. EMPTY_KEY is shown by both the add form and the edit form when
 * their key field is left empty.
 */
public class Locale { 
    public static final String ADD_DATA    = "Add data";
    public static final String KEY         = "Key";
    public static final String VALUE       = "Value";
    public static final String EMPTY_KEY   = "Key must be non-empty";
    public static final String CONFIRM_DELETE = "Confirm delete";
    public static final String ARE_YOU_SURE = "Are you sure?";
    public static final String CONTENT     = "Secure content";
    public static final String QUIT        = "Quit";
    public static final String BACK        = "Back";
    public static final String UPDATE      = "Update";
    public static final String ENTER       = "Enter";
    public static final String EMPTY_PASSWORD = "Empty password is not allowed";
    /**
     * Shown by loadData when none of the stored records decrypts to a readable entry.
     */
    public static final String WRONG_PASSWORD = "Wrong password";
    public static final String DONT_MATCH  = "Passwords do not match";    
    public static final String ADD         = "Add";
    public static final String SELECT      = "Select";
    public static final String REMOVE      = "Remove";
    public static final String QUESTION    = "Question";
    public static final String ANSWER      = "Answer";
    public static final String CONFIRM     = "Confirm";
    public static final String ERROR       = "Error";
    public static final String EDIT_DATA   = "Edit data";
    public static final String CHANGE_PASSWORD = "Change password";
    public static final String ENTER_PASSWORD = "Enter password";
    public static final String SET_PASSWORD = "Set password";
}
