/*
 * Wraps one Swing highlight over a text range. Marker keeps an ordered list of marks for one
 * editor and moves a selection index through it. Offsets are always read back from the highlight,
 * so they follow edits the highlighter tracks. A colour change removes the highlight and adds a
 * new one at the same offsets, because the Highlighter interface can change a highlight's range
 * but not its painter.
 */
package tool;

import java.awt.Color;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * テキストの一範囲につけるハイライト．範囲は文書の位置なので編集に追従する．
 */
public class Mark {
	protected JTextComponent editor;
	Highlighter.Highlight highlight = null;

	public Mark(JTextComponent editor, int start, int end, Color color) {
		this.editor = editor;
		highlight(start, end, color);
	}

	void highlight(int start, int end, Color color) {
		try {
			// If start or end lies outside the document, the exception is printed and highlight
			// stays null.
			highlight = (Highlighter.Highlight) editor.getHighlighter().addHighlight(start, end,
					new DefaultHighlighter.DefaultHighlightPainter(color));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public int getStartOffset() {
		return highlight.getStartOffset();
	}

	public int getEndOffset() {
		return highlight.getEndOffset();
	}

	public void move(int start, int end) {
		try {
			editor.getHighlighter().changeHighlight(highlight, start, end);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public void setColor(Color color) {
		int start = getStartOffset();
		int end = getEndOffset();
		// The old highlight is removed before the new one is added, so the old colour is not left
		// painted under the new one.
		remove();
		highlight(start, end, color);
	}

	void remove() {
		editor.getHighlighter().removeHighlight(highlight);
	}

	/**
	 * 一つのエディタ上のマークの並び．選択中のマークを前後へ移せる．
	 */
	public static class Marker {
		protected JTextComponent editor;
		Vector<Mark> marks = new Vector<Mark>();
		/**
		 * -1 means no mark is selected; selectNext from -1 selects mark 0 when there is at least
		 * one mark.
		 */
		int selected = -1;

		public Marker(JTextComponent editor) {
			this.editor = editor;
		}

		public Mark addMark(int start, int end, Color color) {
			Mark mark = new Mark(editor, start, end, color);
			addMark(mark);
			return mark;
		}

		public void addMark(Mark mark) {
			marks.add(mark);
		}

		public Mark getMark(int i) {
			return marks.get(i);
		}

		public int size() {
			return marks.size();
		}

		// マークの文字列をエディタ上で選択する
		public void selectMark(Mark mark) {
			// An unknown mark sets selected to -1 and leaves the editor's selection as it was.
			selected = marks.indexOf(mark);
			if (selected < 0) return;
			editor.select(mark.getStartOffset(), mark.getEndOffset());
		}

		public void selectNext() {
			if (selected + 1 < size()) selectMark(getMark(selected + 1));
		}

		public void selectPrev() {
			// At index 0 or -1 there is no earlier mark, so nothing changes.
			if (0 < selected) selectMark(getMark(selected - 1));
		}

		public Mark getSelectedMark() {
			if (selected < 0) return null;
			return getMark(selected);
		}

		public void clear() {
			// Each highlight is removed from the editor before the list is emptied, so no painted
			// range is left behind.
			for (Mark mark : marks) mark.remove();
			marks.clear();
			selected = -1;
		}
	}
}
