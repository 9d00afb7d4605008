/*
 * Acts as a file-chooser filter that also carries how to read and write text: a charset for
 * reading, plus a charset and line ending for writing. Seven shared instances cover the offered
 * encodings. They are registered on one static JFileChooser, with the Windows-31J / CRLF filter as
 * the default. getText decodes a file and turns every line ending into \n. setText writes a string
 * back, replacing each \n with the filter's line ending.
 */
package memo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * 拡張子に応じた文字とデコード
 * 
 * 文字列を読み込むときの処理
 * 文字列を保存するときの処理
 */
public class ExtensionFileFilter extends FileFilter {
	// 文字列を読み込まない場合の処理
	public static ExtensionFileFilter unicode = new ExtensionFileFilter(
			"Unicode( \\n )", null, "Unicode", "Unicode", "\n");
	public static ExtensionFileFilter euc = new ExtensionFileFilter(
			"EUCコード( \\n )", null, "EUC_JP", "EUC_JP", "\n");
	public static ExtensionFileFilter euc_jp = new ExtensionFileFilter(
			"EUC_JPコード( \\n )", null, "JISAutoDetect", "EUC_JP", "\n");
	public static ExtensionFileFilter jis = new ExtensionFileFilter(
			"JISコード( \\n )", null, "JISAutoDetect", "JIS", "\n");
	public static ExtensionFileFilter sjis_unix = new ExtensionFileFilter(
			"SJIS:Unix:( \\n )", null, "JISAutoDetect", "SJIS", "\n");
	public static ExtensionFileFilter sjis_mac = new ExtensionFileFilter(
			"SJIS:Mac:( \\r )", null, "JISAutoDetect", "SJIS", "\r");
	public static ExtensionFileFilter sjis_win = new ExtensionFileFilter(
			"Windows-31J:Win:( \\r \\n )", null, "JISAutoDetect",
			"Windows-31J", "\r\n");

	// 標準のＤＩＲ
	static JFileChooser chooser = new JFileChooser();
	static {
		// 呼ばれる順番に注意する
		chooser.setFileFilter(sjis_win);
		// Static fields initialise in source order, so every filter above exists before this block
		// uses it; the others are then added in this order.
		chooser.addChoosableFileFilter(unicode);
		chooser.addChoosableFileFilter(euc);
		chooser.addChoosableFileFilter(euc_jp);
		chooser.addChoosableFileFilter(jis);
		chooser.addChoosableFileFilter(sjis_mac);
		chooser.addChoosableFileFilter(sjis_unix);
	}

	public static JFileChooser getJFileChooser() {
		return chooser;
	}

	/**
	 * Extensions are stored without the dot. An empty set accepts every file, and all shared
	 * filters pass null, so they accept all files.
	 */
	Set<String> set = new HashSet<String>();
	String description = "JISAutoDetect";

	public ExtensionFileFilter(String description, String[] extensions,
			String inputCode, String outputCode, String outputNewLine) {
		this.description = description;
		// A null array leaves the set empty.
		if (extensions != null) {
			for (int i = 0; i < extensions.length; i++) {
				addExtension(extensions[i]);
			}
		}
		this.inputCode = inputCode;
		this.outputCode = outputCode;
		this.outputNewLine = outputNewLine;
	}

	public void addExtension(String extension) {
		if (!set.contains(extension))
			set.add(extension);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Directories always pass so the chooser can browse into them. The extension is the text after
	 * the last dot: "notes.txt" gives "txt", "archive.tar.gz" gives "gz" and "README" gives "".
	 */
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		// なにも設定されていないか
		if (set.isEmpty()) {
			return true;
		}
		// 設定されている拡張子にあるか
		String extension;
		String name = f.getName();

		String s = "";
		int dot = name.lastIndexOf('.');
		int total = name.length();
		if (dot < 0)
			extension = "";
		else
			extension = name.substring(dot + 1, total);

		return set.contains(extension);
	}

	public String getDescription() {
		return this.description;
	}

	String inputCode = "JISAutoDetect";
	String outputCode = "SJIS";
	String outputNewLine = "\r\n";

	/**
	 * Decodes with inputCode and returns null, after printing a message, when the file cannot be
	 * opened or read.
	 */
	public String getText(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					in, inputCode));
			StringBuffer sb = new StringBuffer();
			boolean flag = false;
			// 1.改行を\n
			while (br.ready()) {
				// コードを使って読み込む
				int i = br.read();
				// -1 marks the end of the stream.
				if (i == -1)
					break;
				char c = (char) i;
				// flag remembers a preceding \r so the \n of a CRLF pair is dropped. For example
				// "a\r\nb\rc\n" becomes "a\nb\nc\n".
				if (c == '\r') {
					flag = true;
					sb.append('\n');
					continue;
				}
				if (c == '\n') {
					if (flag) {
						flag = false;
						continue;
					}
					sb.append('\n');
					continue;
				}
				// Any other character ends a pending CR, so a later lone \n still counts as a line
				// break.
				flag = false;
				sb.append(c);
			}
			br.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("エラー：ファイル[" + file.getName()
					+ "]からデータを読めません");
			return null;
		}
	}

	/**
	 * Returns the same str on success and null when opening, encoding or writing fails.
	 */
	public String setText(File file, String str) {
		try {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(file), outputCode));
			// getBytes and the reader below both use UTF-8, so no character is lost on the way.
			ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes("UTF-8"));
			BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
			while (br.ready()) {
				// コードを使って読み込む
				int i = br.read();
				if (i == -1)
					break;
				char c = (char) i;
				// With sjis_mac, for example, "x\ny" is written as "x\ry"; with sjis_win it
				// becomes "x\r\ny".
				if (c == '\n') {
					pw.print(outputNewLine);
				} else {
					// Other characters are written unchanged and encoded with outputCode.
					pw.write(i);
				}
			}
			br.close();
			bis.close();
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("エラー：ファイル[" + file.getName()
					+ "]へデータを保存できません");
			return null;
		}
		return str;
	}
}
