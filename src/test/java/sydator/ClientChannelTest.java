/*
 * Checks ClientChannel's report path up to the server, and how it handles bad or missing course
 * settings. report runs under later() because each outcome opens a message dialog, which answer()
 * closes and returns. A failing compile command stops at the first message and a failing run at
 * the second; only when both succeed does the channel try the server.
 */
package sydator;

import static org.junit.Assert.*;
import static support.Gui.*;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The report channel's error paths, and the report terminal that sends only when both steps succeed. */
public class ClientChannelTest {

	@Test
	public void aReportIsSentOnlyWhenCompileAndRunSucceed() throws Exception {
		// Port 1 has no listener, so the final send cannot connect.
		ClientChannel channel = ClientChannel.getClientChannel("c", "1", "127.0.0.1", "1", "1"); // nothing listens
		later(() -> channel.report("5", "source", "javac /nonexistent/X.java", "java -version", null, null));
		assertEquals("エラー、又はreturnで0が返ってません", answer(JOptionPane.OK_OPTION));
		later(() -> channel.report("5", "source", "java -version", "java -cp /nonexistent X", null, null));
		assertEquals("実行エラーです", answer(JOptionPane.OK_OPTION));
		later(() -> channel.report("5", "source", "java -version", "java -version", null, null));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("レポートサーバと通信できません"));
		// The task number is kept even though nothing was sent.
		assertEquals("5", channel.kadai);
	}

	@Test
	public void aChannelWithoutACourseSendsNothing() throws Exception {
		// With last cleared, a channel built from a user and a number alone has no course.
		ClientChannel.last = null;
		ClientChannel orphan = new ClientChannel("st1", 2);
		later(() -> orphan.setText("body"));
		assertEquals("提出先の科目がありません", answer(JOptionPane.OK_OPTION));
		// A port that is not a number yields null.
		assertNull(ClientChannel.getClientChannel("c", "1", "127.0.0.1", "x", "1"));
		ClientChannel.getClientChannel("c", "1", "127.0.0.1", "1", "1");
		// Once a channel has been made, a new channel takes its course name.
		ClientChannel student = new ClientChannel("st1", 2);
		assertEquals("c", student.name);
		assertEquals("st1", student.user);
	}
}
