/*
 * Action a button or menu item runs on click, plus hover description.
 */
package memo;

public interface Command {
	// クリックされた時
	public boolean execute(Object object);

	// マウスが入った時
	public void showDescription();

	public void hideDescription();
}
