/*
 * Single-method callback that DnDFileManager calls once for each dropped file.
 */
package tool;

import java.io.File;

/**
 * ファイルを受け取るもの（ドロップ先など）
 */
public interface FileRecever {
	public void add(File f);
}
