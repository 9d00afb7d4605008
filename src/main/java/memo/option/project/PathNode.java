/*
 * Tree node for one named project slot that holds at most one child and mirrors that child's user
 * object, so its label and getFile show the current choice. Files passed to add go to the tree's
 * send method.
 */
package memo.option.project;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import tool.DnDJTree;
import tool.DnDTreeNode;
import tool.FileRecever;

public class PathNode extends DnDTreeNode implements FileRecever{
	String name;
    protected static TreeCellRenderer renderer = DnDTreeNode.cleateTreeCellRenderer(
                                "img/memo/ProjectOption/BlueLeaf.gif",
                                "img/memo/ProjectOption/BlueClose.gif",
                                "img/memo/ProjectOption/BlueOpen.gif");
    public PathNode(DnDJTree _tree,String _name){
        // The user object starts null, so the label is just the name until a child arrives.
        super(_tree,null);
        name = _name;
        setTreeCellRenderer(renderer);
    }
    public File getFile(){
        Object obj = getUserObject();
        if(obj == null || !(obj instanceof File))return null;
        return (File)obj;
    }
    public String toString(){
    	Object obj = getUserObject();
    	if(obj == null)return name;
    	// For example, the name "Main: " with the file /src/Main.java shows "Main: Main.java".
    	if(obj instanceof File)return name+((File)obj).getName();
    	return name+getUserObject();
    }
	public void add(File f){
	    tree.send(f,this);
	}
	public MutableTreeNode addNode(DefaultTreeModel _model,MutableTreeNode _node){
		return addNode(_model,_node,0);
		}
	// holds a single child: the new node replaces any existing one
	public MutableTreeNode  addNode(DefaultTreeModel _model,MutableTreeNode _node,int _index){
		// Any index other than 0 is refused with null, and nothing changes.
		if(_index != 0)return null;
		while(0 < getChildCount()){
			// Removing through the model, not the node, lets the model notify the tree views.
			_model.removeNodeFromParent((MutableTreeNode)getChildAt(0));
		}
		if(_node instanceof DefaultMutableTreeNode){
			setUserObject(((DefaultMutableTreeNode)_node).getUserObject());
		}
		_model.insertNodeInto(_node,this,0);
		return _node;
	}
	public MutableTreeNode  removeNode(DefaultTreeModel _model,MutableTreeNode _node){
		if(_node == null)return null;
		// Clearing the user object first makes the label the bare name again and getFile return
		// null.
		setUserObject(null);
		return super.removeNode(_model,_node);
	}
}
