/*
 * Builds a drag-and-drop project tree whose child nodes hold the source folder, class folder,
 * startup source file, startup HTML page and a compile-error node, and turns them into javac, java
 * or appletviewer command strings. Both command builders call checkPathNode first, which fills
 * empty folder nodes from the startup file, so the startup file must be set before any command is
 * produced. setError parses compiler stderr back into one error page node per source file under
 * the error node, and counts the entries in errorCounter. A deprecation flag, switched by the two
 * menu commands, chooses the javac options.
 */
package memo.option.project;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.JMenu;

import memo.Command;
import memo.CommandMenuItem;
import memo.MemoPage;

import tool.DnDJTree;
import tool.DnDTreeNode;
import tool.FileNode;

public class ProjectTree extends DnDJTree {

    protected static final String BAT_TOP = "@echo off\necho.\n";
    protected static final String BAT_END = "\nif not errorlevel 1 goto OK\necho.\necho ***********************************\necho 異常終了：戻り値が%errorlevel%です。\necho ***********************************\npause\nexit\n\n:OK\necho.\necho ----------------------\necho 正常終了：戻り値０です\necho ----------------------\npause\nexit\n";

    /**
     * Static, so it is shared by every tree; the second launch argument overwrites it.
     */
    static String SET_ENVIROMENTS = "set PATH";

    PathNode sourcepath;
    PathNode classpath;
    PathNode mainpath;
    PathNode htmlpath;
    CompileErrorPathNode err;
    ProjectTreeFrame frame;

    public static ProjectTree createProjectTree(ProjectTreeFrame _frame) {
        /*
          Javaのインストールフォルダがあるかどうかチェックする
        */
        if (new File("C:\\Program Files\\Java").exists())
            return new ProjectTree(_frame);
        return null;
    }
    /**
     * With no arguments the install-folder check decides; a first argument other than "JDK" yields
     * null; "JDK" skips the folder check and builds the tree.
     */
    public static ProjectTree createProjectTree(ProjectTreeFrame _frame, String[] argv) {
        if (argv == null || argv.length < 1)
            return createProjectTree(_frame);
        if (!argv[0].equals("JDK"))
            return null;
        if (1 < argv.length)
            SET_ENVIROMENTS = argv[1];
        return new ProjectTree(_frame);
    }
    public ProjectTree(ProjectTreeFrame _frame) {
        frame = _frame;
        init();
    }
    /**
     * Reads _argv[1] only when at least two arguments are given; the node setup has already run in
     * the delegated constructor.
     */
    public ProjectTree(ProjectTreeFrame _frame, String[] _argv) {
        this(_frame);
        if (1 < _argv.length)
            SET_ENVIROMENTS = _argv[1];
    }
    /**
     * The five path nodes are added in a fixed order under the root; expandRow(0) opens the root
     * so they are visible.
     */
    protected void init() {
        // コンパイルオプションメニューの追加
        JMenu setting = new JMenu("CommpileOption");
        setting.add(new CommandMenuItem("推奨されないコードのチェック", new SetDeprecation(true)));
        setting.add(new CommandMenuItem("チェックしない", new SetDeprecation(false)));
        frame.addJMenu(setting);
        // 表示を変更
        frame.setTitle("JDK用Project");
        // プロジェクトの構成
        DnDTreeNode root =
            new DnDTreeNode(this,
                            "下記項目へDrag&Dropして下さい");
        root.setTreeCellRenderer(
                          DnDTreeNode.cleateTreeCellRenderer("img/memo/ProjectOption/GreenGem.gif"));
        setRoot(root);
        addNode(sourcepath = new DirPathNode(this, "ソースフォルダ   "));
        addNode(classpath = new DirPathNode(this, "クラスフォルダ  "));
        addNode(mainpath = new FilePathNode(this, "起動クラス  "));
        addNode(htmlpath = new FilePathNode(this, "起動HTML  "));
        addNode(err = new CompileErrorPathNode("コンパイルエラー  ", this, frame));
        expandRow(0);
    }
    /**
     * Returns false when no startup file is set, and both command builders then return null. An
     * empty source node gets the startup file's parent folder; an empty class node then gets
     * whatever the source node reports.
     */
    protected boolean checkPathNode() {
        File mainfile = mainpath.getFile();
        if (mainfile == null) return false;

        File mainfolder = mainfile.getParentFile();
        if (sourcepath.getFile() == null)
            sourcepath.addNode(new FileNode(this, mainfolder));
        if (classpath.getFile() == null)
            classpath.addNode(new FileNode(this, sourcepath.getFile()));
        return true;
    }

    /**
     * Defaults to true, so a new tree compiles with -deprecation and -Xlint:unchecked.
     */
    protected boolean deprecationFlag = true;
    /**
     * Menu command whose execute stores its fixed flag in the outer tree; its descriptions go to
     * the frame's message area and are cleared with an empty string.
     */
    class SetDeprecation implements Command {
        boolean flag = true;
        public SetDeprecation (boolean _flag) {flag = _flag;}

        public boolean execute(Object _parent) {
            setDeprecation(flag);
            return true;
        }
        public void showDescription() {
            if (flag)
                frame.showMessage("-deprecation を付け推奨されないコードをチェック");
            else
                frame.showMessage("旧バージョンに合わせ　推奨されないコードをチェックしません");
        }
        public void hideDescription() {frame.showMessage("");}
    }
    public void setDeprecation(boolean _flag) {
        deprecationFlag = _flag;
    }

