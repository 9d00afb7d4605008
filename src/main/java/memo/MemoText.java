/*
 * Common contract for text holders: read, replace text, and its location.
 */
package memo;

public interface MemoText {
	public void setText(String text);
	public String getText();
	//MemoLocationを追加する
	public String getMemoLocation();
	public void setMemoLocation(String s);
}
