/*
 * A Swing frame that runs an edit, compile and run loop for the source file selected in a project
 * tree, and can also submit, load or delete reports over a client channel when the config version
 * matches. Toolbar buttons wrap inner Command objects that call saveAs, open, edit, compile, exec,
 * sendReport, view and deleteReport on the frame. compile and exec start one subprocess in the
 * terminal panel, record the mode in state and register the frame as listener. itCompletes then
 * stores the logs on the page, sends them to a log channel, restores the button label and sets
 * state back to 0. Source pages are cached in pageList and found by path, ignoring case by
 * default.
 */
package memo.option.project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import mari.LogChannel;

import memo.Command;
import memo.CommandButton;
import memo.ExtensionFileFilter;
import memo.Memo;
import memo.MemoFrame;
import memo.MemoPage;
import memo.PageEditor;
import memo.ViewMenu;

import sydator.ClientChannel;

import tool.DnDFileManager;
import tool.FileRecever;
import tool.SubProcess;
import tool.SubProcessListener;

public class ProjectTreeFrame extends MemoFrame implements Command,SubProcessListener{
    /**
     * Compared with the config's VER entry in systemInit; only an exact match turns on the server
     * connection.
     */
    static String VER = "20171004";
    /**
     * Set to true only by systemInit, and only when the config loads and its version equals VER;
     * setProjectTree reads it to decide whether the three report buttons are added.
     */
    static boolean connectionToServer = false;
    static { systemInit(); }

    ProjectTree tree;
    JTextArea   terminalText;
    SubProcess.TerminalPanel terminal;

    ViewMenu viewMenu;

    CommandButton openButton,editButton,compileButton,execButton;
    CommandButton reportButton;

    /**
     * Runs once when the class loads, before any frame exists. A missing config shows an error and
     * returns, and a version mismatch shows an upgrade message; both leave connectionToServer
     * false.
     */
    static void systemInit(){
	if(Config.isnot("config.xml")){
	    JOptionPane.showConfirmDialog
		(null, 
		 "設定ファイルが読めません"+
		 "既定値で起動します\n","",
		 JOptionPane.DEFAULT_OPTION,
		 JOptionPane.ERROR_MESSAGE);
	    return;
	}
	String ver=Config.get("VER");
	System.out.println("system:"+VER+" config:"+ver);
	if(!ver.equals(VER)){
	    JOptionPane.showConfirmDialog
		(null, 
		 "バージョンが古いので"+
		 "新しいツールをDownloadしてください\n",
		 "バージョンアップしてください",
		 JOptionPane.DEFAULT_OPTION,
		 JOptionPane.ERROR_MESSAGE);
	}else{
	    connectionToServer = true;
	}
    }
    /**
     * Exits the JVM with status 1 when no project tree can be built, so the constructor never gets
     * null; the trailing return is never reached because System.exit does not return normally.
     */
    static ProjectTree searchCompiler(ProjectTreeFrame frame,String[] args){
	ProjectTree tree = JDKProjectTree.createProjectTree(frame,args);
	if(tree!=null) return tree;
	System.out.println("利用できるJavaコンパイラの環境がありません");
	System.exit(1);
	return null;
    }
    public void setTerminalText(String text){ terminalText.setText(text); }    

