import com.ti.eps.activation.ui.PhoneInfoDialogPanel;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.wizard.CustomWizard;

/**
 * Plays the host program's part: shows the wizard with its launch button, prints the code it
 * closes with, then shows the contact error popup and prints the code taken from its message.
 * Run with the argument "trial" to mark the trial selected.
 */
public class WizardExample {

	/**
	 * Only an exact first argument "trial" sets the flag; with no arguments it stays false.
	 */
	public static void main(String[] args) {
		ActivationGuiUtils.setAppTitle("Example Host");
		WizardFlowModel flowModel = new WizardFlowModel();
		flowModel.setTrialSelected(args.length > 0 && args[0].equals("trial"));

		CustomWizard wizard = new CustomWizard(flowModel);
		CustomWizard.getLaunchDialog().setLaunchDialogPanel(
				new PhoneInfoDialogPanel().getContentPanel());
		// The launch button is the extra button panel's only component.
		wizard.getExtraButtonPanel().getComponent(0).setVisible(true);
		// The printed code is the one the wizard closed with.
		System.out.println("Wizard closed with code " + wizard.showModalDialog());

		String message = "The activation server refused the license. Error E4021.";
		String code = CustomWizard.getErrorCodeFromMessage(message);
		CustomWizard.displayStandardErrorWithContactTI(null, message, code);
		System.out.println("Error code " + code);
		// Exits explicitly because the dialogs created above can keep the AWT event thread alive
		// after main returns.
		System.exit(0);
	}
}
