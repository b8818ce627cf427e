/*
 * Drives the Cryptex MIDlet through MicroEmulator's headless runner with a file-backed record
 * store, then works its screens by filling form text fields and calling their command listeners
 * directly. Results are checked on the shown screen, on alerts, on the MIDlet's content vector and
 * on its record store. Emulator storage is deleted before each test, and a MIDlet still current
 * afterwards is quit. The helpers build on one another: start launches and captures the MIDlet,
 * shown polls the display, enter and press fire commands, and setPassword, add, restart and unlock
 * combine these into user steps.
 */
import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/* Starts the MIDlet in MicroEmulator with no screen and works it as a user does. */
public class CryptexTest {
    /**
     * Set by each start, so after a restart it refers to the new MIDlet instance, not the quit
     * one.
     */
    Cryptex cryptex;

    @Before
    public void clearStore() {
	// Emptying the emulator's home directory keeps records written by an earlier test from
	// reaching this one.
	delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    @After
    public void quitLeftOver() {
	// Quits only if the started MIDlet is still current, so tests that already quit it are not
	// quit a second time.
	if (cryptex != null && MIDletBridge.getCurrentMIDlet() == cryptex) {
	    cryptex.quit();
	}
    }

    static void delete(File file) {
	// listFiles returns null for a plain file or a missing path, which the loop condition accepts,
	// so those cases fall straight through to delete.
	File[] children = file.listFiles();
	for (int i = 0; children != null && i < children.length; i++) {
	    delete(children[i]);
	}
	// Children are deleted first because File.delete fails on a directory that is not empty.
	file.delete();
    }

    void start() {
	// The file record store keeps data across a quit and restart within one test, and the system
	// class loader lets the result be cast to the test's own Cryptex class.
	Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "Cryptex"});
	cryptex = (Cryptex)MIDletBridge.getCurrentMIDlet();
    }

    /* Waits for the screen of this type (an alert with this text) to be shown. */
    Displayable shown(Class type, String alertText) throws InterruptedException {
	Displayable d = null;
	// Polls up to 100 times at 50 ms, about five seconds, so a screen change that happens after
	// the command returns is still seen.
	for (int i = 0; i < 100; i++, Thread.sleep(50)) {
	    d = Display.getDisplay(cryptex).getCurrent();
	    // When alertText is given, the matched screen is cast to Alert, so type must be Alert or a
	    // subclass.
	    if (type.isInstance(d) 
		&& (alertText == null || alertText.equals(((Alert)d).getString()))) { 
		return d;
	    }
	}
	// Names the last screen seen; the return after fail exists only to satisfy the compiler.
	fail(type.getName() + " " + alertText + " not shown, but " + d);
	return null;
    }

    Displayable shown(Class type) throws InterruptedException {
	return shown(type, null);
    }

    /* Fills the text fields of the shown form in order and presses the command. */
    Form enter(Class type, String[] values, Command c) throws InterruptedException {
	return enter((Form)shown(type), values, c);
    }

    /* The same on a form that an alert covers, as after the user dismissed it. */
    Form enter(Form form, String[] values, Command c) {
	// Values go to items by index, so the first values.length items must be TextFields; an empty
	// array fires the command with the form unchanged.
	for (int i = 0; i < values.length; i++) {
	    ((TextField)form.get(i)).setString(values[i]);
	}
	((CommandListener)form).commandAction(c, form);
	return form;
    }

    void press(Command c) throws InterruptedException {
	// Waiting for the list first keeps the command from reaching a screen that is still changing.
	ContentList list = (ContentList)shown(ContentList.class);
	list.commandAction(c, list);
    }

    ContentList setPassword(String question, String answer) throws InterruptedException {
	start();
	// The answer fills both the answer field and its repeat so they match.
	enter(SetPasswordForm.class, new String[] {question, answer, answer}, Cryptex.ENTER_CMD);
	return (ContentList)shown(ContentList.class);
    }

    void add(String key, String value) throws InterruptedException {
	press(Cryptex.ADD_CMD);
	enter(AddDataForm.class, new String[] {key, value}, Cryptex.ENTER_CMD);
    }

    EnterPasswordForm restart() throws InterruptedException {
	// The new start reads the same store, so it is expected to ask the stored question.
	press(Cryptex.QUIT_CMD);
	start();
	return (EnterPasswordForm)shown(EnterPasswordForm.class);
    }

    ContentList unlock(String answer) throws InterruptedException {
	enter(EnterPasswordForm.class, new String[] {answer}, Cryptex.ENTER_CMD);
	return (ContentList)shown(ContentList.class);
    }

    /* Quits and starts again: the question is asked, the answer shows the entry added. */
    void restartAndUnlock(String question, int constraints, String answer) throws InterruptedException {
	TextField field = (TextField)restart().get(0);
	assertEquals(question, field.getLabel());
	// The tests expect NUMERIC after the all-digit answer 1234 and ANY after blue.
	assertEquals(constraints, field.getConstraints());
	ContentList list = unlock(answer);
	assertEquals(1, list.size());
	assertEquals("mail", list.getString(0));
	assertEquals("s3cret", entry(0).value);
    }

    Record entry(int index) {
	return (Record)cryptex.content.elementAt(index);
    }

    @Test
    public void firstStartSetsPassword() throws Exception {
	start();
	enter(SetPasswordForm.class, new String[0], Cryptex.QUIT_CMD);
	// Quitting here stores nothing, so the next start shows the set-password form again.
	assertNotSame(cryptex, MIDletBridge.getCurrentMIDlet());
	start();
	Form form = enter(SetPasswordForm.class, new String[] {"Pet", "", ""}, Cryptex.ENTER_CMD);
	shown(Alert.class, Locale.EMPTY_PASSWORD);
	enter(form, new String[] {"Pet", "rex", "rey"}, Cryptex.ENTER_CMD);
	shown(Alert.class, Locale.DONT_MATCH);
	enter(form, new String[] {"Pet", "rex", "rex"}, Cryptex.ENTER_CMD);
	ContentList list = (ContentList)shown(ContentList.class);
	assertEquals(Locale.CONTENT, list.getTitle());
	assertEquals(0, list.size());
	// Setting the password alone leaves one record, with no entries added.
	assertEquals(1, cryptex.store.getNumRecords());
    }

    @Test
    public void laterStartAsksStoredQuestionAndDecrypts() throws Exception {
	setPassword("Pin?", "1234");
	add("mail", "s3cret");
	restartAndUnlock("Pin?", TextField.NUMERIC, "1234");
	MIDletAccess access = MIDletBridge.getMIDletAccess(cryptex);
	// After a pause and resume, the test expects the answer to be asked again, which unlock waits
	// for.
	access.pauseApp();
	access.startApp();
	assertEquals(1, unlock("1234").size());
	Form form = enter(restart(), new String[] {""}, Cryptex.ENTER_CMD);
	shown(Alert.class, Locale.EMPTY_PASSWORD);
	enter(form, new String[] {"4321"}, Cryptex.ENTER_CMD);
	shown(Alert.class, Locale.WRONG_PASSWORD);
	// A wrong answer leaves content empty.
	assertEquals(0, cryptex.content.size());
    }

    @Test
    public void addKeepsEntryEncrypted() throws Exception {
	ContentList list = setPassword("Pet", "rex");
	press(Cryptex.ADD_CMD);
	Form form = enter(AddDataForm.class, new String[] {"", "s3cret"}, Cryptex.ENTER_CMD);
	shown(Alert.class, Locale.EMPTY_KEY);
	assertEquals(0, list.size());
	enter(form, new String[] {"mail", "s3cret"}, Cryptex.ENTER_CMD);
	shown(ContentList.class);
	assertEquals("mail", list.getString(0));
	byte[] stored = cryptex.store.getRecord(entry(0).rid);
	byte[] packed = new Record("mail", "s3cret").pack();
	// The stored bytes differ from the packed record, yet RC4 keyed with the answer turns them
	// back into it.
	assertFalse(Arrays.equals(packed, stored));
	assertArrayEquals(packed, new Rc4("rex").decrypt(stored));
    }

    @Test
    public void editChangesListAndStore() throws Exception {
	ContentList list = setPassword("Pet", "rex");
	add("mail", "s3cret");
	press(List.SELECT_COMMAND);
	// Only the key field is cleared; the value field keeps its text.
	Form form = enter(EditDataForm.class, new String[] {""}, Cryptex.UPDATE_CMD);
	shown(Alert.class, Locale.EMPTY_KEY);
	assertEquals("mail", list.getString(0));
	assertEquals("s3cret", ((TextField)form.get(1)).getString());
	enter(form, new String[] {"post", "n3w"}, Cryptex.UPDATE_CMD);
	shown(ContentList.class);
	assertEquals("post", list.getString(0));
	restart();
	unlock("rex");
	press(List.SELECT_COMMAND);
	form = (Form)shown(EditDataForm.class);
	assertEquals("post", ((TextField)form.get(0)).getString());
	assertEquals("n3w", ((TextField)form.get(1)).getString());
    }

    @Test
    public void removeAsksAndDeletes() throws Exception {
	ContentList list = setPassword("Pet", "rex");
	add("mail", "s3cret");
	press(Cryptex.REMOVE_CMD);
	Form form = enter(ConfirmDeleteForm.class, new String[0], Cryptex.BACK_CMD);
	assertEquals(Locale.ARE_YOU_SURE, ((StringItem)form.get(0)).getText());
	press(Cryptex.REMOVE_CMD);
	// Back keeps the entry: two records, one from setting the password plus the entry.
	assertEquals(1, list.size());
	assertEquals(2, cryptex.store.getNumRecords());
	enter(ConfirmDeleteForm.class, new String[0], Cryptex.REMOVE_CMD);
	shown(ContentList.class);
	assertEquals(0, list.size());
	assertEquals(1, cryptex.store.getNumRecords());
    }

    @Test
    public void changePasswordReencrypts() throws Exception {
	setPassword("Pet", "rex");
	add("mail", "s3cret");
	press(Cryptex.CHANGE_PASSWORD_CMD);
	enter(SetPasswordForm.class, new String[] {"Color?", "blue", "blue"}, Cryptex.ENTER_CMD);
	restartAndUnlock("Color?", TextField.ANY, "blue");
	// Still two records, so changing the password rewrites records in place rather than adding
	// copies.
	assertEquals(2, cryptex.store.getNumRecords());
    }

    @Test(expected = RecordStoreNotOpenException.class)
    public void quitClosesStore() throws Exception {
	setPassword("Pet", "rex");
	press(Cryptex.QUIT_CMD);
	assertNotSame(cryptex, MIDletBridge.getCurrentMIDlet());
	// The expected exception shows that quitting closed the store.
	cryptex.store.getNumRecords();
    }
}
