/*
 * Tree node for one directory slot of a project, whose popup menu creates a new directory, picks
 * an existing one or clears the slot. A chosen directory becomes a directory FileNode that takes
 * the chooser's current filter and is added at index 0, the only index PathNode.addNode accepts.
 * All instances share one chooser and one hidden parent frame.
 */
package memo.option.project;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

import memo.ExtensionFileFilter;

import tool.ActionMenuItem;
import tool.DnDJTree;
import tool.FileNode;
import tool.HasAJPopupMenu;

class DirPathNode extends PathNode implements HasAJPopupMenu
{
	public DirPathNode(DnDJTree _tree,String name){
        super(_tree,name);
    }

	/**
	 * Built on the first popup request and reused after that, so each node keeps its own menu.
	 */
	protected JPopupMenu optionMenu = null;
	
    public JPopupMenu getJPopupMenu(){
    	if(optionMenu == null){
    		optionMenu = new JPopupMenu();
			optionMenu.add(new NewDir());
			optionMenu.add(new OpenDir());
			optionMenu.add(new ClearFile());
    	}
		return optionMenu;
    }
 /**
  * Static, so every DirPathNode shares this parent frame and the chooser below, including its
  * selection mode and filter.
  */
 static JFrame frame = new JFrame();
 static JFileChooser    chooser = ExtensionFileFilter.getJFileChooser();
 protected void newDir(){
 	if(chooser.showSaveDialog(frame)==JFileChooser.APPROVE_OPTION){
 		File f = chooser.getSelectedFile();
 		// Only a path that does not exist yet is created; picking an existing one adds nothing.
 		if(!f.exists()){
 			f.mkdir();
 			ExtensionFileFilter filter = (ExtensionFileFilter)chooser.getFileFilter();
 			FileNode temp = new FileNode(tree,f,true);
 			temp.setFileFilter(filter);
 			addNode(temp,0);
 		}
 		
 	}
 	
 }
 protected void openDir(){
 	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
 	int answer = chooser.showOpenDialog(frame);
 	// Restored as soon as the dialog closes, whatever the answer, so newDir keeps selecting files.
 	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
 	if(answer==JFileChooser.APPROVE_OPTION){
 		File f = chooser.getSelectedFile();
 		if(f.exists() && f.isDirectory()){
 			ExtensionFileFilter filter = (ExtensionFileFilter)chooser.getFileFilter();
 			FileNode temp = new FileNode(tree,f,true);
 			temp.setFileFilter(filter);
 			addNode(temp,0);
 		}
 		
 	}
 }
    protected class OpenDir extends ActionMenuItem{
        public OpenDir(){
            super("ディレクトリ設定");
        }
        public void actionPerformed(ActionEvent e){
        	openDir();
        }
    }
    protected class NewDir extends ActionMenuItem{
        public NewDir(){
            super("新規ディレクトリ");
        }
        public void actionPerformed(ActionEvent e){
        	newDir();
        }
    }
	protected class ClearFile extends ActionMenuItem{
        public ClearFile(){
            super("外す");
        }
        public void actionPerformed(ActionEvent e){
            // Always removes index 0, since each removal shifts the remaining children down.
            while(0 < getChildCount()){
                removeNode((MutableTreeNode)getChildAt(0));
            }
            return;
        }
    }

}
