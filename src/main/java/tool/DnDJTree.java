/*
 * A JTree whose nodes decide their own look and behaviour. File drops go to the FileRecever node
 * under the drop point. A left press on a Command node runs it, and a right press shows the popup
 * of a HasAJPopupMenu node. Hovering shows a Command's description until the pointer reaches
 * another node or leaves the tree. Additions and removals go through the shared DefaultTreeModel,
 * so the view is told about each change.
 */
package tool;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DropMode;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import memo.Command;

/**
 * 項目ごとの表示，Command 項目のクリック実行と説明表示，右クリックメニュー，
 * FileRecever 項目へのファイルのドロップを扱うツリー
 */
public class DnDJTree extends JTree {
	/**
	 * Starts with no root; setRoot must be called before addNode(child), which casts the root to
	 * DnDTreeNode.
	 */
	DefaultTreeModel model = new DefaultTreeModel(null);
	Object pointed = null; // 説明を表示中の項目

	public DnDJTree() {
		setModel(model);
		setCellRenderer(new NodeRenderer());
		// DropMode.ON makes the drop location a node path rather than an insertion point between
		// rows, which the receiver lookup below relies on.
		setDropMode(DropMode.ON);
		new DnDFileManager(this, null) {
			protected FileRecever getFileRecever(TransferSupport support) {
				// Only a real drop has a drop location; for other transfers, such as paste, no
				// receiver is offered and canImport refuses.
				if (!support.isDrop()) return null;
				TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
				Object node = (path == null) ? null : path.getLastPathComponent();
				return (node instanceof FileRecever) ? (FileRecever) node : null;
			}
		};
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Object node = getNodeAt(e);
				// The right button is tested first, so a right press on a node that is both a
				// Command and a popup holder shows the menu instead of running.
				if (SwingUtilities.isRightMouseButton(e)) {
					if (node instanceof HasAJPopupMenu)
						((HasAJPopupMenu) node).getJPopupMenu().show(DnDJTree.this, e.getX(), e.getY());
				} else if (node instanceof Command) {
					((Command) node).execute(DnDJTree.this);
				}
			}
			public void mouseMoved(MouseEvent e) {
				point(getNodeAt(e));
			}
			public void mouseExited(MouseEvent e) {
				point(null);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	Object getNodeAt(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		return (path == null) ? null : path.getLastPathComponent();
	}

	void point(Object node) {
		// Hovering over the same node again does nothing, so a description is not hidden and
		// reshown on every mouse move.
		if (node == pointed) return;
		if (pointed instanceof Command) ((Command) pointed).hideDescription();
		pointed = node;
		if (pointed instanceof Command) ((Command) pointed).showDescription();
	}

	public void setRoot(DnDTreeNode root) {
		model.setRoot(root);
	}

	public void addNode(MutableTreeNode child) {
		addNode((DnDTreeNode) model.getRoot(), child);
	}

	public void addNode(DnDTreeNode parent, MutableTreeNode child) {
		parent.addNode(model, child);
	}

	public void removeNode(DnDTreeNode parent, MutableTreeNode child) {
		parent.removeNode(model, child);
	}

	public void removeAllNode(DnDTreeNode parent) {
		// Always takes child 0, because each removal shifts the remaining children down; walking
		// forward by index would skip every other child.
		while (0 < parent.getChildCount()) {
			removeNode(parent, (MutableTreeNode) parent.getChildAt(0));
		}
	}

	// ファイルを項目にして node へ渡す
	public void send(File file, DnDTreeNode node) {
		// The two-argument FileNode constructor passes allowsChildren false, so the new item is a
		// leaf.
		node.addNode(model, new FileNode(this, file));
	}

	// 項目自身の renderer で描く
	class NodeRenderer implements TreeCellRenderer {
		TreeCellRenderer standard = new DefaultTreeCellRenderer();

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			TreeCellRenderer renderer = standard;
			// Nodes without their own renderer, and values that are not DnDTreeNode, share one
			// default renderer.
			if (value instanceof DnDTreeNode && ((DnDTreeNode) value).renderer != null)
				renderer = ((DnDTreeNode) value).renderer;
			return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
}
