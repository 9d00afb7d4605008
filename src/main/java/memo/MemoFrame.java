/*
 * Builds a Swing window with a menu bar, a button row across the top, a center panel and a
 * read-only status field along the bottom, and keeps a static list of open frames. Menus and menu
 * items are looked up by their exact display text, and buttons by their index on the button panel.
 * Because getContentPane is overridden to return the center panel, content that callers add lands
 * in the middle area, while init reaches the real pane through super. Closing from the title bar
 * or from the close menu item runs the same CloseWindow command, and the JVM exits when close
 * leaves the frame list empty.
 */
package memo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * JFrameからの拡張クラス
 */
public class MemoFrame extends JFrame {
    /**
     * Created in init and used by every menu method, so it is null only while the superclass
     * constructor is still running.
     */
    protected JMenuBar menubar;     // MemoFrameのメニューバー
    protected JMenu basicMenu;      // 基本メニュー
    protected JPanel buttonPanel;   // ボタン表示用パネル
    protected JPanel centerPanel;   // 中央部パネル
    protected JTextField msgField;  // ステータス表示用テキストフィールド
    
    /**
     * デフォルトコンストラクタ
     */
    public MemoFrame() {
        // Both constructors end in init, so every frame gets the same menu, panels and close
        // handling.
        init();
    }
    
    /**
     * タイトル設定可能なコンストラクタ
     */
    public MemoFrame(String title) {
        super(title);
        init();
    }
    
    public MemoPage getMemoPage() {
        return null;
    }
    
    /**
     * プルダウンメニューの数を返す
     */
    public int getJMenuCount() {
        // The count includes the basic menu added in init, so a new frame reports 1.
        return menubar.getMenuCount();
    }
    
    /**
     * プルダウンメニューの取得
     */
    public JMenu getJMenu(int n) {
        return menubar.getMenu(n);
    }

    /**
     * 後方追加
     */
    public JMenu addJMenu(JMenu menu) {
        // A position of -1 tells Container.add to append at the end.
        return addJMenu(menu, -1);
    }
    
    /**
     * 選択位置への挿入
     * -1 なら後方追加
     */
    public JMenu addJMenu(JMenu menu, int pos) {
        // Container.add returns the component it was given, which is why the cast back to JMenu
        // works.
        return (JMenu) menubar.add(menu, pos);
    }
    
    public void removeJMenu(JMenu menu) {
        menubar.remove(menu);
    }
    
    public void removeJMenu(int n) {
        menubar.remove(n);
    }

    /**
     * 表示名によるメニューの検索
     */
    public JMenu getMenu(String name) {
        int num = menubar.getMenuCount();
        for(int i=0; i<num; i++) {
            JMenu menu = menubar.getMenu(i);
            // The comparison uses the full text with its mnemonic prefix, so the basic menu
            // matches "B:基本" and not "基本".
            if (menu.getText().equals(name)) {
                return menu;
            }
        }
        return null;
    }

