/*
 * The constructor does all the work, replacing every literal (non-regex) occurrence of t in source
 * with s in one pass. It stores the rewritten string, the number of matches, and a log of match
 * offsets, one per line, which the getters then return.
 */
package memo.option.replace;

class ReplaceFunction {

	// 置換した個数
	int count = 0;

	// 置換した結果
	String result;
	public String getResult() { return result; }
	
	// 置換した位置のログ
	String log;
	public String getLog() { return log; }

	// 置換前の文字列
	String source;
	public String getSource() { return source; }

	// 置換文字列
	String s;

	// 置換した個数を返す
	public int getCount() { return count; }

	public ReplaceFunction(String source, String t, String s) {
		this.source = source;
		this.target = t;
		this.s = s;

		StringBuffer buf = new StringBuffer();
		StringBuffer log = new StringBuffer();
		int start = 0;

		int p;
		int l0 = t.length();
		int l1 = s.length();
	
		while (0 <= (p = source.indexOf(t, start))) {
			if (start != p) {
				buf.append(source.substring(start, p));
			}
			if (l1 != 0) buf.append(s);
			// Logged offsets are positions in source, not in result; for example, source "abab"
			// with t "b" logs 1 and 3.
			log.append(p);
			log.append("\n");
			start = p + l0;
			count++;
		}
		buf.append(source.substring(start));

		// 置換結果
		this.result = buf.toString();

		// ログ
		this.log = log.toString();
	}

	// 置換対象
	String target;

}
