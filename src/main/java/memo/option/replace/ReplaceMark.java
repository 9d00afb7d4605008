/*
 * A highlight over one match in an editor that can flip between the searched text and its
 * replacement. The nested Search marker highlights every match in the editor and can restore the
 * editor's text as it was when the search ran.
 */
package memo.option.replace;

import java.awt.Color;

import javax.swing.text.JTextComponent;

import tool.Mark;

class ReplaceMark extends Mark {

	static Color yellowColor = new Color(255, 255, 0, 128);
	static Color blueColor = new Color(0, 255, 255, 128);
	
	// 置換前の文字列
	protected String s;

	// 置換後の文字列
	protected String d;

	// 置換前か後かを示す
	protected boolean isORG;
	
	public ReplaceMark(
			JTextComponent editor,
		int start, int end,
		String s, String d) {
		super(editor, start, end, blueColor);
		this.s = s;
		this.d = d;
		isORG = true;
	}

	/**
	 * Each call swaps the current text for the other one and resizes the mark to match. Blue means
	 * original and yellow means replaced, so a second call undoes the first.
	 */
	public void replace() {
		int start = getStartOffset();
		int end = getEndOffset();
		if (isORG) {
			editor.select(start, end);
			editor.replaceSelection(d);
			move(start, start + d.length());
			setColor(yellowColor);
			isORG = false;
		} else {
			editor.select(start, end);
			editor.replaceSelection(s);
			move(start, start + s.length());
			setColor(blueColor);
			isORG = true;
		}
	}

	public static class Search extends Marker {

		// 検索文字列
		String s;

		// 置換文字列
		String d;

		String old;
		
		public Search(
			JTextComponent editor,
			String s,
			String d) {
			super(editor);
			this.s = s;
			this.d = d;
			old = editor.getText();

			int l0 = s.length();

			int start = 0, p;
			// Offsets come from the snapshot in old, and scanning resumes after each match, so
			// matches never overlap.
			while (0 <= (p = old.indexOf(s, start))) {
				addMark(new ReplaceMark(editor, p, p + l0, s, d));
				start = p + l0;
			}
		}
		public void reset() {
			clear();
			editor.setText(old);
		}
	}
	
}
