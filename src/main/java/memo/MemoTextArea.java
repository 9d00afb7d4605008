/*
 * A JTextArea backed by MyDocument that passes the document's insert flag, offset limit and log
 * calls through, and keeps a location label that setMemoLocation replaces.
 */
package memo;

import javax.swing.JTextArea;

public class MemoTextArea extends JTextArea implements MemoText {
	String location = "memory JTextArea";
	MyDocument myDocument = null;
	public MemoTextArea() {
		super(new MyDocument());
		// The document is cast once so later calls reach MyDocument methods directly.
		myDocument = (MyDocument) super.getDocument();
	}
	public void setText(String text) {
		super.setText(text);
	}
	public String getText() {
		return super.getText();
	}
	public String getMemoLocation() {
		return location;
	}
	public void setMemoLocation(String s) {
		location = s;
	}

	public void setInsertFlag(boolean flag) {
		myDocument.setInsertFlag(flag);
	}
	public boolean getInsertFlag() {
		return myDocument.getInsertFlag();
	}
	public void setMinimamOffset(int x) {
		myDocument.setMinimamOffset(x);
	}
	/*--------------------------------------
		ログを取る
	--------------------------------------*/
	public void setLogBuffer() {
		myDocument.setLogBuffer();
	}
	/*--------------------------------------
		ログを認知
		（setLogBufferから）
	--------------------------------------*/
	public String getLog() {
		return myDocument.getLog();
	}
}