    public static void main(String[] args){
	new ProjectTreeFrame(args).setVisible(true);
    }
    public ProjectTreeFrame(String[] args){
	super(VER);
	// The frame passes itself so the tree can call back into it; all buttons and the layout are
	// built inside setProjectTree.
	setProjectTree(searchCompiler(this,args));
    }
    /**
     * Button order here is toolbar order. terminal and terminalText are first assigned here, so
     * setTerminalText, compile, exec and report depend on this having run.
     */
    public void setProjectTree(ProjectTree tree){ 
	addJButton(new CommandButton("New",new New()));
	addJButton(openButton    = new CommandButton("Open(D&D)",new Open()));
	addJButton(editButton    = new CommandButton("Edit",new Edit()));
	addJButton(compileButton = new CommandButton("Compile&Link",new Compile()));
	addJButton(execButton    = new CommandButton("Run",new Exec()));
	if(connectionToServer){
	    addJButton(reportButton    = new CommandButton("Report",new Report()));
	    addJButton(reportButton    = new CommandButton("LoadReport",new View()));
	    addJButton(reportButton    = new CommandButton("DeleteReport",new DeleteReport()));
	}
	this.tree = tree;
	JScrollPane scrollT = new JScrollPane(tree);
	// The Open button doubles as the drop target; dropped files go to DnDFileRecever, which adds
	// them to the tree's mainpath.
	DnDFileManager manager = new DnDFileManager(openButton,
						    new DnDFileRecever());
	terminal = new SubProcess.TerminalPanel();
	terminalText = terminal.getJTextArea();
	JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	sp.setLeftComponent(scrollT);
	sp.setRightComponent(terminal);
	Dimension mindim = new Dimension(100,50);
	terminal.setMinimumSize(mindim);
	scrollT.setMinimumSize(mindim);
	// The tree gets a 250-pixel left pane; the 100x50 minimum sizes keep either side from
	// collapsing fully when the divider is dragged.
	sp.setDividerLocation(250);
	sp.setPreferredSize(new Dimension(600, 300));
	getContentPane().add(sp, BorderLayout.CENTER);
	setSize(800, 400);
    }
    /**
     * quit stops any running subprocess first; the frame is then hidden and the thread pauses one
     * second before the JVM exits.
     */
    protected void close(){ 
	quit();
	setVisible(false); 
	try{ Thread.sleep(1000); }catch(Exception e){}
	System.exit(0); 
    }

    /* Projectに属するファイルの管理 */
    Vector<MemoPage> pageList = new Vector<MemoPage>(10);
    /**
     * Resolves the tree's selected source to a cached page, loading it on first use: for a new
     * file, add caches it and the second search returns the new page. Returns null when nothing is
     * selected.
     */
    public MemoPage getSourcePage(){
	File sFile = tree.getSourceFile();
	if(sFile!=null){
	    MemoPage target;
	    target = search(sFile);
	    if(target==null){ add(sFile); target=search(sFile); }
	    return target;
	}
	return null;
    }
    public MemoPage search(File file){ return search(file,true); }
    /**
     * Matches whole path strings against each page's location and returns the first hit. With
     * ignoreCase, "Src/A.java" and "src/a.java" match, but a relative and an absolute path to the
     * same file do not.
     */
    public MemoPage search(File file,boolean ignoreCase){
	if(file==null) return null;
	String path = file.getPath();
	if(ignoreCase) path = path.toLowerCase();
	MemoPage target = null;
	for(int i=0,limit=pageList.size();i<limit;i++){
	    MemoPage page = pageList.elementAt(i);
	    if(ignoreCase){
		if(page.getMemoLocation().toLowerCase().equals(path)){
		    return page;
		}
	    }else{
		if(page.getMemoLocation().equals(path)) return page;
	    }
	}
	return null;
    }
    public void add(File file){
	// Duplicates are skipped. A new page is loaded with the sjis_win filter and given a
	// SourceEditor, whose close only hides it, so later edits reuse the same editor.
	if(search(file)==null){
	    MemoPage page = new MemoPage(file,
					 ExtensionFileFilter.sjis_win);
	    page.load();
	    page.setPageEditor(new SourceEditor(page));
	    pageList.addElement(page);
	}
    }
    public void showPage(MemoPage page){
	PageEditor editor = page.getPageEditor();
	if(editor!=null) editor.setVisible(true);
    }
    /* ********************************* Command Interface ************* */
    public boolean execute(Object win){ 
	// Brings the frame into view; always reports success.
	if(!isVisible()) setVisible(true);
	return true;
    }
    public void showDescription(){ }
    public void hideDescription(){ }


    /**
     * Mode of the terminal process: 0 idle, 1 compiling, 2 running. compile and exec start only
     * from 0; quit and itCompletes reset it to 0.
     */
    int state=0;
    public void setDeprecation(boolean mode){ tree.setDeprecation(mode); }

