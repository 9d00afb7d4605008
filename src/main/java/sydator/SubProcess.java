/*
 * Runs one external command on a background thread and reports everything it writes, and its end,
 * to registered listeners. startProcess starts the thread whose run method launches the process,
 * opens its three streams and polls stdout and stderr every 50 ms. Each chunk read becomes a log
 * element that addLog stores and passes to every listener. While it runs, callers may push text in
 * with writeStdin and end its input with closeStdin. Once both outputs are drained and the process
 * has exited, run records the exit value and fires subProcessEnd, so all listener callbacks arrive
 * on that worker thread.
 */
package sydator;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * サブプロセス実行イベント発信クラス
 */
public class SubProcess extends Frame implements Runnable
{
	/** @see SubProcess#getExitValue */
	int exitValue=-1;
	/** @see SubProcess#getCommandLine */
	String commandline=null;
	/** SubProcess#SubProcess */
	String environments[]=null;
	File currentDir=null;
	/**
	 * Set by run once the command is launched, and reset to null just before listeners hear of the
	 * end; startProcess and abortProcess both test it.
	 */
	Process process=null;
	Thread thread=null;
	/**
	 * Holds no duplicates, since add and remove first check with contains, which compares by
	 * equals.
	 */
	Vector<ProcessListener> listeners=new Vector<ProcessListener>();
	/** サブプロセスの動作ログ */
	Vector<LogElement> log=new Vector<LogElement>();
    /**
     * Null before the process is launched and again after closeStdin or the end of run; writeStdin
     * silently ignores calls while it is null.
     */
    BufferedWriter stdin=null;
    BufferedReader stdout=null;
    BufferedReader stderr=null;
    
	/**
	 * One window shared by every createTerminal call, created on the first call and then reused.
	 */
	public static Terminal terminal=null;
	public static void createTerminal(String compileCommand, String execCommand, String sourceFileName, sydator.ClientChannel channel, String env[], File dir){
		if(terminal==null){
			// Only the first call's channel reaches the Terminal constructor; later calls hand
			// their channel over through open instead.
			terminal=new Terminal(channel);
		}
		terminal.open(compileCommand, execCommand, sourceFileName, channel, env, dir);
	}

	public static final int DONT_USE=-1;
	public static final int SYSTEM=0;
	/**
	 * STDOUT, STDERR and STDIN are the types that run and writeStdin give to the log elements they
	 * create.
	 */
	public static final int STDOUT=1;
	public static final int STDERR=2;
	public static final int STDIN =3;

	/**
	 * 子プロセス出力要素
	 * 読み込み毎に生成される．
	 * 項目：<br>
	 * <ul>
	 * <li>出力種別</li>
	 * <li>出力文字列</li>
	 * </ul>
	 * @see         LogElement#getType
	 * @see         LogElement#getText
	 */
	public interface LogElement{
		int getType();
		String getText();
	}

	/**
	 * 子プロセス動作イベントリスナー．
	 * サブプロセスは，出力するたびに発信する．
	 * 子プロセスの終了時にも発信する．
	 *
	 * @see         ProcessListener#subProcessTalk
	 * @see         ProcessListener#subProcessEnd
	 */
	public interface ProcessListener{
		/**
		 * <DD>子プロセスの発言．
		 * 子プロセスが出力するたびに発信されるイベント．
		 */
		void subProcessTalk(SubProcess source, LogElement le);
		/**
		 * <DD>子プロセスの終了．
		 */
		void subProcessEnd(SubProcess source);
	}

	/**
	 * 子プロセス出力要素のデフォルト実装
	 */
	static class DefaultLogElement implements LogElement{
		int type;
		String text;

		DefaultLogElement(int t,String s){
			type=t;
			text=s;
		}

		public int getType(){
			return type;
		}
		public String getText(){
			return text;
		}
	}

