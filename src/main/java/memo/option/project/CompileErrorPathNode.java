/*
 * Root tree node for compile results, keeping a table of page nodes and the compiler stderr text,
 * which execute writes to the frame's terminal when the node is selected. clearErrorNode removes
 * every page node's highlights and tree entries so a new compile can rebuild the subtree.
 */
package memo.option.project;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.DefaultHighlighter;
import javax.swing.tree.TreeCellRenderer;

import memo.Command;

import tool.DnDTreeNode;

public class CompileErrorPathNode extends DnDTreeNode implements Command
{
	protected static TreeCellRenderer renderer =
		DnDTreeNode.cleateTreeCellRenderer(
			"img/memo/ProjectOption/RedLeaf.gif",
			"img/memo/ProjectOption/RedClose.gif",
			"img/memo/ProjectOption/RedOpen.gif");
	static DefaultHighlighter.DefaultHighlightPainter redPainter =
		new DefaultHighlighter.DefaultHighlightPainter(Color.red);
	Hashtable<String, CompileErrorPageNode> table = new Hashtable<String, CompileErrorPageNode>();
	ProjectTreeFrame frame;
	ProjectTree tree;
	String stderr = "エラー無し";
	
	public CompileErrorPathNode(ProjectTree tree, ProjectTreeFrame frame)
	{
		this("コンパイルエラー", tree, frame);
	}
	public CompileErrorPathNode(String name, ProjectTree tree, ProjectTreeFrame frame)
	{
		super(tree, name, true);
		this.tree = tree;
		this.frame = frame;
		setTreeCellRenderer(renderer);
	}
	
	/*
	コンパイルエラーの表示は以下のようになるので
	
		Prog.java:5: '{' expected
		System.out.println("Hello);
		                          ^

	「^」で終わっているか否かを判定するメソッド
	*/
	protected boolean isEnd(String line)
	{
		// Needs a non-empty line, since an empty string makes charAt(-1) throw. Returns true only
		// when ^ is last and every earlier character is a space: "   ^" is true, while "  x^" and
		// a tab before ^ give false.
		boolean ret = false;
		int size = line.length();
		if(line.charAt(size -1) != '^'){ return ret; }
		for(int i = 0; i < size -1; i++){
			if(line.charAt(i) != ' '){ return ret; }
		}
		return true;
	}

	public void clearErrorNode()
	{
		CompileErrorPageNode node = null;
		// Clears each page node's highlights before removing it so no marks stay in the text
		// areas; then empties the table and removes any remaining children.
		for(Enumeration<CompileErrorPageNode> enm = table.elements(); enm.hasMoreElements(); ){
			node = enm.nextElement();
			node.marker.clear();
			tree.removeNode(this, node);
		}
		table.clear();
		tree.removeAllNode(this);
	}
	
	public boolean execute(Object o)
	{
		frame.terminalText.setText(stderr);
		return true;
	}
	public void showDescription()
	{
		frame.showMessage("選択するとエラーメッセージを表示します");
	}
	public void hideDescription()
	{
		frame.showMessage("");
	}
}
