/*
 * Queues log entries and sends each one over its own TCP connection from a background thread.
 * report adds a Token to the shared list and calls start, which launches run only when no thread
 * is active and the checker, if any, passes. run sends the user name, then the token's non-null
 * num and tag, then msg, each as one line. It then drops the head of the list whether or not
 * sending worked. main opens a small AWT window whose button reports the typed text.
 */
package mari;

import java.awt.Button;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

import tool.AddressChecker;

public class LogChannel implements Runnable{
	//　定数
	static final boolean DEBUG = false;
	//　フィールド
	String host;
	int port;
	/**
	 * Sent as the first line of every connection; it stays null, and is skipped, when the
	 * user.name property is absent.
	 */
	String name = System.getProperties().getProperty("user.name");
	String num = null;
	String tag = null;
	String msg = null;
	Socket socket = null;
	PrintStream printStream = null;
	BufferedReader bufferdReader = null;
	Thread thread = null;
	/**
	 * Shared by callers of report and the sending thread; run always reads the first element and
	 * removes index 0, so entries go out in the order they were reported.
	 */
	Vector<Token> list = new Vector<Token>();
	AddressChecker checker = null;
	//　コンストラクタ
	public LogChannel(String host,String port) {
		this(host,Integer.parseInt(port));
	}
	public LogChannel(String host,int port) {
		this.host = host;
		this.port = port; 
		checker = new AddressChecker();
		checker.addCheckPoint("10.200.*");
		checker.addCheckPoint("10.200.30.*");
	}
	public void report(String num,String tag,String msg) {
		list.add(new Token(num,tag,msg));
		start();
	}
	public void report(String msg) {
		list.add(new Token(null,null,msg));
		start();
	}
	/**
	 * Returns without starting when check() is false, leaving the entries queued. A non-null
	 * thread means a run loop is already active, so a second report only enqueues.
	 */
	public void start() {
		if(checker != null && !checker.check()) return;
		if(thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	public void stop() {
		thread = null;
	}
	/**
	 * Synchronized and null-checked, so a write after the stream is closed is silently skipped.
	 */
	public synchronized void talk(String str) {
		//通信が切られた場合を想定しておく。
		if(printStream != null) {
				printStream.println(str);
				printStream.flush();
		}
	}
	public void run() {
		// i is never advanced; the loop ends when the list is empty or stop has cleared thread.
		for(int i = 0;i < list.size() && thread != null;) {
			Token token = list.firstElement();
			try {
				socket = new Socket(host, port);
				printStream = new PrintStream(socket.getOutputStream());
				bufferdReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				//　ここから通信
				if(name != null) talk(name);
				if(token.num != null) talk(token.num);
				if(token.tag != null) talk(token.tag);
				talk(token.msg);
				if(printStream != null) {
					printStream.close();
					printStream = null;
				}
				if(socket != null) {
					socket.close();
					socket = null;
				}
			}catch(Exception e) {
			}catch (Error e) {
			}finally {
				//送信できたかどうかにかかわらず先頭の情報は消去する。
				list.remove(0);
				try {
					if(printStream != null) printStream.close();
					if(socket != null) socket.close();
				}catch(Exception e) {
				}catch (Error e) {
				}
			}
		}
		// Clearing thread lets the next report start a fresh sender.
		stop();
	}
	//　テスト用メインドメイン
	public static void main(String[] args) throws IOException {
		// Host and port come from the mari.log.host and mari.log.port system properties, with
		// built-in defaults.
		new LogChannel(System.getProperty("mari.log.host","10.200.12.151"),Integer.getInteger("mari.log.port",8080),"テスト");
	}
	LogChannel(String host,int port,String title) {
		this(host,port);
		start();
		Frame frame = new Frame(title);
		frame.setSize(300,100);
		text = new TextArea();
		frame.add("Center",text);
		frame.add("South",new SendButton("送信"));
		frame.setVisible(true);
	}
	TextArea text;
	class SendButton extends Button implements ActionListener {
		SendButton(String title) {
			super(title);
			this.addActionListener(this);			
		}
		public void actionPerformed(ActionEvent evt) {
			report("10","テスト",text.getText());
			text.setText("");
		}
	}
}
