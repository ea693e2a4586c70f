package com.ti.eps.activation.ui;

/**
 * The state of the activation flow that the wizard reads when it closes.
 */
public class WizardFlowModel {

	/**
	 * False until set.
	 */
	private boolean trialSelected;

	public boolean isTrialSelected() {
		return trialSelected;
	}

	public void setTrialSelected(boolean trialSelected) {
		this.trialSelected = trialSelected;
	}

	/**
	 * The short form that is logged when the wizard closes with a nonzero code.
	 */
	public String toStringLimited() {
		// For example "trialSelected=true", which toString wraps as
		// "WizardFlowModel[trialSelected=true]".
		return "trialSelected=" + trialSelected;
	}

	@Override
	public String toString() {
		return "WizardFlowModel[" + toStringLimited() + "]";
	}
}
