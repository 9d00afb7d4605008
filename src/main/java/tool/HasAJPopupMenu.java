/*
 * DnDJTree asks a node for this menu on a right press and shows it at the pointer.
 */
package tool;

import javax.swing.JPopupMenu;

/**
 * 右クリックでメニューを出すツリー項目
 */
public interface HasAJPopupMenu {
	public JPopupMenu getJPopupMenu();
}
