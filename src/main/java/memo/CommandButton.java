/*
 * Adapts a Swing button to a Command. A click calls execute with the button itself, and the mouse
 * entering or leaving calls showDescription or hideDescription.
 */
package memo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

public class CommandButton extends JButton implements ActionListener,
		MouseListener {
	Command command;

	public CommandButton(String text, Command command) {
		super(text);
		this.command = command;
		addActionListener(this);
		addMouseListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		// Every handler tolerates a null command, so the button can exist without an action.
		if (command != null)
			command.execute(this);
	}

	public void mouseEntered(MouseEvent event) {
		if (command != null)
			command.showDescription();
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
		if (command != null)
			command.hideDescription();

	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}
}
