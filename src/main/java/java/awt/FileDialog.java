/*
 * A modal dialog for browsing directories and picking a file, kept in the directory and file
 * fields that getDirectory and getFile return. init builds a choice of the path's ancestors, a
 * list of the current directory's entries, file and directory text fields, and OK and Cancel
 * buttons. All of these report to one FileDialogProxy, which forwards item, action and window
 * events back to the dialog. Each navigation sets directory, clears file and calls syncGUIToData
 * to rebuild the controls. Accepting leaves file set and hides the dialog; cancelling or closing
 * the window leaves file null.
 */
package java.awt;

import ceej.awt.DrawRoutines;
import ceej.util.HeapSort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.peer.ComponentPeer;
import java.awt.peer.FileDialogPeer;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;

public class FileDialog extends Dialog {

	public static final int LOAD = 0;
	public static final int SAVE = 1;

	/**
	 * Pixels reserved at the left of each list row for the folder icon; paintItem shifts the text
	 * right by this much.
	 */
	static int ICON_WIDTH = 18;
	/**
	 * Shared by all dialogs and loaded the first time a folder row is painted.
	 */
	static Image FOLDER_ICON;

	FileDialogProxy fileDialogProxy;

	Choice parentDirectories;
	FileDialogList fileList;
	TextField fileField;
	TextField dirField;
	Button okButton;

	private String directory;
	private String file;
	private FilenameFilter filter;
	private int mode;
	private boolean defaultTitle;
 
	public FileDialog(Frame parent) {
		this(parent, null, LOAD);
	}

	public FileDialog(Frame parent, String title) {
		this(parent, title, LOAD);
	}

	public FileDialog(Frame parent, String title, int mode) {
		super(parent, title, true);
		// Records that no title was given, so syncGUIToData may set "Open File" or "Save File" by
		// mode without overwriting a caller's title.
		defaultTitle = title == null;
		init(mode);
	}

	private void init(int mode) {
		windowKind = 2;
		this.mode = mode;
		fileDialogProxy = new FileDialogProxy(this);
		setSize(400, 300);
		// Centres the 400x300 dialog: on a 1024x768 screen the location is ((1024-400)/2,
		// (768-300)/2) = (312, 234).
		Dimension absoluteBounds = getToolkit().getScreenSize();
		absoluteBounds.width -= width;
		absoluteBounds.height -= height;
		setLocation(absoluteBounds.width / 2, absoluteBounds.height / 2);
		setBackground(Color.lightGray);
		
		Panel contentPanel;
		Panel filePanel, lowerPanel, panel;

		setLayout(new BorderLayout());

		contentPanel = new Panel(new BorderLayout());
		// Four-pixel margin inside the dialog around all the content.
		contentPanel.insets.left += 4;
		contentPanel.insets.right += 4;
		contentPanel.insets.top += 4;
		contentPanel.insets.bottom += 4;
		add("Center", contentPanel);
		
		BorderLayout bl = (BorderLayout) contentPanel.getLayout();
		bl.setVgap(4); // The spacing between components.

		parentDirectories = new Choice();
		parentDirectories.addItemListener(fileDialogProxy);
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT, 2, 0);
		filePanel = new Panel(fl);
		filePanel.add(parentDirectories);
		contentPanel.add("North", filePanel);

		fileList = new FileDialogList(this, this, 4);
		fileList.addItemListener(fileDialogProxy);
		fileList.addActionListener(fileDialogProxy);
		contentPanel.add("Center", fileList);

		lowerPanel = new Panel(new BorderLayout());
		bl = (BorderLayout) lowerPanel.getLayout();
		bl.setHgap(4); // The spacing between components.

		Panel buttons = new Panel(new BorderLayout());
		bl = (BorderLayout) buttons.getLayout();
		bl.setVgap(2); // The spacing between components.

		okButton = new Button("OK");
		okButton.setActionCommand("ok");
		okButton.addActionListener(fileDialogProxy);
		buttons.add("North", okButton);
		Button cancelButton;
		cancelButton = new Button("Cancel");
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(fileDialogProxy);
		buttons.add("South", cancelButton);
		
		Panel fields = new Panel(new BorderLayout());

		panel = new Panel(new BorderLayout());
		panel.add("West", new Label("File:"));
		fileField = new TextField(32);
		fileField.addActionListener(fileDialogProxy);
		panel.add("Center", fileField);
		fields.add("North", panel);

		panel = new Panel(new BorderLayout());
		panel.add("West", new Label("Dir:"));
		dirField = new TextField(32);
		dirField.addActionListener(fileDialogProxy);
		panel.add("Center", dirField);
		fields.add("South", panel);
		
		lowerPanel.add("East", buttons);
		lowerPanel.add("Center", fields);
		
		contentPanel.add("South", lowerPanel);

