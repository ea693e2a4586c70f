/*
 * Extends the base wizard with a hidden launch button in its extra button panel and a help dialog,
 * and adds static helpers that show error and info message boxes. The launch button, the help
 * dialog's contact button and the error box's second option all open one shared static
 * WizardLaunchDialog. Each constructor replaces that dialog, and the error helper creates one on
 * first use if none exists. close() records the return code and disposes the wizard;
 * showModalDialog() blocks until that happens, then returns the code. Error messages are laid out
 * as HTML labels, and when a code is given they add a clickable URL built from a looked-up
 * template.
 */
package com.ti.eps.activation.wizard;

import com.ti.eps.activation.ui.PhoneInfoDialogPanel;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.View;

public class CustomWizard extends Wizard implements ActionListener{

	/**
	 * Set once by the static initializer below. initComponents reads both, so they are ready
	 * before any instance exists.
	 */
	static String LAUNCH_TEXT;
	static String LAUNCH_SHORTCUT;
	public static final int buttonPanelHeight = 30;
	public static final int buttonPanelHeightMac = 40;
	public static final int buttonPanelWidth = 393;
	public static final int leftSideBorderWidth = 170;
	public static final int wizardWidth = 514;
	public static final int wizardHeight = 410;
	public static final int titlePanelHeight = 69;
	/**
	 * Shared by every message box: each call to setErrorMessage overwrites url, and the click
	 * handler reads url only when clicked, so it opens the most recently stored URL.
	 */
	private static JLabel urlLink;
	private static String url;
	/**
	 * Returned by showModalDialog instead of 0 when the dialog closed normally while the flow
	 * model reports a trial selection.
	 */
	public static final int TRIAL_SELECTED = 110;
	private static final int INLINE_SPACE_HEIGHT = 15;

	private static final Logger LOG = Logger.getLogger(CustomWizard.class
			.getName());

	
	public static final String LAUNCH_BUTTON_ACTION_COMMAND = "LaunchButtonActionCommand";

	private JButton launchButton;

	private WizardFlowModel flowModel;

	/**
	 * Static, so all wizards and the static error helpers share one launch dialog; the last
	 * instance built decides its owner.
	 */
	private static WizardLaunchDialog launchDialog;

	private JFrame ownerFrame;
	
	public JDialog helpDialog;
	public String helpContent;
	JLabel helpLabel;

	static {
		LAUNCH_TEXT = ActivationMessageUtils
				.lookupMessage("app.CustomWizard.launchButtonText");
		
		// On Mac the shortcut is a fixed "0" instead of the localized one, so initComponents still
		// sets a mnemonic, on the '0' key.
		if (ActivationGuiUtils.isMac()) {
			LAUNCH_SHORTCUT = "0";
		} else {
			LAUNCH_SHORTCUT = ActivationMessageUtils
					.lookupMessage("app.CustomWizard.launchButtonShortcut");
		}
	}

	
	public CustomWizard(WizardFlowModel flowModel) {
		// The cast picks the JFrame overload; a bare null would match both the Dialog and JFrame
		// constructors.
		this((JFrame) null, flowModel);
	}

	
	public CustomWizard(Dialog owner, WizardFlowModel flowModel) {
		super(owner);
		launchDialog = new WizardLaunchDialog(owner);
		initComponents(flowModel);
	}

