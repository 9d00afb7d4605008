/*
 * Stores and loads memo text in a file, handing the actual reading and writing to an
 * ExtensionFileFilter kept alongside the File. setText and getText first need both a file and a
 * filter; if either is missing, a save or open JFileChooser dialog runs, and the chosen file plus
 * the chooser's active filter become the new pair. setMemoLocation sets a path but clears the
 * filter, so the next read or write still goes through the dialog with that path preselected.
 */
package memo;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

//==========================================
//テキスト（メモ）ファイルの書き込み読み込み
public class MemoTextFile implements MemoText{

    //ファイル場所
    protected File file = null;//ファイル
    protected ExtensionFileFilter filter = null;//拡張子とエンコード
    void setFile(File file){this.file = file;}
    File getFile(){return file;}
    void setFilter(ExtensionFileFilter filter){this.filter = filter;}
    ExtensionFileFilter getFilter(){return filter;}
    /**
     * One hidden frame shared by every instance, used only as the parent of the chooser dialogs.
     */
    static JFrame frame = new JFrame();

    //入出力
    public void setText(String data){

        // A null text is dropped before any dialog is shown or anything is written.
        if(null == data) return;

        //場所指定
        if( !(null != file && null != filter) && !setSaveFileAndFilter() ){

            return;
        }

        filter.setText(file, data);
    }
    public String getText(){

        //場所指定
        if( !(null != file && null != filter) && !setLoadFileAndFilter() ){

            return null;
        }

        return filter.getText(file);
    }

    //場所
    public void setMemoLocation(String location){
    	file =new File( location);
    	filter = null;
    }
    public String getMemoLocation(){
    	if (file !=null) return file.getPath();
    	// Reported as the location while no file has been set.
    	return "memory";
    }

    //---------
    //ファイルと拡張子の選択ダイアログ
    boolean setSaveFileAndFilter(){
        //ファイルと拡張子決定

        if(null == file || null == filter){
            //一時保管
            File   oldfile   = file;
            // The previous pair is kept so that a cancelled dialog or a declined overwrite leaves
            // the object unchanged.
            ExtensionFileFilter oldfilter = filter;
            //決定
            setSaveFile();
            //戻す
            if(!(null != file && null != filter)){
                file   = oldfile;
                filter = oldfilter;
                return false;
            }else if (file.isFile()){
                // Only an existing regular file triggers the overwrite confirmation; a new name
                // goes straight to writing.
                int val = JOptionPane.showConfirmDialog(
                    null, 
                    "既存ファイルを上書きしますか？\n"+
                    "実行確認をお願いします", 
                    "上書きによるクリアの確認", 
                    JOptionPane.OK_CANCEL_OPTION, 
                    JOptionPane.WARNING_MESSAGE);
                // Only OK overwrites. Cancel, or closing the dialog (CLOSED_OPTION), aborts.
                if(val != JOptionPane.OK_OPTION){
                    file   = oldfile;
                    filter = oldfilter;
                    return false;
                }
            }
        }
        return true;
    }
    boolean setLoadFileAndFilter(){
        //ファイルと拡張子決定

        if(null == file || null == filter){
            //決定
            setOpenFile();
            //戻す
            if(!(null != file && null != filter)){
                return false;
            }else if (!file.exists()){
                //ファイルを作り直す
                try {
                    // A name that does not exist yet is created as an empty file and the read
                    // proceeds on it; if creation fails, file is reset to null and the read is
                    // abandoned.
                    if(file.createNewFile()) return true;
                    else {file = null; return false;}
                } catch (Exception e) {e.printStackTrace(); file = null; return false;}
            }else if (!file.isFile()){
                //ファイルか確認
                file = null;
                // A path that exists but is not a regular file, such as a directory, is rejected
                // and forgotten.
                return false;
            }
        }
        return true;
    }

    //-------------
    //javax.swing.JFileChooserの拡張
    protected void setOpenFile(){

        // The chooser is built on the first dialog and then reused by both open and save for this
        // instance, so it keeps its state between calls.
        if(null == chooser) chooser = ExtensionFileFilter.getJFileChooser();

        synchronized(chooser){

            if(null != getFile()) chooser.setSelectedFile(getFile());
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                setFile(chooser.getSelectedFile());
                // The cast requires the chooser's selected filter to be an ExtensionFileFilter,
                // and that filter then handles extension and encoding for this file.
                setFilter((ExtensionFileFilter)chooser.getFileFilter());
            }
        }
    }
    protected void setSaveFile(){

        if(null == chooser) chooser = ExtensionFileFilter.getJFileChooser();

        synchronized(chooser){

            if(null != getFile()) chooser.setSelectedFile(getFile());
            if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                setFile(chooser.getSelectedFile());
                setFilter((ExtensionFileFilter)chooser.getFileFilter());
            }
        }
    }
    JFileChooser chooser = null;

}
