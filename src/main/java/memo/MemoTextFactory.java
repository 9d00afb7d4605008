/*
 * Static factory for the memo text holders; the MemoTextFile overloads all end in the (File,
 * ExtensionFileFilter) form, which applies only the non-null parts to a new default file object.
 */
package memo;

import java.io.File;

public class MemoTextFactory {
	/*--------------------------------------
		MemoURLを作る
	--------------------------------------*/
	public static final MemoURL createMemoURL(String s) {
		return new MemoURL(s);
	}

	/*--------------------------------------
		MemoTextStringを作る
	--------------------------------------*/
	public static final MemoTextString createMemoTextString() {
		return new MemoTextString();
	}

	/*--------------------------------------
		MemoTextAreaを作る
	--------------------------------------*/
	public static final MemoTextArea createMemoTextArea() {
		return new MemoTextArea();
	}

	/*--------------------------------------
		MemoTextFileからファイルを取り出す
	--------------------------------------*/
	public static final File getFile(MemoText memoText) {
		if (memoText ==  null) {
			return null;
		}
		if (memoText instanceof MemoTextFile) {
			// Reads the file field directly; any MemoText that is not a MemoTextFile gives null.
			return ((MemoTextFile) memoText).file;
		}

		return null;
	}

	/*--------------------------------------
		MemoTextFileを作る 1
		デフォルトのMemoTextFileを作る
	--------------------------------------*/
	public static final MemoTextFile createMemoTextFile() {
		// A MemoTextFile with neither file nor filter set, used by MemoPage.load and save when no
		// file object exists yet.
		MemoTextFile memoTextFile = new MemoTextFile();
		return memoTextFile;
	}

	/*--------------------------------------
		MemoTextFileを作る 2
		指定のMemoTextFileを作る
	--------------------------------------*/
	public static final MemoTextFile createMemoTextFile(File file) {
		return createMemoTextFile(file, null);
	}

	/*--------------------------------------
		MemoTextFileを作る 3
		指定のMemoTextFileを作る
	--------------------------------------*/
	public static final MemoTextFile createMemoTextFile(MemoText memoText) {
		// Copies only the File and drops the filter, which is how MemoPage.saveAs builds its
		// target.
		return createMemoTextFile(memoText, null);
	}

	/*--------------------------------------
		MemoTextFileを作る 4
		指定のMemoTextFileを作る
	--------------------------------------*/
	public static final MemoTextFile createMemoTextFile(MemoText memoText, MemoText memoFilterText) {
		//FileはmemoTextが有効ならば設定する
		File file = null;
		// Arguments of any other MemoText type are ignored, so two MemoTextArea arguments yield a
		// default file object.
		if (memoText != null && memoText instanceof MemoTextFile) {
			file = ((MemoTextFile) memoText).getFile();
		}

		//FilterはmemoFilterTextが有効なら設定
		ExtensionFileFilter filter = null;
		if (memoFilterText != null && memoFilterText instanceof MemoTextFile) {
			filter = ((MemoTextFile) memoFilterText).getFilter();
		}

		return createMemoTextFile(file, filter);
	}

	/*--------------------------------------
		MemoTextFileを作る 5
		指定のMemoTextFileを作る
	--------------------------------------*/
	public static final MemoTextFile createMemoTextFile(File file, ExtensionFileFilter filter) {
		// Returns a new object on every call; null arguments leave its defaults in place.
		MemoTextFile memoTextFile = new MemoTextFile();
		if (file != null) memoTextFile.setFile(file);
		if (filter != null) memoTextFile.setFilter(filter);
		return memoTextFile;
	}
}
