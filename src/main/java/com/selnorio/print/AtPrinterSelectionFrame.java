/*
 * A modal dialog for choosing a print service, the number of copies and the job name. The
 * constructors build the controls once through init; showPrintServicesDialog then fills the list,
 * picks a starting selection and shows the dialog, blocking until a button hides it again. Only
 * after that call do getSelectedService, getCopies and getJobName report the user's choices, since
 * they read the controls directly. The okPressed flag is shared between actionPerformed, which
 * sets it, and showPrintServicesDialog, which resets it and returns it.
 */
package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

/**
 * A modal dialog that lists print services to choose from, with the number of copies and the job
 * name to edit.
 */
public class AtPrinterSelectionFrame extends JDialog implements ActionListener {
	private JList serviceList = new JList();
	private JSpinner copiesSpinner;
	private JTextField jobNameField;
	private JButton okButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("OK"));
	private JButton cancelButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("CANCEL"));
	private boolean okPressed = false;

	public AtPrinterSelectionFrame(Frame owner, String title, String jobName, int copies) {
		super(owner, title, true);
		init(jobName, copies);
	}

	public AtPrinterSelectionFrame(Dialog owner, String title, String jobName, int copies) {
		super(owner, title, true);
		init(jobName, copies);
	}

	private void init(String jobName, int copies) {
		// A copies value below 1 starts the spinner at 1, so 0 shows 1. A value above 999 is
		// outside the model's range, and SpinnerNumberModel throws IllegalArgumentException for
		// it.
		copiesSpinner = new JSpinner(new SpinnerNumberModel(Math.max(copies, 1), 1, 999, 1));
		jobNameField = new JTextField(jobName, 20);
		serviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel services = new JPanel(new BorderLayout(5, 5));
		services.add(new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("PRINTER")), BorderLayout.NORTH);
		services.add(new JScrollPane(serviceList), BorderLayout.CENTER);

		JPanel settings = new JPanel(new GridLayout(2, 2, 5, 5));
		settings.add(new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("COPIES")));
		settings.add(copiesSpinner);
		settings.add(new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("JOB_NAME")));
		settings.add(jobNameField);
		services.add(settings, BorderLayout.SOUTH);
		services.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Pressing Enter anywhere in the dialog acts as OK.
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(services, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		// Any source other than the OK button counts as a cancel. Hiding the modal dialog lets
		// setVisible in showPrintServicesDialog return.
		okPressed = (e.getSource() == okButton);
		setVisible(false);
	}

	/**
	 * Shows the services, the default one selected (else the first), and waits for the user.
	 *
	 * @return true on OK, false on Cancel or when the dialog is closed
	 */
	public boolean showPrintServicesDialog(PrintService[] services, PrintService defaultService) {
		serviceList.setListData(services);
		// A null or unlisted default leaves nothing selected, so the first service is chosen
		// instead. With an empty array, index 0 selects nothing and getSelectedService returns
		// null.
		serviceList.setSelectedValue(defaultService, true);
		if (serviceList.getSelectedIndex() < 0) {
			serviceList.setSelectedIndex(0);
		}
		// The flag is reset before showing, so closing the window by its frame leaves false even
		// after an earlier OK.
		okPressed = false;
		pack();
		setLocationRelativeTo(getOwner());
		// The dialog is modal, so this call blocks until actionPerformed or a window close hides
		// it.
		setVisible(true);
		return okPressed;
	}

	public PrintService getSelectedService() {
		return (PrintService) serviceList.getSelectedValue();
	}

	public int getCopies() {
		// The spinner's model holds a Number, so its value is read back through Number.
		return ((Number) copiesSpinner.getValue()).intValue();
	}

	public String getJobName() {
		return jobNameField.getText();
	}
}