		addWindowListener(fileDialogProxy);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Like setDirectory and setFile, this refreshes the controls at once, so changes made while
	 * the dialog is showing appear immediately.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		syncGUIToData();
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String dir) {
		this.directory = dir;
		syncGUIToData();
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
		syncGUIToData();
	}

	public FilenameFilter getFilenameFilter() {
		return filter;
	}

	/**
	 * The filter is only read when a directory is listed, so a new filter shows after the next
	 * syncGUIToData.
	 */
	public synchronized void setFilenameFilter(FilenameFilter filter) {
		this.filter = filter;
	}

	public void addNotify() {
		// Fills the controls before the peer is created, so the first display shows the current
		// values.
		syncGUIToData();
		super.addNotify();
	}

	protected String paramString() {
		return super.paramString() + ",mode=" + getMode();
	}
	
    ComponentPeer getPeer_skel() {
		FileDialogPeer result = getToolkit().createFileDialog(this);
		// Falls back to componentProxy when the toolkit gives no file dialog peer.
		return result != null ? result : componentProxy;
    }

	/**
	 * Rebuilds every control from directory, file and mode; setMode, setDirectory and setFile
	 * call it, so a dialog shown again shows their values. If the canonical path fails, the rest
	 * is skipped and parentDirectories stays empty.
	 */
	void syncGUIToData() {
		try {
			File dir = getDirFile();
			parentDirectories.removeAll();

			String path = dir.getCanonicalPath();
			// After the root separator, each path element becomes one choice item, indented by one
			// more space per level. "/home/user" gives "/", "home", " user"; itemStateChanged
			// trims the spaces when it rebuilds the path.
			StringTokenizer st = new StringTokenizer(path,
					File.separator);
			parentDirectories.add(File.separator);
			String prefix = "";
			while (st.hasMoreTokens()) {
				parentDirectories.add(prefix + st.nextToken());
				prefix += " ";
			}
			if (parentDirectories.getItemCount() > 0)
				parentDirectories.select(parentDirectories.getItemCount() - 1);

			String[] files = listFilesForDirectory(dir);
			fileList.removeAll();
			// ".." is added even at the root; the list action handler returns early when there is
			// no parent.
			fileList.add("..");
			for (int i = 0; i < files.length; i++)
				fileList.add(files[i]);

			if (fileList.getItemCount() > 0)
				fileList.makeVisible(0);

			fileField.setText(file);
			dirField.setText(directory);
			parentDirectories.getParent().doLayout();

			if (mode == SAVE) {
				if (defaultTitle)
					setTitle("Save File");
				okButton.setLabel("Save");
			} else {
				if (defaultTitle)
					setTitle("Open File");
				okButton.setLabel("Open");
			}
		} catch (IOException e) {
		}

	}

	File getDirFile() {
		try {
			String dirName = directory;
			if (dirName == null) {
				// A null directory means the current working directory. If canonicalising fails,
				// the File is built from "" or from the raw directory.
				dirName = new File("").getCanonicalPath();
			}
			return new File(dirName);

		} catch (Exception e) {
			return new File(directory == null ? "" : directory);
		}
	}

	/**
	 * dir.list() gives null for a non-directory or unreadable path, which becomes an empty list.
	 * The filter picks the files; folders stay listed so they can be entered.
	 * Lower-case copies stay index-aligned with files for HeapSort.sort.
	 */
	String[] listFilesForDirectory(File dir) {
		String[] files = null;
		final FilenameFilter f = filter;
		files = dir.list(f == null ? null : new FilenameFilter() {
			public boolean accept(File d, String name) {
				return f.accept(d, name) || new File(d, name).isDirectory();
			}
		});
		if (files == null) {
			files = new String[0];
		}
		String[] lcfiles = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			lcfiles[i] = files[i].toLowerCase();
		}
		HeapSort.sort(lcfiles, files);
		return files;
	}

	/**
	 * Picking the ancestor at index n rebuilds the path from items 1..n, so index 2 of "/",
	 * "home", " user" gives "/home/user/". If the result is not absolute on this platform, the
	 * leading separator is dropped.
	 */
	void itemStateChanged(ItemEvent e) {
		if (e.getSource() == parentDirectories) {
			int index = parentDirectories.getSelectedIndex();
			String dir = File.separator;
			for (int i = 1; i <= index; i++)
				dir += parentDirectories.getItem(i).trim()
						+ File.separator;
			if (dir.length() > 1 && !new File(dir).isAbsolute())
				dir = dir.substring(1);

			directory = dir;
			file = null;
			syncGUIToData();
		} else if (e.getSource() == fileList) {
			// A single selection only copies the name into the file field; accepting happens in
			// actionPerformed.
			file = fileList.getSelectedItem();
			fileField.setText(file);
		}
	}

	void actionPerformed(ActionEvent e) {
		// Enter in the file field accepts the typed name at once, without the directory defaulting
		// that OK applies.
		if (e.getSource() == fileField) {
			file = fileField.getText();
			if (file != null)
				file = file.trim();
			hide();
		} else if (e.getSource() == dirField) {
			// Moves only when the text names an existing directory; otherwise nothing changes.
			String dir = dirField.getText();
			if (dir != null) {
				dir = dir.trim();
				File f = new File(dir);
				if (f.exists() && f.isDirectory()) {
					directory = dir;
					file = null;
					syncGUIToData();
				}
			}
		} else if (e.getSource() != fileList && e.getActionCommand().equals("ok")) {
			file = fileField.getText();
			if (file != null)
				file = file.trim();
			// Accepting with no directory chosen stores the working directory, canonical if
			// possible, so getDirectory is not null after OK.
			if (directory == null) {
				try {
					directory = new File("").getCanonicalPath();
				} catch (IOException e2) {
					directory = new File("").getAbsolutePath();
				}
			}
			hide();
		} else if (e.getSource() != fileList && e.getActionCommand().equals("cancel")) {
			file = null;
			hide();
		} else if (e.getSource() == fileList) {
			File dirFile = getDirFile();
			file = fileList.getSelectedItem();
			fileField.setText(file);
			if (file != null) {
				File f = new File(getDirFile(), file);
				if (file.equals("..")) {
					if (dirFile.getParent() == null) {
						return;
					} 
					f = new File(dirFile.getParent());
				} 
				if (f.isDirectory()) {
					try {
						directory = f.getCanonicalPath();
						if (!directory.endsWith(File.separator))
							directory += File.separator;
						file = null;
						syncGUIToData();
					} catch (IOException e2) {
					}
				} else if (f.exists()) {
					if (directory == null) {
						try {
							directory = new File("").getCanonicalPath();
						} catch (IOException e2) {
							directory = new File("").getAbsolutePath();
						}
					}
					hide();
				}
			}
		}
	}

	void windowClosing(WindowEvent e) {
		System.out.println("FileDialog.windowClosing()");
		// Closing the window counts as cancel: file is cleared before hiding.
		file = null;
		hide();
	}

	/**
	 * Loads an image from the images folder among this class's resources and blocks on a
	 * MediaTracker until it is ready. An interrupt ends the wait early, and the image is returned
	 * as it is.
	 */
	Image loadImage(String fileName) {
		// fileDialogClass caches the Class on first use.
		Image tmpImage = Toolkit.getDefaultToolkit().getImage((fileDialogClass == null ? (fileDialogClass = classForName("java.awt.FileDialog")) : fileDialogClass).getResource("images/"+fileName));
		prepareImage(tmpImage, this);
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(tmpImage, 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
		return tmpImage;
	}


	class FileDialogProxy implements ItemListener, ActionListener,
			WindowListener {

		FileDialog fileDialog;

		FileDialogProxy(FileDialog fileDialog) {
			this.fileDialog = fileDialog;
		}

		public void itemStateChanged(ItemEvent e) {
			fileDialog.itemStateChanged(e);
		}

		public void actionPerformed(ActionEvent e) {
			fileDialog.actionPerformed(e);
		}

		public void windowOpened(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
			fileDialog.windowClosing(e);
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
		}
	}
	
	
	static class FileDialogList extends List {
		FileDialog fileDialog;
		private final FileDialog parentDialog;
		FileDialogList(FileDialog parentDialog, FileDialog fileDialog, int rows) {
			super(rows);
			this.parentDialog = parentDialog;
			this.fileDialog = fileDialog;
		}

		/**
		 * Paints one row: the background, a folder icon for directories and "..", then a size in
		 * kilobytes for plain files, then the name. Both texts are drawn in the area after the
		 * icon.
		 */
		void paintItem(Graphics g, int itemIndex, boolean isSelected, Rectangle bounds, Font font) {
			g.setColor(isSelected ? SystemColor.textHighlight : Color.white);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

			File f = new File(fileDialog.getDirFile(), getItem(itemIndex));
			if (f.isDirectory() || getItem(itemIndex).equals("..")) {
				if (FOLDER_ICON == null) {
					FOLDER_ICON = parentDialog.loadImage("foldclosed.gif");
				}
				if (FOLDER_ICON != null) {
					g.drawImage(FOLDER_ICON, bounds.x + 1, bounds.y + 3, null);
				}
			}

			// bounds is the caller's object, so the icon offset is undone at the end.
			bounds.x += FileDialog.ICON_WIDTH;
			bounds.width -= FileDialog.ICON_WIDTH;

			if (!f.isDirectory() && !getItem(itemIndex).equals("..")) {
				long fileSize = f.length();
				// Sizes from 1 to 1023 bytes show as 1k, so a non-empty file never reads 0k.
				// Larger sizes are truncated, so 2047 bytes shows 1k.
				if (fileSize > 0 && fileSize < 1024)
					fileSize = 1024;
				DrawRoutines.drawCenteredText(g, (fileSize / 1024L) + "k", font, bounds, isEnabled(),
						false, 2, false, isSelected ? SystemColor.textHighlightText : SystemColor.textText);
			}

			DrawRoutines.drawCenteredText(g, getItem(itemIndex), font, bounds, isEnabled(), false, 1, false, isSelected ? SystemColor.textHighlightText : SystemColor.textText);

			bounds.x -= FileDialog.ICON_WIDTH;
			bounds.width += FileDialog.ICON_WIDTH;
		}

	}


	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so callers need not catch a checked
	 * exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class fileDialogClass;	
	
}
