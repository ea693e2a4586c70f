/*
 * Drives CustomWizard's modal dialogs and popups under JUnit with no one at the screen. Before
 * each blocking call, a test passes answer the names of the buttons or components it expects, in
 * order. Chained Swing timers then find each showing window, record it with its label texts, and
 * click a button or hide the window so the blocking call returns. The recorded windows and texts
 * let tests check which dialog opened, its title and the links built into popup messages. The
 * launch dialog is static and shared, and the licence file system property is cleared after use.
 */
package com.ti.eps.activation.wizard;

import static com.ti.eps.activation.utils.ActivationMessageUtils.lookupMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.ui.PhoneInfoDialogPanel;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class CustomWizardTest {

	/**
	 * A dialog that no timer answers would block its modal call forever, so each test is stopped
	 * after 30 seconds.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	/**
	 * Supplies the licence file, which is removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void wizardReturnsFinishTrialAndCancelCodes() {
		WizardFlowModel flowModel = new WizardFlowModel();
		// Finish with no trial selected is expected to give code 0.
		answer("act.wizardfinish.button");
		assertEquals(0, new CustomWizard(flowModel).showModalDialog());

		JFrame owner = new JFrame();
		// Packing makes the owner displayable, so the checks below can tell whether the wizard
		// disposed of it.
		owner.pack();
		flowModel.setTrialSelected(true);
		answer("act.wizardfinish.button");
		assertEquals(CustomWizard.TRIAL_SELECTED, new CustomWizard(owner, flowModel).showModalDialog());
		// After a trial finish the owner is expected to stay displayable, while after Cancel it is
		// expected to be disposed.
		assertTrue(owner.isDisplayable());

		flowModel.setTrialSelected(false);
		answer("act.wizardcancel.button");
		assertEquals(Wizard.CANCEL_CODE, new CustomWizard(owner, flowModel).showModalDialog());
		assertFalse(owner.isDisplayable());
	}

	@Test
	public void launchButtonOpensSharedLaunchDialog() {
		CustomWizard wizard = new CustomWizard(new WizardFlowModel());
		JButton launch = (JButton) find(wizard.getDialog(), "act.customwizardlaunch.button");
		assertFalse(launch.isVisible());
		// The launch button's mnemonic is expected to be the first character of LAUNCH_SHORTCUT.
		assertEquals(CustomWizard.LAUNCH_SHORTCUT.charAt(0), launch.getMnemonic());

		CustomWizard.getLaunchDialog().setLaunchDialogPanel(phonePanel());
		launch.setVisible(true);
		List<Answered> answered = answer("phone");
		launch.doClick();
		// The "phone" panel is found only in the launch dialog, so the answered window shows that
		// the click opened the shared dialog.
		assertSame(CustomWizard.getLaunchDialog(), answered.get(0).window());

		wizard.setLaunchButtonEnabled(false);
		assertFalse(launch.isEnabled());
	}

	@Test
	public void helpDialogFollowsTextAndOpensLaunchDialog() {
		CustomWizard wizard = new CustomWizard(new WizardFlowModel());
		CustomWizard.getLaunchDialog().setLaunchDialogPanel(phonePanel());
		JDialog help = wizard.createHelpDialog();
		// Repeated calls are expected to return the same dialog.
		assertSame(help, wizard.createHelpDialog());
		assertTrue(help.isModal());
		int labelHeight = wizard.helpLabel.getPreferredSize().height;
		// The help label is expected to be taller than three single-line labels, so the dialog
		// height must follow the text.
		assertTrue(labelHeight > 3 * new JLabel("x").getPreferredSize().height);
		// For example, a label 260 pixels high is expected to give a dialog 350 pixels high.
		assertEquals(290 + labelHeight - 200, help.getHeight());

		// Contact opens the launch dialog, "phone" hides it, and then OK closes the help dialog,
		// which is expected to be disposed afterwards.
		List<Answered> answered = answer("act.customwizardcontact.button", "phone",
				"act.customwizardok.button");
		help.setVisible(true);
		assertEquals(Arrays.asList(help, CustomWizard.getLaunchDialog(), help),
				answered.stream().map(Answered::window).collect(Collectors.toList()));
		assertFalse(help.isDisplayable());
	}

	@Test
	public void buttonSizesWidenLaunchButton() {
		CustomWizard wizard = new CustomWizard(new WizardFlowModel());
		Component launch = find(wizard.getDialog(), "act.customwizardlaunch.button");
		wizard.setButtonSize(new Dimension(100, 20));
		assertEquals(new Dimension(100, 20),
				find(wizard.getDialog(), "act.wizardfinish.button").getPreferredSize());
		assertEquals(new Dimension(140, 20), launch.getPreferredSize());
		wizard.setButtonSize();
		assertEquals(wizard.buttonWidth + 45, launch.getPreferredSize().width);
	}

	@Test
	public void contactErrorPopupTitlesLinksAndLaunches() {
		String errorTitle = lookupMessage("app.activation.error.title");
		ActivationGuiUtils.setAppTitle("Host");
		// The launch text button is clicked in the error popup, and the launch dialog is then
		// hidden, since a dialog is no button.
		List<Answered> answered = answer(CustomWizard.LAUNCH_TEXT, "act.wizardlaunch.dialog");
		CustomWizard.displayStandardErrorWithContactTI(null, "Refused. Error E7.", "E7");
		assertEquals("Host - " + errorTitle, ((Dialog) answered.get(0).window()).getTitle());
		assertSame(CustomWizard.getLaunchDialog(), answered.get(1).window());
		assertLinked(answered.get(0).texts(), "Refused. Error E7.", "E7");

		// With no host title the popup title is expected to be the error title alone.
		ActivationGuiUtils.setAppTitle(null);
		answered = answer("OK");
		CustomWizard.displayStandardErrorWithContactTI(null, "Refused.", "E8");
		assertEquals(errorTitle, ((Dialog) answered.get(0).window()).getTitle());
	}

	@Test
	public void standardPopupsLinkOnlyWithLicenceAppID() throws Exception {
		List<Answered> answered = answer("OK");
		CustomWizard.displayStandardError(null, "Refused.", "E7");
		// With no licence file the message is expected to appear italicised and with no link.
		assertEquals("<html><i>Refused.</i></html>", answered.get(0).texts());

		File licence = folder.newFile();
		Files.write(licence.toPath(), "appID=Desk\n".getBytes());
		// A licence file with an appID entry is expected to add the information line and the link.
		System.setProperty(ActivationGuiUtils.LICENSE_FILE_PROPERTY, licence.getPath());
		try {
			answered = answer("OK");
			CustomWizard.displayStandardInfo(null, "Refused.", "E7");
			assertLinked(answered.get(0).texts(), "Refused.", "E7");
		} finally {
			// Clearing the property keeps the licence out of the other tests.
			System.clearProperty(ActivationGuiUtils.LICENSE_FILE_PROPERTY);
		}
	}

	@Test
	public void errorCodeIsTheLastLetterAndDigitsWord() {
		assertEquals("E123", CustomWizard.getErrorCodeFromMessage("Error E123."));
		assertNull(CustomWizard.getErrorCodeFromMessage("No code here."));
	}

	/** The message, the information line and the link built from errorURL end in the code. */
	private static void assertLinked(String texts, String message, String code) {
		// The errorURL text is split around its appName placeholder; the pattern accepts any word
		// in its place and requires the code just before a closing tag's "<".
		String[] url = lookupMessage("app.activation.errorURL").split("appName");
		assertTrue(texts, texts.contains(message)
				&& texts.contains(lookupMessage("app.activation.information")) && Pattern.compile(Pattern.quote(url[0]) + "\\w+" + Pattern.quote(url[1] + code + "<"))
						.matcher(texts).find());
	}

	private static JPanel phonePanel() {
		JPanel content = new PhoneInfoDialogPanel().getContentPanel();
		content.setName("phone");
		return content;
	}

	/** A window that a timer answered, with its label texts at that moment. */
	private record Answered(Window window, String texts) {
	}

	/**
	 * Answers the dialogs to come, one name each in order: a Swing timer waits for a showing window
	 * holding a component of that name or button text, keeps the window, then clicks the button or
	 * hides the window when the component is no button.
	 */
	private static List<Answered> answer(String... names) {
		List<Answered> answered = new ArrayList<>();
		answerNext(names, answered);
		return answered;
	}

	private static void answerNext(String[] names, List<Answered> answered) {
		// The list's size doubles as the index of the next name, and the chain ends once every
		// name has a window.
		if (answered.size() == names.length) {
			return;
		}
		String name = names[answered.size()];
		Window[] seen = new Window[1];
		// Created without a listener so that the lambda added next can refer to the timer and stop
		// it; it ticks every 100 ms on the event thread.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows()) {
				// Window.getWindows also lists hidden windows, so only showing ones are searched.
				Component c = window.isShowing() ? find(window, name) : null;
				if (c != null && seen[0] != window) {
					// Waits a tick, for the window's shown event: an option pane resets its value then.
					seen[0] = window;
				} else if (c != null) {
					timer.stop();
					answered.add(new Answered(window, texts(window)));
					// The next timer starts before the click, because a click that opens a modal
					// dialog blocks here until that dialog is answered.
					answerNext(names, answered);
					if (c instanceof AbstractButton) {
						((AbstractButton) c).doClick();
					} else {
						window.setVisible(false);
					}
					return;
				}
			}
		});
		timer.start();
	}

	private static List<Component> components(Component root) {
		// Depth first, with each container listed before its children.
		List<Component> all = new ArrayList<>(Arrays.asList(root));
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				all.addAll(components(child));
			}
		}
		return all;
	}

	private static Component find(Component root, String name) {
		// Matches on the component name or on a button's text, and returns the first match or null
		// when none exists.
		return components(root).stream().filter(c -> name.equals(c.getName())
				|| c instanceof AbstractButton && name.equals(((AbstractButton) c).getText()))
				.findFirst().orElse(null);
	}

	private static String texts(Window window) {
		// Label texts are joined with newlines, and labels that have no text are skipped.
		return components(window).stream().filter(c -> c instanceof JLabel)
				.map(c -> ((JLabel) c).getText()).filter(t -> t != null).collect(Collectors.joining("\n"));
	}
}
