/*
 * Builds a padded panel that holds one label whose text comes from the message bundle, and hands
 * that inner panel out through getContentPanel as the launch dialog's content.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The phone contact information that the launch dialog shows.
 */
public class PhoneInfoDialogPanel extends JPanel {

	private final JPanel contentPanel = new JPanel(new BorderLayout());

	public PhoneInfoDialogPanel() {
		JLabel phoneLabel = new JLabel(ActivationMessageUtils
				.lookupMessage("app.PhoneInfoDialogPanel.text"));
		// Ten pixels of empty border on each side keep the label text off the dialog's edges.
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(phoneLabel, BorderLayout.CENTER);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}
}
