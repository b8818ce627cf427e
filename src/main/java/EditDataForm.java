/*
 * Edits the entry at a given index. The fields start with the record's current key and value,
 * Update re-encrypts and overwrites that record in place and relabels the list item, and Back
 * discards the changes.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class EditDataForm extends Form implements CommandListener { 
    ContentList list;
    TextField   key;
    TextField   value;
    int         index;

    EditDataForm(ContentList list, int index) {
	super(Locale.EDIT_DATA);
	this.list = list;
	this.index = index;
	// The index comes from ContentList and must match the order of cryptex.content.
	Record rec = (Record)list.cryptex.content.elementAt(index);
	append(key = new TextField(Locale.KEY, rec.key, 
				   AddDataForm.MAX_KEY_LENGTH, TextField.ANY));
	append(value = new TextField(Locale.VALUE, rec.value, 
				     AddDataForm.MAX_VALUE_LENGTH, 
				     TextField.ANY));
	setCommandListener(this);
	addCommand(Cryptex.UPDATE_CMD);
	addCommand(Cryptex.BACK_CMD);
	Display.getDisplay(list.cryptex).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
	if (c == Cryptex.BACK_CMD) {
	    Display.getDisplay(list.cryptex).setCurrent(list);
	} else {
	    if (key.getString().length() == 0) { 
		list.cryptex.error(Locale.EMPTY_KEY);
	    } else { 
		// The record keeps its store id, so only the content object and the item label at this
		// index change.
		list.cryptex.updateRecord(index, key.getString(), value.getString());
		list.set(index, key.getString(), null); 
		Display.getDisplay(list.cryptex).setCurrent(list);
	    }
	}
    }
}
