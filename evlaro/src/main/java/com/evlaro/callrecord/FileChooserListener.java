package com.evlaro.callrecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Listens to a save chooser: when the chosen file exists, asks whether to replace it, and clears
 * the selection when the answer is No.
 */
public class FileChooserListener implements ActionListener {

	private final JDialog owner;
	private final JFileChooser chooser;

	public FileChooserListener(JDialog owner, JFileChooser chooser) {
		this.owner = owner;
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent evt) {
		if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand()) && chooser.getSelectedFile() != null
				&& chooser.getSelectedFile().exists()
				&& JOptionPane.showConfirmDialog(owner, chooser.getSelectedFile().getName() + " exists. Replace it?", "Save sound",
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			chooser.setSelectedFile(null);
	}
}
