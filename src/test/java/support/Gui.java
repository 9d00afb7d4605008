package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * What the tests share: the stand-in server, running on the Swing thread, and answering the
 * dialogs that the program opens, as a user would.
 */
public class Gui {
	static int port = 0;
	public static File log;

	/** Starts stubs/StandInServer.java once and points Config at it; returns its base port. */
	public static synchronized int standIn() throws Exception {
		if (port != 0) return port;
		int base = 20000 + (int) (ProcessHandle.current().pid() % 400) * 100;
		while (!free(base)) base += 4;
		log = File.createTempFile("standin", ".log");
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dfile.encoding=UTF-8", "stubs/StandInServer.java", "" + base, log.getPath()).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroyForcibly));
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		for (String line = ""; !line.startsWith("StandInServer:"); line = out.readLine())
			if (line == null) throw new IllegalStateException("the stand-in server did not start");
		System.setProperty("memo.config.url", "http://127.0.0.1:" + base + "/config.xml");
		return port = base;
	}

	/** What the stand-in's log server has written so far. */
	public static String logText() {
		try {
			return new String(java.nio.file.Files.readAllBytes(log.toPath()));
		} catch (java.io.IOException e) {
			return "";
		}
	}

	static boolean free(int base) {
		for (int p = base; p < base + 4; p++) {
			try (ServerSocket s = new ServerSocket(p)) {
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs r on the Swing thread without waiting, for actions that open a modal dialog. */
	public static FutureTask<Object> later(Runnable r) {
		FutureTask<Object> task = new FutureTask<Object>(r, null);
		SwingUtilities.invokeLater(task);
		return task;
	}

	public static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (end < System.currentTimeMillis()) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** Waits for a showing dialog that holds a component of type c, and returns that component. */
	public static <T extends Component> T dialogWith(Class<T> c) throws Exception {
		Object[] found = new Object[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (found[0] = find(w, c)) != null) return true;
			return false;
		});
		return c.cast(found[0]);
	}

	public static Component find(Component c, Class<?> type) {
		if (type.isInstance(c)) return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component f = find(child, type);
				if (f != null) return f;
			}
		return null;
	}

	/** Answers the next message or confirm dialog with value and returns its message. */
	public static String answer(int value) throws Exception {
		JOptionPane pane = dialogWith(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> pane.setValue(value));
		return message;
	}

	/** Picks file, with filter when not null, in the next file dialog. */
	public static void choose(File file, FileFilter filter) throws Exception {
		JFileChooser chooser = dialogWith(JFileChooser.class);
		onEdt(() -> {
			if (filter != null) chooser.setFileFilter(filter);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
