/*
 * Tree node for one file slot of a project, whose popup menu creates a new file, opens an existing
 * one or clears the slot. A chosen file becomes a non-directory FileNode that takes the chooser's
 * current filter and is added at index 0, where PathNode keeps a single child and mirrors its user
 * object. The chooser and the hidden parent frame are static, so every FilePathNode shares them.
 */
package memo.option.project;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

import memo.ExtensionFileFilter;

import tool.ActionMenuItem;
import tool.DnDJTree;
import tool.FileNode;
import tool.HasAJPopupMenu;

class FilePathNode extends PathNode implements HasAJPopupMenu{
	public FilePathNode(DnDJTree _tree,String name){
        super(_tree,name);
    }

    public JPopupMenu getJPopupMenu()
    {
        // Created on the first popup request and reused afterwards.
        if(optionMenu == null){
            optionMenu = new OptionMenu();
            
        }
        return optionMenu;
    }
    static JFrame frame = new JFrame();
    static JFileChooser    chooser = null;
    protected void newFile(){
    	// Whichever of newFile or openFile runs first creates the shared chooser, and the mode is
    	// set on every call so the dialog selects plain files.
    	if(chooser == null)chooser = ExtensionFileFilter.getJFileChooser();
    	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	
 	if(chooser.showSaveDialog(frame)==JFileChooser.APPROVE_OPTION){
 		File f = chooser.getSelectedFile();
 		// An existing path is left alone and no node is added.
 		if(!f.exists()){
 			try{
 				f.createNewFile();
 				ExtensionFileFilter filter = (ExtensionFileFilter)chooser.getFileFilter();
	 			FileNode temp = new FileNode(tree,f,false);
	 			temp.setFileFilter(filter);
	 			addNode(temp,0);
			}catch(IOException e){
				// If the file cannot be created, the error is printed and shown to the user with
				// its path, and the tree stays unchanged.
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame,"ファイルを作れません\n"+f.getPath(),"エラー",JOptionPane.WARNING_MESSAGE);
			}
 		}
 		
 	}
 	
 }
 protected void openFile(){
 	if(chooser == null)chooser = ExtensionFileFilter.getJFileChooser();
 	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
 	if(chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION){
 		File f = chooser.getSelectedFile();
 		// Directories and paths that do not exist are ignored.
 		if(f.exists() && !f.isDirectory()){
 			ExtensionFileFilter filter = (ExtensionFileFilter)chooser.getFileFilter();
 			FileNode temp = new FileNode(tree,f,false);
 			temp.setFileFilter(filter);
 			addNode(temp,0);
 		}
 		
 	}
 }
 protected OptionMenu optionMenu = null;
    protected class OptionMenu extends JPopupMenu{
        public OptionMenu(){
            super();
            add(new NewFile());
            add(new OpenFile());
            add(new ClearFile());
        }
    }
    protected class OpenFile extends ActionMenuItem{
        public OpenFile(){
            super("開く");
        }
        public void actionPerformed(ActionEvent e){
        	openFile();
        }
    }
    protected class NewFile extends ActionMenuItem{
        public NewFile(){
            super("新規");
        }
        public void actionPerformed(ActionEvent e){
        	newFile();
        }
    }
	protected class ClearFile extends ActionMenuItem{
        public ClearFile(){
            super("外す");
        }
        public void actionPerformed(ActionEvent e){
            // Removes index 0 until no children remain, since each removal shifts the rest down.
            while(0 < getChildCount()){
                removeNode((MutableTreeNode)getChildAt(0));
            }
            return;
        }
    }


}
