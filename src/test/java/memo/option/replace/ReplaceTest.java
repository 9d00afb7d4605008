/*
 * Drives ReplaceOptionFrame's buttons on an editor page holding three matches of foo, then checks
 * ReplaceFunction on its own. The frame keeps a searchList of marks over the page's text. The
 * arrow buttons move the selection from mark to mark, replace changes the selected match, and
 * reset restores the text and drops the list.
 */
package memo.option.replace;

import static org.junit.Assert.*;
import static support.Gui.onEdt;

import javax.swing.JTextArea;

import memo.MemoPage;
import memo.PageEditor;

import org.junit.Test;

/** 検索/置換 on an editor's page, through the window's buttons. */
public class ReplaceTest {

	@Test
	public void searchMovesReplacesAndResets() throws Exception {
		// One-element arrays carry the frame and text area out of the lambda run on the Swing
		// thread.
		ReplaceOptionFrame[] frame = new ReplaceOptionFrame[1];
		JTextArea[] area = new JTextArea[1];
		onEdt(() -> {
			MemoPage page = new MemoPage();
			page.setText("foo bar foo baz foo");
			PageEditor editor = new PageEditor(page);
			editor.setVisible(true);
			area[0] = page.getJTextArea();
			frame[0] = new ReplaceOptionFrame(editor);
			frame[0].execute(null);
			frame[0].searchText.setText("foo");
			frame[0].replaceText.setText("QQ");
		});
		ReplaceOptionFrame f = frame[0];
		onEdt(() -> f.getJButton(0).doClick()); // 検索
		assertEquals(3, f.searchList.size());
		// Search selects the first match; the three matches start at 0, 8 and 16.
		assertEquals(0, area[0].getSelectionStart());
		onEdt(() -> f.getJButton(2).doClick()); // =>
		onEdt(() -> f.getJButton(2).doClick());
		onEdt(() -> f.getJButton(2).doClick()); // stays on the last
		// Three steps forward from 0 pass 8 and reach 16, where they stop.
		assertEquals(16, area[0].getSelectionStart());
		onEdt(() -> f.getJButton(1).doClick()); // <=
		assertEquals(8, area[0].getSelectionStart());
		onEdt(() -> f.getJButton(3).doClick()); // 置換
		assertEquals("foo bar QQ baz foo", area[0].getText());
		// the marks after it follow the shorter text
		assertEquals(15, f.searchList.getMark(2).getStartOffset());
		onEdt(() -> f.getJButton(4).doClick()); // 全置換 turns each mark over
		// The foo at 0 and at 15 become QQ, while the QQ at 8 goes back to foo.
		assertEquals("QQ bar foo baz QQ", area[0].getText());
		onEdt(() -> f.getJButton(5).doClick()); // リセット
		assertEquals("foo bar foo baz foo", area[0].getText());
		// After the reset, the only highlight left is the one the selection itself may add.
		assertEquals(0, area[0].getHighlighter().getHighlights().length - (area[0].getSelectionEnd() - area[0].getSelectionStart() > 0 ? 1 : 0));
		assertNull(f.searchList);
	}

	@Test
	public void replaceFunctionCountsMatchesWithoutOverlap() {
		// Matches are counted left to right without overlap: aaaa gives two, at 0 and 2, and -aa
		// one more at 5, so three replacements give bb-b and the log lists each offset.
		ReplaceFunction f = new ReplaceFunction("aaaa-aa", "aa", "b");
		assertEquals(3, f.getCount());
		assertEquals("bb-b", f.getResult());
		assertEquals("0\n2\n5\n", f.getLog());
		ReplaceFunction removed = new ReplaceFunction("x.y.z", ".", "");
		assertEquals("xyz", removed.getResult());
		assertEquals(0, new ReplaceFunction("abc", "d", "e").getCount());
	}
}
