/*
 * Command that tells the search/replace frame to step the selection by n. Negative n moves back,
 * positive moves forward, and zero only scrolls to the current match.
 */
package memo.option.replace;

import memo.Command;

class Move implements Command {

	ReplaceOptionFrame frame;
	int n;
	public Move(ReplaceOptionFrame frame, int n) {
		this.frame = frame;
		this.n = n;
	}
	public boolean execute(Object value) { frame.move(n);  return true; }
	public void showDescription() { }
	public void hideDescription() { }
	
}
