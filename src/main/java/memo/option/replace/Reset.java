/*
 * Command that has the frame restore the page to its text from before the search, with a hover
 * description shown in the frame's status line.
 */
package memo.option.replace;

import memo.Command;

class Reset implements Command {

	ReplaceOptionFrame frame;
	public Reset(ReplaceOptionFrame frame) {
		this.frame = frame;
	}
	public boolean execute(Object value) { frame.reset(); return true; }
	public void showDescription() {
		frame.showMessage("検索/置換前の状態にもどします");
	}
	public void hideDescription() {
		frame.showMessage("");
	}
	
}
