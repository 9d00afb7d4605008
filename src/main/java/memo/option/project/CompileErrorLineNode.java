/*
 * A project tree node for one compile error line: on construction it asks its page node to place a
 * translucent red highlight over the error span on that line and labels itself with the line
 * number. Selecting it through execute writes the full message to the frame's terminal text and
 * shows the page at the mark; description hooks go through the page node to the frame's message
 * bar.
 */
package memo.option.project;

import java.awt.Color;

import javax.swing.tree.TreeCellRenderer;

import memo.Command;

import tool.DnDJTree;
import tool.DnDTreeNode;
import tool.Mark;

class CompileErrorLineNode extends DnDTreeNode implements Command
{
	protected static TreeCellRenderer renderer =
		DnDTreeNode.cleateTreeCellRenderer(
			"img/memo/ProjectOption/RedLeaf.gif",
			"img/memo/ProjectOption/RedClose.gif",
			"img/memo/ProjectOption/RedOpen.gif");
	static Color redColor = new Color(200, 100, 100, 128);
	CompileErrorPageNode pageNode;
	ProjectTreeFrame frame;
	int line;
	String msg;
	
	Mark mark = null;
	
	protected CompileErrorLineNode(DnDJTree tree)
	{
		super(tree, null, false);
	}
	
	public CompileErrorLineNode(DnDJTree tree, CompileErrorPageNode pnode,
								ProjectTreeFrame f, int lineNumber,
								int err_adr, String message)
	{
		// A single error address becomes a one-character span ending at it, so err_adr 7 marks
		// in-line offsets 6 to 7.
		this(tree, pnode, f, lineNumber, err_adr - 1, err_adr, message);
	}
	
	public CompileErrorLineNode(DnDJTree tree, CompileErrorPageNode pnode,
									ProjectTreeFrame f, int lineNumber,
									int start_adr, int end_adr, String message)
	{
		super(tree, null, false);
		
		pageNode = pnode;
		frame = f;
		line = lineNumber;
		msg = "行番号:" + line + " 説明:" + message;
		
		// Line numbers are 1-based while addMark takes a 0-based line index, hence line - 1; mark
		// is null if addMark hit a bad location.
		mark = pageNode.addMark(line - 1, start_adr, end_adr, redColor);
		setUserObject("行番号:" + lineNumber);
		setTreeCellRenderer(renderer);
	}
	
	public boolean execute(Object o)
	{
		frame.terminalText.setText(msg);
		pageNode.showPage(mark, -1);
		return true;
	}
	public void showDescription()
	{
		pageNode.showDescription("選択するとエラー部分を表示します");
	}
	
	public void hideDescription()
	{
		pageNode.hideDescription();
	}
}
