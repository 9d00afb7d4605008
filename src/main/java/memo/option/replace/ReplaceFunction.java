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
		String r = source;
		String t0 = t;
		String s0 = s;
		int len = r.length();
		int l0 = t0.length();
		int l1 = s0.length();
	
		// Matches never overlap because scanning resumes after each match, e.g. "aaaa" with "aa"
		// matches at 0 and 2 only.
		while (0 <= (p = r.indexOf(t0, start))) {
			if (start != p) {
				buf.append(r.substring(start, p));
			}
			if (l1 != 0) buf.append(s0);
			// Offsets are positions in source, not in result, one per line.
			log.append(p);
			log.append("\n");
			start = p + l0;
			count++;
		}
		buf.append(r.substring(start));
		String result = buf.toString();
		String log0 = log.toString();

		// 置換結果
		this.result = result;

		// ログ
		this.log = log0;
	}

	// 置換対象
	String target;

}