    /**
     * 表示名によるメニュー項目の検索
     */
    public JMenuItem getMenuItem(JMenu menu, String name) {
        if (menu==null) return null;
        int num = menu.getItemCount();
        for(int i=0; i<num; i++) {
            JMenuItem item = menu.getItem(i);
            // セパレータは null として返される
            if (item != null && item.getText().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 全メニューからの表示名によるメニュー項目の検索
     */
    public JMenuItem getMenuItem(String name) {
        int num = menubar.getMenuCount();
        for(int i=0; i<num; i++) {
            // Menus are searched in menu-bar order and the first match wins; a menu with no match
            // returns null and the search moves on to the next one.
            JMenuItem item = getMenuItem(menubar.getMenu(i), name);
            if (item!=null) {
                return item;
            }
        }
        return null;
    }

    /**
     * ボタンパネル上のJButtonの操作
     */
    public int getJButtonCount() {
        return buttonPanel.getComponentCount();
    }

    public JButton getJButton(int i) {
        // The cast assumes only JButtons sit on the button panel, and addJButton is the only path
        // shown that adds to it.
        return (JButton) buttonPanel.getComponent(i);
    }

    public JButton addJButton(JButton b) {
        return addJButton(b, -1);
    }

    public JButton addJButton(JButton b, int i) {
        return (JButton) buttonPanel.add(b, i);
    }

    public void removeJButton(JButton b) {
        buttonPanel.remove(b);
    }

    public void removeJButton(int i) {
        buttonPanel.remove(i);
    }

    /**
     * 中央部パネルをコンテントペインとして返す
     */
    public Container getContentPane() {
        // JFrame.add forwards to getContentPane, so with this override frame.add also places
        // components in centerPanel.
        return centerPanel;
    }

    /**
     * ステータス表示用フィールドにメッセージを表示する
     */
    public void showMessage(String msg) {
        msgField.setText(msg);
    }

    /**
     * 視覚要素の初期化
     */
    protected void init() {
        // One CloseWindow instance serves as both the menu command and the window listener, so
        // both close paths end in close().
        CloseWindow cw = new CloseWindow(); // ウィンドウのoverrideメソッド
        menubar = new JMenuBar();
        setJMenuBar(menubar);

        basicMenu = new JMenu("B:基本");
        basicMenu.setMnemonic('B');
        basicMenu.add(new CommandMenuItem("C:閉じる", 'C', cw));
        menubar.add(basicMenu);

        // super is needed here because this class overrides getContentPane to return the center
        // panel.
        Container pane = super.getContentPane();
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        pane.add(buttonPanel, BorderLayout.NORTH);
        centerPanel = new JPanel(new BorderLayout());
        pane.add(centerPanel, BorderLayout.CENTER);
        msgField = new JTextField();
        msgField.setEditable(false);
        msgField.setBackground(SystemColor.lightGray);
        pane.add(msgField, BorderLayout.SOUTH);

        // ウィンドウ処理の設定
        addWindowListener(cw);
        // With DO_NOTHING_ON_CLOSE the window is not hidden automatically; it goes away only when
        // windowClosing calls close.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        setSize(400, 200);
        setBackground(Color.lightGray);
        setForeground(Color.black);
    }
    
    /**
     * 以下,ウインドウの基本処理
     * 
     * 多重ウィンドウのマネージャ
     */
    protected static Vector<MemoFrame> windows = new Vector<MemoFrame>();
    
    /**
     * 新しいMemoFrameを管理対象に加える
     */
    protected void open() {
        // The new window is always a plain MemoFrame, whatever the subclass of the frame that
        // opens it.
        MemoFrame frame = new MemoFrame();
        windows.addElement(frame);
        frame.setVisible(true);
    }

    /**
     * ウィンドウの終了
     */
    protected void close() {
        // removeElement does nothing if this frame was never added through open, and the emptiness
        // check below still applies.
        windows.removeElement(this);
        setVisible(false);
        dispose();
        // Once no tracked frames remain, the whole JVM exits, not just this window.
        if (windows.isEmpty()) System.exit(0);
    }
    
    /**
     * ウィンドウを閉じるコマンド
     */
    class CloseWindow extends WindowAdapter implements Command {
        public void windowClosing(WindowEvent e) {
            // The argument is null because execute ignores it and simply calls close.
            execute(null);
        }
        public boolean execute(Object obj) {
            close();
            return true;
        }
        public void showDescription() {
            showMessage("ウインドウを閉じます");
        }
        public void hideDescription() {
            showMessage("");
        }
    }
    
    /**
     * 新しいウィンドウを開くコマンド
     */
    class OpenWindow implements Command {
        public boolean execute(Object obj) {
            open();
            return true;
        }
        public void showDescription() {
            showMessage("新しいウインドウを開きます");
        }
        public void hideDescription() {
            showMessage("");
        }
    }
}
//EOF