	/**
	 * 子プロセス動作イベントリスナー登録．
	 * 既に登録があるときは何もしない．equalsで判定．
	 *
	 * @param l 登録したいリスナー
	 * @see SubProcess#removeProcessListener
	 */
	public void addProcessListener(ProcessListener l){
		if(!listeners.contains(l))listeners.add(l);
	}
	/**
	 * 子プロセス動作イベントリスナー解除．
	 * 既に解除されているときは何もしない．equalsで判定．
	 *
	 * @param l 解除したいリスナー
	 * @see SubProcess#addProcessListener
	 */
	public void removeProcessListener(ProcessListener l){
		if(listeners.contains(l))listeners.remove(l);
	}

	/**
	 * 子プロセス動作ログ．
	 * 現時点までの動作ログ要素の数を返す．
	 */
	public int logSize(){return log.size();}
	/**
	 * 子プロセス動作ログ．
	 * 現時点までの子プロセスの動作ログ要素を得る．
	 *
	 * @param index 要素インデックス
	 */
	public LogElement getLogElement(int index){return log.get(index);}

	/**
	 * サブプロセスの生成．
	 * 引き数でコマンドラインと，環境変数，カレントディレクトリを指定し，
	 * サブプロセスを生成する．
	 *
	 * @param commandline 起動コマンド
	 * @param env 環境設定 / null なら継承
	 * @param currentDir カレントディレクトリ / null なら継承
	 */
	public SubProcess(String commandline,String env[],File currentDir){
		this.commandline=commandline;
		this.environments=env;
		this.currentDir=currentDir;
	}
	public SubProcess(String commandline){
		this.commandline=commandline;
	}

	/**
	 * サブプロセスの開始．
	 *
	 * @see SubProcess#abortProcess
	 */
    public void startProcess(){
		if (null!=commandline&&null==process){
			thread=new Thread(this);
			thread.start();
		}
    }

	/**
	 * サブプロセスへ標準入力書き込み．
	 *
	 * @param a 書き込む文字列
	 */
	public void writeStdin(String a){
		if(null!=stdin){
		try{
			stdin.write(a);
			stdin.flush();
			// Input is logged too, so listeners see typed text in the same stream of events as the
			// process output.
			addLog(new DefaultLogElement(STDIN,a));
		}catch(Exception e){e.printStackTrace();}
		}
	}
	/**
	 * サブプロセスへ標準入力の終了を伝える．
	 */
	public void closeStdin(){
		if(null==stdin)return;
		try{
			stdin.close();
			// Cleared so that later writeStdin calls are ignored and closeStreams does not close
			// the writer a second time.
			stdin=null;
		}catch(Exception e){e.printStackTrace();}
	}

    /**
     * サブプロセスを中断させる．
     * @see SubProcess#startProcess
	 */
	public void abortProcess(){
		if(null!=process){
			// After destroy, the run loop sees an exit value, drains the streams and fires
			// subProcessEnd as for a normal exit.
			process.destroy();
		}
    }

	/**
	 * サブプロセス起動コマンド．
	 * 子プロセスのコマンドを返す．
	 */
	public String getCommandLine(){return commandline;}
	/**
	 * サブプロセスの終了値．
	 * 子プロセスの終了値を返す．
	 */
	public int getExitValue(){return exitValue;}

