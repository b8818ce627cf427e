/*
 * Prompts with the stored question and turns the answer into the RC4 key. If loadData accepts it,
 * the content list opens; otherwise loadData has already shown the wrong-password alert and the
 * form stays for another try.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class EnterPasswordForm extends Form implements CommandListener {
    Cryptex   cryptex;
    TextField password;

    static final int MAX_PASSWORD_LENGTH = 256;

    EnterPasswordForm(Cryptex cryptex, Record question) {
	super(Locale.ENTER_PASSWORD);
	this.cryptex = cryptex;
	append(password = new TextField(question.key + "?", null, 
					MAX_PASSWORD_LENGTH, 
					question.value.equals(Cryptex.ONLY_DIGITS) ? TextField.NUMERIC : TextField.ANY));
	setCommandListener(this);
	addCommand(Cryptex.ENTER_CMD);
	addCommand(Cryptex.QUIT_CMD);
	Display.getDisplay(cryptex).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
	if (c == Cryptex.QUIT_CMD) {
	    cryptex.quit();
	} else if (password.getString().length() == 0) { 
	    cryptex.error(Locale.EMPTY_PASSWORD);
	} else { 
	    // The coder is replaced before loading because loadData decrypts with cryptex.coder.
	    cryptex.coder = new Rc4(password.getString());
	    if (cryptex.loadData()) { 
		new ContentList(cryptex);
	    }
	}
    }
}
