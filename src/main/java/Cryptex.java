/*
 * Runs the application as a MIDlet backed by one RMS record store. Record 1 holds the unencrypted
 * password question and a marker for whether the answer was all digits, and later records hold
 * RC4-encrypted key/value pairs. startApp chooses between the password prompt and first-time
 * setup, and loadData fills the content vector that the screens index into. The add, update,
 * delete and password methods keep that vector and the store in step, and failures are shown as
 * error alerts rather than thrown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Cryptex extends MIDlet {
    static final Command QUIT_CMD = new Command(Locale.QUIT, Command.BACK, 3);
    static final Command BACK_CMD = new Command(Locale.BACK, Command.BACK, 2);
    static final Command ENTER_CMD = new Command(Locale.ENTER, Command.OK, 1);
    static final Command UPDATE_CMD = new Command(Locale.UPDATE, Command.OK, 1);
    static final Command ADD_CMD = new Command(Locale.ADD,  Command.OK, 1);
    static final Command SELECT_CMD = new Command(Locale.SELECT,  Command.ITEM, 1);
    static final Command CHANGE_PASSWORD_CMD 
	= new Command(Locale.CHANGE_PASSWORD, Command.SCREEN, 3);
    static final Command REMOVE_CMD = new Command(Locale.REMOVE, Command.ITEM, 2);
	
    RecordStore store;
    Vector content = new Vector();
    Rc4 coder;
    Record question;

    static final String STORE_NAME = "CRYPTEX";
    /**
     * These are stored as the question record's value; EnterPasswordForm compares against
     * ONLY_DIGITS to pick a numeric field.
     */
    static final String ONLY_DIGITS = "1234";
    static final String ANY_CHARACTER = "abcd";

    protected void startApp() {
	try { 
	    try { 
		store = RecordStore.openRecordStore(STORE_NAME, false);
		try { 
		    // Record 1 is the question record; if it is absent, the store exists but no password
		    // was set, so setup runs.
		    byte[] data = store.getRecord(1);
		    question = new Record(1, data);
		    new EnterPasswordForm(this, question);
		} catch (InvalidRecordIDException x) {
		    new SetPasswordForm(this, null);
		}
	    } catch (RecordStoreNotFoundException x) { 
		store = RecordStore.openRecordStore(STORE_NAME, true);
		new SetPasswordForm(this, null);
	    }
	} catch (Exception x) {
	    criticalError(x);
	} 
    } 

    boolean loadData() {
	boolean readable = false;
	content.removeAllElements();
	try {
	    // Starts at 2 to skip the question record, and tries every id below getNextRecordID
	    // because deleted records leave gaps.
	    for (int recordId = 2, nextRecordId = store.getNextRecordID();
		 recordId < nextRecordId; 
		 recordId++) {
		byte[] src = null;
		try { 
		    src = store.getRecord(recordId);
		} catch (InvalidRecordIDException iirx) { 
		    // ignore this exception, just do not take this record to consideration
		}
		if (src != null) { 
		    Record rec = new Record(recordId, coder.decrypt(src));
		    // readable becomes true once any record decrypts to bytes containing the zero
		    // separator that pack writes.
		    readable |= rec.readable;
		    content.addElement(rec);
		}
	    }
	} catch(Exception x) { 
	    criticalError(x);
	}
	// An empty store gives no evidence either way, so any password is accepted until a first
	// record exists.
	if (!readable && content.size() > 0) { 
	    content.removeAllElements();
	    error(Locale.WRONG_PASSWORD);
	    return false;
	}
	return true;
    }

    boolean addRecord(String key, String value) {
	Record rec = new Record(key, value);
	byte[] data = rec.pack();
	data = coder.encrypt(data);
	try { 
	    // The store-assigned id is kept so later updates and deletes reach this record.
	    rec.rid = store.addRecord(data, 0, data.length);
	} catch (Exception x) { 
	    criticalError(x);
	    return false;
	}
	content.addElement(rec);
	return true;
    }

    void updateRecord(int index, String key, String value) { 
	Record rec = (Record)content.elementAt(index);
	rec.key = key;
	rec.value = value;
	byte[] data = rec.pack();
	data = coder.encrypt(data);
	try {
	    store.setRecord(rec.rid, data, 0, data.length);
	} catch (Exception x) { 
	    criticalError(x);
	}
    }

    void deleteRecord(int index) {
	Record rec = (Record)content.elementAt(index);
	content.removeElementAt(index);
	try {
	    store.deleteRecord(rec.rid);
	} catch (Exception x) { 
	    criticalError(x);
	}
    }

    void setPassword(String key, String value) { 
	boolean onlyDigits = true;
	int i = value.length();
	// Scans from the end and stops at the first non-digit; an empty value counts as all digits.
	while (--i >= 0) { 
	    if (!Character.isDigit(value.charAt(i))) { 
		onlyDigits = false;
		break;
	    }
	}	    
	// Written unencrypted so startApp can read it before any password is known; on a newly created
	// store the first added record gets id 1, where startApp looks.
	question = new Record(key, onlyDigits ? ONLY_DIGITS : ANY_CHARACTER);
	byte data[] = question.pack();
	try { 
	    store.addRecord(data, 0, data.length);
	} catch (Exception x) { 
	    criticalError(x);
	}
	coder = new Rc4(value);
    }

    void changePassword(String key, String value) { 
	boolean onlyDigits = true;
	int i = value.length();
	while (--i >= 0) { 
	    if (!Character.isDigit(value.charAt(i))) { 
		onlyDigits = false;
		break;
	    }
	}
	question = new Record(key, onlyDigits ? ONLY_DIGITS : ANY_CHARACTER);
	coder = new Rc4(value);
	try { 
	    i = 0;
	    // New copies under fresh ids are written before the old ids are deleted.
	    int n = content.size();
	    int[] oldRecords = new int[n];
	    while (i < n) { 
		Record rec = (Record)content.elementAt(i);
		byte data[] = rec.pack();
		// The old id is saved before rec.rid is overwritten with the new one.
		oldRecords[i++] = rec.rid;
		data = coder.encrypt(data);
		rec.rid = store.addRecord(data, 0, data.length);
	    }
	    byte[] data = question.pack();
	    store.setRecord(1, data, 0, data.length);
	    for (i = 0; i < n; i++) { 
		store.deleteRecord(oldRecords[i]);
	    }
	} catch (Exception x) { 
	    criticalError(x);
	}
    }
    
    void error(String msg) {
	Alert alert = new Alert(Locale.ERROR, msg, null, AlertType.ERROR);
	// FOREVER keeps the alert until the user dismisses it, after which the previously current
	// screen returns.
	alert.setTimeout(Alert.FOREVER);
	Display.getDisplay(this).setCurrent(alert);
    }
    
    void criticalError(Exception x) {
	error(x.toString());
    }

    protected void destroyApp(boolean unconditional) {
	try {
	    store.closeRecordStore();
	} catch (Exception x) { 
	    criticalError(x);
	}
    } 
	
    protected void pauseApp() {
	try {
	    // The store is closed on pause; startApp reopens it when the MIDlet resumes.
	    store.closeRecordStore();
	} catch (Exception x) { 
	    criticalError(x);
	}
    } 

    void quit() {
	destroyApp(true);
	notifyDestroyed();
    }
}
