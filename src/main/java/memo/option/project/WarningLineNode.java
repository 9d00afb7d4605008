/*
 * A yellow-icon leaf in the compile-error tree for a warning. It highlights the reported columns
 * of its line in the page node, labels itself with the line number and keeps the full message for
 * display.
 */
package memo.option.project;

import java.awt.Color;

import javax.swing.tree.TreeCellRenderer;

import tool.DnDJTree;
import tool.DnDTreeNode;

class WarningLineNode extends CompileErrorLineNode{ 
    protected static TreeCellRenderer renderer = 
	DnDTreeNode.cleateTreeCellRenderer
	("img/memo/ProjectOption/YellowLeaf.gif",
	 "img/memo/ProjectOption/YellowClose.gif",
	 "img/memo/ProjectOption/YellowOpen.gif"
	 );
    static Color yellowColor = new Color(200,200,0,128);
    /**
     * Single-column form: column 5 marks the span from 4 to 5.
     */
    public WarningLineNode(DnDJTree tree,CompileErrorPageNode pageNode,ProjectTreeFrame frame,
			   int startLine,int column,String message){
	this(tree,pageNode,frame,startLine,column-1,column,message);
    }
    public WarningLineNode(DnDJTree tree,CompileErrorPageNode pageNode,ProjectTreeFrame frame,
			   int startLine,
			   int startColumn,int endColumn,String message){
	super(tree);
	this.pageNode = pageNode;
	this.frame    = frame;
	mark   = null;
	line = startLine;
	msg  = "行番号:"+startLine+" 説明:"+message;
	// addMark takes a zero-based line, hence line-1; the label and message keep the one-based
	// startLine.
	mark = pageNode.addMark(line-1,startColumn,endColumn,yellowColor);
	setUserObject("行番号:"+startLine);
	setTreeCellRenderer(renderer);
    }
    public void showDescription(){ pageNode.showDescription("選択すると警告部分を表示します"); }
}
