/*
 * A tree node whose user object is a File. It is a leaf unless built with allowsChildren true, and
 * it holds an optional extension filter that stays null until set.
 */
package tool;

import java.io.File;

import memo.ExtensionFileFilter;

/**
 * ファイルを user object に持つ項目
 */
public class FileNode extends DnDTreeNode {
	ExtensionFileFilter filter = null;

	public FileNode(DnDJTree tree, File file) {
		this(tree, file, false);
	}

	public FileNode(DnDJTree tree, File file, boolean allowsChildren) {
		super(tree, file, allowsChildren);
	}

	public File getFile() {
		return (File) getUserObject();
	}

	public void setFileFilter(ExtensionFileFilter filter) {
		this.filter = filter;
	}
}
