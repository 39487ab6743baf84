/*
 * A modal dialog that edits one project's welcome greetings, each pairing a Skype ID with a sound
 * file path. The constructor builds the widgets and then fills the table from GreetingDao for the
 * project. Add, Edit, Reset and Delete change only the in-memory table model, with the Add
 * button's label acting as the mode flag between adding a row and overwriting the row recorded in
 * selectedRow. Save rebuilds Greeting objects from every row, deletes the project's stored
 * greetings, saves the new list, and closes the dialog. Play, Record, Stop and Create From Text
 * work on the path held in greetingFileField.
 */
package com.evlaro.extension;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AudioRecorder;
import com.evlaro.callrecord.FileChooserListener;
import com.evlaro.callrecord.MediaPlayerThread;
import com.evlaro.callrecord.UiUtils;

public class GreetingEditorDialog extends javax.swing.JDialog {

	/**
	 * The parent must be non-null, because its icon is copied onto this dialog.
	 */
	public GreetingEditorDialog(java.awt.Frame parent, boolean modal,
			int greetingIndex, String skypeId, String projectName) {
		super(parent, modal);
		initComponents();
		setIconImage(parent.getIconImage());
		this.getContentPane().setBackground(UiUtils.backgroundColor);
		this.projectName = projectName;
		this.greetingIndex = greetingIndex;
		this.skypeId = skypeId;
		projectField.setText(projectName);
		skypeIdField.setText(skypeId);
		greetingTable.getTableHeader().setReorderingAllowed(false);
		// Runs last because it reads projectName, which is assigned just above.
		loadGreetings();
	}

