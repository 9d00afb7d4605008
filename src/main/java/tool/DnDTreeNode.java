/*
 * A tree node tied to a DnDJTree; it changes its children only through a DefaultTreeModel so the
 * tree receives insert and remove events. The one-argument add and remove calls use the tree's own
 * model and pass through the (model, …) forms. A subclass that overrides those forms therefore
 * controls changes made both through the tree and through the node. Static helpers build icon
 * renderers from classpath resources.
 */
package tool;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * 自分のツリーを知っている項目．追加と削除はツリーのモデルを通して行い，
 * サブクラスは addNode/removeNode(model, …) を上書きして受け入れ方を決める．
 */
public class DnDTreeNode extends DefaultMutableTreeNode {
	protected DnDJTree tree;
	TreeCellRenderer renderer = null;

	public DnDTreeNode(DnDJTree tree, Object userObject) {
		// Nodes made this way may have children.
		this(tree, userObject, true);
	}

	public DnDTreeNode(DnDJTree tree, Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		this.tree = tree;
	}

	public void setTreeCellRenderer(TreeCellRenderer renderer) {
		this.renderer = renderer;
	}

	// アイコンはクラスパスから読む
	static Icon loadIcon(String path) {
		URL url = DnDTreeNode.class.getClassLoader().getResource(path);
		// A missing resource gives a null icon, so that node state is drawn with text only.
		if (url == null) return null;
		return new ImageIcon(url);
	}

	public static TreeCellRenderer cleateTreeCellRenderer(String icon) {
		return cleateTreeCellRenderer(icon, icon, icon);
	}

	public static TreeCellRenderer cleateTreeCellRenderer(String leaf, String closed, String open) {
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(loadIcon(leaf));
		renderer.setClosedIcon(loadIcon(closed));
		renderer.setOpenIcon(loadIcon(open));
		return renderer;
	}

	// モデル経由の追加・削除
	public MutableTreeNode addNode(DefaultTreeModel model, MutableTreeNode child) {
		// Appends at the end: the index is the current child count, for example 3 for a node whose
		// children are 0 to 2.
		return addNode(model, child, getChildCount());
	}

	public MutableTreeNode addNode(DefaultTreeModel model, MutableTreeNode child, int index) {
		model.insertNodeInto(child, this, index);
		return child;
	}

	public MutableTreeNode removeNode(DefaultTreeModel model, MutableTreeNode child) {
		// removeNodeFromParent detaches child from whatever parent it has; the code does not check
		// that this node is that parent.
		model.removeNodeFromParent(child);
		return child;
	}

	// ツリーのモデルを使う
	public MutableTreeNode addNode(MutableTreeNode child) {
		// These forms need a non-null tree; a node built with a null tree can only use the (model,
		// …) forms.
		return addNode(tree.model, child);
	}

	public MutableTreeNode addNode(MutableTreeNode child, int index) {
		return addNode(tree.model, child, index);
	}

	public MutableTreeNode removeNode(MutableTreeNode child) {
		return removeNode(tree.model, child);
	}
}
