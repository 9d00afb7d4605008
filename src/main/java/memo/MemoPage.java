/*
 * Editable memo page: a MemoTextArea inside a scroll pane with a RowText line-number header, plus
 * a MemoHeader and Memo parsed from the text. setText splits incoming text into header and body,
 * takes edit permissions from the Memo and restarts undo history, while getText re-signs the text
 * through the header. Document events mark the page unsaved and tint its background; load, save
 * and saveAs go through a MemoText file object and restore the saved state afterwards, because
 * their own setText calls fire those events. Caret and document listeners keep the line-number
 * header in step, and optional logging reports loads and saves to a LogChannel.
 */
package memo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import mari.LogChannel;

import memo.option.project.Config;

/**
	メモページクラス
	MemoText, DocumentListener, CaretListener, KeyListenerを実装
	【主な機能】
	1.メモ・テキストを編集する
	2.メモ・テキストのヘッダーを扱う
	3.アンドゥ，リドゥを実行する
	4.メモ・テキストを保存する，保存されたテキストを読み取る．
	5.滞在している行番号を算出する．
	6.滞在している行に色をつける．テキストの変化を認知する．
	7.コメントを保持する Hashtable

*/
public class MemoPage implements MemoText, DocumentListener, CaretListener, KeyListener {

	/*--------------------------------------
		ヘッダー
	--------------------------------------*/
	MemoHeader memoHeader = null;

	/*--------------------------------------
		メモテキストエリア
	--------------------------------------*/
	MemoTextArea memoTextArea = null;

	/*--------------------------------------
		ページエディタ
	--------------------------------------*/
	PageEditor pageEditor = null;

	/*--------------------------------------
		メモプロパティ
	--------------------------------------*/
	Memo memo = null;
	/**
	 * Returns the Memo built by the latest setText; load, save and saveAs read its "save",
	 * "logging", "科目" and "課題番号" entries.
	 */
	public Memo getMemo() { return memo; }

	/*--------------------------------------
		setText メソッド
		 ヘッダーがない場合は全てBodyとみなす
		 ヘッダーとBodyをmemoTextAreaに表示する
	--------------------------------------*/
	public void setText(String text) {
		// A new Memo is created on every call and handed to MemoHeader, so the permission checks
		// below read only the Memo tied to this text.
		memo = new Memo();
		memoHeader = new MemoHeader(text, memo);

		// Editing and inserting are switched on and the offset limit dropped to 0 first, so the
		// whole old content, header included, can be replaced.
		memoTextArea.setEditable(true);
		memoTextArea.setInsertFlag(true);
		memoTextArea.setMinimamOffset(0);
		String head = memoHeader.getHeader();
		// Null is mapped to "" so the concatenation below does not insert the word null and the
		// offset limit becomes 0.
		if (head == null) head = "";
		memoTextArea.setText(head + memoHeader.getBody());
		// The limit is set only after the text is in place; e.g. a 40-character header gives a
		// limit of 40, the body's first offset.
		memoTextArea.setMinimamOffset(head.length());
		// Final permissions come from the memo's "edit" and "copy&paste" entries, overriding the
		// temporary true values used during replacement.
		memoTextArea.setEditable(memo.is("edit"));
		memoTextArea.setInsertFlag(memo.is("copy&paste"));
		// Called after the text is replaced, so the edits from this replacement land in the
		// discarded manager and cannot be undone.
		setNewUndoManager();
	}

	/*--------------------------------------
		getText メソッド
		署名を付けたテキストを返す
	--------------------------------------*/
	public String getText() {
    	// The area's full text, header plus body, goes through memoHeader.setSign; save, saveAs
    	// and getHTMLString all use this signed form.
    	return memoHeader.setSign(memoTextArea.getText());
    }

	/*--------------------------------------
		アンドゥマネージャ
	--------------------------------------*/
    UndoManager undoManager = null;

	/*--------------------------------------
		アンドゥ可能
	--------------------------------------*/
    public boolean canUndo() {
		// No manager exists until the first setNewUndoManager call, which init triggers through
		// setText("").
		if (undoManager == null) return false;
		return undoManager.canUndo();
    }

