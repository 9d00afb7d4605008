/*
 * Reads memo text from a URL and refuses writes by showing an error dialog. The URL is parsed from
 * the location string in the constructor or setMemoLocation, and getText opens a fresh stream on
 * each call and returns null on any failure.
 */
package memo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;

//==========================================
//URLからのString読み込み
class MemoURL implements MemoText{

    URL url = null;

    MemoURL(String location){
        setMemoLocation(location);
    }

    //入出力
    public void setText(String data){
        JOptionPane.showConfirmDialog(
                null, 
                "URLへの書き込みはできません", 
                "書き込みはサポートされません", 
                JOptionPane.DEFAULT_OPTION, 
                JOptionPane.ERROR_MESSAGE);
        return;
    }
    public String getText(){

        String text = null;

        try (InputStream in = url.openStream()) {
            // JISAutoDetect lets Java choose among the Japanese encodings, so the source charset
            // does not have to be known in advance.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "JISAutoDetect")); 
            String line = null;
            if (null == br) return null;
            StringBuffer sb = new StringBuffer();
            while( true ){
                line = br.readLine();
                if (null == line) break;
                sb.append(line); 
                // Every line is re-ended with \n, so CRLF sources come back with LF endings, and a
                // last line with no newline gains one.
                sb.append("\n"); 
            }
            text = sb.toString();
            br.close();
        } catch (Exception e) {
            text = null;
        }
        return text;
    }

    //場所
    public String getMemoLocation(){
        // Only the path part is returned, so scheme, host and query do not appear in the location.
        if (null != url) return url.getPath();
        return null;
    }
    public void setMemoLocation(String location){
        try {
            // An invalid location clears url, so getText fails inside its try and returns null.
            url =new URL(location);
        } catch (Exception e) {
            url = null;
        }
    }
}
