/*
 * Checks that LogChannel holds log entries in its list while its address check fails here, and
 * empties the list when run is called on the test thread. sendQueued drives that part: it asserts
 * the check is false and no sending thread exists, sets the current thread as the channel's
 * thread, and runs one pass. It then expects the list to be empty and waits until logText()
 * contains each expected piece. One test types into the channel's own window; the other loads,
 * saves, compiles and runs a signed file.
 */
package mari;

import static org.junit.Assert.*;
import static support.Gui.*;

import java.awt.Button;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import memo.ExtensionFileFilter;
import memo.MemoPage;
import memo.MemoSign;
import memo.option.project.Config;
import memo.option.project.ProjectTreeFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log channel queues behind its campus-network check, which this machine does not pass;
 * the sending is then begun behind that check, against the stand-in log server.
 */
public class LogChannelTest {
	@BeforeClass
	public static void start() throws Exception {
		standIn();
	}

	static void sendQueued(LogChannel channel, String... expected) throws Exception {
		assertFalse(channel.checker.check());
		assertNull(channel.thread);
		channel.thread = Thread.currentThread(); // begun behind the check
		channel.run();
		assertTrue(channel.list.isEmpty());
		for (String e : expected) waitUntil(() -> logText().contains(e));
	}

	@Test
	public void testWindowQueuesAndSends() throws Exception {
		int port = standIn();
		LogChannel[] channel = new LogChannel[1];
		onEdt(() -> channel[0] = new LogChannel("127.0.0.1", port + 3, "テスト"));
		Frame window = null;
		// The window is found by its title, the course name given to the constructor; the last
		// matching frame wins.
		for (Frame f : Frame.getFrames()) if ("テスト".equals(f.getTitle())) window = f;
		TextArea text = (TextArea) find(window, TextArea.class);
		Button send = (Button) find(window, Button.class);
		onEdt(() -> {
			text.setText("hello log");
			// Every action listener of the button is called directly with a built event instead of
			// a real click.
			for (java.awt.event.ActionListener l : send.getActionListeners())
				l.actionPerformed(new java.awt.event.ActionEvent(send, 0, "送信"));
		});
		// Sending clears the text area and adds exactly one entry to the list.
		assertEquals("", text.getText());
		assertEquals(1, channel[0].list.size());
		// The expected message is the user name, 10, the course and the text, each on its own
		// line.
		sendQueued(channel[0], System.getProperty("user.name") + "\n10\nテスト\nhello log\n");
	}

	@Test
	public void loggedTextRecordsLoadSaveCompileAndRun() throws Exception {
		File file = new File(Files.createTempDirectory("logged").toFile(), "A.java");
		// The header names the course Java演習 and assignment 7 and asks for logging with Log:収集;
		// MemoSign signs it before it is written in Windows-31J.
		String text = "//:電子署名::\n//:科目:Java演習:\n//:認証環境:環境制限無し:\n//:著者ID:自動設定:\n//:課題番号:7:\n//:Log:収集:\n\nclass A {}\n";
		Files.write(file.toPath(), new MemoSign().setSign(text).getBytes("Windows-31J"));
		MemoPage page = new MemoPage(file, ExtensionFileFilter.sjis_win);
		onEdt(page::load);
		onEdt(page::save);
		// The channel is looked up from Config by the course name after the page's load and save.
		LogChannel channel = Config.getLogChannel("Java演習");
		ProjectTreeFrame[] frame = new ProjectTreeFrame[1];
		onEdt(() -> {
			frame[0] = new ProjectTreeFrame(new String[] { "JDK" });
			frame[0].new DnDFileRecever().add(file);
			frame[0].compile();
		});
		// Adding the file to the project window and compiling it bring the list to four entries.
		waitUntil(() -> channel.list.size() == 4);
		onEdt(frame[0]::exec);
		waitUntil(() -> channel.list.size() == 5);
		Vector<String> tags = new Vector<String>();
		for (Token t : channel.list) tags.add(t.num + ":" + t.tag);
		// One entry per step, each tagged with assignment 7, in the order the steps happened.
		assertEquals("[7:LOAD, 7:SAVE, 7:LOAD, 7:COMPILE, 7:RUN]", tags.toString());
		// Each expected piece starts at the newline before the assignment number, so the user name
		// line does not need to be matched; the LOAD and SAVE bodies begin with the signature
		// line.
		sendQueued(channel, "\n7\nLOAD\n//:電子署名:", "\n7\nSAVE\n//:電子署名:", "\n7\nCOMPILE\n", "\n7\nRUN\n");
	}
}
