/*
 * Command that toggles every found match at once through the frame's replaceAll. While hovered it
 * describes itself in the frame's status line.
 */
package memo.option.replace;

import memo.Command;

class ReplaceAll implements Command {

	ReplaceOptionFrame frame;
	public ReplaceAll(ReplaceOptionFrame frame) {
		this.frame = frame;
	}
	public boolean execute(Object value) { frame.replaceAll(); return true;}
	public void showDescription() {
		frame.showMessage("全項目の置換");
	}
	public void hideDescription() {
		frame.showMessage("");
	}
	
}
