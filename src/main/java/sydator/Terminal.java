/*
 * A Swing window holding one TerminalPanel, built visible at a fixed size and position and shown
 * again on each open call; close only hides it, while the close box disposes it.
 */
package sydator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

/**
 * Terminal.
 */
class Terminal extends JFrame{
	TerminalPanel terminalPanel;
	SubProcess agent=null;

	public Terminal(ClientChannel cl){
		super("レポート送信画面");
		terminalPanel=new TerminalPanel(this,cl);
		getContentPane().add("Center",terminalPanel);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){dispose();}
		});
		setSize(500, 400);// 横，縦
		setVisible(true);
		// Repositions the window, already shown at 500 by 400, to 600,200 on screen.
		setBounds(600, 200, 500, 400);// 左からの位置，上からの位置，横，縦
	}
	public Terminal(){this(null);}

	public void open(String compileCommand, String execCommand, String sourceFileName, sydator.ClientChannel channel, String env[], File dir){
		setVisible(true);
		terminalPanel.open(compileCommand, execCommand, sourceFileName, channel, env, dir);
	}

	public void open(String compileCommand, String execCommand, String sourceFileName){
		setVisible(true);
		// Passing a null channel makes the panel skip saving and leave the window open after a
		// successful run.
		terminalPanel.open(compileCommand, execCommand, sourceFileName, null, null, null);
	}

	public void close(){
		setVisible(false);
	}
}
