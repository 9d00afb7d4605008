/*
 * Because the listener is registered in the constructor, each instance reacts to clicks as soon as
 * it exists, with no wiring by its menu.
 */
package tool;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * 自分自身が ActionListener のメニュー項目．actionPerformed はサブクラスが書く．
 */
public abstract class ActionMenuItem extends JMenuItem implements ActionListener {
	public ActionMenuItem(String text) {
		super(text);
		addActionListener(this);
	}
}
