/*
 * Embeds and checks a signature slot on a text's first line: the slot lies between startMark and
 * the next endMark, and a valid signature is the decimal String.hashCode of key1 + body + key2,
 * body being everything after the first newline. searchSign stores the first line, body and slot
 * bounds in instance fields that setSign, getSign and checkSign read right after, so those public
 * methods are synchronized to keep one search and its use together. isMasterKey reports the
 * outcome of the latest checkSign.
 */
package memo;

/**
	ヘッダーで使用する署名を作る
**/
public class MemoSign {

	static final String defaultStartMark = ":電子署名:";
	static final String defaultEndMark = ":";
	static final String defaultKey1 = "<KEY1>";
	static final String defaultKey2 = "<KEY2>";
	static final String masterKey = "<MASTER_KEY>";

	String startMark = defaultStartMark;
	String endMark = defaultEndMark;
	String key1 = defaultKey1;
	String key2 = defaultKey2;
	boolean isMasterKey = false;

	/*--------------------------------------
		既定
	--------------------------------------*/
	public MemoSign() {
	}

	/*--------------------------------------
		初期
	--------------------------------------*/
	public MemoSign(String key1) {
		// Null or empty arguments keep the defaults; each constructor chains to the shorter one.
		this();
		if (key1 != null && 0 < key1.length())
			this.key1 = key1;
	}

	/*--------------------------------------
		初期
	--------------------------------------*/
	public MemoSign(String k1, String k2) {
		this(k1);
		if (k2 != null && 0 < k2.length())
			this.key2 = k2;
	}
	
	/*--------------------------------------
		初期
	--------------------------------------*/
	public MemoSign(String k1, String k2, String start, String end) {
		this(k1, k2);
		if (start != null && 0 < start.length())
			this.startMark = start;
		if (end != null && 0 < end.length())
			this.endMark = end;
	}

	/*--------------------------------------
		頭行
	--------------------------------------*/
	String topLine = null;

	/*--------------------------------------
		残り
	--------------------------------------*/
	String body = null;

	/*--------------------------------------
		署名の開始位置
	--------------------------------------*/
	int start = -1;

	/*--------------------------------------
		署名の終了位置
	--------------------------------------*/
	int end = -1;

	/*--------------------------------------
		トップの行検出
	--------------------------------------*/
	private boolean searchSign(String text) {
		// On an early false return start and end keep old values, but every caller returns before
		// reading them.
		topLine = null;
		body = null;

		//改行コード検出（存在しなければ次がない）
		int newline = text.indexOf("\n");
		// A text starting with a newline, or containing none, has no slot.
		if (newline == 0) return false;
		if (newline < 0) return false;

		//トップの行を検索
		topLine = text.substring(0, newline + 1);
		//読み取り
		if (newline + 1 < text.length()) {
			body = text.substring(newline + 1);
		} else {
			body = "";
		}

		//toplineの検索開始
		start = topLine.indexOf(startMark);
		if (start < 0)
			return false;
		// start now points just past startMark and end at the next endMark; equal values mean an
		// empty slot.
		start += startMark.length();

		end = topLine.indexOf(endMark, start);
		if (end < 0)
			return false;
		return true;
	}

	private String getHashCode(String text) {
		// String.hashCode may be negative, so the result can begin with '-'.
		int code = (key1 + text + key2).hashCode();
		return "" + code;
	}

	public synchronized String setSign(String text) {
		if (!searchSign(text)) return text;
		// The slot content, empty or not, is replaced by the body's hash; the rest of the text
		// stays as it was.
		return text.substring(0, start)
			+ getHashCode(body)
			+ text.substring(end);
	}

	public synchronized String getSign(String text) {
		if (!searchSign(text)) return null;
		// An empty slot gives "", no slot gives null.
		if (start == end) return "";
		return text.substring(start, end);
	}
	
	public synchronized Memo checkSign(String text, Memo memo) {
		// Results go into the given Memo, or a new one when null, and that same Memo is returned.
		if (memo == null) memo = new Memo();
		if (!searchSign(text)) {
			memo.put("署名有り", false);
			return memo;
		}
		//署名はある
		memo.put("署名有り", true);
		
		if (start == end) {
			memo.put("署名は合", false);
			return memo; 
		}
		String sign = text.substring(start, end);
		// A slot equal to masterKey is accepted without hashing the body.
		if (sign.equals(masterKey)) {
			isMasterKey = true;
			memo.put("署名はマスターキー", true);
			memo.put("署名は合", true);
			return memo;
		}
		isMasterKey = false;
		memo.put("署名はマスターキー", false);
		memo.put("署名は合", sign.equals(getHashCode(body)));
		return memo;
	}

	public synchronized boolean checkSign(String text) {

		// Boolean form of the check: no slot or an empty slot gives false.
		if (!searchSign(text)) return false;
		if (start == end) return false;
		//署名があるなら取り出す
		String sign = text.substring(start, end);
		if (sign.equals(masterKey)) {
			isMasterKey = true;
			return true;
		}
		isMasterKey = false;
		
		return sign.equals(getHashCode(body));
	}

	public boolean isMasterKey() {
		return isMasterKey;
	}

	//テスト
	public static void main(String[] args) {
/*--------------------------------------
		サンプル01
--------------------------------------*/
		String s = "/*:電子署名:244507234:arienai*/\n/*:著者:st999:*/\n/*------------------修行モードファイル-----------------*/\n/*:編集:修行モード:*/\n\n#include<stdio.h>\n\nint main(void)\n{\n   printfd(\"Hello World\");\n   return 0;\n}";

		// Demo: reads and checks the sample's signature, parses its header with MemoHeader,
		// changes a field, then re-signs and checks again.
		MemoSign sign = new MemoSign();
		System.out.println(s);
		System.out.println("getSign:" + sign.getSign(s));
		System.out.println("checkSign:" + sign.checkSign(s));

/*--------------------------------------
		サンプル02
--------------------------------------*/
		System.out.println("--------------Headerの読み取り-------------");
		MemoHeader header = new MemoHeader(s);
		System.out.println("Header:----------------\n" + header.getHeader());
		System.out.println("Body:------------------" + "\n" + header.getBody());
		
		System.out.println("電子署名:\n" + header.get("電子署名"));
		System.out.println("著者:\n" + header.get("著者"));
		System.out.println("編集:\n" + header.get("編集"));
		
/*--------------------------------------
		サンプル03
--------------------------------------*/
		System.out.println("--------------著者変更-------------");
		header.set("著者", "st000");
		System.out.println("著者:\n" + header.get("著者"));
		System.out.println("Header:----------------\n" + header.getHeader());
		
/*--------------------------------------
		サンプル04
--------------------------------------*/
		String text = header.getHeader() + header.getBody();
		System.out.println("--------------setSign-------------");
		text = sign.setSign(text);
		System.out.println(text);
		System.out.println("getSign:" + sign.getSign(text));
		System.out.println("checkSign:" + sign.checkSign(text));
	}
}
