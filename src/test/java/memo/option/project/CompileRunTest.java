/*
 * Drives one shared ProjectTreeFrame through compiling and running Java sources kept in one
 * temporary folder, and reads the results from the terminal text and the tree's error nodes. Each
 * test writes a source with source(), which also sets it as the tree's main path, and clicks a
 * button on the Swing thread. It then polls until frame.state is 0 and the terminal holds no
 * process. Because frame and dir are static and set once in start(), the main path and error nodes
 * carry over between tests. The last test builds its own TerminalPanel to check process handling
 * apart from the frame.
 */
package memo.option.project;

import static org.junit.Assert.*;
import static support.Gui.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import memo.MemoPage;
import tool.SubProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/** Compile&Link and Run in the terminal panel, the error tree, and the commands they rest on. */
public class CompileRunTest {
	/**
	 * Built once in start() and used by all tests of the class, so its tree's main path and error
	 * nodes are whatever the previous test left.
	 */
	static ProjectTreeFrame frame;
	/**
	 * Holds every source the tests write, and the compiled classes land there too, as the check
	 * for Main.class shows.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		// Runs before the frame is built, so the memo.config.url property already points at the
		// local server when the frame is created.
		standIn();
		dir = Files.createTempDirectory("compile and run").toFile(); // paths with spaces
		// Swing components are created and shown on the event thread, and onEdt blocks until that
		// is done, so frame is set when start returns.
		onEdt(() -> {
			frame = new ProjectTreeFrame(new String[] { "JDK" });
			frame.setVisible(true);
		});
	}

	/**
	 * Writes text in the platform's default charset, then adds the file to the tree's main path on
	 * the Swing thread, so later button clicks build their commands from it.
	 */
	static File source(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes());
		onEdt(() -> frame.tree.mainpath.add(f));
		return f;
	}

	/**
	 * Walks the terminal's components for the first JTextField; text posted there reaches the
	 * running program's standard input, as the Main test shows.
	 */
	static JTextField input() {
		return (JTextField) find(frame.terminal, JTextField.class);
	}

	/**
	 * Clicks on the Swing thread and then polls until the frame is back in state 0 with no live
	 * process, so the returned text is the final output including the EXIT line; a one-element
	 * array carries the text out of the lambda.
	 */
	static String runToEnd(Runnable click) throws Exception {
		onEdt(click);
		waitUntil(() -> frame.state == 0 && !frame.terminal.hasProcess());
		String[] text = new String[1];
		onEdt(() -> text[0] = frame.terminalText.getText());
		return text[0];
	}

	@Test
	public void compileAndRunAGoodClass() throws Exception {
		// The program prints its arguments, then echoes each input line until it reads end or the
		// stream closes, so the test controls when it exits.
		File main = source("Main.java", "public class Main { public static void main(String[] a) throws Exception {\n"
				+ " System.out.println(\"args=\" + String.join(\",\", a));\n"
				+ " java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));\n"
				+ " for (String l; (l = in.readLine()) != null && !l.equals(\"end\"); ) System.out.println(\"got:\" + l);\n} }\n");
		String out = runToEnd(() -> frame.compileButton.doClick());
		// The terminal ends with the exit code after an EXIT: line, so 0 means javac succeeded;
		// out is passed as the message so a failure shows the whole log.
		assertTrue(out, out.endsWith("EXIT:\n0"));
		assertTrue(new File(dir, "Main.class").isFile());
		MemoPage page = frame.search(main);
		// The compile also stores its log on the source's page as the compileLog option.
		assertNotNull(page.getOption("compileLog"));
		onEdt(() -> {
			// The field's text is split at spaces into the arguments when Run is clicked, so a and
			// <b> arrive as two arguments with the angle brackets unchanged.
			input().setText("a <b>");
			frame.execButton.doClick();
		});
		// The label changes while a run is live, and a click in that state stops the process, as
		// shown further down.
		assertEquals("中断", frame.execButton.getText());
		// Output arrives on another thread, so the test polls stdout rather than checking at once.
		waitUntil(() -> frame.terminal.getStdout().contains("args=a,<b>"));
		onEdt(() -> {
			input().setText("hello");
			// Each postActionEvent sends the field's current text as one line; end makes the loop
			// exit, so the process returns 0.
			input().postActionEvent();
			input().setText("end");
			input().postActionEvent();
		});
		waitUntil(() -> frame.state == 0 && !frame.terminal.hasProcess());
		assertTrue(frame.terminal.getStdout().endsWith("got:hello\n"));
		assertTrue(frame.terminalText.getText().endsWith("EXIT:\n0"));
		assertEquals("Run", frame.execButton.getText());
		// The stored exec log writes the output's < and > as &lt; and &gt;.
		assertTrue(((String) page.getOption("execLog")).contains("args=a,&lt;b&gt;"));
		// a second click stops a run
		onEdt(() -> frame.execButton.doClick());
		// Waiting for the first output line makes sure the process has started before the stopping
		// click.
		waitUntil(() -> frame.terminal.getStdout().startsWith("args="));
		onEdt(() -> frame.execButton.doClick());
		assertEquals("Run", frame.execButton.getText());
		waitUntil(() -> !frame.terminal.hasProcess()); // it would wait for its input forever
		// and a compile
		onEdt(() -> frame.compileButton.doClick());
		// A second click while the compile runs stops it at once: state is 0 and the label reverts
		// before the process has ended, hence the later wait.
		onEdt(() -> frame.compileButton.doClick());
		assertEquals(0, frame.state);
		assertEquals("Compile&Link", frame.compileButton.getText());
		waitUntil(() -> !frame.terminal.hasProcess());
	}

	@Test
	public void compileErrorsAreListedAndShowTheirPlace() throws Exception {
		File bad = source("Bad.java", "public class Bad {\n  void f() {\n    int x = \"s\";\n    foo();\n    String y = 3;\n  }\n}\n");
		String out = runToEnd(() -> frame.compileButton.doClick());
		assertTrue(out.endsWith("EXIT:\n1"));
		assertEquals(3, frame.tree.getErrorCounter());
		assertEquals(1, frame.tree.err.getChildCount());
		CompileErrorPageNode page = (CompileErrorPageNode) frame.tree.err.getChildAt(0);
		assertEquals(3, page.getChildCount());
		CompileErrorLineNode line4 = (CompileErrorLineNode) page.getChildAt(1);
		// A node has bounds only once its parent is expanded, so the path is expanded before the
		// press is dispatched at a point inside it; pressing a line node prints its message and
		// opens the editor at that line.
		onEdt(() -> {
			TreePath path = new TreePath(line4.getPath());
			frame.tree.expandPath(path.getParentPath());
			Rectangle r = frame.tree.getPathBounds(path);
			frame.tree.dispatchEvent(new MouseEvent(frame.tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// The terminal shows the line number, then the javac text with the file path.
		assertTrue(frame.terminalText.getText().startsWith("行番号:4 説明:" + bad.getPath() + ":4: error: cannot find symbol"));
		assertTrue(page.page.getPageEditor().isVisible());
		int lineStart = page.page.getJTextArea().getLineStartOffset(3);
		assertEquals(lineStart, page.page.getJTextArea().getSelectionStart());
		// a good compile clears them
		source("Good.java", "class Good {}\n");
		runToEnd(() -> frame.compileButton.doClick());
		assertEquals(0, frame.tree.err.getChildCount());
		assertEquals(0, page.marker.size());
	}

	@Test
	public void treeBuildsCommandsAndReadsTheOlderErrorFormat() throws Exception {
		new File(dir, "pkg").mkdir();
		File main = new File(dir, "pkg/Main.java");
		Files.write(main.toPath(), "package pkg;\nclass Main {\n\tvoid f() {\n\tfoo();\n\t}\n}\n".getBytes());
		onEdt(() -> {
			frame.tree.sourcepath.add(dir);
			frame.tree.mainpath.add(main);
			frame.tree.sourcepath.add(dir);
		});
		// The run command quotes the class path, so folders with spaces work, and names the class
		// with its package.
		assertEquals("java -cp \"" + new File(dir, "pkg").getPath() + "\" pkg.Main", frame.tree.getRunCommand());
		String path = main.getPath();
		// setError takes compiler output directly; in this older localized format, the symbol
		// details, source line and caret follow each path:line: header, and a count line ends the
		// text.
		onEdt(() -> frame.tree.setError(path + ":4: シンボルを見つけられません。\nシンボル: メソッド foo()\n位置    : pkg.Main の クラス\n"
				+ "\tfoo();\n        ^\n" + path + ":9: 何か\nx\n^\n2 エラー\n"));
		assertEquals(2, frame.tree.getErrorCounter());
		CompileErrorPageNode page = (CompileErrorPageNode) frame.tree.err.getChildAt(0);
		CompileErrorLineNode first = (CompileErrorLineNode) page.getChildAt(0);
		// An error's message runs from its header through the caret line, so the detail lines
		// belong to the first error and not to the next.
		assertTrue(first.msg.endsWith("位置    : pkg.Main の クラス\n\tfoo();\n        ^"));
		int lineStart = page.page.getJTextArea().getLineStartOffset(3);
		assertEquals(lineStart + 7, first.mark.getStartOffset());
		// Empty compiler output leaves the error node's stderr holding the no-error text.
		onEdt(() -> frame.tree.setError(""));
		assertEquals("エラー無し", frame.tree.err.stderr);
	}

	@Test
	public void terminalHoldsOneProcessAndEscapesItsLog() throws Exception {
		// A panel of its own, outside the frame, so the frame's state and process do not affect
		// it.
		SubProcess.TerminalPanel terminal = new SubProcess.TerminalPanel();
		// createProcess returns false for a command that is only blank, and again while it already
		// holds a process, so a panel holds at most one at a time.
		assertFalse(terminal.createProcess(" ", null, null, "", ""));
		// The last two arguments are written before the COMMAND: block and after the EXIT: block.
		assertTrue(terminal.createProcess("java -version", null, null, "before\n", "\nafter"));
		assertFalse(terminal.createProcess("java -version", null, null, "", ""));
		boolean[] told = new boolean[1];
		// The listener runs when the process ends and records whether the panel had already
		// dropped the process by then.
		terminal.addSubProcessListener(p -> told[0] = !terminal.hasProcess());
		terminal.execProcess();
		waitUntil(() -> told[0]);
		assertTrue(terminal.getJTextArea().getText().startsWith("before\nCOMMAND:\njava -version\n\n"));
		assertTrue(terminal.getJTextArea().getText().endsWith("EXIT:\n0\nafter"));
		// java -version writes to standard error, so stdout stays empty; the check expects a
		// version 17 runtime.
		assertTrue(terminal.getStderr().contains("version \"17"));
		assertEquals("", terminal.getStdout());
	}
}
