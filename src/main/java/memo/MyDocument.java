/*
 * A PlainDocument that ignores edits starting before a fixed offset and, when not in insert mode,
 * rejects multi-character text without attributes. Each edit it accepts can be recorded in a log
 * that getLog hands back and clears.
 */
package memo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//変更ログの付加と入力制限
class MyDocument extends PlainDocument{

	//ログ機能
    StringBuffer logbuffer = null;
    /**
     * Logging stays off until this is called, and calling it again discards any unread log.
     */
    public void setLogBuffer(){logbuffer = new StringBuffer();}

    public String getLog(){
        if (null == logbuffer) return null;
        String str = logbuffer.toString();
        logbuffer.delete(0, logbuffer.length());
        return str;
    }

    //上書き＆入力制限

    boolean insertFlag = true;
    int minimamOffset = 0;

    public void setInsertFlag(boolean flag){insertFlag = flag;}
    public boolean getInsertFlag(){return insertFlag;}
    public void setMinimamOffset(int offset){minimamOffset=offset;}

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
        // An insert or remove that starts before minimamOffset is dropped without any error.
        if(offs < minimamOffset) return;
        if(!insertFlag){
            // 挿入モードでなければ、属性なしの複数文字の挿入は無視する。
            if(a == null && 1 < str.length()){
                return;
            }
        }        
        super.insertString(offs, str, a);

        // Inserts are logged only after they succeed, as offset, +length and text, for example
        // 12\t+3\tabc.
        if (null != logbuffer)
            logbuffer.append(""+offs+'\t'+"+"+str.length()+'\t'+str+"\r\n");
    }

    public void remove(int offs, int len) throws BadLocationException{
        if(offs < minimamOffset) return;
        // The removed text is read before super.remove, because it is gone afterwards.
        if (null != logbuffer) logbuffer.append(""+offs+'\t'+"-"+len+'\t'+getText(offs, len)+"\r\n");
        super.remove(offs, len);
    }
}
