/*
 * A window that searches the memo's current page for the text in its upper field and highlights
 * each match. It lets the user step between matches and toggle the selected match, or all of them,
 * to the text in its lower field. Search builds a ReplaceMark.Search kept in searchList, and move,
 * replace, replaceAll and reset do nothing until it exists. Reset restores the page text and drops
 * the list, and close clears the list and hides the window. Replace, replace-all and reset act
 * only if the memo's text area accepted input when the frame was last opened.
 */
package memo.option.replace;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import memo.Command;
import memo.CommandButton;
import memo.MemoFrame;
import memo.MemoPage;

import tool.Mark;

class ReplaceOptionFrame
	extends MemoFrame
	implements Command {

	MemoFrame memo;

	// テキストエリアに入力可能か否かを示すフラグ
	boolean insertFlag = true;

	public ReplaceOptionFrame(MemoFrame frame) {
		super("検索/置換");
		this.memo = frame;

		Container contentPane = getContentPane();

		addJButton(new CommandButton("検索", new Search(this)));
		addJButton(new CommandButton("<=", new Move(this, -1)));
		addJButton(new CommandButton("=>", new Move(this, 1)));
		addJButton(new CommandButton("置換", new Replace(this)));
		addJButton(new CommandButton("全置換", new ReplaceAll(this)));
		addJButton(new CommandButton("リセット", new Reset(this)));

		JPanel panel2 = new JPanel(new GridLayout(2, 1, 2, 2));
		{
			JPanel panel3 = new JPanel(new BorderLayout());
			JLabel label = new JLabel("検索文字列");
			panel3.add(label, BorderLayout.WEST);
			
			searchText = new JTextArea();
			searchText.setTabSize(4);
			panel3.add(searchText, BorderLayout.CENTER);
			
			panel2.add(panel3);
		}
		{
			JPanel panel3 = new JPanel(new BorderLayout());
			JLabel label = new JLabel("置換文字列");
			panel3.add(label, BorderLayout.WEST);
			
			replaceText = new JTextArea();
			replaceText.setTabSize(4);
			// The replacement text is read only when search runs, so later edits to this field do
			// not change marks already made.
			replaceText.setText("置換文字は検索時に確定していること");
			panel3.add(replaceText, BorderLayout.CENTER);

			panel2.add(panel3);
		}
		contentPane.add(panel2, BorderLayout.CENTER);

		setSize(420, 150);
	}

	protected void close() {
		if (searchList != null) {
			searchList.clear();
			searchList = null;
		}
		setVisible(false);
	}

	JTextArea searchText;
	JTextArea replaceText;

	ReplaceMark.Search searchList;
	
	public boolean execute(Object value) {
		if (memo != null) {
			// Read each time the frame is opened, so a read-only text area at that moment blocks
			// replace, replace-all and reset until the frame is reopened.
			insertFlag = memo.getMemoPage().getMemoTextArea().getInsertFlag();
		}
		if (!this.isVisible()) setVisible(true);
		return true;
	}
	public void showDescription() {
		memo.showMessage("検索と置換を行う");
	}
	public void hideDescription() {
		memo.showMessage("");
	}

	public void search() {
		String s  = searchText.getText();
		if (s == null || s.equals("")) return;

		JTextArea editor = memo.getMemoPage().getJTextArea();

		// The previous list is cleared before a new one is built from the page's current text.
		if (searchList != null) {
			searchList.clear();
		}
		searchList = new ReplaceMark.Search(editor, s, replaceText.getText());
		int count = searchList.size();
		showMessage("" + count + "箇所見つけました");
		if (0 < count) {
			Mark mark = searchList.getMark(0);
			searchList.selectMark(mark);
			MemoPage page = memo.getMemoPage();
			if (mark != null) {
				page.setViewPosition(mark.getStartOffset(), mark.getEndOffset(), -1);
			}
		}
	}

	public void move(int n) {
		if (searchList != null) {
			if (n < 0) {
				searchList.selectPrev();
			} else if (0 < n) {
				searchList.selectNext();
			}
			Mark mark = searchList.getSelectedMark();
			MemoPage page = memo.getMemoPage();
			if (mark != null) {
				page.setViewPosition(mark.getStartOffset(), mark.getEndOffset(), -1);
			}
		}
	}

	// 現在選択されているものを入れ替える
	public void replace() {
		if (searchList != null && insertFlag) {
			ReplaceMark mark = (ReplaceMark)searchList.getSelectedMark();
			if (mark != null) {
				mark.replace();
				MemoPage page = memo.getMemoPage();
				if (mark != null) {
					page.setViewPosition(mark.getStartOffset(), mark.getEndOffset(), -1);
				}
			}
		}
	}

	// 全項目を入れ替える
	public void replaceAll() {
		if (searchList != null && insertFlag) {
			int count = searchList.size();
			// Every mark toggles, so matches already replaced one at a time revert, and a second
			// call restores all of them.
			for (int i = 0; i < count; i++) {
				ReplaceMark mark = (ReplaceMark)searchList.getMark(i);
				if (mark != null) {
					mark.replace();
				}
			}			
			showMessage("" + count + "箇所置き換えました");
			if (0 < count) {
				// Selects and scrolls to the last match; for example, with three matches this is
				// index 2.
				Mark mark = searchList.getMark(count - 1);
				searchList.selectMark(mark);
				MemoPage page = memo.getMemoPage();
				if (mark != null) {
					page.setViewPosition(mark.getStartOffset(), mark.getEndOffset(), -1);
				}
			}
		}
	}

	// もとの状態に戻す
	public void reset() {
		if (searchList != null&& insertFlag) {
			// Puts back the text captured when the search ran, discarding any edits made since
			// then.
			searchList.reset();
			showMessage("元に戻しました");
			searchList = null;
		}
	}

}
