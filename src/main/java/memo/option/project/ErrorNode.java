package memo.option.project;

import javax.swing.tree.TreeCellRenderer;

import memo.Command;

import tool.DnDJTree;
import tool.DnDTreeNode;

/**
 * Leaf drawn with red icons. Executing it shows its message in the frame's terminalText and always
 * reports success.
 */
class ErrorNode extends DnDTreeNode implements Command{
	protected static TreeCellRenderer renderer = DnDTreeNode.cleateTreeCellRenderer(
			"img/memo/ProjectOption/RedLeaf.gif",
			"img/memo/ProjectOption/RedClose.gif",
			"img/memo/ProjectOption/RedOpen.gif");
	ProjectTreeFrame frame;
	String msg;
	public ErrorNode(DnDJTree _t,ProjectTreeFrame _f,String _msg){
		super(_t,_msg,false);
		frame = _f;
		msg = _msg;
		setTreeCellRenderer(renderer);
	}
	public boolean execute(Object obj){
		frame.terminalText.setText(msg);
		return true;
	}
	public void showDescription(){}
	public void hideDescription(){}
}
