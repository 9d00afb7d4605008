/*
 * Adapts a Swing menu item to a Command. A click calls execute with the item itself. The ARMED
 * state, set while the item is highlighted, drives showDescription. hideDescription fires once the
 * item is no longer armed. The constructors chain, each adding one setting before delegating to a
 * shorter one.
 */
package memo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.AccessibleState;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommandMenuItem extends JMenuItem implements ActionListener,
		ChangeListener, ItemListener {
	Command command = null;

	public CommandMenuItem() {
		addActionListener(this);
		addChangeListener(this);
		addItemListener(this);
	}

	public CommandMenuItem(String text) {
		super(text);
		addActionListener(this);
		addChangeListener(this);
		addItemListener(this);
	}

	public CommandMenuItem(String text, char mnemonic) {

		this(text);

		// A mnemonic of 0 means none, so the item keeps its default.
		if (mnemonic != 0) {
			setMnemonic(mnemonic);
		}
	}

	public CommandMenuItem(String text, Command command) {
		this(text);
		this.command = command;
	}

	public CommandMenuItem(String text, char mnemonic, Command command) {
		this(text, mnemonic);
		this.command = command;
	}

	public CommandMenuItem(String text, char mnemonic, KeyStroke kStroke,
			Command command) {
		this(text, mnemonic, command);
		setAccelerator(kStroke);
	}

	public CommandMenuItem(String text, char mnemonic, int accelerator,
			int keyModify, Command command) {
		// Turns a key code and modifier mask into a KeyStroke for the accelerator.
		this(text, mnemonic, KeyStroke.getKeyStroke(accelerator, keyModify),
				command);

	}

	public void actionPerformed(ActionEvent event) {
		if (command != null)
			command.execute(this);
	}

	/**
	 * Remembers that showDescription was called, so hideDescription runs once per show and not on
	 * every unrelated state change.
	 */
	boolean flag = false;

	public void stateChanged(ChangeEvent event) {
		// ChangeEvents also fire for pressed and selected changes; only ARMED counts here.
		if (getAccessibleContext().getAccessibleStateSet().contains(
				AccessibleState.ARMED)) {
			flag = true;
			if (command != null)
				command.showDescription();
		} else {
			if (flag) {
				if (command != null)
					command.hideDescription();
				flag = false;
			}
		}

	}

	public void itemStateChanged(ItemEvent e) {
	}
}