    /**
     * Creates an unsaved page and lets the user pick a file. On success the file is sent to the
     * tree's mainpath and cached if not already present.
     */
    public void saveAs(){
	MemoPage page = new MemoPage(null);
	if(page.saveAs()){
	    File file = page.getFile();
	    if(file==null) return;
	    tree.send(file,tree.mainpath);
	    MemoPage target;
	    target = search(file); 
	    if(target==null){ add(file); }
	    else          {  target=search(file); }
	}
    }
    /**
     * Same flow as saveAs, but for a file the user loads instead of creates.
     */
    public void open(){
	MemoPage page = new MemoPage();
	if(page.load()){
	    File file = page.getFile();
	    tree.send(file,tree.mainpath);
	    MemoPage target;
	    target = search(file); 
	    if(target==null){ add(file); }
	    else          {  target=search(file); }
	}
    }
    public void edit(){
	MemoPage target = null;
	File sFile = tree.getSourceFile();
	if(sFile==null) return;
	target = search(sFile);
	if(target==null){ add(sFile); target=search(sFile); }
	showPage(target);
    }
    /**
     * Sends the source text with the tree's compile command, run command and run directory to the
     * report channel chosen by the memo's 科目 entry. Runs only for memos flagged report and returns
     * silently if any piece is missing.
     */
    public void sendReport(){
	MemoPage sourcePage = getSourcePage();
	if(sourcePage==null) return;
	Memo memo = sourcePage.getMemo();
	if(!memo.is("report")) return;
	ClientChannel channel = Config.getReportChannel(memo.get("科目"));
	if(channel==null) return;

	// Yes saves first and Cancel aborts. No, or closing the dialog (CLOSED_OPTION), goes on
	// without saving.
	if(!sourcePage.isSaved()){
	    int yn = JOptionPane.showConfirmDialog
		(this,
		 "編集中のファイルは未保存です。保存してからコンパイルしますか？\n"+
		 "はい：保存＋コンパイル\n"+
		 "いいえ：未更新ファイルをコンパイル\n"+
		 "取消し：コンパイル中止",
		 "コンパイル処理の実行確認",
		 JOptionPane.YES_NO_CANCEL_OPTION,
		 JOptionPane.WARNING_MESSAGE);
	    if(yn==JOptionPane.YES_OPTION){ sourcePage.save(); }
	    else if (yn==JOptionPane.CANCEL_OPTION){ return; }
	}
	String compile   = tree.getCompileCommand();
	String run       = tree.getRunCommand();
	File   runDir    = tree.getRunDir();
	String source    = sourcePage.getText();
	if(compile==null || run==null ||source==null) return;
	channel.report(memo.get("課題番号"),source,compile,run,null,runDir);
    }
    /**
     * Each guard returns quietly, in order: no compile command, a process already active, no
     * selected source, or a memo not flagged compile.
     */
    public void compile(){
	String compile = tree.getCompileCommand();
	if(compile==null) return;
	if(state!=0) return;
	MemoPage sourcePage = getSourcePage();
	if(sourcePage==null) return;
	Memo memo = sourcePage.getMemo();
	if(!memo.is("compile")) return;
	if(!sourcePage.isSaved()){
	    int yn = JOptionPane.showConfirmDialog
		(this,
		 "編集中のファイルは未保存です。保存してからコンパイルしますか？\n"+
		 "はい：保存＋コンパイル\n"+
		 "いいえ：未更新ファイルをコンパイル\n"+
		 "取消し：コンパイル中止",
		 "コンパイル処理の実行確認",
		 JOptionPane.YES_NO_CANCEL_OPTION,
		 JOptionPane.WARNING_MESSAGE);
	    if(yn==JOptionPane.YES_OPTION){ sourcePage.save(); }
	    else if (yn==JOptionPane.CANCEL_OPTION){ return; }
	}
	System.out.println("COMPILE.Command:"+compile);
	File dir = tree.getRunDir();
	if(!terminal.createProcess(compile,null,dir,"","")) return;
	showMessage("コンパイル実行中");
	compileButton.setText("中断");
	// The listener is registered before the process starts, so its completion reaches itCompletes.
	terminal.addSubProcessListener(this);
	terminal.execProcess();
	state = 1;
    }
    String htmlExecLog=null;
    public void exec(){
	String run = tree.getRunCommand();
	if(run==null) return;
	if(state!=0) return;
	MemoPage sourcePage = getSourcePage();
	if(sourcePage==null) return;
	Memo memo = sourcePage.getMemo();
	if(!memo.is("run")) return;
	File dir = tree.getRunDir();
	// Appends the terminal's input text as arguments: "java Main" and input "a b" give "java Main
	// a b"; empty input leaves a trailing space.
	String java = run+" "+terminal.getInputText();
	if(!terminal.createProcess(java,null,dir,"","")) return;
	showMessage("プログラム実行中");
	execButton.setText("中断");
	terminal.addSubProcessListener(this);
	terminal.execProcess();
	state = 2;
    }
    /**
     * Kills any running process, unregisters the listener and restores the label that matches
     * state. state returns to 0 even when there is no process.
     */
    public void quit(){
	if(terminal.hasProcess()){
	    terminal.quitProcess();
	    terminal.removeSubProcessListener(this);
	    if(state==1){ compileButton.setText("Compile&Link"); }
	    else if(state==2){ execButton.setText("Run"); }
	    showMessage("実行を中断しました");
	}else{
	    showMessage("実行中のプロセスはありません");
	}
	state = 0;
    }
    String sourceCode=null;
    /**
     * Called when the subprocess ends. The listener is removed first, so each start produces one
     * callback.
     */
    public void itCompletes(SubProcess process){
	terminal.removeSubProcessListener(this);
	if(state==1){
	    MemoPage sourcePage = getSourcePage();
	    String sourceCode = null;
	    if(sourcePage!=null){ 
		sourceCode = sourcePage.getText(); 
	    }
	    // stderr comes before stdout; the tree parses this text into error and warning nodes
	    // through setError.
	    String errorLog = terminal.getStderr()+terminal.getStdout();
	    tree.setError(errorLog);
	    if(sourcePage!=null){
		Memo memo = sourcePage.getMemo();
		LogChannel channel = Config.getLogChannel(memo.get("科目"));
		if(channel!=null && memo.is("logging")){
		    channel.report(memo.get("課題番号"),
				   "COMPILE",errorLog);
		}
	    }
	    compileButton.setText("Compile&Link");
	    if(sourcePage!=null){ 
		sourcePage.setOption("compileLog", terminal.getHTMLLog());
		// A fresh compile drops the old execLog, so report needs a run after the latest compile.
		sourcePage.removeOption("execLog"); 
	    }
	}else if (state==2){
	    String message = terminal.getStderr()+terminal.getStdout();
	    // Only the logged message is cut to its first 10000 characters; the HTML log stored on the
	    // page comes separately from the terminal.
	    if(10000 < message.length()) message = message.substring(0,10000);
	    MemoPage sourcePage = getSourcePage();
	    if(sourcePage!=null){
		Memo memo = sourcePage.getMemo();
		LogChannel channel = Config.getLogChannel(memo.get("科目"));
		if(channel!=null && memo.is("logging")){
		    channel.report(memo.get("課題番号"),
				   "RUN",message);
		}
	    }
	    execButton.setText("Run");
	    if(sourcePage!=null){ 
		sourcePage.setOption("execLog", terminal.getHTMLLog());
	    }
	}
	state = 0;
	showMessage("実行を終了しました");
    }

