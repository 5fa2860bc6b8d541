/*
 * Drives TextFields with typing, Shift and Control key combinations, clipboard transfers between
 * fields, echo-char drawing, and the caret and selection setters. Each test shows fields in a
 * FlowLayout frame, clicks one to give it the keys, and settles before asserting. The first test
 * chains its steps, so the clipboard and caret state that each step leaves behind feeds the next.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * A TextField takes typed keys at its caret, selects with Shift and the arrows, cuts,
 * copies and pastes with Control X, C and V through the system clipboard, shows an echo char in
 * place of its text, and fires an ActionEvent on Enter.
 */
public class TextFieldTest {
	/**
	 * Key char for keys that type no character, such as the arrows, Home and the modifiers.
	 */
	static final char NONE = KeyEvent.CHAR_UNDEFINED;

	@Test
	public void typingSelectionClipboardEchoAndEnter() throws Exception {
		Frame f = new Frame("text fields");
		try {
			f.setLayout(new FlowLayout());
			TextField tf = new TextField(12), other = new TextField(12);
			TextField secret = new TextField(12), shown = new TextField(12);
			secret.setEchoChar('*');
			final Vector actions = new Vector();
			tf.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { actions.addElement(e.getActionCommand()); }
			});
			f.add(tf);
			f.add(other);
			f.add(secret);
			f.add(shown);
			f.setBounds(20, 20, 300, 120);
			f.setVisible(true);
			settle();

			click(tf, 5, 5);
			desk.type("hello world");
			settle();
			assertEquals("hello world", tf.getText());
			assertEquals(11, tf.getCaretPosition());
			// Five Shift+Left presses from the caret at 11 select offsets 6 to 11, "world".
			for (int i = 0; i < 5; i++)
				key(KeyEvent.VK_SHIFT, KeyEvent.VK_LEFT, NONE);
			settle();
			assertEquals("world", tf.getSelectedText());
			// Cut, Home, paste: "world" goes to the front and the caret lands after it, at 5.
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_X, 'x');
			key(0, KeyEvent.VK_HOME, NONE);
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_V, 'v');
			settle();
			assertEquals("worldhello ", tf.getText());
			assertEquals(5, tf.getCaretPosition());
			// Enter fires the action with the current text as its command.
			key(0, KeyEvent.VK_ENTER, '\n');
			// Shift+Home selects from 5 back to 0, and Control+C copies "world" again without
			// changing the text, which the paste into other then shows.
			key(KeyEvent.VK_SHIFT, KeyEvent.VK_HOME, NONE);
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_C, 'c');
			settle();
			assertEquals("[worldhello ]", actions.toString());
			assertEquals("worldhello ", tf.getText());
			click(other, 5, 5);
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_V, 'v');
			settle();
			assertEquals("world", other.getText());

			// secret holds "ab" shown as echo stars, and shown holds the literal text "**". The
			// click on tf moves the keys away from both, so a pixel-by-pixel match means the echo
			// chars are drawn just like typed asterisks.
			click(secret, 5, 5);
			desk.type("ab");
			shown.setText("**");
			click(tf, 5, 5);
			settle();
			assertEquals("ab", secret.getText());
			for (int x = 0; x < secret.getSize().width; x++) {
				for (int y = 0; y < secret.getSize().height; y++)
					assertEquals("pixel " + x + "," + y, pixel(shown, x, y), pixel(secret, x, y));
			}
		} finally {
			f.dispose();
		}
	}

	@Test
	public void caretFollowsSetTextAndSelectionEndsStayOrdered() throws Exception {
		Frame f = new Frame("caret");
		try {
			TextField tf = new TextField(12);
			f.setLayout(new FlowLayout());
			f.add(tf);
			f.setBounds(20, 20, 200, 80);
			f.setVisible(true);
			settle();
			click(tf, 5, 5);
			settle();
			// setText puts the caret at the end, 6, so Left then X inserts before the f.
			tf.setText("abcdef");
			assertEquals(6, tf.getCaretPosition());
			key(0, KeyEvent.VK_LEFT, NONE);
			desk.type("X");
			settle();
			assertEquals("typed one before the end", "abcdeXf", tf.getText());

			tf.select(1, 3);
			// A start past the end of 3 drags the end along to 5; 100 is clamped to the text
			// length of 7.
			tf.setSelectionStart(5);
			assertEquals(5, tf.getSelectionStart());
			assertEquals(5, tf.getSelectionEnd());
			tf.setSelectionStart(100);
			assertEquals(7, tf.getSelectionStart());
			assertEquals(7, tf.getSelectionEnd());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void deleteRemovesTheNextCharAndTypesNothing() throws Exception {
		Frame f = new Frame("delete");
		try {
			TextField tf = new TextField(12);
			f.setLayout(new FlowLayout());
			f.add(tf);
			f.setBounds(20, 20, 200, 80);
			f.setVisible(true);
			settle();
			click(tf, 5, 5);
			desk.type("abc");
			key(0, KeyEvent.VK_HOME, NONE);
			// Home then Delete, with the DELETE code as key char, must remove 'a' and type
			// nothing.
			key(0, KeyEvent.VK_DELETE, (char) KeyEvent.VK_DELETE);
			settle();
			assertEquals("bc", tf.getText());
		} finally {
			f.dispose();
		}
	}
}
