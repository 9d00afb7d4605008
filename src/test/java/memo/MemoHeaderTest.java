/*
 * Checks the rights MemoHeader writes into a Memo for each kind of signed text. signed builds a
 * correctly signed text from header lines, rights parses a text into a fresh Memo, and all tests
 * edit, save, compile and run together. The cases cover unsigned text, the user's own text,
 * another user's text, an unknown author, the initial signature, a broken signature and the master
 * signature.
 */
package memo;

import static org.junit.Assert.*;

import org.junit.Test;

/** Each class of signed text and the rights it gets. Config is offline: its defaults allow "環境制限無し". */
public class MemoHeaderTest {
	static {
		// Set in a static initializer so it is in place before the first test reaches Config.
		System.setProperty("memo.config.url", "http://127.0.0.1:1/config.xml");
	}
	static final String USER = System.getProperty("user.name");

	static String signed(String lines) {
		// setSign fills the empty signature field, so the result passes checkSign.
		return new MemoSign().setSign("//:電子署名::\n" + lines + "\nclass A {}\n");
	}

	static Memo rights(String text) {
		Memo memo = new Memo();
		new MemoHeader(text, memo);
		return memo;
	}

	static boolean all(Memo memo, boolean b) {
		return memo.is("edit") == b && memo.is("save") == b && memo.is("compile") == b && memo.is("run") == b;
	}

	@Test
	public void unsignedTextHasNoHeaderAndTheDefaults() {
		MemoHeader header = new MemoHeader("//:科目:x:\n\nclass A {}\n");
		// A key line without the signature line does not count as a header.
		assertFalse(header.hasHeader());
		assertNull(header.getHeader());
		Memo memo = rights("plain\n");
		assertTrue(all(memo, true) && memo.is("copy&paste"));
		// Unsigned text keeps every editing right, but has no report and no logging.
		assertTrue(memo.isnot("report") && memo.isnot("logging"));
	}

	@Test
	public void ownTextMayBeReportedAndIsSignedAgain() {
		String text = signed("//:認証環境:環境制限無し:\n//:著者ID:自動設定:\n");
		Memo memo = new Memo();
		MemoHeader header = new MemoHeader(text, memo);
		assertTrue(memo.is("本人署名テキスト") && memo.is("report") && all(memo, true));
		// An author of 自動設定 is replaced by the current user name in the header.
		assertTrue(header.getHeader().contains("//:著者ID:" + USER + ":\n"));
		String again = header.setSign(header.getHeader() + header.getBody());
		// Header plus body signed again passes checkSign.
		assertTrue(new MemoSign().checkSign(again));
		assertTrue(rights(signed("//:認証環境:環境制限無し:\n//:著者ID:" + USER + ":\n")).is("本人署名テキスト"));
	}

	@Test
	public void anotherUsersTextCannotBeUsed() {
		Memo memo = rights(signed("//:認証環境:環境制限無し:\n//:著者ID:someone-else:\n"));
		// Text signed by another author gets none of the four rights and cannot be reported.
		assertTrue(memo.is("他人署名テキスト") && all(memo, false) && memo.isnot("report"));
	}

	@Test
	public void unknownAuthorIsLimitedByTheEditingEnvironment() {
		String unknown = "//:認証環境:学内:\n//:著者ID:st1:\n";
		assertTrue(rights(signed(unknown)).is("著者不明テキスト"));
		assertTrue(all(rights(signed(unknown)), false));
		// For an unknown author the rights follow 編集環境: 環境制限無し allows all four, and 学内 allows none
		// here.
		assertTrue(all(rights(signed(unknown + "//:編集環境:環境制限無し:\n")), true));
		assertTrue(all(rights(signed(unknown + "//:編集環境:学内:\n")), false));
		// signed with the initial password: never editable
		Memo initial = rights(signed("//:認証環境:学内:\n//:著者ID:自動設定:\n//:編集環境:環境制限無し:\n"));
		assertTrue(initial.is("初期署名テキスト") && all(initial, false));
	}

	@Test
	public void badSignatureAllowsNothingAndIsNotSignedAgain() {
		// Changing the body after signing breaks the signature.
		String text = signed("//:認証環境:環境制限無し:\n//:著者ID:自動設定:\n").replace("class A", "class B");
		Memo memo = new Memo();
		MemoHeader header = new MemoHeader(text, memo);
		assertTrue(memo.is("不正署名テキスト") && all(memo, false) && header.hasHeader());
		// setSign returns text with a broken signature unchanged.
		assertEquals(text, header.setSign(text));
	}

	@Test
	public void masterSignatureKeepsTheDefaultsButNotCopyAndPaste() {
		String master = "//:電子署名:<MASTER_KEY>:\n//:著者ID:someone-else:\n//:編集:コピペ禁止:\n//:Log:収集:\n\nclass A {}\n";
		Memo memo = rights(master);
		// The master signature keeps all four rights despite another author, while 編集:コピペ禁止
		// removes copy&paste and Log:収集 turns logging on.
		assertTrue(memo.is("マスター署名テキスト") && all(memo, true));
		assertTrue(memo.isnot("copy&paste") && memo.is("logging") && memo.isnot("report"));
	}
}
