/*
 * Menu item for search/replace whose command opens a ReplaceOptionFrame bound to the given memo.
 */
package memo.option.replace;

import memo.CommandMenuItem;
import memo.MemoFrame;

/**
 * 検索/置換フレームを開くメニュー項目
 */
public class ReplaceOption extends CommandMenuItem {

	public ReplaceOption(MemoFrame memo) {
		super("検索/置換", new ReplaceOptionFrame(memo));
	}

}
