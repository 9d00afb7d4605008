/*
 * Runs the report commands of one shared frame against the local server, with a signed source file
 * as the main path. The source's header lines give a course, environment, author and task number;
 * setSign processes that text before it is written in Windows-31J. sendReport and deleteReport are
 * started with later() because they show dialogs that answer() closes, and loaded() opens the
 * submitted-report window and reads its text. The second test meets the report window's refusals
 * until compile and run have both been done in this tool.
 */
package memo.option.project;

import static org.junit.Assert.*;
import static support.Gui.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import memo.MemoSign;

import org.junit.BeforeClass;
import org.junit.Test;

/** Report, LoadReport, DeleteReport and the HTML report window, against the stand-in report server. */
public class ReportTest {
	static ProjectTreeFrame frame;
	static File source;

	@BeforeClass
	public static void start() throws Exception {
		standIn();
		File dir = Files.createTempDirectory("report").toFile();
		source = new File(dir, "Rep.java");
		// The author ID line holds a placeholder, which the submission replaces with the user
		// name, as the read-back checks.
		String text = "//:電子署名::\n//:科目:Java演習:\n//:認証環境:環境制限無し:\n//:著者ID:自動設定:\n//:課題番号:3:\n\n"
				+ "public class Rep { public static void main(String[] a) { System.out.println(\"report run\"); } }\n";
		Files.write(source.toPath(), new MemoSign().setSign(text).getBytes("Windows-31J"));
		onEdt(() -> {
			frame = new ProjectTreeFrame(new String[] { "JDK" });
			frame.setVisible(true);
			frame.tree.mainpath.add(source);
		});
	}

	static String loaded() throws Exception {
		Thread.sleep(1100); // a click within a second of the last is taken as a double click
		onEdt(() -> frame.view());
		// Finds the showing window titled with the course name, closes it and returns its text;
		// null if no such window opened.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("提出レポート:Java演習")) {
				f.dispose();
				return ((JTextArea) find(f, JTextArea.class)).getText();
			}
		return null;
	}

	@Test
	public void reportIsCompiledRunSentLoadedAndWithdrawn() throws Exception {
		later(() -> frame.sendReport());
		String answer = answer(JOptionPane.OK_OPTION);
		// The answer names the user, the course and task 3 from the source's header.
		assertTrue(answer, answer.startsWith("受理しました: " + System.getProperty("user.name") + " Java演習 課題番号:3"));
		String reports = loaded();
		assertTrue(reports.contains("//:著者ID:" + System.getProperty("user.name") + ":"));
		// The submission carries the compile log with its command and the program's output.
		assertTrue(reports.contains("コンパイル結果:\nCOMMAND:\njavac "));
		assertTrue(reports.contains("report run"));
		// Another pause, so the next action is not taken as a double click.
		Thread.sleep(1100);
		later(() -> frame.deleteReport());
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("取り消しました"));
		assertTrue(loaded().startsWith("提出済みのレポートはありません"));
	}

	@Test
	public void reportWindowSendsAndSaves() throws Exception {
		onEdt(() -> frame.report());
		// Report refuses until the source has been compiled and then run in this tool, and the
		// terminal names the missing step.
		assertEquals("このTool上で再度コンパイルしてください", frame.terminalText.getText());
		onEdt(() -> frame.compileButton.doClick());
		waitUntil(() -> frame.state == 0 && !frame.terminal.hasProcess());
		onEdt(() -> frame.report());
		assertEquals("このTool上で再度実行してください", frame.terminalText.getText());
		onEdt(() -> frame.execButton.doClick());
		waitUntil(() -> frame.state == 0 && !frame.terminal.hasProcess());
		onEdt(() -> frame.report());
		HTMLViewer viewer = null;
		for (Window w : Window.getWindows())
			if (w instanceof HTMLViewer && w.isShowing()) viewer = (HTMLViewer) w;
		// With both steps done, report opens an HTMLViewer whose text includes the run output.
		assertTrue(viewer.label.getText().contains("実行結果<HR>\n<PRE>"));
		JMenu send = viewer.getJMenuBar().getMenu(1);
		later(() -> send.getItem(0).doClick());
		// Sending before a task number is picked is refused.
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("課題番号が選択されていません"));
		JMenuItem second = viewer.kadaiList.getItem(1);
		onEdt(second::doClick);
		later(() -> send.getItem(0).doClick());
		// Picking the second task item leads to a confirmation naming task 2; yes sends, and the
		// reply repeats the number.
		assertTrue(answer(JOptionPane.YES_OPTION).startsWith("課題番号:2"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains(" 課題番号:2 "));
		assertTrue(loaded().contains("<HR>実行結果<HR>"));
		File saved = File.createTempFile("report", ".html");
		saved.delete();
		// The second send-menu item saves the report as a file; the test polls until the file
		// passes 100 bytes, then reads it in Windows-31J.
		later(() -> send.getItem(1).doClick());
		choose(saved, null);
		waitUntil(() -> saved.length() > 100);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "Windows-31J").contains("report run"));
	}
}
