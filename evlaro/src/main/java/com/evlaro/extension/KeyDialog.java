/*
 * Tells the user that a key could not be verified, listing this install's product and activation
 * codes from LicenseManager in a one-column grid. Activate opens ActivationDialog over the main
 * frame and passes this dialog as its ActivationOwner. Close disposes this dialog.
 */
package com.evlaro.extension;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.license.LicenseManager;

/** Shown when the licence server cannot verify a key: the codes of this install and a way back to the activation. */
public class KeyDialog extends JDialog implements ActivationOwner {

	public KeyDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		setTitle("Key not verified");
		// Zero rows means the grid grows one row per component: three labels, then the button row.
		JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
		panel.setBackground(UiUtils.backgroundColor);
		panel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
		panel.add(new JLabel("<html><b>The key could not be verified.</b><br>The licence server cannot be reached.</html>"));
		panel.add(new JLabel("Product code: " + LicenseManager.getProductCode()));
		panel.add(new JLabel("Activation code: " + LicenseManager.getActivationCode()));
		JPanel buttons = new JPanel();
		buttons.setBackground(UiUtils.backgroundColor);
		JButton activate = new JButton("Activate");
		activate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Owned by AppConfig.mainFrame rather than this dialog, and handed KeyDialog.this
				// so the activation can reach back through ActivationOwner.
				new ActivationDialog(AppConfig.mainFrame, true, false, KeyDialog.this).setVisible(true);
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(activate);
		buttons.add(close);
		panel.add(buttons);
		getContentPane().add(panel);
		pack();
		// Placed after pack, so centring over the parent uses the final size.
		setLocationRelativeTo(parent);
	}
}
