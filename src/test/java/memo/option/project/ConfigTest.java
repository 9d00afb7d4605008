/*
 * Checks Config against three sources in turn: the local server's current config, an address where
 * nothing listens, and a file in an older format. startNotice reloads Config, runs the frame's
 * system start on the Swing thread and answers the notice it shows, returning that notice's text.
 * buttons counts the buttons a new frame builds for the config then loaded. The order matters,
 * since each step changes the static config_url and connectionToServer.
 */
package memo.option.project;

import static org.junit.Assert.*;
import static support.Gui.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The config from its URL, and what the project window does with each kind of config. */
public class ConfigTest {

	static String startNotice() throws Exception {
		// Reset before each load, so a true value afterwards can only come from this start.
		ProjectTreeFrame.connectionToServer = false;
		Config.init();
		later(ProjectTreeFrame::systemInit);
		return answer(JOptionPane.OK_OPTION);
	}

	static int buttons() throws Exception {
		ProjectTreeFrame[] frame = new ProjectTreeFrame[1];
		onEdt(() -> frame[0] = new ProjectTreeFrame(new String[] { "JDK" }));
		return frame[0].getJButtonCount();
	}

	@Test
	public void eachKindOfConfig() throws Exception {
		standIn();
		assertEquals("20171004", Config.get("VER"));
		assertTrue(Config.is("config.xml"));
		assertTrue(ProjectTreeFrame.connectionToServer);
		// The full config gives eight buttons; without a readable config the count drops to five.
		assertEquals(8, buttons());
		assertNotNull(Config.getReportChannel("Java演習"));
		assertNotNull(Config.getLogChannel("Java演習"));
		assertNull(Config.getReportChannel("other"));
		assertTrue(Config.hostIsIn("環境制限無し"));
		assertFalse(Config.hostIsIn("Java演習_REPORT") || Config.hostIsIn("学内"));
		assertEquals(System.getProperty("user.name"), Config.get("user.name"));

		Config.config_url = "http://127.0.0.1:1/none.xml"; // nothing listens there
		assertTrue(startNotice().startsWith("設定ファイルが読めません"));
		assertTrue(Config.isnot("config.xml"));
		assertEquals("20100513", Config.get("VER"));
		assertFalse(ProjectTreeFrame.connectionToServer);
		assertEquals(5, buttons());

		// A config file with the older version number, read through a file URL.
		File old = File.createTempFile("config", ".xml");
		Files.write(old.toPath(), "<reportSystem ver=\"20100513\"><class name=\"c\" num=\"1\"><server ip=\"127.0.0.1\" upload=\"x\" download=\"1\"/></class></reportSystem>".getBytes());
		Config.config_url = old.toURI().toString();
		// The older version is reported and turns the server connection off, even though the file
		// was read.
		assertTrue(startNotice().startsWith("バージョンが古いので"));
		assertFalse(ProjectTreeFrame.connectionToServer);
		assertNull(Config.getReportChannel("c")); // a port that is not a number
	}
}
