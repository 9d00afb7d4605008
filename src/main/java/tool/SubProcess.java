/*
 * Runs a command line as a child process inside a terminal panel that shows, records and feeds it.
 * TerminalPanel holds at most one process: createProcess prepares it and clears the buffers,
 * execProcess starts it, the input field writes lines to its standard input, and quitProcess
 * aborts it. Output callbacks sort each piece into the stdout, stderr and combined log buffers
 * immediately, and append it to the area on the event thread. The end callback, also on the event
 * thread, releases the process and tells each SubProcessListener.
 */
package tool;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * プロジェクト画面の端末で動かすサブプロセス
 */
public class SubProcess extends sydator.SubProcess {

	public SubProcess(String commandline, String env[], File currentDir) {
		super(commandline, env, currentDir);
	}

	/**
	 * 出力領域と入力欄．一度に一つのプロセスを持ち，その出力を表示して記録する．
	 * 終了するとプロセスを手放し，イベントスレッドでリスナーの itCompletes を呼ぶ．
	 */
	public static class TerminalPanel extends JPanel implements ProcessListener, ActionListener {
		JTextArea outputArea = new JTextArea();
		JTextField inputField = new JTextField();
		SubProcess process = null;
		/**
		 * Text printed after the exit value when the process ends; createProcess sets it for each
		 * run.
		 */
		String after = "";
		/**
		 * stdout and stderr hold only their own stream, while log holds every piece in arrival
		 * order, including pieces of any other type.
		 */
		StringBuffer stdout = new StringBuffer();
		StringBuffer stderr = new StringBuffer();
		StringBuffer log = new StringBuffer();
		Vector<SubProcessListener> listeners = new Vector<SubProcessListener>();

		public TerminalPanel() {
			super(new BorderLayout(1, 1));
			outputArea.setEditable(false);
			outputArea.setTabSize(8);
			Font font = outputArea.getFont();
			outputArea.setFont(new Font("Monospaced", font.getStyle(), font.getSize()));
			add(new JScrollPane(outputArea), BorderLayout.CENTER);
			JPanel input = new JPanel(new BorderLayout(1, 1));
			input.add(new JLabel("入力"), BorderLayout.WEST);
			input.add(inputField, BorderLayout.CENTER);
			inputField.addActionListener(this);
			add(input, BorderLayout.SOUTH);
		}

		public JTextArea getJTextArea() { return outputArea; }
		public String getInputText() { return inputField.getText(); }
		public String getStdout() { return stdout.toString(); }
		public String getStderr() { return stderr.toString(); }

		// HTML 用に <>& を変換した出力
		public String getHTMLLog() {
			// The & is replaced first; otherwise the & inside the new &lt; and &gt; would be
			// escaped again, and "<" would come out as "&amp;lt;".
			return log.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		public boolean createProcess(String command, String env[], File dir, String before, String after) {
			// Refuses while a process is held, which lasts until its end has been handled on the
			// event thread, and refuses a blank command; false means nothing was changed.
			if (process != null || command == null || command.trim().length() == 0) return false;
			process = new SubProcess(command, env, dir);
			// The listener is attached before execProcess can start the process, so output from
			// its first moment reaches the panel.
			process.addProcessListener(this);
			this.after = after;
			stdout.setLength(0);
			stderr.setLength(0);
			log.setLength(0);
			// Replacing the area text clears the previous run's output; before is shown ahead of
			// the command.
			outputArea.setText(before + "COMMAND:\n" + command + "\n\n");
			return true;
		}

		public void execProcess() { if (process != null) process.startProcess(); }
		public boolean hasProcess() { return process != null; }
		public void quitProcess() { if (process != null) process.abortProcess(); }

		public void addSubProcessListener(SubProcessListener l) { listeners.add(l); }
		public void removeSubProcessListener(SubProcessListener l) { listeners.remove(l); }

		// 実行中なら入力欄の一行を標準入力へ送る
		public void actionPerformed(ActionEvent e) {
			if (process == null) return;
			// A newline is added because the field holds one line without its terminator.
			process.writeStdin(inputField.getText() + "\n");
			inputField.setText("");
		}

		public void subProcessTalk(sydator.SubProcess who, LogElement le) {
			final String text = le.getText();
			// Pieces of any other type go only to the log and the area.
			if (le.getType() == STDOUT) stdout.append(text);
			else if (le.getType() == STDERR) stderr.append(text);
			log.append(text);
			SwingUtilities.invokeLater(() -> outputArea.append(text));
		}

		public void subProcessEnd(final sydator.SubProcess who) {
			SwingUtilities.invokeLater(() -> {
				outputArea.append("\nEXIT:\n" + who.getExitValue() + after);
				// The field is cleared only when the ending process is the one still held, so an
				// end from an earlier process cannot drop a newer one.
				if (who == process) process = null;
				// Listeners are iterated over a copy, so one may add or remove listeners inside
				// itCompletes without disturbing the loop.
				for (SubProcessListener l : new Vector<SubProcessListener>(listeners))
					l.itCompletes((SubProcess) who);
			});
		}
	}
}
