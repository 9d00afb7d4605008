/*
 * Window that shows report HTML and lets the user send or save it. The constructor keeps the raw
 * text and passes a wrapped page to an HTMLJLabel. Sending needs an assignment number chosen in
 * the KadaiList menu and a confirmation.
 */
package memo.option.project;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import memo.MemoTextFactory;

import sydator.ClientChannel;

public class HTMLViewer extends JFrame{
	/**
	 * The user.name property serves as both the window title and the sender id.
	 */
	static String    id = System.getProperty("user.name");
	String      body = null;
	int  num = 0;
	JMenuBar menubar;
	JMenu    basicMenu;
	JPanel panel;
	Container     container = null;
	KadaiList     kadaiList;
	JScrollPane pane = null;
	JLabel       label = null;
	
	public HTMLViewer(String str){     //コンストラクタ
	super(id);
	body = str;
	menubar=new JMenuBar();
	setJMenuBar(menubar);
	
	kadaiList = new KadaiList();
	menubar.add(kadaiList);
	
	basicMenu = new JMenu("送信/保存");
	basicMenu.add(new SendItem("レポート送信"));
	basicMenu.add(new SaveAs("レポート保存"));
	menubar.add(basicMenu);
	
	container = getContentPane();
	
	label = new HTMLJLabel();
	
	setBody(str);
	
	pane = new JScrollPane(label);
	container.add("Center", pane);
	setSize(600, 400);
	setVisible(true);


	}
	
	/**
	 * HTMLJLabel keeps only the text from the BODY tag onward, so the HEAD and TITLE built here
	 * never reach the label.
	 */
	public void setBody(String s){
		StringBuffer sb = new StringBuffer("<HTML><HEAD><TITLE>HTMLViewer</TITLE></HEAD><BODY BGCOLOR=\"#FFFFFF\" TEXT=\"#000000\"><blockquote>");
		sb.append(s);
		sb.append("</blockquote></BODY></HTML>");
		
		label.setText(sb.toString());
	}
	void send(){
		// Below zero means nothing has been picked yet, because KadaiList starts at -1.
		if(kadaiList.getNum() < 0){
			JOptionPane.showMessageDialog(this,"課題番号が選択されていません\nメニューから課題番号を選択してください","エラー",JOptionPane.WARNING_MESSAGE);
		}else{
			// Any answer other than Yes, including closing the dialog, cancels the send.
			if(JOptionPane.showConfirmDialog(this,"課題番号:"+kadaiList.getNum()+"\nとしてレポートを送信します\nいいえ：送信中止\n","確認",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE)!=JOptionPane.YES_OPTION){
				return;
			}
			send(kadaiList.getNum());
		}
	}
	void send(int n){
		// The text sent is body, the constructor's string; setBody changes only the label.
		ClientChannel check = new ClientChannel(id,kadaiList.getNum());
		check.setText(body);
	}
	class SendItem extends JMenuItem implements ActionListener{
		SendItem(String s){
			super(s);
			addActionListener(this);
		}
		public void actionPerformed(ActionEvent e){
			send();
		}
	}
	void saveAs(){
		// Saves the label's processed HTML, not the raw body text.
		MemoTextFactory.createMemoTextFile().setText(label.getText());
	}
	class SaveAs extends JMenuItem implements ActionListener{
		SaveAs(String s){
			super(s);
			addActionListener(this);
		}
		public void actionPerformed(ActionEvent e){
			saveAs();
		}
	}

	}
