/*
 * Accepts file-list drops on a Swing component and hands each dropped File to a FileRecever. The
 * constructor installs this handler on the component, which must therefore be a JComponent.
 * canImport and importData both ask getFileRecever, which subclasses override to choose a receiver
 * per drop location; a null receiver refuses the drop.
 */
package tool;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * コンポーネントへドロップされたファイルを FileRecever へ渡す
 */
public class DnDFileManager extends TransferHandler {
	FileRecever recever;

	public DnDFileManager(Component component, FileRecever recever) {
		this.recever = recever;
		((JComponent) component).setTransferHandler(this);
	}

	// ドロップ先の受け手（ツリーでは項目ごとに変わる）
	protected FileRecever getFileRecever(TransferSupport support) {
		return recever;
	}

	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				&& getFileRecever(support) != null;
	}

	public boolean importData(TransferSupport support) {
		if (!canImport(support)) return false;
		FileRecever target = getFileRecever(support);
		try {
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Files are added one at a time; if a cast or add fails partway through, the files
			// already added stay added and the drop reports failure.
			for (Object f : files) target.add((File) f);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
