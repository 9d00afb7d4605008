/*
 * Drives PageEditor through its menu items on the Swing event thread and checks both the files on
 * disk and the text area. open writes a temporary Windows-31J file, loads it into a MemoPage and
 * shows an editor for it. item searches the menu tree depth first by item text. click runs an item
 * and waits, while clickLater starts it without waiting, so a following choose or answer can
 * handle the file chooser or question it opens.
 */
package memo;

import static org.junit.Assert.*;
import static support.Gui.*;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.FutureTask;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;

import org.junit.Test;

/** The editor's jobs, used through its menus as a user would. */
public class PageEditorTest {
	static {
		// Set in the static initializer so it is in place before any editor reaches Config.
		System.setProperty("memo.config.url", "http://127.0.0.1:1/config.xml");
	}

	PageEditor editor;

	static File temp() throws Exception {
		File f = File.createTempFile("page", ".java");
		// Only the unique name is kept; the file itself is removed so tests can see whether the
		// editor creates it.
		f.delete();
		return f;
	}

	/** Opens a new file that holds text, as the project window does. */
	File open(String text) throws Exception {
		File file = temp();
		Files.write(file.toPath(), text.getBytes("Windows-31J"));
		onEdt(() -> {
			MemoPage page = new MemoPage(file, ExtensionFileFilter.sjis_win);
			page.load();
			editor = new PageEditor(page);
			editor.setVisible(true);
		});
		return file;
	}

	static JMenuItem item(MenuElement menu, String name) {
		for (MenuElement e : menu.getSubElements()) {
			// Items are matched at any depth, including inside sub-menus; the first match in menu
			// order wins.
			if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
			JMenuItem found = item(e, name);
			if (found != null) return found;
		}
		return null;
	}

	void click(String name) throws Exception {
		JMenuItem menuItem = item(editor.getJMenuBar(), name);
		onEdt(menuItem::doClick);
	}

