/*
 * Shows a project's voice prompts in a table with a name, a sound file path and a Browse column,
 * and saves them back for that project. The constructor loads the project's stored prompts through
 * loadTable. Reset To Default reloads the table from ResourceStrings' default prompts. Save first
 * checks that every non-blank path exists, then turns each row into a VoicePrompt and passes the
 * list to ResourceStrings.saveVoicePrompts. Nothing is written until Save gets past the file
 * check, and Cancel or closing the window discards changes.
 */
package com.evlaro.extension;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import com.evlaro.callrecord.ResourceStrings;
import com.evlaro.model.VoicePrompt;

public class VoicePromptDialog extends javax.swing.JDialog {
	public static boolean debugFlag = false;
	/**
	 * The third column has an empty header, and every row holds the text "Browse" in it.
	 */
	String[] columnNames = { "Voice Prompt", "Sound File", "" };

	/**
	 * The model starts with these two rows, and the constructor's loadTable call clears them
	 * before the dialog is shown.
	 */
	Object[][] rows = { { "A", "", "Browse" }, { "B", "", "Browse" } };

	private JButton cancelButton;
	private JLabel projectNameLabel;
	private JPanel contentPanel;
	private JScrollPane scrollPane;
	private JTextField projectNameField;
	private JButton resetButton;
	private JButton saveButton;
	private JTable table;
	private String projectName;

	/**
	 * projectName must be set before loadTable(false), since loadTable reads it to pick which
	 * stored prompts to show. initComponents runs pack first, so setLocationRelativeTo centers the
	 * dialog using its packed size.
	 */
	public VoicePromptDialog(java.awt.Frame parent, boolean modal, String projectName) {
		super(parent, modal);
		initComponents();
		this.projectName = projectName;
		this.projectNameField.setText(projectName);
		table.getTableHeader().setReorderingAllowed(false);
		loadTable(false);
		setLocationRelativeTo(parent);
		this.setResizable(false);
	}

	private void initComponents() {

		contentPanel = new JPanel();
		scrollPane = new JScrollPane();
		table = new JTable();
		projectNameLabel = new JLabel();
		projectNameField = new JTextField();
		resetButton = new JButton();
		cancelButton = new JButton();
		saveButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Voice Prompts Settings");
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		setIconImage(
				Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
		setResizable(false);

		table.setModel(new DefaultTableModel(rows, columnNames) {
			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 0 || column == 1) {
					return false;
				} else {
					return true;
				}
			}

		});

		table.setGridColor(new java.awt.Color(241, 240, 240));
		table.setRowHeight(20);
		table.setShowVerticalLines(false);
		scrollPane.setViewportView(table);
		// Attaches a ButtonCellEditor to column 2 of the table.
		new ButtonCellEditor(table, 2);

		// The preferred widths come to 670 pixels, inside the 777-pixel default width given to the
		// scroll pane below.
		table.getColumnModel().getColumn(2).setPreferredWidth(70);
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		table.getColumnModel().getColumn(1).setPreferredWidth(400);

		projectNameLabel.setText("Project Name");

		projectNameField.setEditable(false);

		resetButton.setText("Reset To Default");
		resetButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetToDefault(evt);
			}
		});

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout
				.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						contentPanelLayout.createSequentialGroup().addContainerGap()
								.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(contentPanelLayout.createSequentialGroup()
												.addComponent(projectNameLabel, GroupLayout.PREFERRED_SIZE, 109,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(projectNameField, GroupLayout.PREFERRED_SIZE, 281,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 261,
														Short.MAX_VALUE)
												.addComponent(resetButton, GroupLayout.PREFERRED_SIZE, 122,
														GroupLayout.PREFERRED_SIZE))
										.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE))
								.addContainerGap()));
		contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(contentPanelLayout.createSequentialGroup().addContainerGap()
						.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(projectNameLabel, GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(projectNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(resetButton))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 357, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		cancelButton.setText("Cancel");
		cancelButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancel(evt);
			}
		});

		saveButton.setText("Save");
		saveButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				save(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addContainerGap(632, Short.MAX_VALUE)
										.addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 70,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 70,
												GroupLayout.PREFERRED_SIZE)
										.addGap(19, 19, 19)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton)
								.addComponent(saveButton))
						.addContainerGap()));

		// pack sizes the dialog from the GroupLayout preferred sizes, including the scroll pane's
		// fixed height of 357.
		pack();
	}

	/**
	 * If any listed file is missing, the dialog stays open and nothing is saved. Otherwise every
	 * row is saved in table order and the dialog is disposed.
	 */
	private void save(ActionEvent evt) {
		if (!checkFilesExist()) {
			return;
		}
		System.out.println("flag");
		int count = table.getRowCount();
		ArrayList<VoicePrompt> list = new ArrayList<VoicePrompt>();
		VoicePrompt vp;
		// Each row becomes one VoicePrompt built from its column 0 name and column 1 path. Column
		// 2 is ignored, and a blank path is saved as it is.
		for (int i = 0; i < count; i++) {
			vp = new VoicePrompt();
			vp.setName(table.getValueAt(i, 0).toString());
			vp.setFilePath(table.getValueAt(i, 1).toString());
			list.add(vp);
		}
		new ResourceStrings().saveVoicePrompts(projectName, list);
		dispose();
	}

	private void cancel(ActionEvent evt) {
		dispose();
	}

	/**
	 * Replaces the table with the default prompts without saving them, so Cancel after a reset
	 * keeps the stored project prompts.
	 */
	private void resetToDefault(ActionEvent evt) {
		loadTable(true);
	}

	/**
	 * isDefault chooses between the default prompts and the ones stored for projectName. A null or
	 * empty list leaves the table with no rows.
	 */
	@SuppressWarnings("unchecked")
	private void loadTable(boolean isDefault) {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		table.getTableHeader().setReorderingAllowed(false);
		// Clearing the rows first means a reload replaces the table rather than adding to it.
		tableModel.setRowCount(0);

		ResourceStrings rs = new ResourceStrings();
		ArrayList<VoicePrompt> list;
		if (isDefault) {
			list = rs.loadDefaultVoicePrompts();
		} else {
			list = rs.loadVoicePrompts(projectName);
		}
		if (list != null && list.size() > 0) {
			for (VoicePrompt vp : list) {
				// Every row gets the text "Browse" for column 2, whatever the prompt holds.
				tableModel.addRow(new Object[] { vp.getName(), vp.getFilePath(), "Browse" });
			}
		}
	}
	
	
/**
 * Collects every non-blank column 1 path that does not exist on disk, one per line. If there are
 * any, it lists them in a message and returns false. Blank or null paths are skipped, so rows with
 * no sound file pass.
 */
private boolean checkFilesExist() {
		
		String missingFiles = "";
		
		for (int i = 0; i < table.getRowCount(); i++) {
			String path = (String) table.getValueAt(i, 1);
			if (path != null && path.trim().length() > 0) {
				if (!new File(path).exists()) {
					missingFiles = missingFiles + path + "\n";
				}
			}
		}
		
		// For example, if two rows point at missing files, the message lists both paths, each on
		// its own line, and save returns without writing.
		if(missingFiles.trim().length()>0){
			JOptionPane.showMessageDialog(this, "Following files does not exist :: \n" + missingFiles, "File not found", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}
}
