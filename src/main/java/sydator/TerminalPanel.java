/*
 * Panel that compiles and then runs a program as two successive subprocesses, showing their output
 * and sending typed lines to whichever one is running. open stores its arguments and starts
 * Compile. When Compile ends with exit value 0, its handler keeps the whole output text in
 * comresult and starts Execute through compileDone. When Execute ends with 0, execDone gives the
 * source name, compile text and run text to the channel and hides the window. A non-zero exit
 * stops the chain with a dialog. The agent field holds the single running subprocess shared by
 * both stages and the input widgets.
 */
package sydator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Terminal
 */
class TerminalPanel extends JPanel{
	// デバッグ用(true)／一般公開用(false)の変更フラグ
	static final boolean DEBUG = false;

	// 送信用変数
	int count = 0;

	// GUI用コンポーネントと表示領域
	JTextField commandField;
	/**
	 * Reset with a COMMAND header at the start of each stage, so run output replaces compile
	 * output; the compile text survives only in comresult.
	 */
	JTextArea outputArea;
	JTextField inputField;

	// 処理用のコンポーネント
	SubProcess agent=null;	// 実行中のサブプロセス
	Terminal terminal=null;
	ClientChannel channel;
	public TerminalPanel(Terminal t, ClientChannel cl){
		super(new BorderLayout(1,1));
		terminal=t;
		channel=cl;
		// 選択コマンド出力表示領域の生成及びレイアウト
		JPanel p1=new JPanel(new BorderLayout(1,1));
			p1.add(new JLabel("出力"),"West");
			outputArea=new JTextArea();
			outputArea.setLineWrap(true);
			outputArea.setEditable(false);
			outputArea.setTabSize(8);

			// デフォルトフォントを，Monospaced に変更する．
			Font defaultFont=outputArea.getFont();
			Font newFont=new Font("Monospaced", defaultFont.getStyle(), defaultFont.getSize());
			outputArea.setFont(newFont);

			p1.add(new JScrollPane(outputArea),"Center");
		add(p1,"Center");
		// 入力領域の生成及びレイアウト
		JPanel p3=new JPanel(new BorderLayout(1,1));
			p3.add(new JLabel("入力"),"West");
			inputField=new INPUTField();
			p3.add(inputField,"Center");
			p3.add(new EOFButton(),"East");
		add(p3,"South");
	}
	public TerminalPanel(Terminal t){this(t, null);}

	String compileCommand=null;
	String execCommand=null;
	String sourceFile=null;

	String environments[]=null;
	File currentDir=null;
	String comresult=null;
	String num=null;

	public void open(String compileCommand, String execCommand, String sourceFileName, ClientChannel cl,  String env[], File dir){
		this.compileCommand=compileCommand;
		this.execCommand=execCommand;
		sourceFile=sourceFileName;
		environments=env;
		currentDir=dir;
		channel=cl;

		// Both stages get null environment and directory, so they inherit this JVM's settings.
		new Compile(compileCommand, null, null);
	}

	void compileDone(){
		new Execute(execCommand, null, null);
	}

	void execDone(){	// 実行後、ファイル保存して終了
		if(channel==null){
			return;
		}

		// outputArea at this point holds only the run stage's text, ending with its EXIT line.
		channel.saveText(sourceFile, comresult, outputArea.getText());

		close();
	}

	void close(){
		terminal.close();
	}

	// コンパイル処理遂行用
	class Compile implements SubProcess.ProcessListener{

		public Compile(String cmd, String env[], File dir){
			// If a subprocess is still running, this aborts it and starts nothing; an empty
			// command also starts nothing.
			if(null!=agent){
				agent.abortProcess();
			}else if(0<cmd.length()){
				outputArea.setText("COMMAND:\n"+cmd+"\n\n");
				agent=new SubProcess(cmd, env, dir);
				agent.addProcessListener(this);
				agent.startProcess();
			}
		}
		public void subProcessTalk(SubProcess who, SubProcess.LogElement le){
			outputArea.append(le.getText());
		}
		public void subProcessEnd(SubProcess who){
			agent.removeProcessListener(this);
			outputArea.append("\nEXIT:\n"+agent.getExitValue());
			int ret=agent.getExitValue();
			// Must be null before compileDone, or the Execute constructor would abort instead of
			// starting the run stage.
			agent=null;
			if(ret==0) {
				// Saved text includes the COMMAND header and the EXIT line appended just above.
				comresult=outputArea.getText();
				compileDone();

			}else{
				JOptionPane.showConfirmDialog(null, "エラー、又はreturnで0が返ってません", "コンパイル失敗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	// 実行処理遂行用
	class Execute implements SubProcess.ProcessListener{

		public Execute(String cmd, String env[], File dir){
			if(null!=agent){
				agent.abortProcess();
			}else if(0<cmd.length()){
				outputArea.setText("COMMAND:\n"+cmd+"\n\n");
				agent=new SubProcess(cmd, env, dir);
				agent.addProcessListener(this);
				agent.startProcess();
			}
		}
		public void subProcessTalk(SubProcess who, SubProcess.LogElement le){
			outputArea.append(le.getText());
		}
		public void subProcessEnd(SubProcess who){
			agent.removeProcessListener(this);

			outputArea.append("\nEXIT:\n"+agent.getExitValue());
			int ret=agent.getExitValue();
			// Cleared before execDone, so a later open starts a new compile instead of aborting.
			agent=null;
			if(ret==0) {
				execDone();

			}else{
				JOptionPane.showConfirmDialog(null, "実行エラーです", "実行失敗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	// 入力わく処理用内部クラス
	class INPUTField extends JTextField implements ActionListener{
		INPUTField(){
			addActionListener(this);
		}
		public void actionPerformed(ActionEvent ae){
			// Read once into a local, since the worker thread may clear the field when the process
			// ends.
			SubProcess agent=TerminalPanel.this.agent;
			if(null!=agent){
				String cmd=inputField.getText();
				if(0<cmd.length()){
					// A newline is added to each line sent; an empty field sends nothing and stays
					// as it is.
					agent.writeStdin(cmd+"\n");
					inputField.setText("");
				}
			}
		}
	}
	// EOF送信処理用内部クラス
	class EOFButton extends JButton implements ActionListener{
		EOFButton(){
			super("入力終端");
			addActionListener(this);
		}
		public void actionPerformed(ActionEvent ae){
			SubProcess agent=TerminalPanel.this.agent;
			if(null!=agent){
				String cmd=inputField.getText();
				if(0<cmd.length()){
					// Any pending text is sent without a newline, then stdin is closed so the
					// program reads end of input.
					agent.writeStdin(cmd);
				}
				agent.closeStdin();
			}
		}
	}
}