	FutureTask<Object> clickLater(String name) {
		JMenuItem menuItem = item(editor.getJMenuBar(), name);
		// Used wherever a chooser or question must be answered after the click.
		return later(menuItem::doClick);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "Windows-31J");
	}

	@Test
	public void newFileAsksWhereAndShowsThePlace() throws Exception {
		File file = temp();
		// PageEditor(null) asks for a file before it exists, so it is built without waiting and
		// the chooser is answered from the test thread.
		later(() -> editor = new PageEditor(null));
		choose(file, null);
		waitUntil(() -> editor != null);
		assertTrue(file.isFile());
		assertEquals(file.getPath(), editor.nameField.getText());
	}

	@Test
	public void editingIndentsNumbersAndColours() throws Exception {
		open("\tint a;");
		MemoPage page = editor.getMemoPage();
		MemoTextArea area = page.getMemoTextArea();
		assertEquals(MemoPage.savedColor, area.getBackground());
		onEdt(() -> {
			area.setCaretPosition(area.getText().length());
			area.insert("\n", area.getCaretPosition());
			// The typed newline triggers auto-indent, which copies the leading tab of the line
			// above.
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		assertEquals("\tint a;\n\t", area.getText());
		assertFalse(page.isSaved());
		assertEquals(MemoPage.changedColor, area.getBackground());
		// The line-number highlight moves to offset 8, the second 8-character row, where the caret
		// now is.
		assertEquals(8, page.row.getHighlighter().getHighlights()[0].getStartOffset());
	}

	@Test
	public void fileMenuSavesSavesAsAndReloads() throws Exception {
		File file = open("a");
		MemoTextArea area = editor.getMemoPage().getMemoTextArea();
		onEdt(() -> area.append("\n日本"));
		click("S:File上書");
		// An overwrite save with sjis_win turns LF into CRLF.
		assertEquals("a\r\n日本", read(file));
		assertTrue(editor.getMemoPage().isSaved());
		File other = temp();
		Files.write(other.toPath(), "old".getBytes());
		FutureTask<Object> saveAs = clickLater("A:別名保存");
		choose(other, ExtensionFileFilter.euc);
		answer(JOptionPane.CLOSED_OPTION); // closing the overwrite question keeps the file
		saveAs.get();
		// The refused overwrite left the old bytes in place.
		assertEquals("old", new String(Files.readAllBytes(other.toPath())));
		clickLater("A:別名保存");
		choose(other, ExtensionFileFilter.euc);
		answer(JOptionPane.OK_OPTION);
		waitUntil(() -> other.getPath().equals(editor.nameField.getText()));
		// Saving as euc writes LF newlines and switches the editor to the new file.
		assertEquals("a\n日本", new String(Files.readAllBytes(other.toPath()), "EUC_JP"));
		Files.write(other.toPath(), "b\n本".getBytes("EUC_JP"));
		click("L:File再読込");
		assertEquals("b\n本", area.getText());
		// with no file yet, reload asks for one
		onEdt(() -> editor = new PageEditor(new MemoPage()));
		clickLater("L:File再読込");
		choose(new File(other.getPath() + ".d/x.java"), null); // a folder that isn't there
		clickLater("L:File再読込");
		choose(other, ExtensionFileFilter.euc);
		// After the failed choice, a second reload with a real file loads it and shows its path.
		waitUntil(() -> other.getPath().equals(editor.nameField.getText()));
		assertEquals("b\n本", editor.getMemoPage().getJTextArea().getText());
	}

	@Test
	public void undoAndRedoBeforeAndAfterASave() throws Exception {
		open("a");
		MemoTextArea area = editor.getMemoPage().getMemoTextArea();
		onEdt(() -> area.append("b"));
		click("U:編集取消");
		assertEquals("a", area.getText());
		click("R:再実行");
		assertEquals("ab", area.getText());
		click("S:File上書");
		// The second save comes with no change in between.
		click("S:File上書");
		onEdt(() -> { area.append("c"); area.append("d"); });
		click("U:編集取消");
		click("U:編集取消");
		assertEquals("ab", area.getText());
		// Undo stops at the last save: the two undos remove d and c, and nothing earlier can be
		// undone.
		assertFalse(editor.getMemoPage().canUndo());
		click("R:再実行");
		assertEquals("abc", area.getText());
	}

	@Test
	public void viewMenuSetsFontSizeStyleTabAndIndent() throws Exception {
		open("a");
		MemoPage page = editor.getMemoPage();
		// Item texts are matched exactly: font size 18, bold style, tab width 2, then indentation
		// 無し and 自動.
		click("size=18");
		click("BOLD");
		click("2");
		assertEquals(18, page.getMemoTextArea().getFont().getSize());
		assertEquals(Font.BOLD, page.getMemoTextArea().getFont().getStyle());
		// The line numbers follow the text area's font size.
		assertEquals(18, page.row.getFont().getSize());
		assertEquals(2, page.getMemoTextArea().getTabSize());
		click("無し");
		assertFalse(page.getAutoIndent());
		click("自動");
		assertTrue(page.getAutoIndent());
	}

	@Test
	public void signedHeadersSetTheRights() throws Exception {
		String user = System.getProperty("user.name");
		File file = open(MemoHeaderTest.signed("//:認証環境:環境制限無し:\n//:著者ID:自動設定:\n//:編集:コピペ禁止:\n"));
		MemoTextArea area = editor.getMemoPage().getMemoTextArea();
		assertTrue(area.isEditable());
		// コピペ禁止 turns off multi-character inserts.
		assertFalse(area.getInsertFlag());
		onEdt(() -> {
			area.insert("pasted text", area.getText().length());
			// The paste and the header insert are refused, and only the single k at the end goes
			// in.
			area.insert("x", 0); // in the header
			area.insert("k", area.getText().length());
		});
		click("S:File上書");
		String saved = read(file).replace("\r\n", "\n");
		// Saving signs again: 自動設定 becomes the user name and the result passes checkSign.
		assertTrue(saved.contains("//:著者ID:" + user + ":\n") && saved.endsWith("class A {}\nk"));
		assertTrue(new MemoSign().checkSign(saved));
		Files.write(file.toPath(), MemoHeaderTest.signed("//:認証環境:環境制限無し:\n//:著者ID:other:\n").getBytes("Windows-31J"));
		click("L:File再読込");
		// After reloading text signed by another author, the area is read-only.
		assertFalse(area.isEditable());
		click("S:File上書");
		assertTrue(read(file).contains("other"));
		// The file still names the other author and has no CR, so saving did not rewrite it as
		// sjis_win text.
		assertFalse(read(file).contains("\r"));
	}

	@Test
	public void closeEndsTheProgram() throws Exception {
		open("a");
		onEdt(editor::open);
		// editor.open adds a second window, which is the last entry of MemoFrame.windows.
		MemoFrame other = MemoFrame.windows.lastElement();
		assertTrue(other.isShowing());
		int[] status = { -1 };
		// The manager allows every permission but records the status passed to System.exit and
		// throws, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException();
			}
		});
		try {
			click("C:閉じる");
			assertEquals(-1, status[0]); // the window opened from it is still there
			onEdt(other::close);
		} catch (Exception expected) {
		} finally {
			System.setSecurityManager(null);
		}
		// Closing the last window asks to exit with status 0; the SecurityException that checkExit
		// throws is caught above.
		assertEquals(0, status[0]);
		assertFalse(editor.isDisplayable());
	}
}