	/**
	 * The dialog is built only on the first call and reused afterwards. helpContent is looked up
	 * again on each call, but only the first call puts it into the label.
	 */
	public JDialog createHelpDialog(){
		
		helpContent = ActivationMessageUtils
		.lookupMessage("app.ActivationInputPanel.methodHelp.content.single")
		+ ActivationMessageUtils
				.lookupMessage("app.ActivationInputPanel.methodHelp.content.volume");
		
		if(helpDialog == null){
			helpDialog = new JDialog(getDialog());
			helpDialog.setName("act.customwizardhelp.dialog");
			helpLabel = new JLabel(helpContent);
			helpLabel.setName("act.customwizardhelplabel.label");
			helpDialog.setResizable(false);
			helpDialog.setModal(true);
			JButton contactButton = new JButton(ActivationMessageUtils
					.lookupMessage("app.CustomWizard.launchButtonText"));
			contactButton.setName("act.customwizardcontact.button");
			JButton okButton = new JButton(ActivationMessageUtils
					.lookupMessage("app.activation.error.okButton"));
			okButton.setName("act.customwizardok.button");
			
			helpDialog.getContentPane().setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();		
			 
			// One GridBagConstraints object is reused. The buttons share row 1 in columns 2 and 3,
			// and the settings after them (span 5, weight, horizontal fill) apply only to the
			// label in row 0.
			c.gridy = 1;
			c.gridx = 2;
			c.insets = new Insets(0, 120, 10, 10);
			helpDialog.getContentPane().add(contactButton, c);	
			
			c.insets = new Insets(0, 50, 10, 10);
			c.gridx = 3;
			helpDialog.getContentPane().add(okButton, c);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 5;
			c.weightx = 1;
			c.insets = new Insets(10, 10, 10, 10);
			c.fill = GridBagConstraints.HORIZONTAL;
			
			
			// The label's height is measured with its HTML wrapped at a width of 360, so long help
			// text grows the label downward instead of widening it.
			Dimension labelDimension =  getPreferredDimension(helpContent, 360, 0);
			int labelHeight = (int)labelDimension.getHeight();
			helpLabel.setPreferredSize(labelDimension);
			helpLabel.setVerticalAlignment(JLabel.TOP);
			
			helpDialog.getContentPane().add(helpLabel,c);
			// The dialog is labelHeight + 90 pixels tall: a label 200 pixels tall gives 290, and
			// one 260 pixels tall gives 350.
			helpDialog.setPreferredSize(new Dimension(400, 290 + (labelHeight - 200)));
			helpDialog.setSize(new Dimension(400, 290 + (labelHeight - 200)));
			contactButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Opens the same static launch dialog as the wizard's launch button.
					getLaunchDialog().showModalDialog();
				}
			});		
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					helpDialog.dispose();
				}
			});
		}
		// The title is set on every call, including calls that reuse an existing dialog.
		helpDialog.setTitle(ActivationMessageUtils.lookupMessage("app.activation.title"));
		return helpDialog;
		
	}
	
	
	/**
	 * Gets the preferred dimension of a label for a given width and height
	 * @param html
	 * @param width
	 * @param height
	 * @return
	 */
	private Dimension getPreferredDimension(String html, int width, int height){
		
		// Swing stores a View under BasicHTML.propertyKey only when the label text is HTML
		// (starting with <html>), so html must be HTML or view is null here.
		JLabel resizer = new JLabel(html);
	    View view = (View) resizer.getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey);
	    // Fixing the width and asking for the preferred spans gives the wrapped size; a height of
	    // 0 leaves the vertical span to the content.
	    view.setSize(width, height);
	    float w = view.getPreferredSpan(View.X_AXIS);
	    float h = view.getPreferredSpan(View.Y_AXIS);
	    return new Dimension((int) Math.ceil(w),(int) Math.ceil(h));
		
	}
	/**
	 * The owner frame is kept so that close() can dispose it, and it is made non-resizable before
	 * the wizard is built.
	 */
	public CustomWizard(JFrame owner, WizardFlowModel flowModel) {
		super(owner);
		ownerFrame = owner;
		if (owner != null) owner.setResizable(false);
		launchDialog = new WizardLaunchDialog(owner);
		
		initComponents(flowModel);
	}

	/**
	 * The launch button is placed in the extra button panel and left hidden. Its clicks reach
	 * actionPerformed through its action command.
	 */
	private void initComponents(WizardFlowModel flowModel) {

		this.flowModel = flowModel;

		launchButton = new JButton();
		launchButton.setName("act.customwizardlaunch.button");
		launchButton.setMargin(new Insets(2, 4, 2, 4));
		setLaunchButtonText(LAUNCH_TEXT);
		launchButton
				.setActionCommand(CustomWizard.LAUNCH_BUTTON_ACTION_COMMAND);
		
		// A null or empty shortcut leaves the button without a mnemonic; otherwise only its first
		// character is used.
		if (LAUNCH_SHORTCUT != null && LAUNCH_SHORTCUT.length() > 0) {
			char c = LAUNCH_SHORTCUT.charAt(0);
			launchButton.setMnemonic(c);
		}


		launchButton.addActionListener(this);
		setButtonPanelSize(new Dimension(buttonPanelWidth, (ActivationGuiUtils
				.isMac() ? buttonPanelHeightMac : buttonPanelHeight)));
		getExtraButtonPanel().add(launchButton);
		launchButton.setVisible(false);

	}

	@Override
	public void setButtonSize(Dimension d) {
        super.setButtonSize(d);
		// The launch button is kept 40 pixels wider than the size given to the other buttons.
		Dimension d2 = new Dimension(d.width + 40, d.height);
		launchButton.setPreferredSize(d2);

	}



    /**
     * On systems other than Windows the buttons get the full buttonHeight, and on Windows 8 pixels
     * less. The launch button is 45 pixels wider: with an 80x30 base on Windows, the buttons
     * become 80x22 and the launch button 125x22.
     */
    public void setButtonSize()
    {
    	Dimension d;
    	// Matches any os.name containing "WINDOWS", ignoring case.
    	if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1)
    		d = new Dimension(buttonWidth, buttonHeight);
    	else
    		d = new Dimension(buttonWidth, buttonHeight - 8);
        
		super.setButtonSize(d);
		
		//Set the launch button width to be the same as the other buttons but making it 45px wider
		Dimension d2;
		
		if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1)
			d2 = new Dimension(buttonWidth + 45, buttonHeight);
		else
			d2 = new Dimension(buttonWidth + 45, buttonHeight - 8);
			
		launchButton.setPreferredSize(d2);
    }
    public void setButtonOpaque(boolean bool)
    {
        super.setButtonOpaque(bool );
        launchButton.setOpaque(bool);
    }
	
	public static WizardLaunchDialog getLaunchDialog() {
		return launchDialog;
	}

	/**
	 * A nonzero code logs the limited model text at SEVERE and the full text only at FINE. The
	 * wizard dialog is always disposed. The owner frame stays open when a trial is selected, and
	 * on Mac.
	 */
	public void close(int code) {

		returnCode = code;
		if (returnCode != 0) {
			LOG.severe("returnCode on closing : " + returnCode);
			LOG.severe(flowModel.toStringLimited());
			LOG.fine(flowModel.toString());
		}
		wizardDialog.dispose();

        if (flowModel.isTrialSelected())
        {
            //Do not dispose at this time.
            return;
        }
        //Do not do anything on a MAC.
        if (!ActivationGuiUtils.isMac()) {
	        if (ownerFrame != null) {
	            ownerFrame.dispose();
	        }
        }
	}

	/**
	 * setVisible(true) on a modal dialog blocks until close() disposes it, so returnCode is read
	 * only after close has set it.
	 */
	public int showModalDialog() {
		wizardDialog.setModal(true);
		wizardDialog.pack();
		wizardDialog.setVisible(true);
        if ((returnCode == 0) && getFlowMolde().isTrialSelected())
        {
          returnCode = TRIAL_SELECTED;
        }
		return returnCode;

	}

	/**
	 * Only the launch button's command is handled; other commands sent to this listener are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(
				CustomWizard.LAUNCH_BUTTON_ACTION_COMMAND)) {
			launchButtonPressed();
		}
	}

	/**
	 * Method actions when launch button is pressed
	 */
	protected void launchButtonPressed() {
		getLaunchDialog().showModalDialog();

	}

	/**
	 * Package-private, for code in this package that changes the button label after construction.
	 */
	Object getLaunchButtonText() {
		return launchButton.getText();
	}

	void setLaunchButtonText(String newText) {
		launchButton.setText(newText);
	}

	/**
	 * Is the launch button enabled?
	 * 
	 * @return Boolean value launch button enabled
	 */
	public Boolean getLaunchButtonEnabled() {
		return launchButton.isEnabled();
	}

	/**
	 * launch button enabled property
	 * 
	 * @param newValue
	 */
	public void setLaunchButtonEnabled(Boolean newValue) {
		launchButton.setEnabled(newValue);
	}

	public WizardFlowModel getFlowMolde() {
		return flowModel;
	}

	public void setFlowMolde(WizardFlowModel flowModel) {
		this.flowModel = flowModel;
	}

	/**
	 * Display a standard
	 * 
	 * @param parent
	 *            Parent GUI indicating component. Identifies the owner of the
	 *            error message.
	 * @param errorMsg
	 *            Error message to display in the dialog.
	 */
	public static void displayStandardErrorWithContactTI(Window parent,
			String errorMsg, String code) {
        // With an app name the title becomes "<app name> - <error title>"; without one, the error
        // title alone.
        String appName = ActivationGuiUtils.getAppTitle();

        String title;
        if (null == appName) {
            title = ActivationMessageUtils.lookupMessage("app.activation.error.title");
        } else {
            title = appName.concat(" - ").concat(ActivationMessageUtils
          			.lookupMessage("app.activation.error.title"));
        }
     
		// The composed title is also passed as the appName argument, so the URL segment choice in
		// setErrorMessage tests this title.
		displayStandardErrorWithContactTI(parent, errorMsg,  title, null,
				code);
	}

	/**
	 * Display a standard
	 * 
	 * @param parent
	 *            Parent GUI indicating component. Identifies the owner of the
	 *            error message.
	 * @param errorMsg
	 *            Error message to display in the dialog.
	 * @param title
	 *            Title to display for the error dialog.
	 * @param icon
	 *            Error icon to show in the dialog.
	 */
	public static void displayStandardErrorWithContactTI(Window parent,
			String errorMsg, String title, Icon icon, String code) {

		// The option index is what showOptionDialog returns: 0 is OK and 1 is the contact button.
		// Closing the box returns -1, which matches neither branch and does nothing.
		Object[] options = {
				ActivationMessageUtils
						.lookupMessage("app.activation.error.okButton"),
				ActivationMessageUtils
						.lookupMessage("app.CustomWizard.launchButtonText") };

		int result = JOptionPane.showOptionDialog(parent, setErrorMessage(
				errorMsg, code, title), title, JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, icon, options, options[0]);

		if (result == 0) {
			return;

		} else if (result == 1) {

			// Used when no wizard has created the launch dialog yet: one is built for parent and
			// filled with a phone information panel.
			if (null == getLaunchDialog()) {

				launchDialog = new WizardLaunchDialog(parent);

				// Build the phone dialog panel
				PhoneInfoDialogPanel phonePanel = new PhoneInfoDialogPanel();
				phonePanel.setName("act.customwizardphone2.panel");
				launchDialog.setLaunchDialogPanel(phonePanel.getContentPanel());
			}
			getLaunchDialog().showModalDialog();
		}
	}

	/**
	 * Displays an error message from a standard error popup window.
	 * 
	 * @param parent
	 *            Parent GUI indicating component. Identifies the owner of the
	 *            error message.
	 * @param errorMsg
	 *            Error message to display in the dialog.
	 */
	public static void displayStandardError(Component parent, String errorMsg,
			String code) {

		Object[] options = { ActivationMessageUtils
				.lookupMessage("app.activation.error.okButton"), };

		// A null appName makes setErrorMessage fall back to the app ID read from the license.
		int result = JOptionPane.showOptionDialog(parent, setErrorMessage(errorMsg, code,null),
				ActivationMessageUtils.lookupMessage("app.activation.error.title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				options, options[0]);

		if (result == 0) {
			return;
		}

	}
	
	public static void displayStandardInfo(Window parent, String errorMsg,
			String code) {

		Object[] options = { ActivationMessageUtils
				.lookupMessage("app.activation.error.okButton"), };

		// Same as displayStandardError, but with the information icon in place of the error icon.
		int result = JOptionPane.showOptionDialog(parent, setErrorMessage(errorMsg, code,null),
				ActivationMessageUtils.lookupMessage("app.activation.error.title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				options, options[0]);

		if (result == 0) {
			return;
		}

	}

    /**
     * Returns the last word that, once stripped to letters and digits, is one letter or digit
     * followed by digits, or null if none is found. For "Error E123." the result is "E123". The
     * buffer is cleared after each word, so every word is tested alone.
     */
    public static String getErrorCodeFromMessage(String errorMsg) {
        String code = null;
        // Words are split on spaces only, so "E-123" stays one word and is reduced to "E123". A
        // null message fails here.
        StringTokenizer words = new StringTokenizer(errorMsg, " ");
        StringBuffer codeBuffer = new StringBuffer();

        while (words.hasMoreTokens()) {
            String currentWord = words.nextToken();
            for (int i = 0; i < currentWord.length(); i++) {
                String currentLetter = String.valueOf(currentWord.charAt(i));
                if (currentLetter.matches("[a-zA-Z]")) {
                    codeBuffer.append(currentLetter);
                } else if (currentLetter.matches("[0-9]+")) {
                    codeBuffer.append(currentLetter);
                }
            }
            String populatedWord = codeBuffer.toString();
            // match one word character followed by one or more digits 0-9
            if (populatedWord.matches("(\\w)[0-9]+")) {
                code = populatedWord;
            }
            codeBuffer = new StringBuffer();
        }
        return code;
    }

    /**
     * Sets the error message in a panel with html support, this way this allows to set a link
     * @param errorMsg
     * @return
     */
	private static Component setErrorMessage(String errorMsg, String code,
			String appName) {

		JPanel container = new JPanel();
		Box box = Box.createVerticalBox();

		JLabel errorMessage = new JLabel();
		// The message is wrapped in HTML italics, so any markup in errorMsg is rendered, not shown
		// as text.
		errorMessage.setText("<html><i>" + errorMsg + "</i></html>");

		if (null != code) {
			JLabel informationLabel = new JLabel();
			informationLabel
					.setText(ActivationMessageUtils
							.lookupMessage("app.activation.information"));
			String errorUrl = ActivationMessageUtils
					.lookupMessage("app.activation.errorURL");
			String appNameUrl = "";
			if (appName == null) {
				appName = ActivationGuiUtils.getAppIDFromLicense();
			}
			// Chooses between two fixed URL segments depending on whether the name contains a
			// fixed marker.
			if (appName.contains("SmartView")) {
				appNameUrl = "smartview";
			} else {
				appNameUrl = "nspire";
			}

			// replaceAll replaces every "appName" in the looked-up template with the segment, then
			// the code is appended: a template ending in "/appName/" and code "E5" end as
			// "/<segment>/E5".
			url = errorUrl.replaceAll("appName", appNameUrl).concat(code);

			urlLink = new JLabel();
			urlLink.setText("<html><u><font color=blue>" + url + "</html>");

			MouseListener linkListener = new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Without desktop support a click does nothing. A malformed URI or a failed
					// browse is caught and ignored.
					if (Desktop.isDesktopSupported()) {
						Desktop desktop = Desktop.getDesktop();
						try {
							URI linkToUrl = new URI(url);
							desktop.browse(linkToUrl);
						} catch (Exception e1) {
							;
						}
					}
				}

				public void mouseEntered(MouseEvent arg0) {
				}

				public void mouseExited(MouseEvent arg0) {
				}

				public void mousePressed(MouseEvent arg0) {
				}

				public void mouseReleased(MouseEvent arg0) {
				}
			};

			box.add(errorMessage);

			// The information text and link appear only for a non-empty app name; otherwise only
			// the message is shown even though a code was given.
			if (!appName.isEmpty()) {

				box.add(Box.createVerticalStrut(INLINE_SPACE_HEIGHT));
				box.add(informationLabel);

				urlLink.addMouseListener(linkListener);

				box.add(urlLink);
			}

			container.add(box, BorderLayout.CENTER);

		} else {
			// Without a code only the italic message is shown, with no link and no information
			// text.
			box.add(errorMessage);
			container.add(box, BorderLayout.CENTER);
		}
		return container;
	}
}
