/*
 * Asks for confirmation before removing the entry at a given list index. Remove deletes it from
 * the store, from the in-memory content vector and from the visible list, while Back leaves
 * everything unchanged.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ConfirmDeleteForm extends Form implements CommandListener {
    ContentList list;
    int index;

    ConfirmDeleteForm(ContentList list, int index) { 
	super(Locale.CONFIRM_DELETE);
	this.list = list;
	this.index = index;
	append(Locale.ARE_YOU_SURE);
	setCommandListener(this);
	addCommand(Cryptex.REMOVE_CMD);
	addCommand(Cryptex.BACK_CMD);
	Display.getDisplay(list.cryptex).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) { 
	if (c == Cryptex.BACK_CMD) { 
	    Display.getDisplay(list.cryptex).setCurrent(list);
	} else {
	    // Both deletions use the same index, which works only because content and the list hold
	    // entries in the same order.
	    list.cryptex.deleteRecord(index);
	    list.delete(index);
	    Display.getDisplay(list.cryptex).setCurrent(list);
	}
    }
}
