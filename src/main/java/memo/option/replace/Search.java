/*
 * Command that runs the frame's search over the current page and highlights the matches. While
 * hovered it describes itself in the frame's status line.
 */
package memo.option.replace;

import memo.Command;

class Search implements Command {

	ReplaceOptionFrame frame;
	public Search(ReplaceOptionFrame frame) {
		this.frame = frame;
	}
	
	public boolean execute(Object value) { frame.search(); return true; }
	public void showDescription() {
		frame.showMessage("現ページ内を検索しハイライトを付けます");
	}
	public void hideDescription() {
		frame.showMessage("");
	}
	
}
