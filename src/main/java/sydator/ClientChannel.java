/*
 * Sends one course's report submissions, deletions and retrievals to a report server and shows the
 * server's reply. getClientChannel builds a channel from configured strings and records it in
 * last. The (id, kadai) constructor copies the server settings of last for one user and
 * assignment. Every action goes through request, which opens one socket per call. report passes
 * this channel to SubProcess.createTerminal, and saveText later sends the source together with its
 * compile and run output.
 */
package sydator;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 科目ごとのレポート提出窓口．
 * 一要求に一接続の平文（UTF-8）で，一行ずつ 要求・ユーザ・科目・課題番号 を送り，続けて本文を送る．
 * 提出(REPORT)と取消(DELETE)は upload ポート，提出済みの取り出し(LOAD)は download ポートへ．
 * サーバの返答はそのまま利用者に見せる．
 */
public class ClientChannel {
	// 最後に作った科目の窓口（科目を持たない窓口はここへ送る）
	static ClientChannel last = null;

	String name = null; // 科目
	String ip = null;
	int uploadPort;
	int downloadPort;
	/**
	 * Defaults to the login name of the running JVM; the (id, kadai) constructor overwrites it
	 * with the given id.
	 */
	String user = System.getProperty("user.name");
	/**
	 * Stays null until the (id, kadai) constructor or report sets it, and goes into the request
	 * header as the assignment line.
	 */
	String kadai = null;

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text, so a bad port
	 * gives null and leaves last unchanged, because last is assigned only after both parses
	 * succeed.
	 */
	public static ClientChannel getClientChannel(String name, String num, String ip, String uploadPort, String downloadPort) {
		try {
			last = new ClientChannel(name, ip, Integer.parseInt(uploadPort), Integer.parseInt(downloadPort));
			return last;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	ClientChannel(String name, String ip, int uploadPort, int downloadPort) {
		this.name = name;
		this.ip = ip;
		this.uploadPort = uploadPort;
		this.downloadPort = downloadPort;
	}

	// 利用者 id の課題 kadai として送る窓口
	public ClientChannel(String id, int kadai) {
		// If no course channel has been made yet, ip stays null, which setText checks before
		// sending.
		if (last != null) {
			name = last.name;
			ip = last.ip;
			uploadPort = last.uploadPort;
			downloadPort = last.downloadPort;
		}
		user = id;
		// Kept as text because it goes straight into the header line; for example 7 becomes "7".
		this.kadai = "" + kadai;
	}

	// レポート端末でコンパイル・実行し，両方成功したら saveText で送る
	public void report(String kadai, String source, String compile, String run, String env[], File dir) {
		this.kadai = kadai;
		SubProcess.createTerminal(compile, run, source, this, env, dir);
	}

	public void saveText(String source, String compile, String run) {
		showAnswer(request(uploadPort, "REPORT",
				"ソース:\n" + source + "\nコンパイル結果:\n" + compile + "\n実行結果:\n" + run));
	}

	public void setText(String body) {
		// With no course there is nowhere to connect, so only the error dialog is shown.
		if (ip == null) {
			JOptionPane.showMessageDialog(null, "提出先の科目がありません", "エラー", JOptionPane.ERROR_MESSAGE);
			return;
		}
		showAnswer(request(uploadPort, "REPORT", body));
	}

	public void loadText() {
		JFrame frame = new JFrame("提出レポート:" + name);
		// The reply, or the error text from request, becomes the read-only window contents.
		JTextArea area = new JTextArea(request(downloadPort, "LOAD", ""));
		area.setEditable(false);
		frame.getContentPane().add(new JScrollPane(area));
		frame.setSize(500, 400);
		frame.setVisible(true);
	}

	public void deleteText() {
		showAnswer(request(uploadPort, "DELETE", ""));
	}

	void showAnswer(String answer) {
		JOptionPane.showMessageDialog(null, answer, "レポートサーバ", JOptionPane.INFORMATION_MESSAGE);
	}

	// 一要求を送り，サーバの返答を返す
	String request(int port, String command, String body) {
		// try-with-resources closes the socket after the reply is read and also on any failure.
		try (Socket socket = new Socket(ip, port)) {
			String head = command + "\n" + user + "\n" + name + "\n" + kadai + "\n";
			socket.getOutputStream().write((head + body).getBytes(StandardCharsets.UTF_8));
			// Half-closing the output tells the server the body is complete while the socket stays
			// open for the reply; readAllBytes then blocks until the server closes its side.
			socket.shutdownOutput();
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Every exception, from an unknown host to a refused connection, becomes a message
			// string, so callers have text to show in either case.
			return "レポートサーバと通信できません: " + e;
		}
	}
}
