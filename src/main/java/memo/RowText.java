/*
 * A read-only grey gutter that lists zero-padded labels such as "0001:  ", one per line, and marks
 * one of them with a green highlight. addLineNum extends the list ahead of need, and selectLineNum
 * moves the single highlight.
 */
package memo;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

class RowText extends JTextArea{

    protected int    num        = 1;

    //コンストラクタ
    public RowText(int lineNum){
        super("0001:  \n");
        addLineNum(lineNum);
        setEditable(false);
        setBackground(new Color(200, 200, 200));
    }

    public void addLineNum(int lineNum){
        if(lineNum < num) return;
        StringBuffer sb = new StringBuffer();
        // Labels are added up to lineNum+100, so new RowText(5) lists 0001 to 0105, and later
        // calls with 104 or less do nothing.
        for(int i= num+1; i<= lineNum+100 ; i++){
            if(       i< 10 )   sb.append("000");
            else if(  i<100 )   sb.append("00");
            else if( i<1000 )   sb.append("0");
            sb.append(""+i);
            sb.append(":  ");
            sb.append('\n');
            num = i;
        }
        synchronized(this){
            append(sb.toString());
        }
    }

    private Highlighter              highlighter = null;
    private DefaultHighlighter.DefaultHighlightPainter  painter     = new DefaultHighlighter.DefaultHighlightPainter(Color.green);
    private Object highlightTag = null;

    public void selectLineNum(int lineNum){
        // Requests beyond the highest listed number are ignored.
        if(num < lineNum) return;
        synchronized(this){
            // lineNum is a 0-based line index, so 0 marks 0001. The end offset falls just past the
            // newline, so offset-8 to offset-1 covers the seven characters of a four-digit label.
            try {
                //初回はハイライト追加
                if(null == highlighter){
                    // One highlight is added at an empty range the first time and is only moved
                    // afterwards, so at most one label is marked at a time.
                    highlighter = getHighlighter();
                    //ともかく追加
                    highlightTag = highlighter.addHighlight(0, 0, painter);
                }
                //変換
                int offset = getLineEndOffset(lineNum);
                //変更
                highlighter.changeHighlight(highlightTag, offset-8, offset-1);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

}
