package tool;

/**
 * サブプロセスの終了を Swing のイベントスレッドで受け取る
 */
public interface SubProcessListener {
	public void itCompletes(SubProcess process);
}