	// イベントリスナー集中記述用のローカルメソッド
	void addLog(LogElement le){
		// Every element stays in log for logSize and getLogElement, and listeners are called in
		// order of registration while the listeners vector is locked.
		log.addElement(le);
		synchronized(listeners){
			for(Enumeration<ProcessListener> e=listeners.elements();e.hasMoreElements();){
				e.nextElement().subProcessTalk(this,le);
			}
		}
	}
	void itCompletes(){
		synchronized(listeners){
			for(Enumeration<ProcessListener> e=listeners.elements();e.hasMoreElements();){
				e.nextElement().subProcessEnd(this);
			}
		}
	}
    void openStreams() throws IOException{
    	// Input is encoded as Shift_JIS, and output bytes are decoded by Java's Japanese
    	// auto-detecting charset.
    	stdin=new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), "SJIS"));
    	stdout=new BufferedReader(new InputStreamReader(process.getInputStream(), "JISAutoDetect"));
    	stderr=new BufferedReader(new InputStreamReader(process.getErrorStream(), "JISAutoDetect"));
    }
    void closeStreams() throws IOException{
    	if(null!=stdin){stdin.close();stdin=null;}
    	if(null!=stdout){stdout.close();stdout=null;}
    	if(null!=stderr){stderr.close();stderr=null;}
    }
    
	/**
	 * コマンドラインを空白で区切る．"…" で囲んだ部分は引用符を除いて一つの引き数にする．
	 */
	static String[] splitCommandLine(String line){
		// Quotes toggle quoting wherever they appear and are dropped; for example, javac "my
		// file.c" -o a gives javac, my file.c, -o and a, while ab"c d"e gives the single argument
		// abc de.
		Vector<String> args=new Vector<String>();
		StringBuffer arg=null;
		boolean quoted=false;
		for(char c:line.toCharArray()){
			if(c=='"'){
				quoted=!quoted;
				// Starting a buffer on a quote lets a bare "" produce an empty argument instead of
				// nothing.
				if(null==arg)arg=new StringBuffer();
			}else if(Character.isWhitespace(c)&&!quoted){
				if(null!=arg)args.add(arg.toString());
				arg=null;
			}else{
				if(null==arg)arg=new StringBuffer();
				arg.append(c);
			}
		}
		if(null!=arg)args.add(arg.toString());
		return args.toArray(new String[0]);
	}

	/**
	 * 子プロセス動作スレッド．
	 */
	public void run(){
		try{
			// With both null the plain form is used; otherwise the three-argument form runs, in
			// which a null env or dir is inherited from this JVM.
			if(null==environments&&null==currentDir)
				process=Runtime.getRuntime().exec(splitCommandLine(commandline));
			else
				process=Runtime.getRuntime().exec(splitCommandLine(commandline),environments,currentDir);
			openStreams();
			// 0:未読, 1:読み込み中, 2:終了
			int countStdout=0;
			int countStderr=0;
			// The process state starts at 1 (running) and becomes 2 once exitValue stops throwing.
			int countProcess=1;
			final int BUFFER_SIZE=1024;
			char buffer[]=new char[BUFFER_SIZE];
			// Ends only when all three states are 2; after the process has exited, a stream that
			// is not ready is taken as drained.
			while(!(countStdout==2&&countStderr==2&&countProcess==2)){
				try{Thread.sleep(50);}catch(Exception e){}
				if(0==countStdout){
					if(stdout.ready())countStdout=1;
					else if(2==countProcess)countStdout=2;
				}
				if(1==countStdout){
					if(stdout.ready()){
						// Reads at most 1023 chars per poll, so one line of output may be split
						// across several talk events.
						int readSize=stdout.read(buffer,0,buffer.length-1);
						if(0<readSize)addLog(new DefaultLogElement(STDOUT,new String(buffer,0,readSize)));
						else if(-1==readSize)countStdout=2;
					}else if(2==countProcess)countStdout=2;
				}
				if(0==countStderr){
					if(stderr.ready())countStderr=1;
					else if(2==countProcess)countStderr=2;
				}
				if(1==countStderr){
					if(stderr.ready()){
						int readSize=stderr.read(buffer,0,buffer.length-1);
						if(0<readSize)addLog(new DefaultLogElement(STDERR,new String(buffer,0,readSize)));
						else if(-1==readSize)countStderr=2;
					}else if(2==countProcess)countStderr=2;
				}
				// exitValue throws IllegalThreadStateException while the process is still running.
				try{process.exitValue();countProcess=2;}catch(IllegalThreadStateException e){}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				closeStreams();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		try{
			// If exec failed, process is still null and the resulting exception leaves exitValue
			// at -1.
			exitValue=process.exitValue();
		}catch(Exception e){
			exitValue=-1;
		}
		// Cleared before listeners are told, so a listener reacting to the end sees this object as
		// not running.
		process=null;
		itCompletes();
	}
}