    public File getSourceFile() {
        if (mainpath == null) return null;
        return mainpath.getFile();
    }

    /**
     * Every path is quoted for spaces, e.g. javac -d "C:\p\bin" -sourcepath "C:\p\src"
     * "C:\p\src\A.java".
     */
    public String getCompileCommand() {
        if (! checkPathNode()) return null;

        File mainsource = mainpath.getFile();
        File targetfolder = classpath.getFile();
        File sourcefolder = sourcepath.getFile();
        String commandmessages;
        if (deprecationFlag)
            commandmessages = "javac -d \"" + targetfolder.getPath() + "\" -sourcepath \"" + sourcefolder.getPath() + "\" \"" + mainsource.getPath() + "\" -deprecation -Xlint:unchecked ";
        else
            commandmessages = "javac -d \"" + targetfolder.getPath() + "\" -sourcepath \"" + sourcefolder.getPath() + "\" \"" + mainsource.getPath() + "\"";

        return commandmessages;
    }
    public String getRunCommand2() {
        return getRunCommand();
    }
    public String getRunCommand() {
        if (! checkPathNode()) return null;

        File mainsource = mainpath.getFile();
        File htmlsource = htmlpath.getFile();
        File targetfolder = classpath.getFile();
        File sourcefolder = sourcepath.getFile();

        // The class name is derived from the startup path, so the startup file must lie under the
        // source folder. Example: source C:\p\src (length 8), startup C:\p\src\a\b\Main.java:
        // charAt(8) is the separator, substring(9, length-5) is a\b\Main, and replacing separators
        // gives a.b.Main.
        if (htmlsource == null) {
            // 　パッケージ名の取得
            String s = mainsource.getPath();
            int sLen = sourcefolder.getPath().length();
        char space = s.charAt(sLen);
        String s2 = s.substring(sLen+ 1, s.length() - 5);
        String fullclassname = s2.replace(space, '.');
            // java -cp "(クラスフォルダ)" (パッケージ名＋起動クラス)
            return "java -cp " + "\"" + targetfolder.getPath() + "\" " +fullclassname;
        }
        // When an HTML page is set it takes precedence and is opened in the applet viewer.
        return "appletviewer " + "\"" + htmlsource.getPath() + "\"";
    }
    public File getRunDir() {
        return null;
    }

    /**
     * Reset to zero at the start of every setError call and raised once per recorded error entry.
     */
    int errorCounter = 0;
    public int getErrorCounter() { return errorCounter; }
// javac のエラーを自動でソースコードに戻す機能
    public void setError(String stderr) {
        err.clearErrorNode();
        errorCounter = 0;
        // Null or empty output records the no-error text and leaves the counter at zero.
        if ((stderr == null) || (stderr.length() == 0)) {
            err.stderr = "エラー無し";
            return;
        }
        err.stderr = stderr;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(stderr.getBytes());
            BufferedReader br = new BufferedReader( new InputStreamReader(in) );
            String line = null;
            CompileErrorPageNode page = null;
            String sourcepath_default = sourcepath.getFile().getPath();
            MemoPage memopage = null;
            while(br.ready()) {
                line = br.readLine();
                // Only lines starting with the source folder path are treated as error headers;
                // other lines are skipped unless consumed as follow-on lines below.
                if (line.startsWith(sourcepath_default)) {
                    /* ソースファイル名の取得 */
                    int dot = line.indexOf(".java:") + 5;
                    String path0 = line.substring(0, dot);

                    /* ソースファイルのページを取得（無ければ追加） */
                        File f = new File(path0);
                        // Searching again after frame.add means the error node links to the page
                        // the frame now holds for that file.
                        memopage = frame.search(f);
                        if (memopage == null) {
                            frame.add(f);
                            memopage = frame.search(f);
                        }
                    // err.table keyed by file path keeps one page node per source file across
                    // errors in the same run.
                    page = err.table.get(path0);
                    // 同じファイルのエラーノードが不在なら作る
                    if (page == null) {
                        page = new CompileErrorPageNode(this, memopage, frame);
                        addNode(err, page);
                                    err.table.put(path0, page);
                    }

                    int r = dot + 1;
                    int s = line.indexOf(":", r);
                    int row = Integer.parseInt(line.substring(r, s));
                    String message = line.substring(s + 1);

                    // Without the symbol line, or then without the location line, the entry is
                    // stored with column 1 and the loop moves on.
                    StringBuffer buf = new StringBuffer(line);
                    String line1 = br.readLine();
                    if (! line1.startsWith("シンボル: ")) {
                        page.addCompileErrorLineNode(this, row, 1, buf.toString());
                        errorCounter++;
                        continue;
                    }

                    buf.append("\n"); buf.append(line1);
                    String line2 = br.readLine();
                    if (! line2.startsWith("位置    : ")) {
                        page.addCompileErrorLineNode(this, row, 1, buf.toString());
                        errorCounter++;
                        continue;
                    }
                    buf.append("\n"); buf.append(line2);
                    // The next two lines are taken as the source line and the caret line below it.
                    String line3 = br.readLine();
                    buf.append("\n"); buf.append(line3);
                    String line4 = br.readLine();
                    buf.append("\n"); buf.append(line4);

                    // 文字カウント
                    int cur = 0;
                    for (int i = 0; i < line3.length(); i++) {
                        if (line4.charAt(cur) == '^') break;
                        if (line3.charAt(i) == '\t') {cur += 8;}
                        else {cur++;}
                    }
                    page.addCompileErrorLineNode(this, row, cur, buf.toString());
                    errorCounter++;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
