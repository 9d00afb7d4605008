/*
 * A MemoFrame window that edits one MemoPage. The page's scroll pane fills the centre, a read-only
 * field above it shows the page's location, and the File, Edit and view menus drive the page. Each
 * menu item wraps an inner Command class that reads the enclosing page and nameField. After a
 * successful save-as or reload, the location field is refreshed from the page. Undo and redo
 * failures are reported through showMessage instead of being thrown.
 */
package memo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import memo.option.replace.ReplaceOption;

//メモフレームにすっと動作機能を持たせる
//スクローラーとエリアを作装する
public class PageEditor extends MemoFrame{

    public static void main(String[] str){
        // Runs the editor on its own, starting from a fresh page.
        new PageEditor(null).setVisible(true);
    }

    //メンバ

    JScrollPane scrollPane = null;
    MemoPage page = null;
    JTextField nameField = null;
    //単表示用メニュー＝リスト修正用
    protected ViewMenu viewMenu = null;//JMenu,MemoPageを設定できる
    //GetterSetter
    public ViewMenu getViewMenu(){return viewMenu;}

    //コンストラクタ
    public PageEditor(MemoPage page){

        super("Edit");
        if(null == page) {
            page = new MemoPage();
            // When no page is given, a new one is created and saveAs is called on it before any of
            // the window is built.
            page.saveAs();
        }
        // From here on, page is not null, and no shown code assigns it again.
        this.page = page;

        //設定
        initPageEditor();
        //レイアウト設定
        setSize(400,360);
        setBackground(Color.lightGray);
        setForeground(Color.black);

    }

    //初期化用
    protected void initPageEditor(){

        //メニュー作成
        JMenu menu = null;
        //フェイル操作
        menu = new JMenu("F:ファイル");
        menu.setMnemonic('F');
        // Each item receives a label, a mnemonic letter, a key code with the Ctrl mask, and the
        // Command it runs.
        menu.add(new CommandMenuItem("L:File再読込",'L',KeyEvent.VK_L,ActionEvent.CTRL_MASK, new FileOpen()));
        menu.add(new CommandMenuItem("S:File上書",'S',KeyEvent.VK_S,ActionEvent.CTRL_MASK, new FileSave()));
        menu.add(new CommandMenuItem("A:別名保存",'A',KeyEvent.VK_A,ActionEvent.CTRL_MASK, new FileSaveAs()));
        addJMenu(menu);
        //アンドウ
        menu = new JMenu("E:編集");
        menu.setMnemonic('E');
        menu.add(new CommandMenuItem("U:編集取消",'U',KeyEvent.VK_U,ActionEvent.CTRL_MASK, new Undo()));
        menu.add(new CommandMenuItem("R:再実行",'R',KeyEvent.VK_R,ActionEvent.CTRL_MASK, new Redo()));
        menu.add(new ReplaceOption(this));
        addJMenu(menu);
        //表示
        addJMenu( viewMenu = new ViewMenu(msgField));
        // The view menu is built on the shared message field and given the same page as the
        // editor.
        viewMenu.setMemoPage(page);

        //レイアウト
        Container c = getContentPane();

        JPanel panel = new JPanel(new BorderLayout());
        JPanel label = new JPanel(new BorderLayout());
        JLabel l = new JLabel(" 場所: ");
        l.setForeground(Color.black);
        nameField = new JTextField(); 
        nameField.setBackground(SystemColor.lightGray);
        // The location can be seen but not typed into; it changes only after a successful save-as
        // or reload.
        nameField.setEditable(false);//これを指定すれば使用不能
        label.add(l, "West");
        label.add(nameField, "Center");
        panel.add(label, "Center");
        c.add(panel, "North");
        nameField.setText(page.getMemoLocation());
        // The page supplies its own scroll pane for the centre area.
        c.add(page.getJScrollPane(), "Center");

    }

    public MemoPage getMemoPage(){
        return page;
    }
    //-------- メニュー動作
    //一応入り口用にインナークラスを用意する
    protected class FileSaveAs implements Command{
        public boolean execute(Object obj){
            // The location field is refreshed only when saveAs returns true, so a false result
            // leaves the old location shown.
            if(null != page &&
                page.saveAs()){
                nameField.setText(page.getMemoLocation());
            }
            // Every command returns true whatever the outcome; results show up only in the
            // location field or in messages.
            return true;
        }
        public void showDescription(){
            showMessage("ファイル名や文字コード設定を変更し保存する");
        }
        public void hideDescription(){showMessage("");}
    }
    protected class FileOpen implements Command {
        public boolean execute(Object obj){
            // page is used here without a null check, relying on the constructor always assigning
            // one.
            if(page.load()){
                nameField.setText(page.getMemoLocation());
            }
            return true;
        }
        public void showDescription(){
            showMessage("ファイルからテキストデータを読んで新規作成");
        }
        public void hideDescription(){showMessage("");}
    }
    protected class Undo implements Command {
        public boolean execute(Object obj){
            // canUndo is checked first, and CannotUndoException is still caught; either failure
            // only shows a message.
            if(null != page && page.canUndo()){
                try {
                    page.undo();
                } catch (CannotUndoException e) {
                    showMessage("CannotUndoException");
                }
            }else{
                showMessage("CannotUndo");
            }
            return true;
        }
        public void showDescription(){
            showMessage("編集の取り消し（Undo）しますか？");
        }
        public void hideDescription(){showMessage("");}
    }
    protected class Redo implements Command {
        public boolean execute(Object obj){
            // Mirrors Undo, using canRedo and CannotRedoException.
            if(null != page && page.canRedo()){
                try {
                    page.redo();
                } catch (CannotRedoException e) {
                    showMessage("CannotRedoException");
                }
            }else{
                showMessage("CannotRedo");
            }
            return true;
        }
        public void showDescription(){
            showMessage("編集取消の取り消し（Redo）しますか？");
        }
        public void hideDescription(){showMessage("");}
    }
    protected class FileSave implements Command {
        public boolean execute(Object obj){
            // Unlike save-as, this does not refresh the location field afterwards.
            if(null != page)
                page.save();
            return true;
        }
        public void showDescription(){
            showMessage("ファイルに上書き保存する");
        }
        public void hideDescription(){showMessage("");}
    }
}