    /**
     * Needs both a compileLog and an execLog on the page, otherwise it writes a hint to the
     * terminal. It then builds an HTML page with the source, the compile result and the run result
     * and passes it to HTMLViewer.
     */
    public void report(){
	MemoPage sourcePage = getSourcePage();
	if(sourcePage==null) return;
	Memo memo = sourcePage.getMemo();
	if(!memo.is("report")) return;
	if(sourcePage.getOption("compileLog")==null){
	    terminalText.setText("このTool上で再度コンパイルしてください");
	    return;
	}
	if(sourcePage.getOption("execLog")==null){
	    terminalText.setText("このTool上で再度実行してください");
	    return;
	}
	HTMLViewer viewFrame = new HTMLViewer
	    ("<HR>ソースファイル:"+sourcePage.getFile()+"<HR>\n"+
	     "<PRE>"+sourcePage.getHTMLString()+"</PRE><BR>"+"\n"+
	     "<HR>コンパイル結果<HR>\n"+
	     "<PRE>"+sourcePage.getOption("compileLog")+"</PRE><BR>"+"\n"+
	     "<HR>実行結果<HR>\n"+
	     "<PRE>"+sourcePage.getOption("execLog")+"</PRE>"+"\n"
	     );
    }
    Date lastDate = new Date();
    /**
     * Returns true when called within limit milliseconds of the previous call, and always records
     * the current time. With limit 1000, calls at t and t+800 make the second return true.
     */
    boolean isDoubleClick(int limit){
	Date dateTmp = new Date();
	long val = dateTmp.getTime()-lastDate.getTime();
	lastDate = dateTmp;
	if(limit<val) return false;
	return true;
    }
    public void deleteReport(){
	// Ignores a repeated click. The second call after the channel operation resets the timestamp,
	// so a click made during a slow load or delete is also ignored.
	if(isDoubleClick(1000)) return;
	MemoPage sourcePage = getSourcePage();
	if(sourcePage==null) return;
	Memo memo = sourcePage.getMemo();
	if(!memo.is("report")) return;
	ClientChannel channel = Config.getReportChannel(memo.get("科目"));
	if(channel==null) return;
	channel.deleteText();
	isDoubleClick(1000);
    }

