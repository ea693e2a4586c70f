package com.ti.eps.activation.wizard;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog that shows the launch panel last handed to it until the user closes it.
 */
public class WizardLaunchDialog extends JDialog {

	public WizardLaunchDialog(Window owner) {
		// Titled with the launch button's text and application modal, so every other window of the
		// application is blocked until this one closes.
		super(owner, ActivationMessageUtils.lookupMessage("app.CustomWizard.launchButtonText"),
				ModalityType.APPLICATION_MODAL);
		setName("act.wizardlaunch.dialog");
	}

	public void setLaunchDialogPanel(JPanel panel) {
		// Replaces the content rather than adding to it, so only the last panel handed in is
		// shown.
		getContentPane().removeAll();
		getContentPane().add(panel);
	}

	public void showModalDialog() {
		// Packed on every showing, so a newly set panel gets its preferred size.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
