/*
 * Collects a key and value from the user and, on Enter, asks the MIDlet to store them as an
 * encrypted record. It then appends the key to the shared content list and returns to it. Back
 * returns to the list without storing anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AddDataForm extends Form implements CommandListener {
    ContentList list;
    TextField   key;
    TextField   value;

    static final int MAX_KEY_LENGTH = 256;
    static final int MAX_VALUE_LENGTH = 1024;

    AddDataForm(ContentList list) {
	super(Locale.ADD_DATA);
	this.list = list;
	append(key = new TextField(Locale.KEY, null, MAX_KEY_LENGTH, 
				   TextField.ANY));
	append(value = new TextField(Locale.VALUE, null, MAX_VALUE_LENGTH, 
				     TextField.ANY));
	setCommandListener(this);
	addCommand(Cryptex.ENTER_CMD);
	addCommand(Cryptex.BACK_CMD);
	Display.getDisplay(list.cryptex).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
	if (c == Cryptex.BACK_CMD) {
	    Display.getDisplay(list.cryptex).setCurrent(list);
	} else {
	    // An empty key is refused with an error alert, and the form stays current so the user can
	    // try again.
	    if (key.getString().length() == 0) { 
		list.cryptex.error(Locale.EMPTY_KEY);
	    } else if (list.cryptex.addRecord(key.getString(), value.getString())) { 
		// The list item is appended only after addRecord succeeded, so list positions keep
		// matching the order of cryptex.content.
		list.append(key.getString(), null); 
		Display.getDisplay(list.cryptex).setCurrent(list);
	    }
	}
    }
}
