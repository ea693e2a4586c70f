package com.ti.eps.activation.wizard;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog owned by a window, with the caller's content in its centre and a button row at the
 * bottom: the extra button panel, then the wizard's Finish and Cancel buttons.
 */
public class Wizard {

	/** The code that the Cancel button closes the wizard with. */
	public static final int CANCEL_CODE = 1;

	protected JDialog wizardDialog;
	protected int returnCode;
	/**
	 * The constructor reads these before any subclass constructor runs, so a subclass that
	 * reassigns them only changes button sizes through setButtonSize.
	 */
	protected int buttonWidth = 85;
	protected int buttonHeight = 25;

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	/**
	 * Zero gaps keep the extra buttons flush with each other.
	 */
	private JPanel extraButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private JButton finishButton;
	private JButton cancelButton;

	public Wizard(Window owner) {
		wizardDialog = new JDialog(owner, ActivationMessageUtils
				.lookupMessage("app.activation.title"));
		wizardDialog.setName("act.wizard.dialog");

		finishButton = new JButton(ActivationMessageUtils
				.lookupMessage("app.Wizard.finishButton"));
		finishButton.setName("act.wizardfinish.button");
		finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Finish always closes with code 0.
				close(0);
			}
		});
		cancelButton = new JButton(ActivationMessageUtils
				.lookupMessage("app.Wizard.cancelButton"));
		cancelButton.setName("act.wizardcancel.button");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close(CANCEL_CODE);
			}
		});
		// Sized here directly: the overridable setters may touch buttons a subclass has not built
		// yet.
		Dimension d = new Dimension(buttonWidth, buttonHeight);
		finishButton.setPreferredSize(d);
		cancelButton.setPreferredSize(d);

		// The add order fixes the row: extra buttons on the left, then Finish, then Cancel.
		buttonPanel.add(extraButtonPanel);
		buttonPanel.add(finishButton);
		buttonPanel.add(cancelButton);
		wizardDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public JDialog getDialog() {
		return wizardDialog;
	}

	public JPanel getExtraButtonPanel() {
		return extraButtonPanel;
	}

	public void setButtonPanelSize(Dimension d) {
		buttonPanel.setPreferredSize(d);
	}

	public void setButtonSize(Dimension d) {
		finishButton.setPreferredSize(d);
		cancelButton.setPreferredSize(d);
	}

	public void setButtonOpaque(boolean bool) {
		finishButton.setOpaque(bool);
		cancelButton.setOpaque(bool);
	}

	/**
	 * The code is stored before dispose, so it is already in place once the dialog goes away.
	 */
	public void close(int code) {
		returnCode = code;
		wizardDialog.dispose();
	}
}
