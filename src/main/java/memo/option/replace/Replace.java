/*
 * Command that toggles the selected match through the frame's replace. While hovered it shows a
 * description in the frame's status line, which is cleared on hide.
 */
package memo.option.replace;

import memo.Command;

class Replace implements Command {

	ReplaceOptionFrame frame;
	public Replace(ReplaceOptionFrame frame) {
		this.frame = frame;
	}
	public boolean execute(Object value) {frame.replace(); return true; }
	public void showDescription() {
		frame.showMessage("選択項目の置換");
	}
	public void hideDescription() {
		frame.showMessage("");
	}
	
}
