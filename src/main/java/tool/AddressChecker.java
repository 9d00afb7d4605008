package tool;

import java.util.Vector;

import memo.Memo;

/**
 * このマシンのアドレスが許可されたパターンに合うかを調べる．
 * パターンは "*"，"10.200.*" のような前方一致，またはアドレスそのもの．
 */
public class AddressChecker {
	Vector<String> points = new Vector<String>();

	public void addCheckPoint(String pattern) {
		if (pattern != null) points.add(pattern);
	}

	public boolean check() {
		Memo memo = new Memo();
		memo.putLocalHost(null);
		return check(memo.get("LocalHost"));
	}

	boolean check(String address) {
		// A missing address, or a list with no patterns, yields false.
		if (address == null) return false;
		for (String pattern : points) {
			if (pattern.equals("*")) return true;
			if (pattern.endsWith("*")) {
				if (address.startsWith(pattern.substring(0, pattern.length() - 1))) return true;
			} else if (address.equals(pattern)) {
				return true;
			}
		}
		return false;
	}
}