	/*--------------------------------------
		リドゥ可能
	--------------------------------------*/
    public boolean canRedo() {
		if (undoManager == null) return false;
		return undoManager.canRedo();
    }

	/*--------------------------------------
		アンドゥ
	--------------------------------------*/
    public void undo() throws CannotUndoException {
		if (undoManager == null) throw new CannotUndoException();
		// The insert flag is forced on, as setText does before it writes text, so the replayed
		// edit runs under that setting; the caller's value is put back afterwards.
		boolean flag = memoTextArea.getInsertFlag();
		memoTextArea.setInsertFlag(true);
		undoManager.undo();
		memoTextArea.setInsertFlag(flag);
    }

	/*--------------------------------------
		リドゥ
	--------------------------------------*/
    public void redo() throws CannotRedoException {
		if (undoManager == null) throw new CannotRedoException();
		boolean flag = memoTextArea.getInsertFlag();
		memoTextArea.setInsertFlag(true);
		undoManager.redo();
		memoTextArea.setInsertFlag(flag);
    }

	/*--------------------------------------
		最初からアンドゥ・リドゥをやり直す
		setTextの際に必要
	--------------------------------------*/
    public void setNewUndoManager() {

		// The listener is registered only on the first call and reads the undoManager field at
		// each event, so replacing the field below sends later edits to the new manager and drops
		// earlier history.
		if (undoManager == null)
			memoTextArea.getDocument().addUndoableEditListener
				(new UndoableEditListener() {
					public void undoableEditHappened(UndoableEditEvent e) {
						undoManager.addEdit(e.getEdit());
					};
				});
		undoManager = new UndoManager();
    }


	/*--------------------------------------
		ページエディタ設定
	--------------------------------------*/
	public void setPageEditor(PageEditor pageEditor) {
		this.pageEditor = pageEditor;
	}

	/*--------------------------------------
		ページエディタ取得
	--------------------------------------*/
	public PageEditor getPageEditor() {
		return pageEditor;
	}

	/*--------------------------------------
		ページフォント
	--------------------------------------*/
	protected Font pageFont = null;

	/*--------------------------------------
		オートインデント変数
	 --------------------------------------*/
	protected boolean autoIndent = true;

	/*--------------------------------------
		タブ間隔
	 --------------------------------------*/
	protected int tabsize = 4;

	/*--------------------------------------
		フォント取得
	 --------------------------------------*/
	public Font getFont() {
		return pageFont;
	}

	/*--------------------------------------
		フォント設定
	 --------------------------------------*/
	public void setFont(Font font) {
		// The line-number component gets the same font as the text area.
		memoTextArea.setFont(font);
		row.setFont(font);
		pageFont = font;
	}

	/*--------------------------------------
		タブ間隔設定
	 --------------------------------------*/
	public void setTabSize(int tabsize) {
		// Stored for getTabSize and applied to the area at once; init applies the default of 4 the
		// same way.
		this.tabsize = tabsize;
		memoTextArea.setTabSize(this.tabsize);
	}

	/*--------------------------------------
		タブ間隔取得
	 --------------------------------------*/
	public int getTabSize() {
		return tabsize;
	}

	/*--------------------------------------
		オートインデント設定
	 --------------------------------------*/
	public void setAutoIndent(boolean onoff) {
		autoIndent = onoff;
	}

	/*--------------------------------------
		オートインデント取得
	 --------------------------------------*/
	public boolean getAutoIndent() {
		return autoIndent;
	}


