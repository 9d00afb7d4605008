/*
 * A monospaced JLabel whose setText takes an HTML document and passes on only the text from the
 * BODY tag onward.
 */
package memo.option.project;

import java.awt.Font;

import javax.swing.JLabel;

class HTMLJLabel extends JLabel{
	public HTMLJLabel(){
		super();
		// Any Error while the font is read or replaced is ignored, and the default font stays.
		try{
			Font f = getFont();
			setFont(new Font("Monospaced",f.getStyle(),f.getSize()));
		}catch(Error e){}
	}
	public HTMLJLabel(String s){
		this();
		setText(s);
	}
	public void setText(String s){
		int start = s.indexOf("<HTML>");
		if(start < 0)start = s.indexOf("<html>");
		if(start < 0){
			super.setText("<HTML><BODY><H1>HTMLタグがありません</H1></BODY></HTML>");
			return;
		}
		int bodyindex = s.indexOf("<BODY",start);
		// This lowercase fallback searches from the start of the string, not from the HTML tag.
		if(bodyindex < 0)bodyindex = s.indexOf("<body");
		if(bodyindex < 0){
			super.setText("<HTML><BODY><H1>BODYタグがありません</H1></BODY></HTML>");
			return;
		}
		
		// Without a line break before a closing FONT tag, the text from BODY onward is shown after
		// a new HTML tag, so any HEAD is dropped.
		if(s.indexOf("\n</FONT>",bodyindex) < 0){
			super.setText("<HTML>"+(
			s.substring(bodyindex)));
			return;
		}
		
		int end = s.length();
		StringBuffer sb = new StringBuffer(end);
		sb.append("<HTML>");
		int i = 0;
		// move each line break from before a closing FONT tag to after it
		while((i=s.indexOf("\n</FONT>",bodyindex))>= 0){
			sb.append(s.substring(bodyindex,i));
			sb.append("</FONT>\n");
			// 8 is the length of the line break plus the closing tag; so a, newline, </FONT>, b
			// becomes a, </FONT>, newline, b.
			bodyindex = i+8;
		}
		sb.append(s.substring(bodyindex));
		super.setText(sb.toString());
		
	}

}
