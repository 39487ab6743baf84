/*
 * Lets the user pick a folder for recorded calls, set a maximum and a minimum space in MB, check
 * both against the folder's free space and store them. The constructor fills the fields from a
 * DeviceInfo. onBrowse fills the location and free-space fields through chooseFolder. save
 * validates the fields, writes a new DeviceInfo through ContactStore, then copies the values into
 * ContactPanel's static labels and AppConfig.recordsRoot. The same DeviceInfo properties carry the
 * same fields in both directions: ipAddress holds the location, serialNumber the maximum, model
 * the minimum and macAddress the free space.
 */
package com.evlaro.extension;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.contacts.ContactStore;
import com.evlaro.model.DeviceInfo;

/**
 * The caller chooses whether the dialog is modal, and every component is placed with absolute
 * bounds rather than a layout manager.
 */
public class RecordedCallDiskDialog extends javax.swing.JDialog {

	private JButton cancelButton;
	private JButton browseButton;
	private javax.swing.JLabel minSpaceUnitLabel;
	private javax.swing.JLabel minSpaceLabel;
	private javax.swing.JLabel maxSpaceUnitLabel;
	private javax.swing.JLabel locationLabel;
	private javax.swing.JLabel totalSpaceLabel;
	private javax.swing.JLabel maxSpaceLabel;
	private javax.swing.JLabel totalSpaceUnitLabel;
	private javax.swing.JPanel panel;
	private javax.swing.JTextField maxSpaceField;
	private javax.swing.JTextField minSpaceField;
	private javax.swing.JButton saveButton;
	private javax.swing.JTextField totalSpaceField;
	private javax.swing.JTextField locationField;
	/**
	 * Holds the location the dialog opened with, and stays null when the constructor gets no
	 * DeviceInfo.
	 */
	private String originalPath=null;

	/**
	 * Components are built first because the fields must exist before they are filled. With a null
	 * deviceInfo, as main passes, every field stays empty and save refuses until a folder and both
	 * sizes are entered.
	 */
	public RecordedCallDiskDialog(java.awt.Frame parent, boolean modal, DeviceInfo deviceInfo) {
		super(parent, modal);
		initComponents();
		getContentPane().setBackground(UiUtils.backgroundColor);
		if (deviceInfo != null) {
			locationField.setText(deviceInfo.getIpAddress());
			maxSpaceField.setText(deviceInfo.getSerialNumber());
			minSpaceField.setText(deviceInfo.getModel());
			totalSpaceField.setText(deviceInfo.getMacAddress());
			originalPath=deviceInfo.getIpAddress();
		}

	}

