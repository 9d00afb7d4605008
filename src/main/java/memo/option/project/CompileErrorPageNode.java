/*
 * Groups the compile error and warning nodes for one MemoPage in the project tree, labelled with
 * the page's location. It owns a Mark.Marker on the page's text area; line nodes call addMark to
 * turn a line index plus in-line offsets into document offsets, and showPage to bring the page up
 * and select a mark. The add methods create a line node, either an error node or a
 * WarningLineNode, and attach it under this node through the tree.
 */
package memo.option.project;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.tree.TreeCellRenderer;

import memo.MemoPage;

import tool.DnDJTree;
import tool.DnDTreeNode;
import tool.Mark;

class CompileErrorPageNode extends DnDTreeNode
{
	protected static TreeCellRenderer renderer =
		DnDTreeNode.cleateTreeCellRenderer(
			"img/memo/ProjectOption/RedLeaf.gif",
			"img/memo/ProjectOption/RedClose.gif",
			"img/memo/ProjectOption/RedOpen.gif");
	Mark.Marker marker;
	static Color redColor = new Color(255, 0, 0, 64);
	Highlighter.Highlight currentMark = null;
	JTextArea area = null;
	ProjectTreeFrame frame;
	MemoPage page;

	public CompileErrorPageNode(DnDJTree tree, MemoPage page, ProjectTreeFrame f)
	{
		super(tree, page.getMemoLocation(), true);
		this.page = page;
		frame = f;
		area = page.getJTextArea();
		marker = new Mark.Marker(area);
		setTreeCellRenderer(renderer);
	}

	/**
	 * Building the line node already places its mark, so the highlight exists before the node is
	 * added to the tree.
	 */
	public CompileErrorLineNode addCompileErrorLineNode(ProjectTree tree, int lineNumber,
															int err_adr, String message)
	{
		CompileErrorLineNode el = new CompileErrorLineNode(tree, this, frame, lineNumber, err_adr, message);
		tree.addNode(this, el);
		return el;
	}
	public CompileErrorLineNode addCompileErrorLineNode(ProjectTree tree, int lineNumber,
														 int start_adr, int end_adr, String message)
	{
		CompileErrorLineNode el = new CompileErrorLineNode(tree, this, frame, lineNumber, start_adr, end_adr, message);
		tree.addNode(this, el);
		return el;
	}
	public CompileErrorLineNode addWarningLineNode(ProjectTree tree, int lineNumber,
														int err_adr, String message)
	{
		CompileErrorLineNode el = new WarningLineNode(tree, this, frame, lineNumber, err_adr, message);
		tree.addNode(this, el);
		return el;
	}
	public CompileErrorLineNode addWarningLineNode(ProjectTree tree, int lineNumber,
														int start_adr, int end_adr, String message)
	{
		CompileErrorLineNode el = new WarningLineNode(tree, this, frame, lineNumber, start_adr, end_adr, message);
		tree.addNode(this, el);
		return el;
	}
	
	/**
	 * Shows the page in the frame first; with a null mark, as when addMark failed, it stops there
	 * instead of scrolling or selecting.
	 */
	public void showPage(Mark mark, int view)
	{
		frame.showPage(page);
		if (mark == null) return;
		page.setViewPosition(mark.getStartOffset(), mark.getEndOffset(), view);
		marker.selectMark(mark);
	}

	public Mark addMark(int line, int start, int end, Color color)
	{
		Mark ret = null;
		try{
			int sta = area.getLineStartOffset(line);
			ret = marker.addMark(sta + start, sta + end, color);
		}
		catch(BadLocationException e){
			System.out.println("line:" + line + "\nstart:" + start + "\nend:" + end + "\ncolor:" + color);
			e.printStackTrace();
		}
		return ret;
	}
	
	public void showText(String s)
	{
		frame.terminalText.setText(s);
	}
	
	public void showDescription(String msg)
	{
		frame.showMessage(msg);
	}
	
	public void hideDescription()
	{
		frame.showMessage("");
	}
}