    public void view(){
	if(isDoubleClick(1000)) return;
	MemoPage sourcePage = getSourcePage();
	if(sourcePage==null) return;
	Memo memo = sourcePage.getMemo();
	if(!memo.is("report")) return;
	ClientChannel channel = Config.getReportChannel(memo.get("科目"));
	if(channel==null) return;
	channel.loadText();
	isDoubleClick(1000);
    }


    class New implements Command{
	public boolean execute(Object win){ saveAs(); return true; }
	public void showDescription(){ showMessage("新規ソースファイルを作成しますか?"); }
	public void hideDescription(){ showMessage(""); }
    }
    class Open implements Command{
	public boolean execute(Object win){ open(); return true; }
	public void showDescription(){ showMessage("既存ソースファイルを設定しますか?"); }
	public void hideDescription(){ showMessage(""); }
    }
    class Edit implements Command{
	public boolean execute(Object win){ edit(); return true; }
	public void showDescription(){ showMessage("エディターを開きますか?"); }
	public void hideDescription(){ showMessage(""); }
    }
    class Report implements Command{
	public boolean execute(Object win){ sendReport(); return true; }
	public void showDescription(){ showMessage("レポートを送りますか?"); }
	public void hideDescription(){ showMessage(""); }
    }
    class View implements Command{
	public boolean execute(Object win){ view(); return true; }
	public void showDescription(){ showMessage("提出レポートをみますか？"); }
	public void hideDescription(){ showMessage(""); }
    }
    class DeleteReport implements Command{
	public boolean execute(Object win){ deleteReport(); return true; }
	public void showDescription(){ showMessage("提出レポートを取り消しますか？"); }
	public void hideDescription(){ showMessage(""); }
    }
    /**
     * Toggle: starts a compile when no process exists and stops one only if the running process is
     * a compile; during a program run it does nothing.
     */
    class Compile implements Command{
	public boolean execute(Object win){ 
	    if(!terminal.hasProcess()) compile();
	    else if(terminal.hasProcess() && state==1) quit();
	    return true; 
	}
	public void showDescription(){
	    if(terminal.hasProcess() && state==1) showMessage("コンパイルを中断しますか?"); 
	    else if(!terminal.hasProcess()) showMessage("コンパイルを開始しますか?"); 
	}
	public void hideDescription(){ showMessage(""); }
    }
    /**
     * Same toggle as Compile, but for program runs, with state 2.
     */
    class Exec implements Command{
	public boolean execute(Object win){ 
	    if(!terminal.hasProcess()) exec();
	    else if(terminal.hasProcess() && state==2) quit();
	    return true;
	}
	public void showDescription(){
	    if(!terminal.hasProcess()) showMessage("実行開始しますか？");
	    else if(terminal.hasProcess() && state==2) showMessage("実行を中断しますか？");
	}
	public void hideDescription(){ showMessage(""); }
    }
    /**
     * Closing only hides the editor, so showPage can show the same editor again.
     */
    class SourceEditor extends PageEditor{
	public SourceEditor(MemoPage page){ super(page); }
	protected void close(){ setVisible(false); }
    }
    public class DnDFileRecever implements FileRecever{
	/**
	 * Dropped files are ignored until a tree has been set.
	 */
	public void add(File f){ if(tree!=null) tree.mainpath.add(f); }
    }
}
