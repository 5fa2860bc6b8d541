/*
 * Drives a FileDialog through its own widgets on screen, over folders that a TemporaryFolder rule
 * creates for each test. Because show blocks, each test shows the dialog on a second thread and
 * ends it with a click on Open or Cancel. It then joins that thread and checks getDirectory and
 * getFile. find walks the component tree depth first to pick the nth widget of a type, and
 * clickItem turns an item's row in the List into a click point. The tests cover entering folders,
 * going up through the path Choice, a FilenameFilter, and changing the settings of a dialog that
 * has been shown once.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A FileDialog lists a directory, enters a folder on a double click in its list, and
 * hands back the directory and the file picked there once Open is clicked. Its controls are
 * found on screen as a user would: the path Choice, the file List, and the Open and Cancel
 * buttons in that order.
 */
public class FileDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searches c's children depth first and counts n[0] down at each match of kind; the shared
	 * array carries the count through the recursion, so index 1 finds the second match anywhere
	 * below c, not the second match in one container.
	 */
	static Component find(Container c, Class kind, int[] n) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			// The post-decrement compares the old count: a count of 0 returns this match, while a
			// count of 1 skips it and leaves 0 for the next match. A skipped match that is a
			// Container is still searched into.
			if (kind.isInstance(cs[i]) && n[0]-- == 0)
				return cs[i];
			if (cs[i] instanceof Container) {
				Component found = find((Container) cs[i], kind, n);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static Component find(Container c, Class kind, int index) {
		return find(c, kind, new int[] { index });
	}

	/**
	 * Clicks the middle of item's row, 30 pixels in. Rows are the font height plus 4 high and
	 * start 4 pixels inside the list, so with a 13-pixel font, row 2 is clicked at y = 4 + 2*17 +
	 * 8 = 46.
	 */
	static void clickItem(List l, String item) {
		int row = Arrays.asList(l.getItems()).indexOf(item);
		int rh = l.getFontMetrics(l.getFont()).getHeight() + 4;
		click(l, 30, 4 + row * rh + rh / 2);
	}

	/**
	 * The canonical path with a trailing separator is the form getDirectory is expected to return.
	 */
	static String dir(File f) throws Exception {
		return f.getCanonicalPath() + File.separator;
	}

	/** Shows the dialog from another thread, as show blocks; returns that thread. */
	static Thread showLater(final FileDialog fd) throws InterruptedException {
		Thread t = new Thread() {
			public void run() { fd.show(); }
		};
		t.start();
		// Only t blocks in show; the test thread waits until the dialog is showing and has settled
		// before it touches the dialog's widgets.
		until("dialog shown", new Check() { public boolean ok() { return fd.isShowing(); } });
		settle();
		return t;
	}

	@Test
	public void browsesIntoAFolderAndPicksAFile() throws Exception {
		File root = tmp.getRoot(), sub = tmp.newFolder("sub");
		new FileOutputStream(new File(sub, "inner.dat")).close();
		tmp.newFile("a.txt");
		Frame f = new Frame("owner");
		final FileDialog fd = new FileDialog(f, "pick");
		try {
			fd.setDirectory(dir(root));
			Thread shower = showLater(fd);
			assertEquals("pick", fd.getTitle());
			List files = (List) find(fd, List.class, 0);
			assertEquals("[.., a.txt, sub]", Arrays.toString(files.getItems()));
			// Two clicks on the same row make the double click that enters the folder; the list
			// then holds .. and the folder's contents.
			clickItem(files, "sub");
			clickItem(files, "sub");
			settle();
			assertEquals("[.., inner.dat]", Arrays.toString(files.getItems()));
			clickItem(files, "inner.dat");
			settle();
			// Button 0 is Open; with inner.dat selected, it ends show and leaves the subfolder as
			// the directory and inner.dat as the file.
			click(find(fd, Button.class, 0), 5, 5);
			shower.join(5000);
			assertFalse(shower.isAlive());
			assertEquals(dir(sub), fd.getDirectory());
			assertEquals("inner.dat", fd.getFile());
		} finally {
			fd.dispose();
			f.dispose();
		}
	}

	@Test
	public void aFolderNamedOkIsEnteredAndThePathChoiceGoesBackUp() throws Exception {
		File root = tmp.getRoot(), ok = tmp.newFolder("ok");
		new FileOutputStream(new File(ok, "x.txt")).close();
		Frame f = new Frame("owner");
		final FileDialog fd = new FileDialog(f, "pick");
		try {
			fd.setDirectory(dir(root));
			Thread shower = showLater(fd);
			List files = (List) find(fd, List.class, 0);
			// A double click on a folder named ok enters it instead of accepting the dialog, which
			// stays showing.
			clickItem(files, "ok");
			clickItem(files, "ok");
			settle();
			assertTrue(fd.isShowing());
			assertEquals(dir(ok), fd.getDirectory());

			Choice path = (Choice) find(fd, Choice.class, 0);
			click(path, 5, 5);
			settle();
			int rh = path.getFontMetrics(path.getFont()).getHeight() + 4;
			// Opens the path Choice and clicks the popup row at index getItemCount() - 2, which
			// the assertion below requires to be root. For example, with 4 items, a 24-high Choice
			// and 17-high rows, y = 24 + 4 + 2*17 + 8 = 70.
			click(path, 10, path.getSize().height + 4 + (path.getItemCount() - 2) * rh + rh / 2);
			settle();
			assertEquals(dir(root), fd.getDirectory());
			assertEquals("[.., ok]", Arrays.toString(files.getItems()));

			// Button 1 is Cancel, after which getFile is null.
			click(find(fd, Button.class, 1), 5, 5);
			shower.join(5000);
			assertFalse(shower.isAlive());
			assertNull(fd.getFile());
		} finally {
			fd.dispose();
			f.dispose();
		}
	}

	@Test
	public void aFilenameFilterHidesFilesButKeepsFolders() throws Exception {
		File root = tmp.getRoot();
		tmp.newFolder("sub");
		tmp.newFile("a.txt");
		tmp.newFile("b.dat");
		Frame f = new Frame("owner");
		final FileDialog fd = new FileDialog(f, "pick");
		try {
			fd.setDirectory(dir(root));
			fd.setFilenameFilter(new FilenameFilter() {
				public boolean accept(File d, String name) { return name.endsWith(".txt"); }
			});
			Thread shower = showLater(fd);
			List files = (List) find(fd, List.class, 0);
			// The filter drops b.dat, but sub stays listed although its name fails accept, and ..
			// stays first.
			assertEquals("[.., a.txt, sub]", Arrays.toString(files.getItems()));
			click(find(fd, Button.class, 1), 5, 5);
			shower.join(5000);
		} finally {
			fd.dispose();
			f.dispose();
		}
	}

	@Test
	public void aDialogShownBeforeTakesNewSettings() throws Exception {
		File a = tmp.newFolder("a"), b = tmp.newFolder("b");
		new FileOutputStream(new File(b, "b.txt")).close();
		Frame f = new Frame("owner");
		final FileDialog fd = new FileDialog(f);
		try {
			fd.setDirectory(dir(a));
			Thread shower = showLater(fd);
			// Cancelling at once means the setters below act on a dialog that was shown and then
			// hidden; its List, title and TextField must still follow them without a new show.
			click(find(fd, Button.class, 1), 5, 5);
			shower.join(5000);
			List files = (List) find(fd, List.class, 0);
			fd.setDirectory(dir(b));
			assertEquals("[.., b.txt]", Arrays.toString(files.getItems()));
			fd.setMode(FileDialog.SAVE);
			// The dialog was built without a title, and switching it to SAVE mode gives it Save
			// File.
			assertEquals("Save File", fd.getTitle());
			fd.setFile("b.txt");
			assertEquals("b.txt", ((TextField) find(fd, TextField.class, 0)).getText());
		} finally {
			fd.dispose();
			f.dispose();
		}
	}
}