	/*--------------------------------------
		キーイベント処理
		現状ではオートインデント
	 --------------------------------------*/
	//KeyListener
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
		// Only a typed newline while autoIndent is on triggers indentation.
		if(e.getKeyChar() == '\n' && autoIndent) {
			try {
 				// The text from the start of the line above the caret's line up to the caret is
 				// taken; its leading tabs and spaces are the indentation to copy.
 				int pos = memoTextArea.getCaretPosition();
 				int line = memoTextArea.getLineOfOffset(pos);
 				int linestaroffset = memoTextArea.getLineStartOffset(line - 1);
 				String string = memoTextArea.getText(linestaroffset, pos - linestaroffset);
 				// 前の行の先頭の空白を新しい行にも挿入する（前の行は改行で終わる）
 				for (int i=0; ; i++) {
 					// Each leading tab or space is inserted at pos and pos advances, so copies
 					// keep their order; e.g. a prefix tab, space, 'x' inserts a tab then a space
 					// and stops at 'x'.
 					if ( string.charAt(i) == '\t') {
 						memoTextArea.insert("\t", pos++);
 					} else if (string.charAt(i) == ' ') {
 						memoTextArea.insert(" ", pos++);
 					} else {
 						break;
 					}
 				}
			} catch (Exception e1) {
 				// Any failure, such as a bad offset from the line lookups, is only printed and no
 				// further indentation is inserted.
 				e1.printStackTrace();
			}
			
		}
	}

	/*--------------------------------------
		メモテキスト・ファイル
	--------------------------------------*/
	protected MemoText textfile = null;

	/*--------------------------------------
		JScrollPane 文章を表示するコンポーネント
	--------------------------------------*/
	protected JScrollPane scrollPane = null;

	/*--------------------------------------
		JViewport 行位置を表示するコンポーネント
	--------------------------------------*/
	protected JViewport viewport = null;

	/*--------------------------------------
		行のコンポーネント
	--------------------------------------*/
	protected RowText row = null;

	/*--------------------------------------
		行
	--------------------------------------*/
	protected int rowNum = 0;

	/*--------------------------------------
		セーブ済みか
	--------------------------------------*/
	protected boolean isSaved = true;

	/*--------------------------------------
		セーブ済みか
	--------------------------------------*/
	public boolean isSaved() { return isSaved; }

	/*--------------------------------------
		選択行
	--------------------------------------*/
	protected int line = -1;

	/*--------------------------------------
		セーブ時の色
	--------------------------------------*/
	protected static final Color savedColor = new Color(240, 240, 240);
	/*--------------------------------------
		アンセーブ時の色
	--------------------------------------*/
	protected static final Color changedColor = new Color(250, 235, 235);
	/*--------------------------------------
		JTextArea
	--------------------------------------*/
	public JTextArea getJTextArea() {
		return memoTextArea;
	}

	/*--------------------------------------
		コメントテーブル
		key -- value のペア
	 --------------------------------------*/
	protected Hashtable<String, String> table = new Hashtable<>();

	/*--------------------------------------
		コメント取得
	 --------------------------------------*/
	public Object getOption(String name) {
		// Returns null for an unknown name; stored values are Strings despite the Object return
		// type.
		return table.get(name);
	}
	/*--------------------------------------
		コメント追加
	 --------------------------------------*/
	public void setOption(String name, String s) {
		// Hashtable rejects null keys and values, so a null name or s throws NullPointerException.
		removeOption(name);
		table.put(name, s);
	}

	/*--------------------------------------
		コメント削除
	 --------------------------------------*/
	public void removeOption(String name) {
		table.remove(name);
	}

	/*--------------------------------------
		コンストラクタ1
	--------------------------------------*/
	public MemoPage() {
		// The text area must exist before init, which attaches every listener and the scroll pane
		// to it.
		memoTextArea = MemoTextFactory.createMemoTextArea();
		init();
	}

	/*--------------------------------------
		コンストラクタ2
	--------------------------------------*/
	public MemoPage(File file) {
		// textfile is assigned after init, so init's empty setText runs with no file attached;
		// nothing is read here until load is called.
		memoTextArea = MemoTextFactory.createMemoTextArea();
		init();
		this.textfile = MemoTextFactory.createMemoTextFile(file, null);
	}

	/*--------------------------------------
		コンストラクタ3
	--------------------------------------*/
	public MemoPage(File file, ExtensionFileFilter filter) {
		memoTextArea = MemoTextFactory.createMemoTextArea();
		init();
		this.textfile = MemoTextFactory.createMemoTextFile(file, filter);
	}

	/*--------------------------------------
		起動時の初期化
		1.DocumentListenerをセット
		2.CaretListenerをセット
	--------------------------------------*/
	protected void init() {
		//変更をチェックするため
		memoTextArea.getDocument().addDocumentListener(this);

		//色の設定
		memoTextArea.setBackground(savedColor);

		//選択行の表示のためCaretListenerをセットする
		memoTextArea.addCaretListener(this);

		//タブサイズ
		memoTextArea.setTabSize(tabsize);

		//キーイベント
		memoTextArea.addKeyListener(this);

		//表示用コンポーネント
		scrollPane = new JScrollPane(memoTextArea);
		// The line numbers sit in their own viewport used as the row header, which updateRowHeader
		// scrolls in step with the text.
		viewport = new JViewport();
		//行番号のためのコンポーネント
		row = new RowText(1);
		viewport.setView(row);
		scrollPane.setRowHeader(viewport);
		//行をチェックする
		rowCheck();
		//空のテキストで始める
		setText("");
	}

	/*--------------------------------------
		MemoTextAreaの取得
	--------------------------------------*/
    public MemoTextArea getMemoTextArea() {
		return memoTextArea;
    }

	/*--------------------------------------
		ファイルの取得
	--------------------------------------*/
	public File getFile() {
		if (textfile != null)
			return MemoTextFactory.getFile(textfile);
		return null;
	}

	/*--------------------------------------
		JScrollPaneの取得
	--------------------------------------*/
	public JScrollPane getJScrollPane() {
		return scrollPane;
	}

	/*--------------------------------------
		JScrollPaneを前のページの状態から取得
		未使用
	--------------------------------------*/
	public void loadJScrollPane() {

	}

	/*--------------------------------------
		JScrollPaneを次のページのために保存
		未使用
	--------------------------------------*/
	public void saveJScrollPane() {

	}

	/*--------------------------------------
		DocumentListener
	--------------------------------------*/
	public void changedUpdate(DocumentEvent e) {
		// Every document change marks the page unsaved and tints it; load and save reset this
		// after their own setText calls reach these methods.
		isSaved = false;
		memoTextArea.setBackground(changedColor);
		rowCheck();
	}
	public void insertUpdate(DocumentEvent e) {
		isSaved = false;
		memoTextArea.setBackground(changedColor);
		rowCheck();
	}
	public void removeUpdate(DocumentEvent e) {
		isSaved = false;
		memoTextArea.setBackground(changedColor);
		rowCheck();
	}

	/*--------------------------------------
		CaretListener
	--------------------------------------*/
	public void caretUpdate(CaretEvent e) {
		try {
			// The header is touched only when the caret's line index changes; line starts at -1,
			// so the first update always does.
			int newline = memoTextArea.getLineOfOffset(memoTextArea.getCaretPosition());
			if (newline != line) {
				line = newline;
				row.selectLineNum(line);
				updateRowHeader();
			}
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
	}

	/*--------------------------------------
		画面にoffset_watch1, offset_watch2が表示されているか
	--------------------------------------*/
	protected Point point = new Point(0, 0);
	/**
	 * True only when both offsets' rectangles lie wholly inside the visible area; an offset
	 * outside the document yields false.
	 */
	public boolean checkViewPosition(int offset_watch1, int offset_watch2) {
		try {
			Rectangle rect1 = memoTextArea.modelToView(offset_watch1);
			Rectangle rect2 = memoTextArea.modelToView(offset_watch2);

			Rectangle rect = scrollPane.getViewport().getViewRect();
			if (rect == null) return false;
			if (!(rect.contains(rect1) && rect.contains(rect2)))  {
				return false;
			}
			return true;
		} catch (BadLocationException e) {
		}
		return false;
	}

	/**
	 * Checks both offsets and, if scrolling is needed, puts the first offset's line at the top
	 * with no column shift.
	 */
	public void setViewPosition(int offset_watch1, int offset_watch2) {
		setViewPosition(offset_watch1, offset_watch2, 0, 0);
	}
	/**
	 * offset_line shifts the target line; e.g. -3 puts the line three above the offset's line at
	 * the top.
	 */
	public void setViewPosition(int offset_watch1, int offset_watch2, int offset_line) {
		setViewPosition(offset_watch1, offset_watch2, offset_line, 0);
	}

	/*--------------------------------------
		表示位置の調整
	--------------------------------------*/
	public void setViewPosition(int offset, int offset_watch1, int offset_line, int offset_row) {
		//1.offsetとoffset_watch1が表示されているかチェックする
		//1-1.表示されているなら何もしない
		//1-2.表示されていなければ表示位置を変える
		//2.offsetの行のオフセットを求める
		if (checkViewPosition(offset, offset_watch1))	return;
		try {
			int line = memoTextArea.getLineOfOffset(offset) + offset_line;
			if (line < 0) line = 0;
			Rectangle rect1 = memoTextArea.modelToView(memoTextArea.getLineStartOffset(line));
			Rectangle rect2 = memoTextArea.modelToView(offset);
			point.y = rect1.y;
			Rectangle rect = scrollPane.getViewport().getViewRect();
			// Horizontal scroll happens only when the offset lies right of a full view width, e.g.
			// x=900 in a 600-wide view gives 900 + offset_row; otherwise x returns to 0.
			if (rect != null && rect.width < rect2.x) {
				point.x = rect2.x + offset_row;
			} else {
				point.x = 0;
			}
			setViewPosition(point);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/*--------------------------------------
		setViewPosition 代理メソッド
	--------------------------------------*/
	protected void setViewPosition(Point p) {
		scrollPane.getViewport().setViewPosition(p);
	}

	/*--------------------------------------
		update
		 テキストエリアの位置が変化したときにヘッダーをあわす
	--------------------------------------*/
	protected void updateRowHeader() {
		// The shared point gets the scroll bar value as y and keeps whatever x setViewPosition
		// last stored; the line-number viewport is scrolled to it.
		point.y = scrollPane.getVerticalScrollBar().getValue();
		scrollPane.getRowHeader().setViewPosition(point);
	}

	/*--------------------------------------
		行番号の認知
	 --------------------------------------*/
	protected void rowCheck() {
		// The local count shadows the rowNum field; it goes to RowText after every document change
		// and at init so the numbering follows the current line count.
		int rowNum = memoTextArea.getLineCount();
		row.addLineNum(rowNum);
		updateRowHeader();
	}

	/*--------------------------------------
		HTML用に<>&を変換する
	--------------------------------------*/
	public String getHTMLString() {
		// Only <, > and & are escaped, on the signed text; e.g. a<b&c becomes a&lt;b&amp;c, and
		// quotes pass unchanged.
		StringBuffer buffer = new StringBuffer();
		String text = getText();
		int all = text.length();
		for (int i=0; i<all; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				buffer.append("&lt;");
			} else if (c == '>') {
				buffer.append("&gt;");
			} else if (c == '&') {
				buffer.append("&amp;");
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	//引継ぎ
	public String getMemoLocation() {
		// A file-backed page reports its file object's location; otherwise the area's label.
		if (textfile != null) {
			return textfile.getMemoLocation();
		} else {
			return memoTextArea.getMemoLocation();
		}
	}

	public void setMemoLocation(String s) {
		// For a file-backed page the string is treated as a path and loaded, replacing the file
		// object; otherwise only the area's label changes.
		if (textfile != null) {
			load(new File(s));
		} else {
			memoTextArea.setMemoLocation(s);
		}
	}

	/*--------------------------------------
		行数取得
	 --------------------------------------*/
	public int getLineCount() {
		return memoTextArea.getLineCount();
	}


	/*--------------------------------------
		テキストファイルを読み込む
	--------------------------------------*/
	Point origin = new Point(0, 0);
	public boolean load() {
		// Without a file object a default one is created; false is returned when its getText
		// yields null.
		if (textfile == null) textfile = MemoTextFactory.createMemoTextFile();

		if (textfile != null) {
			String text = textfile.getText();
			if (text != null) {
				// setText fires document events that mark the page unsaved, so the view goes to
				// the top left and isSaved and the background are reset afterwards.
				setText(text);
				setViewPosition(origin);
				isSaved = true;
				memoTextArea.setBackground(savedColor);

				//変更の履歴を記録する
				LogChannel channel = Config.getLogChannel(memo.get("科目"));
				// Logging needs a channel for the memo's "科目" value and a true "logging" entry;
				// the area's log buffer is started and the loaded text reported under "課題番号".
				if (channel != null && memo.is("logging")) {
					//編集の内容変更を記録する
					memoTextArea.setLogBuffer();
					channel.report(memo.get("課題番号"), "LOAD", text);
				}
				return true;
			}
		}
		return false;
	}

	/*--------------------------------------
		指定したファイルを読み込む
	--------------------------------------*/
	public boolean load(File file) {
		// textfile is replaced before the read, so it stays pointed at the new file even when its
		// getText returns null and false is returned.
		MemoTextFile textfile2 = MemoTextFactory.createMemoTextFile(file);
		if (textfile2 != null) {
			textfile = textfile2;

			String text = textfile.getText();
			if (text != null) {
				setText(text);
				setViewPosition(origin);
				isSaved = true;
				//色の設定
				memoTextArea.setBackground(savedColor);

				//変更の履歴を記録する
				LogChannel channel = Config.getLogChannel(memo.get("科目"));
				if (channel != null && memo.is("logging")) {
					//編集の内容変更を記録する
					memoTextArea.setLogBuffer();
					channel.report(memo.get("課題番号"), "LOAD", text);
				}
				return true;
			}
		}
		return false; 
	}

	/*--------------------------------------
		ファイルに記述する
	--------------------------------------*/
	public boolean save() {
		// A memo whose "save" entry is false is never written.
		if (!memo.is("save"))
			return false;
		if (textfile == null) textfile = MemoTextFactory.createMemoTextFile();

		if (textfile != null) {
			String text = getText();
			if (text != null) {
				textfile.setText(text);
				//変更の履歴を記録する
				LogChannel channel = Config.getLogChannel(memo.get("科目"));
				if (channel != null && memo.is("logging")) {
					String log = memoTextArea.getLog();
					if (log != null && 0 < log.length()) {
					}
					//変更後の記録をする
					channel.report(memo.get("課題番号"), "SAVE", text);
				}

				// The saved text is parsed again, rebuilding header, Memo and permissions and
				// discarding undo history; its events clear isSaved, so it is restored after.
				setText(text);
				isSaved = true;
				memoTextArea.setBackground(savedColor);

				return true;
			}
		}
		return false;
	}

	/*--------------------------------------
		別のファイルに記述する
	--------------------------------------*/
	public boolean saveAs() {
		if (!memo.is("save"))
			return false;
		// The new file object copies only the current File, not its filter; a null filter after
		// setText is taken as cancellation, leaving textfile and saved state unchanged.
		MemoTextFile textfile2 = MemoTextFactory.createMemoTextFile(textfile);
		if (textfile2 != null) {
			String text = getText();
			if (text != null) {
				textfile2.setText(text);
				//ダイアログが取り消されたら元のまま
				if (textfile2.getFilter() == null) return false;
				// Unlike save, the page text is not parsed again, so header and undo history stay
				// as they were.
				textfile = textfile2;
				isSaved = true;
				memoTextArea.setBackground(savedColor);

				//変更の履歴を記録する
				LogChannel channel = Config.getLogChannel(memo.get("科目"));
				if (channel != null && memo.is("logging")) {
					String log = memoTextArea.getLog();
					if (log != null && 0 < log.length()) {
					}
					//変更後の記録をする
					channel.report(memo.get("課題番号"), "SAVEAS", text);
				}
				return true;
			}
		}
		return false;
	}
}
