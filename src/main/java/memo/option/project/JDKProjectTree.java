/*
 * Project tree for JDK builds. The factories decide whether a tree is made, and init adds
 * compile-option menu items and five slots: source folder, class folder, main class, start HTML
 * and compile errors. Choosing a main source file also fills both folder slots with that file's
 * directory.
 */
package memo.option.project;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import memo.CommandMenuItem;

import tool.DnDJTree;
import tool.DnDTreeNode;
import tool.FileNode;

public class JDKProjectTree extends ProjectTree{
	public static ProjectTree createProjectTree(ProjectTreeFrame frame){
		// Without parameters, a tree is made only if this fixed directory exists; otherwise it
		// prints a message and returns null.
		if(new File("C:\\Program Files\\Java").exists()){
			return new JDKProjectTree(frame);
		}
		System.out.println("JDKの環境がありません");
		return null;
	}
	public static ProjectTree createProjectTree(ProjectTreeFrame frame,String param[]){
		// Null or empty parameters fall back to the directory check; otherwise the first must be
		// JDK, and an optional second goes to SET_ENVIROMENTS.
		if(param != null && param.length>=1){ //パラメータが設定されている
			if(!param[0].equals("JDK"))return null;
			if(1<param.length)SET_ENVIROMENTS = param[1];
			return new JDKProjectTree(frame);
		}
		return createProjectTree(frame);
	}
	public JDKProjectTree(ProjectTreeFrame f){
		super(f);
	}
	public JDKProjectTree(ProjectTreeFrame f,String param[]){
		super(f,param);
	}

	protected void setMSGtoFrame(String s){frame.setTerminalText(s);}

	protected void init(){
		JMenu opts = new JMenu("CommpileOption");
		opts.add(new CommandMenuItem("推奨されないコードのチェック",new SetDeprecation(true)));
		opts.add(new CommandMenuItem("チェックしない",new SetDeprecation(false)));
		frame.addJMenu(opts);
		frame.setTitle("JDK用Project");
		DnDTreeNode root = new DnDTreeNode(this,"下記項目へDrag&Dropして下さい");
		root.setTreeCellRenderer(DnDTreeNode.cleateTreeCellRenderer("img/memo/ProjectOption/GreenGem.gif"));
		setRoot(root);

		addNode(sourcepath = new DirPathNode(this,"ソースフォルダ   "));
		addNode(classpath = new DirPathNode(this,"クラスフォルダ  "));
		addNode(mainpath = new SourceFilePathNode(this,"起動クラス  "));
		addNode(htmlpath = new FilePathNode(this,"起動HTML  "));
		addNode(err = new CompileErrorPathNode("コンパイルエラー  ",this,frame));
		// Expands the root so the five slots are visible.
		expandRow(0);
	}
	
	class SourceFilePathNode extends FilePathNode{
		SourceFilePathNode(DnDJTree t,String s){super(t,s);}
		public MutableTreeNode addNode(DefaultTreeModel dtm,MutableTreeNode child,int i){
			// Only index 0 and only a FileNode that holds a file, not a directory, are accepted;
			// anything else returns null.
			if(i != 0)return null;
			if(child instanceof FileNode){
				File f = ((FileNode)child).getFile();
				if(f == null || f.isDirectory())return null;
				// The suffix check is case-sensitive. For /src/Main.java, /src is sent to both
				// folder slots before the node replaces the current child.
				if(f.getPath().endsWith(".java")){
					File parent = f.getParentFile();
					sourcepath.add(parent);	
					classpath.add(parent);
					return super.addNode(dtm,child,0);	
				}
				// Only a FileNode with the wrong extension gets this message in the frame; other
				// rejections are silent.
				setMSGtoFrame("java言語ソースファイルの拡張子は「.java」\nファイルか拡張子が間違っています");
				return null;
			}
			return null;
		}
	}
	
}
