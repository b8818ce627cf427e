/*
 * Shows the decrypted record keys as the main screen and dispatches its commands. Add, Change
 * password and Quit act at once, while Remove and Select open a confirm or edit form for the
 * highlighted entry. Item positions mirror the order of cryptex.content, which the other forms
 * rely on when they use an index.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ContentList extends List implements CommandListener {
    Cryptex cryptex;

    ContentList(Cryptex cryptex) { 
	super(Locale.CONTENT, List.IMPLICIT);
	this.cryptex = cryptex;
	for (int i = 0, n = cryptex.content.size(); i < n; i++) { 
	    append(((Record)cryptex.content.elementAt(i)).key, null);
	} 
	setCommandListener(this);
	addCommand(Cryptex.SELECT_CMD);
	addCommand(Cryptex.ADD_CMD);
	addCommand(Cryptex.REMOVE_CMD);
	addCommand(Cryptex.CHANGE_PASSWORD_CMD);
	addCommand(Cryptex.QUIT_CMD);
	Display.getDisplay(cryptex).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
	if (c == Cryptex.QUIT_CMD) {
	    cryptex.quit();
	} else if (c == Cryptex.ADD_CMD) { 
	    new AddDataForm(this);
	} else if (c == Cryptex.CHANGE_PASSWORD_CMD) { 
	    new SetPasswordForm(cryptex, this);
	} else { 
	    int index = getSelectedIndex();
	    // With no entries getSelectedIndex returns -1, so Remove and Select then do nothing.
	    if (index >= 0) { 
		if (c == Cryptex.REMOVE_CMD) {
		    new ConfirmDeleteForm(this, index);
		} else {
		    new EditDataForm(this, index);
		}
	    }
	}
    }
}
