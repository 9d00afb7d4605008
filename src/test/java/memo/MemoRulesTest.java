/*
 * Checks the rules under the editor without opening windows. The areas are key-value storage with
 * types in Memo, //:key:value: lines, line-number text, the protected header and edit log of
 * MyDocument, newline and encoding handling per file filter, and signing.
 */
package memo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.text.BadLocationException;

import org.junit.Test;

/** The rules under the editor: Memo, OneLine, RowText, MyDocument, ExtensionFileFilter, MemoSign. */
public class MemoRulesTest {

	@Test
	public void memoParsesKeyValueLinesAndKeepsTypes() {
		Memo memo = new Memo();
		// Each line is split at its first colon: "a: 1" gives 1, "c:x:y" gives x:y, and a line
		// without a colon is dropped.
		memo.put("a: 1\nb:2\nno separator\nc:x:y");
		assertEquals("1", memo.get("a"));
		assertEquals("2", memo.get("b"));
		assertEquals("x:y", memo.get("c"));
		assertNull(memo.get("no separator"));
		// a parsed "true" stays a string
		memo.put("t:true");
		assertFalse(memo.is("t") || memo.isBoolean("t"));
		memo.putBoolean("t", "TRUE");
		assertTrue(memo.is("t"));
		memo.put("f", false);
		assertTrue(memo.isnot("f"));
		// A missing key is neither true nor false.
		assertFalse(memo.is("missing") || memo.isnot("missing"));
		memo.put("n", 3);
		assertEquals(3, memo.getInt("n"));
		assertEquals("3", memo.get("n"));
		// An int is not an object value, so getObject gives null for it.
		assertNull(memo.getObject("n"));
		memo.putInt("n", "x"); // not a number: unchanged
		assertEquals(3, memo.getInt("n"));
		// A key that holds no int reads as 0.
		assertEquals(0, memo.getInt("a"));
		assertFalse(memo.isInt("a"));
		memo.put("o", new StringBuilder("obj"));
		assertEquals("obj", memo.get("o"));
		assertTrue(memo.getObject("o") instanceof StringBuilder);
		// Putting a null object leaves the old value in place.
		memo.put("o", (Object) null);
		assertEquals("obj", memo.get("o"));
		// getText marks typed values, so the int 3 is written as n:(int)3.
		assertTrue(memo.getText().contains("n:(int)3\n"));
	}

	@Test
	public void oneLineSplitsAtThreeSeparators() {
		// Only a line shaped //:key:value: gets a key; changing value rebuilds the line around it.
		OneLine line = new OneLine("//:科目:Java演習:\n");
		assertEquals("科目", line.key);
		assertEquals("Java演習", line.value);
		line.value = "x";
		assertEquals("//:科目:x:\n", line.toString());
		OneLine plain = new OneLine("a:b\n");
		// Any other line keeps a null key and prints back unchanged.
		assertNull(plain.key);
		assertEquals("a:b\n", plain.toString());
	}

	@Test
	public void rowTextNumbersAheadAndMarksTheLine() throws BadLocationException {
		RowText row = new RowText(1);
		// With 1 line the numbers already run 100 ahead, to 0101, in four digits with 8 characters
		// per row.
		assertTrue(row.getText().endsWith("0101:  \n"));
		// A request for 50 changes nothing (102 lines, counting the empty one after the final
		// newline), while 150 extends the rows to 0250.
		row.addLineNum(50); // still below what is there
		assertEquals(102, row.getLineCount());
		row.addLineNum(150);
		assertTrue(row.getText().endsWith("0250:  \n"));
		row.selectLineNum(2);
		// Rows are 8 characters long, so selectLineNum(2) marks the row starting at offset 2 × 8 =
		// 16.
		assertEquals(16, row.getHighlighter().getHighlights()[0].getStartOffset());
	}

