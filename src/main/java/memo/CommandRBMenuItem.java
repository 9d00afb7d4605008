/*
 * Radio-button menu item that forwards a click to a Command and shows its description while ARMED.
 * It hides the description once the item stops being armed.
 */
package memo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.AccessibleState;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CommandRBMenuItem extends JRadioButtonMenuItem implements ActionListener,ChangeListener,ItemListener{
	Command command;
	public CommandRBMenuItem(String text,Command command) {
		this(text,command,false);
	}
	public CommandRBMenuItem(String text,Command command,boolean onOff) {
		// onOff is the item's initial selected state.
		super(text,onOff);
		this.command = command;
		addActionListener(this);
		addChangeListener(this);
		addItemListener(this);
	}
	public void actionPerformed(ActionEvent event) {
		if(command != null) command.execute(this);
	}	
	/**
	 * Set when a description is shown, so hideDescription is called only after a matching show.
	 */
	boolean flag = false;
	public void stateChanged(ChangeEvent event) {
		// Unlike CommandMenuItem, these calls do not check command for null.
		if(getAccessibleContext().getAccessibleStateSet().contains(AccessibleState.ARMED)){
			flag = true;
			command.showDescription();
		}else{
			if(flag) {
				command.hideDescription();
				flag = false;
			}
		}
	}
	public void itemStateChanged(ItemEvent e) {
	}
}