	private void initComponents() {

		panel = new javax.swing.JPanel();
		locationLabel = new javax.swing.JLabel();
		locationField = new javax.swing.JTextField();
		browseButton = new JButton();
		totalSpaceLabel = new javax.swing.JLabel();
		maxSpaceLabel = new javax.swing.JLabel();
		maxSpaceField = new javax.swing.JTextField();
		minSpaceUnitLabel = new javax.swing.JLabel();
		totalSpaceField = new javax.swing.JTextField();
		totalSpaceUnitLabel = new javax.swing.JLabel();
		minSpaceLabel = new javax.swing.JLabel();
		minSpaceField = new javax.swing.JTextField();
		maxSpaceUnitLabel = new javax.swing.JLabel();
		cancelButton = new JButton();
		saveButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Edit Recorded Call Disk Settings");
		setIconImage(
				Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
		setResizable(false);
		// A null layout means each component needs its own setBounds call. The panel covers x 0 to
		// 550 and y 0 to 180, and the two buttons sit below it at y 200.
		getContentPane().setLayout(null);

		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.setName(""); // NOI18N
		panel.setLayout(null);

		locationLabel.setText("Location");
		panel.add(locationLabel);
		locationLabel.setBounds(20, 30, 150, 14);

		// The user cannot type a location; only onBrowse or the constructor sets this text.
		locationField.setEditable(false);
		locationField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onLocationChanged(evt);
			}
		});
		panel.add(locationField);
		locationField.setBounds(170, 30, 310, 20);

		browseButton.setText("...");
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onBrowse(evt);
			}
		});
		panel.add(browseButton);
		browseButton.setBounds(490, 30, 30, 23);

		totalSpaceLabel.setText("Total Space");
		panel.add(totalSpaceLabel);
		totalSpaceLabel.setBounds(20, 60, 150, 14);

		maxSpaceLabel.setText("Maximum Alloted Space");
		panel.add(maxSpaceLabel);
		maxSpaceLabel.setBounds(20, 90, 150, 14);

		maxSpaceField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onMaxFieldAction(evt);
			}
		});
		// Each keystroke in this field goes through onMaxKeyTyped before it reaches the text.
		maxSpaceField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				onMaxKeyTyped(evt);
			}
		});
		panel.add(maxSpaceField);
		maxSpaceField.setBounds(170, 90, 120, 20);

		minSpaceUnitLabel.setText("MB");
		panel.add(minSpaceUnitLabel);
		minSpaceUnitLabel.setBounds(300, 120, 30, 20);

		// The field is read-only and is filled by onBrowse with the chosen folder's free space in
		// MB, so save's emptiness check on it doubles as a check that a folder was chosen.
		totalSpaceField.setEditable(false);
		totalSpaceField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onTotalSpaceAction(evt);
			}
		});
		panel.add(totalSpaceField);
		totalSpaceField.setBounds(170, 60, 120, 20);

		totalSpaceUnitLabel.setText("MB");
		panel.add(totalSpaceUnitLabel);
		totalSpaceUnitLabel.setBounds(300, 60, 30, 20);

		minSpaceLabel.setText("Minimum Alloted Space");
		panel.add(minSpaceLabel);
		minSpaceLabel.setBounds(20, 120, 150, 14);

		minSpaceField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				onMinKeyTyped(evt);
			}
		});
		panel.add(minSpaceField);
		minSpaceField.setBounds(170, 120, 120, 20);

		maxSpaceUnitLabel.setText("MB");
		panel.add(maxSpaceUnitLabel);
		maxSpaceUnitLabel.setBounds(300, 90, 30, 20);

		getContentPane().add(panel);
		panel.setBounds(0, 0, 550, 180);
		panel.getAccessibleContext().setAccessibleName("");

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancel(evt);
			}
		});
		getContentPane().add(cancelButton);
		cancelButton.setBounds(450, 200, 80, 23);

		saveButton.setText("Save ");
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				save(evt);
			}
		});
		getContentPane().add(saveButton);
		saveButton.setBounds(370, 200, 70, 23);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// This centers a 557 by 271 window on the screen with integer division. On a 1920 by 1080
		// screen that gives x = (1920-557)/2 = 681 and y = (1080-271)/2 = 404.
		setBounds((screenSize.width - 557) / 2, (screenSize.height - 271) / 2, 557, 271);
	}

	private void onLocationChanged(java.awt.event.ActionEvent evt) {
	}

	/**
	 * chooseFolder returns an empty string when the chooser is cancelled, so the length test
	 * leaves both fields untouched in that case. Otherwise the trimmed path goes into the location
	 * field and the folder's free space goes into the total field.
	 */
	private void onBrowse(java.awt.event.ActionEvent evt) {
		String folderPath = chooseFolder();
		if (folderPath.trim().length() > 0) {
			locationField.setText(folderPath.trim());
			try {
				File folder = new File(folderPath);
				// File.getFreeSpace returns 0 when the path names no partition, which ends up as
				// "0.0" in the total field and then makes any maximum fail save's available-space
				// check.
				long spaceInBytes = folder.getFreeSpace();
				double spaceInDouble = 0;
				try {
					spaceInDouble = Double.parseDouble(String.valueOf(spaceInBytes));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Bytes become MB by dividing twice by 1024, for example 10737418240 bytes gives
				// 10240.0, and the text keeps Java's double formatting.
				totalSpaceField.setText(String.valueOf(spaceInDouble / 1024 / 1024));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The chooser opens at AppConfig.lastDirectory and accepts only directories. The method
	 * returns the absolute path when the user approves and an empty string on cancel or close.
	 */
	private String chooseFolder() {
		String path = "";
		JFileChooser chooser = new JFileChooser(AppConfig.lastDirectory);
		chooser.setDialogTitle("Select Folder");
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int ret = chooser.showDialog(this, "Select");
		if (ret == JFileChooser.APPROVE_OPTION) {
			path = chooser.getSelectedFile().getAbsolutePath();
		}
		return path;
	}

	/**
	 * Hides the dialog without storing anything, and the fields keep whatever was typed.
	 */
	private void cancel(java.awt.event.ActionEvent evt) {
		this.setVisible(false);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a message. The order is:
	 * empty maximum, empty minimum, empty total, then the numeric limits. Only when all pass is
	 * anything stored or any shared state changed.
	 */
	private void save(java.awt.event.ActionEvent evt) {
		if (maxSpaceField.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Please Enter Maximum Size in MB");
			return;
		}
		if (minSpaceField.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Please Enter Minimun Size in MB");
			return;
		}
		// The total is filled in when a folder is chosen.
		if (totalSpaceField.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Please Select Location");
			return;
		}

		// parseDouble throws NumberFormatException on text it cannot read. It is not caught in
		// this method.
		double minSize = Double.parseDouble(minSpaceField.getText());
		double maxSize = Double.parseDouble(maxSpaceField.getText());
		double availableSize = Double.parseDouble(totalSpaceField.getText());

		// The limits are a maximum of at least 100 and no more than the free space, and a minimum
		// of at least 20 and no more than the maximum. With 10240.0 free, a maximum of 500 and a
		// minimum of 50 pass. A maximum of 99 fails the first check, while exactly 100 passes.
		if (maxSize < 100) {

			JOptionPane.showMessageDialog(this, "Please Enter MaximumSize More than 100MB");
			return;
		}

		if (maxSize > availableSize) {

			JOptionPane.showMessageDialog(this, "Please Enter MaximumSize According to Available Space");
			return;
		}
		if (minSize < 20) {

			JOptionPane.showMessageDialog(this, "Please Enter MinimumSize More than 20MB");
			return;
		}
		if (minSize > maxSize) {

			JOptionPane.showMessageDialog(this, "Please Enter MinimumSize According to Max Availabe Space");
			return;
		}

		// A new DeviceInfo gets only these four values, taken as the raw field text, so the free
		// space is stored as the decimal string shown, such as "10240.0".
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setIpAddress(locationField.getText());
		deviceInfo.setModel(minSpaceField.getText());
		deviceInfo.setSerialNumber(maxSpaceField.getText());
		deviceInfo.setMacAddress(totalSpaceField.getText());
		// A failure while storing is shown and keeps the dialog open with nothing applied.
		try {
			ContactStore cs = new ContactStore();
			cs.saveSettings(deviceInfo);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Unable to save the settings.");
			return;
		}

		// This runs only after ContactStore has stored the settings, so ContactPanel and AppConfig
		// never show values that failed to store.
		setVisible(false);

		// The static ContactPanel labels mirror the values just stored.
		ContactPanel.locationLabel.setText(locationField.getText());
		ContactPanel.minSpaceLabel.setText(minSpaceField.getText());
		ContactPanel.maxSpaceLabel.setText(maxSpaceField.getText());
		ContactPanel.totalSpaceLabel.setText(totalSpaceField.getText());
		try {
			// Points AppConfig.recordsRoot at the chosen folder once the settings are stored.
			AppConfig.recordsRoot = (locationField.getText());
		} catch (Exception e) {
		}
	}

	/**
	 * Hands each typed key, the field's current trimmed text, the value 4 and true to
	 * UiUtils.limitNumericLength, which decides what happens to the keystroke. The minimum field
	 * does the same.
	 */
	private void onMaxKeyTyped(java.awt.event.KeyEvent evt) {
		UiUtils.limitNumericLength(evt, maxSpaceField.getText().trim(), 4, true);
	}

	private void onMinKeyTyped(java.awt.event.KeyEvent evt) {
		UiUtils.limitNumericLength(evt, minSpaceField.getText().trim(), 4, true);
	}

	private void onMaxFieldAction(java.awt.event.ActionEvent evt) {
	}

	private void onTotalSpaceAction(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Starts the dialog on its own on the Swing event thread with no DeviceInfo, and closing the
	 * window ends the JVM.
	 */
	public static void main(String args[]) {
		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				RecordedCallDiskDialog dialog = new RecordedCallDiskDialog(new javax.swing.JFrame(), true, null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
}
