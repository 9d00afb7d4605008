/*
 * Builds a Swing menu whose submenus (font, size, style, tab size, auto indent) choose display
 * settings for a MemoPage, each radio item running a command object that calls one of the setPage*
 * methods. Those setters keep the chosen values in fields and push them to the current page
 * through updatePage, so settings picked before setMemoPage are applied once a page is attached.
 * The commands show their help string in the message area given to the constructor and clear it
 * again. The font field must be set before size or style, since their setters derive from it.
 */
package memo;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class ViewMenu extends JMenu
{
	protected JTextComponent messageArea = null;
	/**
	 * Used by every ViewMenuCommand to show or clear its help text in the area passed to the
	 * constructor.
	 */
	public void showMessage(String msg)
	{
		messageArea.setText(msg);
	}
	
	public ViewMenu(JTextComponent messageArea)
	{
		super("V:表示");
		setMnemonic('V');
		this.messageArea = messageArea;
		// Font
		{
			// Looks up the named font among installed fonts and falls back to a plain JTextArea's
			// font; this block must run before the size and style blocks because setPageFontSize
			// dereferences pageFont.
			MemoFontMenu fontMenu = new MemoFontMenu("ＭＳ ゴシック");
			// On this first call pageFont is null, so setPageFont just stores the font and returns
			// without updating.
			setPageFont(fontMenu.getDefaultFont());
			add(fontMenu);
		}
		// FontSize
		{
			int defaultSize = 12;
			JMenu sizeMenu = new JMenu("Size");
			// fontSize starts at 0, so setting 12 passes the equality check and derives pageFont
			// at 12 points.
			setPageFontSize(defaultSize);
			// One ButtonGroup per submenu keeps a single item selected; the 12 entry is the one
			// built with the extra true argument, matching the default set just above.
			ButtonGroup group = new ButtonGroup();
			group.add(sizeMenu.add(new CommandRBMenuItem("size=8", new SetFontSize(8))));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=10", new SetFontSize(10))));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=12", new SetFontSize(12), true)));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=14", new SetFontSize(14))));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=18", new SetFontSize(18))));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=24", new SetFontSize(24))));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=28", new SetFontSize(28))));
			group.add(sizeMenu.add(new CommandRBMenuItem("size=36", new SetFontSize(36))));
			add(sizeMenu);
		}
		// FontStyle
		{
			int defaultStyle = Font.PLAIN;
			JMenu styleMenu = new JMenu("Style");
			// fontStyle starts at 0, which equals Font.PLAIN, so this call returns at its equality
			// check without changing anything.
			setPageFontStyle(defaultStyle);
			ButtonGroup group = new ButtonGroup();
			group.add(styleMenu.add(new CommandRBMenuItem("PLAIN",
								new SetFontStyle(Font.PLAIN), true)));
			group.add(styleMenu.add(new CommandRBMenuItem("BOLD",
								new SetFontStyle(Font.BOLD))));
			group.add(styleMenu.add(new CommandRBMenuItem("ITALIC",
								new SetFontStyle(Font.ITALIC))));
			add(styleMenu);
		}
		// TabSize
		{
			JMenu tabMenu = new JMenu("TabSize");
			ButtonGroup group = new ButtonGroup();
			// tabSize starts at 0, so 8 is stored here; page is still null, so updatePage does
			// nothing yet.
			setPageTabSize(8);
			group.add(tabMenu.add(new CommandRBMenuItem("8", new SetTabSize(8), true)));
			group.add(tabMenu.add(new CommandRBMenuItem("4", new SetTabSize(4))));
			group.add(tabMenu.add(new CommandRBMenuItem("2", new SetTabSize(2))));
			group.add(tabMenu.add(new CommandRBMenuItem("1", new SetTabSize(1))));
			add(tabMenu);
		}
		// AutoIndent
		{
			JMenu indentMenu = new JMenu("字下げ");
			ButtonGroup group = new ButtonGroup();
			// autoIndent starts false, so passing true stores it.
			setPageAutoIndent(true);
			group.add(indentMenu.add(new CommandRBMenuItem("自動", new SetAutoIndent(true), true)));
			group.add(indentMenu.add(new CommandRBMenuItem("無し", new SetAutoIndent(false))));
			add(indentMenu);
		}
	}
	protected MemoPage page = null;
	/**
	 * Attaches the page and immediately pushes the current tab size, indent mode and font onto it;
	 * passing null detaches it, after which the setters only record values.
	 */
	public void setMemoPage(MemoPage newPage)
	{
		page = newPage;
		updatePage();
	}
	/**
	 * Called by every setter after a change; a null page makes it a no-op. The font sent to the
	 * page is rebuilt from pageFont with the stored style and size, so fontStyle BOLD with
	 * fontSize 14 yields a bold 14-point version of the chosen face.
	 */
	protected void updatePage()
	{
		if(page == null){ return; }
		page.setTabSize(tabSize);
		page.setAutoIndent(autoIndent);
		page.setFont(pageFont.deriveFont(fontStyle, fontSize));
	}
	
	// page format
	private Font pageFont = null;
	/**
	 * Starts at 0 until the constructor sets it; each setter compares the new value against these
	 * stored fields and skips the update when they are equal.
	 */
	private float fontSize;
	private int fontStyle;
	private int tabSize;
	private boolean autoIndent;
	/**
	 * The first call only records the font. Later calls with a different Font object derive the
	 * new face at the current pageFont's style and size, so switching face while at 14 points
	 * keeps 14. The check is by reference, so an equal but distinct Font object still counts as a
	 * change.
	 */
	protected void setPageFont(Font font)
	{
		if(pageFont == null){ pageFont = font; }
		if(pageFont == font) { return; }
		pageFont = font.deriveFont(pageFont.getStyle(), pageFont.getSize());
		updatePage();
	}
	public Font getPageFont(){ return pageFont; }
	/**
	 * Stores the size, resizes pageFont and updates the page; pageFont must already be non-null
	 * when the size differs.
	 */
	protected void setPageFontSize(float size)
	{
		if(fontSize == size){ return; }
		fontSize = size;
		pageFont = pageFont.deriveFont(fontSize);
		updatePage();
	}
	public float getPageFontSize(){ return fontSize; }
	/**
	 * The stored fontStyle, not pageFont's own style, is what updatePage applies to the page.
	 */
	protected void setPageFontStyle(int style)
	{
		if(fontStyle == style){ return; }
		fontStyle = style;
		pageFont = pageFont.deriveFont(fontSize);
		updatePage();
	}
	public int getPageFontStyle(){ return fontStyle; }
	/**
	 * As with the other setters, a change reaches the page only when the value differs from the
	 * stored one.
	 */
	protected void setPageTabSize(int size)
	{
		if(tabSize == size){ return; }
		tabSize = size;
		updatePage();
	}
	public int getPageTabSize(){ return tabSize; }
	protected void setPageAutoIndent(boolean b)
	{
		if(autoIndent == b){ return; }
		autoIndent = b;
		updatePage();
	}
	public boolean getPageAutoIndent(){ return autoIndent; }
	
	/**
	 * Base for the menu commands: execute returns false here and subclasses override it;
	 * showDescription sends shortHelp to the message area and hideDescription clears it with an
	 * empty string.
	 */
	protected class ViewMenuCommand implements Command
	{
		String shortHelp = null;
		public boolean execute(Object o){ return false; }
		public void showDescription()
		{
			ViewMenu.this.showMessage(shortHelp);
		}
		public void hideDescription()
		{
			ViewMenu.this.showMessage("");
		}
	}
	
	/**
	 * Each command subclass captures its value at construction, builds its help text from it, and
	 * in execute calls the matching outer setter and returns true.
	 */
	protected class SetFont extends ViewMenuCommand
	{
		Font font;
	
		public SetFont(Font f)
		{
			font = f;
			shortHelp = "編集画面のフォントを" + f.getFontName() + "に変更します";
		}
	
		public boolean execute(Object o)
		{
			setPageFont(font);
			return true;
		}
	}
	
	protected class SetFontSize extends ViewMenuCommand
	{
		float size;
	
		public SetFontSize(float f)
		{ 
			size = f;
			shortHelp = "編集画面のフォントスサイズを" + size + "に変更します";
		}
	
		public boolean execute(Object o)
		{
			setPageFontSize(size);
			return true;
		}
	}
		
	protected class SetFontStyle extends ViewMenuCommand
	{
		int style;
	
		/**
		 * The help text names the style only for PLAIN, BOLD or ITALIC; any other value, such as
		 * BOLD|ITALIC (3), gets ?? instead.
		 */
		public SetFontStyle(int i)
		{
			style = i;
			StringBuffer buf = new StringBuffer();
			buf.append("編集画面のフォントスタイルを");
			if(style == Font.PLAIN){ buf.append("PLAIN"); }
			else if(style == Font.BOLD) { buf.append("BOLD"); }
			else if(style == Font.ITALIC) { buf.append("ITALIC"); }
			else { buf.append("??"); }
			buf.append("に変更します");
			shortHelp = buf.toString();
		}
	
		public boolean execute(Object o)
		{
			setPageFontStyle(style);
			return true;
		}
	}

	protected class SetTabSize extends ViewMenuCommand
	{
		int size;
	
		public SetTabSize(int n)
		{
			size = n;
			shortHelp = "Tabの文字数を" + size + "に変更します";
		}
	
		public boolean execute(Object o)
		{
			setPageTabSize(size);
			return true;
		}
	}
	
	protected class SetAutoIndent extends ViewMenuCommand
	{
		boolean autoIndent;
	
		public SetAutoIndent(boolean b)
		{
			autoIndent = b;
			shortHelp = "自動字下げを" + autoIndent + "に変更します";
		}
	
		public boolean execute(Object o)
		{
			setPageAutoIndent(autoIndent);
			return true;
		}
	}
	
	/**
	 * list is filled from the local graphics environment as a field initializer, so it is ready
	 * before either constructor body runs.
	 */
	protected class MemoFontMenu extends JMenu
	{
		protected Font defaultFont = null;
		protected String defaultFontName = null;
		protected Font list[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		/**
		 * Picks the first installed font whose font name equals the given name; if none matches, a
		 * new JTextArea's font is used, so init always gets a font.
		 */
		public MemoFontMenu(String defaultFontName)
		{
			for(int i = 0; i < list.length; i++){
				if(list[i].getFontName().equals(defaultFontName)){
					this.defaultFontName = defaultFontName;
					this.defaultFont = list[i];
					break;
				}
			}
			if(defaultFont == null){
				defaultFont = (new JTextArea()).getFont();
			}
			init(defaultFont);
		}
		public MemoFontMenu(Font defaultFont)
		{
			init(defaultFont);
		}
		public Font getDefaultFont()
		{
			return defaultFont;
		}
		/**
		 * Puts the default font first as the initially marked item, then adds each other installed
		 * font whose name contains ゴシック or 明朝, all in one ButtonGroup. Fonts with the default's
		 * name are skipped so it is not listed twice.
		 */
		private void init(Font font)
		{
			this.setText("Font");
			ButtonGroup group = new ButtonGroup();
			defaultFont = font;
			defaultFontName = font.getFontName();
			group.add(this.add(new CommandRBMenuItem(defaultFontName, new SetFont(font), true)));
			for(int i = 0; i < list.length; i++){
				String fname = list[i].getFontName();
				if(fname.equals(defaultFontName) == false
				&& (fname.indexOf("ゴシック") >= 0 || fname.indexOf("明朝") >= 0)){
					group.add(this.add(new CommandRBMenuItem(
							fname, new SetFont(list[i]), false)));
				}
			}
		}
	}
}
