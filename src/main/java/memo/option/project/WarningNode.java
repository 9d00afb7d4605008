/*
 * A tree node for warning messages that is built exactly like ErrorNode but draws itself with a
 * yellow leaf and yellow open and closed folder icons.
 */
package memo.option.project;

import javax.swing.tree.TreeCellRenderer;

import tool.DnDJTree;
import tool.DnDTreeNode;

class WarningNode extends ErrorNode {

	/**
	 * Built once when the class loads and shared by every WarningNode.
	 */
	protected static TreeCellRenderer renderer = DnDTreeNode.cleateTreeCellRenderer(
			"img/memo/ProjectOption/YellowLeaf.gif",
			"img/memo/ProjectOption/YellowClose.gif",
			"img/memo/ProjectOption/YellowOpen.gif");

	public WarningNode(
			DnDJTree tree,
			ProjectTreeFrame frame,
			String msg) {
		super(tree, frame, msg);
		this.frame = frame;
		this.msg = msg;

		setTreeCellRenderer(renderer);
	}

}
