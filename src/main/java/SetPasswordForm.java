/*
 * Sets the password question and answer, either on first run with no parent (Quit offered) or as a
 * change from the content list with a parent (Back offered). Enter checks that the answer is
 * non-empty and matches the confirmation, and drops one trailing question mark. It then either
 * calls setPassword and opens the list, or calls changePassword and returns to the parent.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SetPasswordForm extends Form implements CommandListener {
    Cryptex   cryptex;
    Displayable parent;
    TextField question;
    TextField answer;
    TextField confirm;

    static final int MAX_QUESTION_LENGTH = 256;
    static final int MAX_ANSWER_LENGTH = 256;

    SetPasswordForm(Cryptex cryptex, Displayable parent) {
	super(Locale.SET_PASSWORD);
	this.cryptex = cryptex;
	this.parent = parent;
	question = new TextField(Locale.QUESTION, null, MAX_QUESTION_LENGTH, TextField.ANY);
	answer = new TextField(Locale.ANSWER, null, MAX_ANSWER_LENGTH, TextField.ANY);
	confirm = new TextField(Locale.CONFIRM, null, MAX_ANSWER_LENGTH, TextField.ANY);
	append(question);
	append(answer);
	append(confirm);
	setCommandListener(this);
	addCommand(Cryptex.ENTER_CMD);
	addCommand(parent == null ? Cryptex.QUIT_CMD : Cryptex.BACK_CMD);
	Display.getDisplay(cryptex).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
	if (c == Cryptex.QUIT_CMD) {
	    cryptex.quit();
	} else if (c == Cryptex.BACK_CMD) {
	    Display.getDisplay(cryptex).setCurrent(parent);
	} else if (c == Cryptex.ENTER_CMD) {
	    String key = answer.getString();
	    String q = question.getString();
	    String confirmation = confirm.getString();
	    if (key.length() == 0) {
		cryptex.error(Locale.EMPTY_PASSWORD);
		return;
	    } else if (!key.equals(confirmation)) {
		cryptex.error(Locale.DONT_MATCH);
		return;
	    } 
	    // The password prompt appends "?" to the question itself, so stripping it here avoids a
	    // doubled mark; for example, "Pet name?" is stored as "Pet name".
	    if (q.endsWith("?")) { 
		q = q.substring(0, q.length()-1);
	    }
	    if (parent == null) {
		cryptex.setPassword(q, key);
		new ContentList(cryptex);
	    } else {
		cryptex.changePassword(q, key);
		Display.getDisplay(cryptex).setCurrent(parent);
	    }
	}
    }
}
