/*
 * Exercises one shared ProjectTreeFrame, under the config served by the local server, through its
 * buttons, the tree's right-click menus and the editor. Actions that open a modal file dialog are
 * clicked with later(). The dialogs are then answered with choose(), and the test polls until the
 * tree node holds the chosen file. source() writes a minimal public class named after the file
 * without touching the tree. Since the frame and folder are static, tree paths set by one test
 * remain for the next.
 */
package memo.option.project;

import static org.junit.Assert.*;
import static support.Gui.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

import memo.ExtensionFileFilter;

import org.junit.BeforeClass;
import org.junit.Test;

/** The project window with the stand-in's config: choosing the source, the tree's menus, editing. */
public class ProjectWindowTest {
	static ProjectTreeFrame frame;
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		standIn();
		dir = Files.createTempDirectory("project").toFile();
		onEdt(() -> {
			frame = new ProjectTreeFrame(new String[] { "JDK" });
			frame.setVisible(true);
		});
	}

	/**
	 * Looks a button up by its label among the frame's indexed buttons, and returns null when none
	 * matches.
	 */
	static JButton button(String text) {
		for (int i = 0; i < frame.getJButtonCount(); i++)
			if (frame.getJButton(i).getText().equals(text)) return frame.getJButton(i);
		return null;
	}

	static File source(String name) throws Exception {
		File f = new File(dir, name);
		// The class name is the file name without .java, so the file compiles as a public class.
		Files.write(f.toPath(), ("public class " + name.replace(".java", "") + " {}\n").getBytes());
		return f;
	}

	@Test
	public void sameVersionShowsTheReportButtons() {
		String labels = "";
		for (int i = 0; i < frame.getJButtonCount(); i++) labels += frame.getJButton(i).getText() + " ";
		// Eight buttons in this order, matching the count ConfigTest expects when the server's
		// config is read.
		assertEquals("New Open(D&D) Edit Compile&Link Run Report LoadReport DeleteReport ", labels);
	}

	@Test
	public void choosingAStartClassFillsTheFolders() throws Exception {
		File main = source("Main.java");
		// later() is needed because the click opens a modal chooser; onEdt would block until that
		// chooser closed.
		later(() -> button("Open(D&D)").doClick());
		choose(main, null);
		// Choosing a start class also sets the source and class folders to the file's own folder.
		waitUntil(() -> frame.search(main) != null);
		assertEquals(main, frame.tree.mainpath.getFile());
		assertEquals(dir, frame.tree.sourcepath.getFile());
		assertEquals(dir, frame.tree.classpath.getFile());
		// files dropped on the button
		File dropped = source("Dropped.java");
		// A minimal Transferable that offers only the file list flavor, holding one file, as a
		// drag of one file would.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return List.of(dropped); }
		};
		JButton open = button("Open(D&D)");
		// The import runs on the Swing thread and returns true when the button's handler accepts
		// the list; the dropped file then becomes the main path.
		onEdt(() -> assertTrue(open.getTransferHandler().importData(new TransferHandler.TransferSupport(open, files))));
		assertEquals(dropped, frame.tree.mainpath.getFile());
		// a file of another kind is refused with a message
		File text = new File(dir, "notes.txt");
		text.createNewFile();
		// A file that is not .java is refused: the main path keeps the dropped file, and the
		// terminal shows a message quoting the required extension.
		onEdt(() -> frame.tree.mainpath.add(text));
		assertEquals(dropped, frame.tree.mainpath.getFile());
		assertTrue(frame.terminalText.getText().contains("「.java」"));
		// a new source file
		File created = new File(dir, "Created.java");
		// New asks for a file name, creates that file and sets it as the main path.
		later(() -> button("New").doClick());
		choose(created, null);
		waitUntil(() -> created.equals(frame.tree.mainpath.getFile()));
		assertTrue(created.isFile());
	}

	/**
	 * Right-clicks node by dispatching a button-3 press with the popup-trigger flag at a point
	 * inside its bounds, checks that its menu shows, then hides it so its items can be clicked
	 * afterwards.
	 */
	static JPopupMenu rightClick(PathNode node) throws Exception {
		onEdt(() -> {
			Rectangle r = frame.tree.getPathBounds(new javax.swing.tree.TreePath(node.getPath()));
			frame.tree.dispatchEvent(new MouseEvent(frame.tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// The node supplies its own popup through tool.HasAJPopupMenu.
		JPopupMenu menu = ((tool.HasAJPopupMenu) node).getJPopupMenu();
		assertTrue(menu.isVisible());
		onEdt(() -> menu.setVisible(false));
		return menu;
	}

	static JMenuItem item(JPopupMenu menu, String text) {
		// Finds a menu item by its exact label, and returns null when none matches.
		for (Component c : menu.getComponents())
			if (((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
		return null;
	}

	@Test
	public void folderMenuCreatesSetsAndRemoves() throws Exception {
		PathNode classes = frame.tree.classpath;
		JPopupMenu menu = rightClick(classes);
		File made = new File(dir, "made");
		// This item asks for a folder name, creates the folder and sets it as the class path.
		later(() -> item(menu, "新規ディレクトリ").doClick());
		choose(made, null);
		waitUntil(() -> made.equals(classes.getFile()));
		assertTrue(made.isDirectory());
		// Removing clears both the node's file and its children.
		onEdt(() -> item(menu, "外す").doClick());
		assertNull(classes.getFile());
		assertEquals(0, classes.getChildCount());
		later(() -> item(menu, "ディレクトリ設定").doClick());
		choose(dir, null);
		waitUntil(() -> dir.equals(classes.getFile()));
		// the other dialogs list files again
		assertEquals(JFileChooser.FILES_ONLY, ExtensionFileFilter.getJFileChooser().getFileSelectionMode());
	}

	@Test
	public void fileMenuCreatesOpensAndRemoves() throws Exception {
		// htmlpath holds a page file; once it is set, the run command starts with appletviewer.
		PathNode html = frame.tree.htmlpath;
		JPopupMenu menu = rightClick(html);
		File page = new File(dir, "start.html");
		later(() -> item(menu, "新規").doClick());
		choose(page, null);
		waitUntil(() -> page.equals(html.getFile()));
		assertTrue(page.isFile());
		assertTrue(frame.tree.getRunCommand().startsWith("appletviewer "));
		onEdt(() -> item(menu, "外す").doClick());
		assertNull(html.getFile());
		// Opening picks an existing file, which the node takes again after the removal.
		later(() -> item(menu, "開く").doClick());
		choose(page, null);
		waitUntil(() -> page.equals(html.getFile()));
		onEdt(() -> item(menu, "外す").doClick());
	}

	@Test
	public void editOpensTheSourceAndCloseHidesIt() throws Exception {
		File main = source("Edited.java");
		onEdt(() -> frame.tree.mainpath.add(main));
		// Edit opens the page editor for the main file, loaded with the file's text.
		onEdt(() -> button("Edit").doClick());
		memo.PageEditor editor = frame.search(main).getPageEditor();
		assertTrue(editor.isVisible());
		assertEquals("public class Edited {}\n", editor.getMemoPage().getJTextArea().getText());
		// The close item hides the editor and leaves the project window showing.
		onEdt(() -> editor.getMenuItem("C:閉じる").doClick());
		assertFalse(editor.isVisible());
		assertTrue(frame.isVisible());
	}

	@Test
	public void compileOptionSetsDeprecation() throws Exception {
		File main = source("Option.java");
		onEdt(() -> frame.tree.mainpath.add(main));
		// Item 1 turns the extra warnings off; item 0 turns them on, which ends the compile
		// command with -deprecation and -Xlint:unchecked.
		onEdt(() -> ((JMenuItem) frame.getMenu("CommpileOption").getMenuComponent(1)).doClick());
		assertFalse(frame.tree.getCompileCommand().contains("-deprecation"));
		onEdt(() -> ((JMenuItem) frame.getMenu("CommpileOption").getMenuComponent(0)).doClick());
		assertTrue(frame.tree.getCompileCommand().endsWith("-deprecation -Xlint:unchecked "));
	}
}