	@Test
	public void documentKeepsItsHeaderAndLogsEdits() throws BadLocationException {
		MyDocument doc = new MyDocument();
		doc.insertString(0, "head\nbody", null);
		// Offsets below 5, the "head\n" part, are protected: the insert at 2 and the remove at 0
		// that follow change nothing.
		doc.setMinimamOffset(5);
		doc.setLogBuffer();
		doc.insertString(2, "X", null);
		doc.remove(0, 3);
		assertEquals("head\nbody", doc.getText(0, doc.getLength()));
		doc.insertString(9, "abc", null);
		doc.remove(5, 1);
		// Only accepted edits are logged, one CRLF-ended line each: offset, +count or -count, then
		// the text.
		assertEquals("9\t+3\tabc\r\n5\t-1\tb\r\n", doc.getLog());
		// getLog hands over the buffer and clears it.
		assertEquals("", doc.getLog());
		doc.setInsertFlag(false); // no pasting: a single character still goes in
		doc.insertString(5, "pasted", null);
		doc.insertString(5, "k", null);
		// The 6-character paste was refused and the single k went in at offset 5, where b had been
		// removed: "head\nodyabc" became "head\nkodyabc".
		assertEquals("head\nkodyabc", doc.getText(0, doc.getLength()));
	}

	@Test
	public void filtersRoundTripNewlinesAndEncodings() throws Exception {
		File file = File.createTempFile("filter", ".txt");
		String text = "日本語\nline\n";
		ExtensionFileFilter.sjis_win.setText(file, text);
		// sjis_win writes CRLF in Windows-31J, sjis_mac writes CR in SJIS, and euc keeps LF; each
		// reads back to LF text.
		assertArrayEquals("日本語\r\nline\r\n".getBytes("Windows-31J"), Files.readAllBytes(file.toPath()));
		assertEquals(text, ExtensionFileFilter.sjis_win.getText(file));
		ExtensionFileFilter.sjis_mac.setText(file, text);
		assertArrayEquals("日本語\rline\r".getBytes("SJIS"), Files.readAllBytes(file.toPath()));
		assertEquals(text, ExtensionFileFilter.sjis_mac.getText(file));
		ExtensionFileFilter.euc.setText(file, text);
		assertArrayEquals(text.getBytes("EUC_JP"), Files.readAllBytes(file.toPath()));
		assertEquals(text, ExtensionFileFilter.euc.getText(file));
		ExtensionFileFilter.unicode.setText(file, text);
		assertEquals(text, ExtensionFileFilter.unicode.getText(file));
		assertTrue(ExtensionFileFilter.jis.accept(file));
	}

	static final String SIGNED = "//:電子署名::\n//:著者:st1:\n\nbody\n";

	@Test
	public void signatureCoversTheBody() {
		MemoSign sign = new MemoSign();
		// A text whose signature field is empty fails the check.
		assertFalse(sign.checkSign(SIGNED)); // empty signature
		String signed = sign.setSign(SIGNED);
		assertTrue(sign.checkSign(signed));
		// getSign gives the text after the 8-character prefix //:電子署名: up to the first ":\n".
		assertEquals(sign.getSign(signed), signed.substring(8, signed.indexOf(":\n")));
		assertFalse(sign.checkSign(signed.replace("body", "bodY")));
		// A MemoSign made with another key rejects the signature.
		assertFalse(new MemoSign("other key").checkSign(signed));
		String master = "//:電子署名:<MASTER_KEY>:\nanything\n";
		// The master signature passes for any body and sets isMasterKey until the next check, as
		// the later assertFalse shows.
		assertTrue(sign.checkSign(master));
		assertTrue(sign.isMasterKey());
		// The two-argument form returns a Memo of results, such as 署名は合 and 署名有り, instead of a
		// boolean.
		assertTrue(sign.checkSign(signed, null).is("署名は合"));
		assertFalse(sign.isMasterKey());
		assertFalse(sign.checkSign("no signature line\n"));
		assertTrue(sign.checkSign("no signature line\n", null).isnot("署名有り"));
	}

	@Test
	public void signatureSamplesArePrinted() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing main still
		// leaves output as it was.
		System.setOut(new PrintStream(printed, true));
		try {
			MemoSign.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("著者:\nst000"));
		// The last line printed is checkSign:true followed by the platform line separator.
		assertTrue(text.endsWith("checkSign:true" + System.lineSeparator()));
	}
}