	/**
	 * Every widget is placed with absolute pixel bounds on null layouts, except contentPanel,
	 * which stacks the two titled panels with a GroupLayout.
	 */
	private void initComponents() {
		saveButton = new JButton();
		cancelButton = new JButton();
		contentPanel = new JPanel();
		greetingPanel = new JPanel();
		skypeIdLabel = new JLabel();
		skypeIdField = new JTextField();
		welcomeLabel = new JLabel();
		greetingFileField = new JTextField();
		browseButton = new JButton();
		playButton = new JButton();
		recordButton = new JButton();
		stopButton = new JButton();
		projectLabel = new JLabel();
		addButton = new JButton();
		resetButton = new JButton();
		createTextButton = new JButton();
		projectField = new JTextField();
		settingsPanel = new JPanel();
		tableScrollPane = new JScrollPane();
		greetingTable = new JTable();
		editButton = new JButton();
		deleteButton = new JButton();
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window stops playing or recording.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				stopAudio();
			}
		});
		setTitle("Change Welcome Greeting Message");
		// Regaining focus restores the default cursor, which undoes the wait cursor that
		// createFromText sets before it opens the text-to-speech dialog.
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent arg0) {
				resetCursor(arg0);
			}

			public void windowLostFocus(WindowEvent arg0) {
			}
		});
		// With a null layout, each child shows only if it is given explicit bounds through
		// setBounds.
		getContentPane().setLayout(null);

		saveButton.setText("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveAndClose(evt);
			}
		});
		getContentPane().add(saveButton);
		saveButton.setBounds(313, 450, 80, 23);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancel(evt);
			}
		});
		getContentPane().add(cancelButton);
		cancelButton.setBounds(405, 450, 80, 23);

		contentPanel.setBorder(BorderFactory.createEtchedBorder());

		greetingPanel.setBorder(BorderFactory.createTitledBorder("Welcome Greeting"));
		greetingPanel.setLayout(null);

		skypeIdLabel.setText("Skype ID");
		greetingPanel.add(skypeIdLabel);
		skypeIdLabel.setBounds(10, 50, 110, 14);

		skypeIdField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onSkypeIdKeyTyped(evt);
			}
		});
		greetingPanel.add(skypeIdField);
		skypeIdField.setBounds(130, 50, 330, 20);

		welcomeLabel.setText("Welcome Greeting");
		greetingPanel.add(welcomeLabel);
		welcomeLabel.setBounds(10, 80, 120, 14);
		greetingPanel.add(greetingFileField);
		greetingFileField.setBounds(130, 80, 300, 20);

		browseButton.setText("jButton1");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseGreetingFile(evt);
			}
		});
		greetingPanel.add(browseButton);
		browseButton.setBounds(440, 80, 25, 25);

		playButton.setText("Play");
		playButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				playGreeting(evt);
			}
		});
		greetingPanel.add(playButton);
		playButton.setBounds(130, 110, 70, 23);

		recordButton.setText("Record");
		recordButton.setMargin(new Insets(2, 2, 2, 2));
		recordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				recordGreeting(evt);
			}
		});
		greetingPanel.add(recordButton);
		recordButton.setBounds(206, 110, 69, 23);

		stopButton.setText("Stop");
		// Stop starts disabled; playGreeting enables it once playback begins.
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stopRecording(evt);
			}
		});
		greetingPanel.add(stopButton);
		stopButton.setBounds(280, 110, 70, 23);

		projectLabel.setText("Project ");
		greetingPanel.add(projectLabel);
		projectLabel.setBounds(10, 20, 110, 14);

		// The button's text doubles as the mode: saveEntry appends a row while it reads "Add",
		// editEntry switches it to "Save", and clearFields switches it back.
		addButton.setText("Add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveEntry(evt);
			}
		});
		greetingPanel.add(addButton);
		addButton.setBounds(300, 150, 80, 23);

		resetButton.setText("Reset");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearFields(evt);
			}
		});
		greetingPanel.add(resetButton);
		resetButton.setBounds(390, 150, 80, 23);

		createTextButton.setText("Create From Text");
		createTextButton.setMargin(new Insets(2, 2, 2, 2));
		createTextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				createFromText(evt);
			}
		});
		greetingPanel.add(createTextButton);
		createTextButton.setBounds(354, 110, 110, 23);

		// The project is fixed by the constructor and cannot be changed here.
		projectField.setEditable(false);
		greetingPanel.add(projectField);
		projectField.setBounds(130, 20, 330, 20);

		settingsPanel.setBorder(BorderFactory.createTitledBorder("Welcome Greeting Settings"));
		settingsPanel.setLayout(null);

		greetingTable.setModel(new DefaultTableModel(
			new Object [][] {

			},
			new String [] {
				"Skype ID", "Welcome Greeting"
			}
		) {
			// Neither column is editable in the table itself. saveEntry still overwrites cells,
			// because JTable.setValueAt writes to the model without checking isCellEditable.
			boolean[] editableColumns = {false,false};
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return editableColumns[columnIndex];
			}
		});
		greetingTable.setGridColor(new Color(241, 240, 240));
		greetingTable.setRowHeight(20);
		// Single selection gives editEntry and deleteEntry exactly one row from getSelectedRow.
		greetingTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		greetingTable.setShowVerticalLines(false);
		tableScrollPane.setViewportView(greetingTable);
		settingsPanel.add(tableScrollPane);
		tableScrollPane.setBounds(10, 48, 460, 160);

		editButton.setText("Edit");
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editEntry(evt);
			}
		});
		settingsPanel.add(editButton);
		editButton.setBounds(300, 20, 80, 23);

		deleteButton.setText("Delete");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteEntry(evt);
			}
		});
		settingsPanel.add(deleteButton);
		deleteButton.setBounds(390, 20, 80, 23);

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		// Both panels share one column between container gaps: the settings panel can stretch,
		// while the greeting panel stays at 486 pixels wide.
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(settingsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
					.addComponent(greetingPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 486, GroupLayout.PREFERRED_SIZE)
				)
				.addContainerGap()
			)
		);
		// Stacks the greeting panel at 183 pixels and the settings panel at 223 pixels with a
		// related gap between them, followed by a bottom gap of at least 13.
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(greetingPanel, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(settingsPanel, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(13, Short.MAX_VALUE)
			)
		);
		
		getContentPane().add(contentPanel);
		// The Save and Cancel buttons sit at y=450, just below this 440-pixel-high panel.
		contentPanel.setBounds(0, 0, 510, 440);

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 513x524 window on the screen; for example, a 1920x1080 screen gives
		// x=(1920-513)/2=703 and y=(1080-524)/2=278.
		setBounds((screenSize.width - 513) / 2, (screenSize.height - 524) / 2, 513, 524);
	}

	/**
	 * Appends one row per stored Greeting, as Skype ID then file path, in list order. A null or
	 * empty list leaves the table empty. An exception is printed, and any rows added before it
	 * stay in the table.
	 */
	private void loadGreetings() {
		try {
			com.evlaro.dao.GreetingDao dal = new com.evlaro.dao.GreetingDao();
			ArrayList list = dal.getGreetings(projectName);
			if (list != null && list.size() > 0) {
				Iterator iterator = list.iterator();
				DefaultTableModel model = (DefaultTableModel) greetingTable.getModel();
				while (iterator.hasNext()) {
					com.evlaro.dao.model.Greeting greeting = (com.evlaro.dao.model.Greeting) iterator.next();
					Vector vector = new Vector();
					vector.addElement(greeting.getSkypeId());
					vector.addElement(greeting.getGreeting());
					model.addRow(vector);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first block stops playback only when a player exists and both flags are set. The second
	 * block runs when a recorder exists and nothing is playing: it stops the recording, asks for a
	 * destination through chooseSaveFile, and moves the temporary recording there.
	 */
	private void stopRecording(java.awt.event.ActionEvent evt) {
		recordButton.setEnabled(true);
		stopButton.setEnabled(false);
		if (player != null && playerActive && playing) {
			player.stopPlayback();
			playButton.setEnabled(true);
			recordButton.setEnabled(true);
			stopButton.setEnabled(false);
		}
		if (recorder != null && !playing) {
			recorder.stopRecording();
			playButton.setEnabled(true);
			greetingFileField.setText(chooseSaveFile());
			// renameTo reports a failed move only through its boolean result, and nothing reads
			// that result here.
			new File(tempFilePath).renameTo(new File(greetingFileField.getText()));
			recordButton.setEnabled(true);
			stopButton.setVisible(true);
			playerActive = false;
		}
	}

	private void recordGreeting(java.awt.event.ActionEvent evt) {
		// Hands greetingFileField to RecordDialog, which is given a null parent.
		new RecordDialog(null, true, greetingFileField).setVisible(true);
	}

	/**
	 * A blank result from UiUtils.validateSoundFile means the path is acceptable. Otherwise its
	 * text is shown in an error box, and the buttons and flags stay unchanged.
	 */
	private void playGreeting(java.awt.event.ActionEvent evt) {
		String fileError = UiUtils.validateSoundFile(greetingFileField.getText().trim()).trim();
		if (fileError.trim().length() == 0) {
			recordButton.setEnabled(false);
			playButton.setEnabled(false);
			playerActive = true;
			playing = true;
			stopButton.setEnabled(true);
			String fileLocation = greetingFileField.getText().trim();
			if (new File(fileLocation).exists()) {
				// The three buttons are passed to the player thread along with the URL.
				player = new MediaPlayerThread("file:///" + fileLocation, this, playButton, recordButton, stopButton);
				player.start();
			}
		} else {
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", fileError, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
	}

	private void browseGreetingFile(java.awt.event.ActionEvent evt) {
		String file = chooseSoundFile();
		// An empty result means the chooser was cancelled, so the current path is kept.
		if (!file.equalsIgnoreCase("")) {
			greetingFileField.setText(file);
		}
	}

	/**
	 * Stops the player and the recorder independently, and each swallows its own exception. A
	 * failure in one therefore still lets the other stop, and lets close, save or cancel go on.
	 */
	private void stopAudio() {
		try {
			if (player != null) {
				player.stopPlayback();
			}
		} catch (Exception e) {
		}
		try {
			if (recorder != null) {
				recorder.stopRecording();
			}
		} catch (Exception e) {
		}
	}

	private void onSkypeIdKeyTyped(java.awt.event.KeyEvent evt) {
	}

	/**
	 * In Add mode, validateEntry checks the ID and the file before a row is appended. In Save mode
	 * only the file is validated and row selectedRow is overwritten. Either way clearFields then
	 * returns the form to Add mode. Exceptions are swallowed.
	 */
	private void saveEntry(java.awt.event.ActionEvent evt) {
		try {
			if (addButton.getText().equalsIgnoreCase("Add")) {
				if (validateEntry()) {
					DefaultTableModel model = (DefaultTableModel) greetingTable.getModel();
					Vector vector = new Vector();
					vector.addElement(skypeIdField.getText());
					vector.addElement(greetingFileField.getText());
					model.addRow(vector);
					clearFields(null);
				}
			} else {
				if (validateGreetingFile()) {
					// The Skype ID written back is the one editEntry loaded, because it also
					// locked the field. deleteEntry calls clearFields, so a removed row cannot
					// still be the target here.
					greetingTable.setValueAt(skypeIdField.getText(), selectedRow, 0);
					greetingTable.setValueAt(greetingFileField.getText(), selectedRow, 1);
					clearFields(null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Audio is stopped before anything is written. An empty table shows a message and leaves both
	 * the stored data and the dialog untouched. An exception is printed, and the dialog stays
	 * open.
	 */
	private void saveAndClose(java.awt.event.ActionEvent evt) {
		stopAudio();
		try {
			com.evlaro.dao.GreetingDao dal = new com.evlaro.dao.GreetingDao();
			if (greetingTable.getRowCount() > 0) {
				ArrayList list = new ArrayList();
				for (int i = 0; i < greetingTable.getRowCount(); i++) {
					com.evlaro.dao.model.Greeting greeting = new com.evlaro.dao.model.Greeting();
					greeting.setSkypeId(greetingTable.getValueAt(i, 0).toString());
					greeting.setGreeting(greetingTable.getValueAt(i, 1).toString());
					list.add(greeting);
				}
				// Deleting first and then saving makes the stored set for the project exactly the
				// table's rows, in table order.
				dal.deleteGreetings(projectName);
				dal.saveGreetings(projectName, list);
				dispose();
			} else {
		         ConfirmDialog.showMessage(this, "Unite PBX", "Greeting required", "Please add at least one record in greetings table.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes without touching GreetingDao, so every table change since opening is discarded.
	 */
	private void cancel(java.awt.event.ActionEvent evt) {
		stopAudio();
		dispose();
	}

	/**
	 * The event is ignored, which lets saveEntry call this with null. Unlocking the Skype ID field
	 * undoes the lock set by editEntry.
	 */
	private void clearFields(java.awt.event.ActionEvent evt) {
		skypeIdField.setText("");
		greetingFileField.setText("");
		addButton.setText("Add");
		skypeIdField.setEditable(true);
	}

	/**
	 * Copies the selected row into the fields and switches to Save mode. It locks the Skype ID so
	 * only the file can change, and records the row index for saveEntry.
	 */
	private void editEntry(java.awt.event.ActionEvent evt) {
		int row = greetingTable.getSelectedRow();
		if(row < 0) {  
	         ConfirmDialog.showMessage(this, "Unite PBX", "Select greeting", "Please select greeting to edit.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);		
		}else{
			skypeIdField.setText(greetingTable.getValueAt(row, 0).toString());
			greetingFileField.setText(greetingTable.getValueAt(row, 1).toString());
			addButton.setText("Save");
			skypeIdField.setEditable(false);
			selectedRow = row;
		}
	}
	
	/**
	 * Only the table model changes here; the stored greetings change only when Save is pressed.
	 */
	private void deleteEntry(java.awt.event.ActionEvent evt) {  
		int row = greetingTable.getSelectedRow(); 
		if(row < 0){
	         ConfirmDialog.showMessage(this, "Unite PBX", "Select greeting", "Please select greeting to delete.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}else{
	         // The row is removed only when showMessage returns 1 for the confirmation prompt; that
	         // also ends an edit in progress.
	         int choice = ConfirmDialog.showMessage(this, "Unite PBX", "Delete greeting", "Do you really want to delete?", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_YES_NO);
	        if(choice == 1){
	        	((DefaultTableModel) greetingTable.getModel()).removeRow(row);
	        	clearFields(evt);
	        }
		}
	}  

	/**
	 * The wait cursor is set before the dialog is shown. The focus listener restores it when this
	 * window regains focus, and the catch block restores it directly on failure.
	 */
	private void createFromText(java.awt.event.ActionEvent evt) {
		try {
			TextToSpeechDialog dialog = new TextToSpeechDialog(this, true, greetingFileField);
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			dialog.setVisible(true);
		} catch (Exception e) {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			e.printStackTrace();
		}
	}

	private void resetCursor(WindowEvent arg0) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Returns true if the table contains passed Skype ID
	 */
	private boolean containsSkypeId(String skypeId) {
		for (int i = 0; i < greetingTable.getRowCount(); i++) {
			// The match ignores case, so "Alice" and "alice" count as the same ID and the second
			// is rejected as a duplicate.
			if (skypeId.equalsIgnoreCase(greetingTable.getValueAt(i, 0).toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the table contains passed non-blank greeting file
	 */
	private boolean containsGreeting(String greetingFile) {
		// A blank or whitespace-only path never matches. Stored paths are compared as they are,
		// ignoring case but not surrounding spaces.
		if (!"".equalsIgnoreCase(greetingFile.trim())) {
			for (int i = 0; i < greetingTable.getRowCount(); i++) {
				if (greetingFile.equalsIgnoreCase(greetingTable.getValueAt(i, 1).toString())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects every failure into one message so a single box reports them. For example, an empty
	 * ID plus a bad file gives "Please enter Skype ID<br>Please select the welcome greeting file.
	 * " followed by the file error. The ID is checked exactly as typed, without trimming.
	 */
	private boolean validateEntry() {
		String message = "";
		boolean flag = true;
		String skypeId = skypeIdField.getText();
		if (skypeId == null || "".equalsIgnoreCase(skypeId)) {
			message = "Please enter Skype ID";
			flag = false;
		} else {
			if (containsSkypeId(skypeId)) {
				message = "Skype ID already exists";
				flag = false;
			}
		}
		String fileError = UiUtils.validateSoundFile(greetingFileField.getText().trim());
		if (fileError.trim().length() != 0) {
			if (!flag) {
				message += "<br>";
			}
			message += "Please select the welcome greeting file. " + fileError;
			flag = false;
		}
		if (!"".equalsIgnoreCase(message.trim())) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", message, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
		return flag;
	}

	/**
	 * Runs the same file check as validateEntry, but without the Skype ID checks, for use in Save
	 * mode where the ID is locked.
	 */
	private boolean validateGreetingFile() {
		String message = "";
		boolean flag = true;
		String fileError = UiUtils.validateSoundFile(greetingFileField.getText().trim());
		if (fileError.trim().length() != 0) {
			if (!flag) {
				message += "<br>";
			}
			message += "Please select the welcome greeting file. " + fileError;
			flag = false;
		}
		if (!"".equalsIgnoreCase(message.trim())) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", message, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
		return flag;
	}

	/**
	 * Opens in AppConfig.soundsPath and lists only directories and names ending in .wav in any
	 * letter case. It returns "" when the user does not approve a file.
	 */
	private String chooseSoundFile() {
		String file = "";
		JFileChooser chooser = new JFileChooser(AppConfig.soundsPath);
		chooser.setDialogTitle("Select sound");
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return (file.getName().toLowerCase().endsWith(".wav") || file.isDirectory());
			}

			@Override
			public String getDescription() {
				return "Sound files (*.wav)";
			}
		});
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile().toString();
		}
		return file;
	}

	/**
	 * Uses the same .wav filter as chooseSoundFile, adding a FileChooserListener.
	 */
	private String chooseSaveFile() {
		String file = "";
		JFileChooser chooser = new JFileChooser(AppConfig.soundsPath);
		chooser.setDialogTitle("Save sound");
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return (file.getName().toLowerCase().endsWith(".wav") || file.isDirectory());
			}

			@Override
			public String getDescription() {
				return "Sound files (*.wav)";
			}
		});
		chooser.addActionListener(new FileChooserListener(this, chooser));
		int returnVal = -1;
		try {
			returnVal = chooser.showSaveDialog(this);
		} catch (Exception e) {
			// If the save dialog throws, the current selection is used as though it had been
			// approved.
			returnVal = JFileChooser.APPROVE_OPTION;
		}
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile().toString();
			// The suffix test is case-sensitive, so "greet" becomes "greet.wav" and "greet.WAV"
			// becomes "greet.WAV.wav".
			if (file.endsWith(".wav")) {
				return file;
			} else {
				return file + ".wav";
			}
		}
		// When not approved, returns the field's current text; both branches give that value.
		if (greetingFileField.getText().equals("")) {
			return "";
		} else {
			return greetingFileField.getText();
		}
	}

	/**
	 * Runs the dialog on its own on the event thread, with a new frame, an empty project name and
	 * a null Skype ID. Closing the dialog exits the JVM.
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				GreetingEditorDialog dialog = new GreetingEditorDialog(new javax.swing.JFrame(), true, 0, null, "");
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	private JButton addButton;
	private JButton cancelButton;
	private JButton deleteButton;
	private JButton editButton;
	private JTable greetingTable;
	private JLabel projectLabel;
	private JLabel skypeIdLabel;
	private JLabel welcomeLabel;
	private JPanel greetingPanel;
	private JPanel contentPanel;
	private JPanel settingsPanel;
	private JScrollPane tableScrollPane;
	private JButton playButton;
	private JTextField projectField;
	private JButton recordButton;
	private JButton resetButton;
	private JButton saveButton;
	private JTextField skypeIdField;
	private JButton stopButton;
	private JButton createTextButton;
	private JButton browseButton;
	private JTextField greetingFileField;
	/**
	 * Static, so the value is shared by every instance of this dialog. playGreeting sets it, and
	 * the recording branch of stopRecording clears it.
	 */
	private static boolean playerActive;
	/**
	 * Set by playGreeting. It decides which branch of stopRecording runs.
	 */
	private boolean playing = false;
	private MediaPlayerThread player;
	private AudioRecorder recorder;
	/**
	 * The temporary recording in the sounds folder, which stopRecording renames to the chosen save
	 * path.
	 */
	private String tempFilePath = AppConfig.soundsPath + File.separator + "temp.wav";
	private String projectName;
	/**
	 * The row being edited; it is meaningful only while the Add button reads "Save".
	 */
	private int selectedRow;
	private MainFrame mainFrame;
	private int greetingIndex;
	private String skypeId;
}
