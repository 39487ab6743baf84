/*
 * Lets the user add or edit a voice item: its title, extension number, greeting sound path and
 * description. The constructor builds the form through initComponents and, in edit mode, loads the
 * stored item and fills the fields from it. The greeting path can be typed or filled in by a file
 * chooser, RecordDialog or TextToSpeechDialog; the last two are handed greetingField itself. Save
 * checks the title, the sound file and the extension, then writes through VoiceItemDao, reloads
 * AppConfig.rootItem, clears ItemTreePanel.treeLoaded and nudges the main window's size before
 * disposing. setMainFrame must be called before a successful save, and Save, Cancel and window
 * close all call stopAllAudio first.
 */
package com.evlaro.extension;

import com.evlaro.beans.ItemListBean;
import com.evlaro.beans.VoiceItemBean;
import com.evlaro.dao.voice.VoiceItemDao;
import com.evlaro.data.ExtensionDao;
import com.evlaro.model.ItemCounter;
import com.evlaro.callrecord.AudioRecorder;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.FileChooserListener;
import com.evlaro.callrecord.MediaPlayerThread;
import com.evlaro.callrecord.UiUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Voice item dialog
 * 
 */
@SuppressWarnings("serial")
public class VoiceItemDialog extends JDialog {
	private JButton cancelButton;
	private JButton saveButton;
	private JTextField extensionField;
	private JButton helpButton;
	private JButton createTextButton;
	private JLabel extensionLabel;
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	private JLabel greetingLabel;
	private JPanel formPanel;
	private JScrollPane descriptionScroll;
	private JButton playButton;
	private JButton recordButton;
	private JButton stopButton;
	private JButton browseButton;
	private JTextArea descriptionArea;
	private JTextField greetingField;
	private JTextField titleField;

	/**
	 * Assigned only through setMainFrame; both save paths dereference it after the DAO write to
	 * resize the main window.
	 */
	private MainFrame mainFrame;
	/**
	 * Holds the thread most recently started by Play, so that Stop, Save, Cancel and window close
	 * can call stopPlayback on it.
	 */
	private MediaPlayerThread playbackThread;
	private AudioRecorder recorder;

	/**
	 * Values for the mode argument; the constructor and onSaveClicked compare against them, and
	 * any other value loads nothing and saves nothing.
	 */
	public final static int MODE_ADD = 0;
	public final static int MODE_EDIT = 1;

	/**
	 * The characters from index 3 onward are parsed as an integer id, so "abc17" gives 17. In edit
	 * mode it identifies the item itself; in add mode the same number is used as the new item's
	 * parent id.
	 */
	private String itemId;
	/**
	 * Stays -1 until edit mode loads the item. validateExtension skips the duplicate lookup when
	 * the entered number equals it, so an edited item can keep its own extension.
	 */
	private int originalExtension = -1;
	private int mode;
	/**
	 * Built once from AppConfig.soundsPath when the dialog is created; onStopClicked renames this
	 * file to the path the user chooses.
	 */
	private String tempFilePath = AppConfig.soundsPath + File.separator + "temp.wav";
	private ItemListBean itemBean;
	/**
	 * Static, so its value is shared by every instance of this dialog. Play sets it to true, and
	 * onStopClicked reads it to decide between stopping playback and stopping recording.
	 */
	private static boolean playbackStarted;
	/**
	 * A value of 0 makes the extension field read-only, and only in edit mode with a non-null
	 * itemId.
	 */
	private int extensionEditable = 1;

	/**
	 * VoiceItemDialog Constructor
	 * 
	 * @param parent
	 * @param modal
	 * @param mode
	 * @param itemId
	 * @param itemBean
	 * @param extensionEditable
	 */
	public VoiceItemDialog(Frame parent, boolean modal, int mode,
			String itemId, ItemListBean itemBean, int extensionEditable) {
		// The parent must be non-null, because its icon replaces the one initComponents set from
		// the bundled resource.
		super(parent, modal);
		// Must run before anything else here, because every later line uses the components it
		// creates.
		initComponents();
		setIconImage(parent.getIconImage());
		getContentPane().setBackground(UiUtils.backgroundColor);
		this.mode = mode;
		this.extensionEditable = extensionEditable;
		this.itemBean = itemBean;

		// In edit mode with a null itemId nothing is loaded, so the form starts empty and
		// originalExtension stays -1.
		if (mode == VoiceItemDialog.MODE_EDIT) {
			if (itemId != null) {
				this.itemId = itemId;
				VoiceItemDao dao = new VoiceItemDao();
				VoiceItemBean bean = dao
						.getVoiceItem(Integer.parseInt(itemId.substring(3)));
				titleField.setText(bean.getViTitle());
				greetingField.setText(bean.getViGreeting());
				descriptionArea.setText(bean.getViDescription());
				extensionField.setText(bean.getExtensionNumber() + "");
				originalExtension = bean.getExtensionNumber();
				stopButton.setEnabled(false);

				// Only the exact value 0 locks the field; any other value leaves it editable.
				if (extensionEditable == 0) {
					extensionField.setEditable(false);
				}
			}
		} else if (mode == VoiceItemDialog.MODE_ADD) {
			// initComponents sets the title to "Edit Voice Item", so add mode has to overwrite it
			// here.
			this.setTitle("Add Voice Item");
			System.out.println("item Id " + itemId);
			// In add mode no record is read; the id is kept only for use as the parent id when
			// saving.
			this.itemId = itemId;
		}
	} // end VoiceItemDialog

	/*
	 * Initialize components
	 */
	private void initComponents() {
		formPanel = new JPanel();
		titleLabel = new JLabel();
		titleField = new JTextField();
		descriptionLabel = new JLabel();
		descriptionScroll = new JScrollPane();
		descriptionArea = new JTextArea();
		greetingLabel = new JLabel();
		greetingField = new JTextField();
		browseButton = new JButton();
		playButton = new JButton();
		recordButton = new JButton();
		stopButton = new JButton();
		extensionLabel = new JLabel();
		extensionField = new JTextField();
		createTextButton = new JButton();
		saveButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();
		// Disposing rather than exiting means closing this dialog leaves the rest of the
		// application running.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window stops playing or recording, as Cancel does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				stopAllAudio();
			}
		});
		setTitle("Edit Voice Item");
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/com/evlaro/images/cclogo.png")));
		setResizable(false);
		// Only the focus-gained case is handled. It restores the cursor that
		// onCreateFromTextClicked switches to the wait cursor.
		addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent evt) {
			}

			public void windowGainedFocus(WindowEvent evt) {
				onWindowFocusGained(evt);
			}
		});

		formPanel.setBorder(BorderFactory.createEtchedBorder());

		titleLabel.setText("Item Title");

		// Each keyTyped handler can check and limit the text before the typed character is
		// inserted into the field.
		titleField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onTitleKeyTyped(evt);
			}
		});

		descriptionLabel.setText("Description");

		descriptionArea.setColumns(20);
		descriptionArea.setLineWrap(true);
		descriptionArea.setRows(5);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onDescriptionKeyTyped(evt);
			}
		});
		descriptionScroll.setViewportView(descriptionArea);

		greetingLabel.setText("Welcome Greeting");

		browseButton.setText("...");
		browseButton.setMargin(new Insets(2, 2, 2, 2));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBrowseClicked(evt);
			}
		});

		playButton.setText("Play");
		playButton.setMargin(new Insets(2, 2, 2, 2));
		playButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPlayClicked(evt);
			}
		});

		recordButton.setText("Record");
		recordButton.setMargin(new Insets(2, 2, 2, 2));
		recordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRecordClicked(evt);
			}
		});

		stopButton.setText("Stop");
		// Stop starts disabled, and onPlayClicked enables it once playback is requested.
		stopButton.setEnabled(false);
		stopButton.setMargin(new Insets(2, 2, 2, 2));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onStopClicked(evt);
			}
		});

		extensionLabel.setText("Extension Number");

		extensionField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onExtensionKeyTyped(evt);
			}
		});

		createTextButton.setText("Create From Text");
		createTextButton.setMargin(new Insets(2, 2, 2, 2));
		createTextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCreateFromTextClicked(evt);
			}
		});

		// Places the labels in a left column and the fields in a right column. The play, record,
		// stop and create-from-text buttons share a row under the greeting field, and the greeting
		// field sits beside the browse button.
		GroupLayout formPanelLayout = new GroupLayout(formPanel);
		formPanel.setLayout(formPanelLayout);
		formPanelLayout.setHorizontalGroup(formPanelLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				formPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								formPanelLayout
										.createParallelGroup(Alignment.LEADING)
										.addGroup(
												formPanelLayout
														.createSequentialGroup()
														.addComponent(
																titleLabel,
																GroupLayout.PREFERRED_SIZE,
																93,
																GroupLayout.PREFERRED_SIZE)
														.addGap(18, 18, 18))
										.addGroup(
												formPanelLayout
														.createSequentialGroup()
														.addComponent(
																extensionLabel,
																GroupLayout.DEFAULT_SIZE,
																107,
																Short.MAX_VALUE)
														.addGap(18, 18, 18))
										.addGroup(
												formPanelLayout
														.createSequentialGroup()
														.addComponent(
																greetingLabel,
																GroupLayout.DEFAULT_SIZE,
																121,
																Short.MAX_VALUE)
														.addPreferredGap(
																ComponentPlacement.RELATED))
										.addGroup(
												formPanelLayout
														.createSequentialGroup()
														.addComponent(
																descriptionLabel,
																GroupLayout.DEFAULT_SIZE,
																87,
																Short.MAX_VALUE)
														.addGap(38, 38, 38)))
						.addGroup(
								formPanelLayout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(
												descriptionScroll,
												Alignment.TRAILING,
												GroupLayout.DEFAULT_SIZE, 359,
												Short.MAX_VALUE)
										.addGroup(
												formPanelLayout
														.createSequentialGroup()
														.addComponent(
																playButton,
																GroupLayout.PREFERRED_SIZE,
																70,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																ComponentPlacement.RELATED)
														.addComponent(
																recordButton,
																GroupLayout.PREFERRED_SIZE,
																70,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																ComponentPlacement.RELATED)
														.addComponent(
																stopButton,
																GroupLayout.PREFERRED_SIZE,
																70,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																ComponentPlacement.RELATED)
														.addComponent(
																createTextButton,
																GroupLayout.DEFAULT_SIZE,
																131,
																Short.MAX_VALUE))
										.addGroup(
												Alignment.TRAILING,
												formPanelLayout
														.createSequentialGroup()
														.addComponent(
																greetingField,
																GroupLayout.DEFAULT_SIZE,
																326,
																Short.MAX_VALUE)
														.addPreferredGap(
																ComponentPlacement.RELATED)
														.addComponent(
																browseButton,
																GroupLayout.PREFERRED_SIZE,
																27,
																GroupLayout.PREFERRED_SIZE))
										.addComponent(extensionField,
												Alignment.TRAILING,
												GroupLayout.DEFAULT_SIZE, 359,
												Short.MAX_VALUE)
										.addComponent(titleField,
												GroupLayout.DEFAULT_SIZE, 359,
												Short.MAX_VALUE))
						.addContainerGap()));
		// Stacks the rows in this order: title, extension, greeting, the audio buttons, then the
		// description. Each row is baseline-aligned so labels line up with their fields.
		formPanelLayout
				.setVerticalGroup(formPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								formPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																titleLabel)
														.addComponent(
																titleField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																extensionLabel)
														.addComponent(
																extensionField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																greetingLabel)
														.addComponent(
																browseButton)
														.addComponent(
																greetingField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																playButton)
														.addComponent(
																recordButton)
														.addComponent(
																stopButton)
														.addComponent(
																createTextButton))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																descriptionLabel)
														.addComponent(
																descriptionScroll,
																GroupLayout.PREFERRED_SIZE,
																53,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		saveButton.setText("Save");
		saveButton.setMargin(new Insets(2, 2, 2, 2));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSaveClicked(evt);
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.setMargin(new Insets(2, 2, 2, 2));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancelClicked(evt);
			}
		});

		helpButton.setText("Help");
		helpButton.setMargin(new Insets(2, 2, 2, 2));
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onHelpClicked(evt);
			}
		});

		// Puts the form panel on top and the Help, Save and Cancel buttons below it. A stretchable
		// gap of at least 247 pushes Save and Cancel to the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(formPanel, GroupLayout.DEFAULT_SIZE, -1,
						Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(helpButton,
										GroupLayout.PREFERRED_SIZE, 84,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED,
										247, Short.MAX_VALUE)
								.addComponent(saveButton,
										GroupLayout.PREFERRED_SIZE, 74,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(cancelButton,
										GroupLayout.PREFERRED_SIZE, 77,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(formPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(helpButton)
												.addComponent(saveButton)
												.addComponent(cancelButton))
								.addContainerGap(19, Short.MAX_VALUE)));

		// position dialog at the center
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the fixed 516 by 312 window on the screen. For a 1920 by 1080 screen this gives
		// x = (1920 - 516) / 2 = 702 and y = (1080 - 312) / 2 = 384.
		setBounds((d.width - 516) / 2, (d.height - 312) / 2, 516, 312);
	}

	/*
	 * Display dialog for browsing greetings
	 */
	private void onBrowseClicked(ActionEvent evt) {
		// chooseSoundFile returns an empty string when the chooser is cancelled, so a cancel
		// leaves the current greeting text unchanged.
		String greetPath = chooseSoundFile();
		if (!greetPath.equalsIgnoreCase("")) {
			greetingField.setText(greetPath);
		}
	} // end onBrowseClicked

	/*
	 * File chooser for browse
	 */
	private String chooseSoundFile() {
		String selectedFile = "";

		// Opens in AppConfig.soundsPath. The filter shows directories and names ending in .wav in
		// any letter case, and the accept-all filter stays available here.
		JFileChooser fc = new JFileChooser(AppConfig.soundsPath);
		fc.setDialogTitle("Select sound");
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return (f.getName().toLowerCase().endsWith(".wav") || f
						.isDirectory());
			}

			public String getDescription() {
				return "Sound files (*.wav)";
			}
		});

		// Because the chooser is owned by this dialog, it is centered on the dialog and blocks
		// until the user answers.
		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile().toString();
		}
		return selectedFile;
	}

	/*
	 * Playback recording
	 */
	private void onPlayClicked(ActionEvent evt) {
		// An empty or all-blank message from validateSoundFile means the path passed the check;
		// any other text is shown to the user as an error.
		String msg = UiUtils.validateSoundFile(greetingField.getText().trim());
		if (msg.trim().length() == 0) {
			String greetingPath = greetingField.getText().trim();

			File file = new File(greetingPath);
			if (file.exists()) {
				playbackThread = new MediaPlayerThread("file:///"
						+ greetingPath, this, playButton, recordButton,
						stopButton);
				playbackThread.start();
			}

			// Disabling Play and Record while enabling Stop means Stop is the only audio action
			// offered while playback runs.
			recordButton.setEnabled(false);
			playButton.setEnabled(false);
			playbackStarted = true;
			stopButton.setEnabled(true);

		} else {
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", msg,
					ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
	} // end onPlayClicked

	/*
	 * Record voice recording
	 */
	private void onRecordClicked(ActionEvent evt) {
		// The dialog is modal with no owner, so this call blocks until it closes. It is handed
		// greetingField so it can write a recording path into it.
		RecordDialog recordDialog = new RecordDialog(null, true, greetingField);
		recordDialog.setVisible(true);
	}

	/*
	 * Stop playback or recording
	 */
	private void onStopClicked(ActionEvent evt) {
		// Playback is stopped only when a thread exists and the shared playbackStarted flag is
		// set.
		if (playbackThread != null && playbackStarted) {
			playbackThread.stopPlayback();
			playButton.setEnabled(true);
			recordButton.setEnabled(true);
		}
		if (recorder != null && !playbackStarted) {
			recorder.stopRecording();
			playButton.setEnabled(true);
			// chooseSaveFile returns the current greeting text, or an empty string, when its
			// dialog is cancelled.
			String filePath = chooseSaveFile();
			greetingField.setText(filePath);
			File tf = new File(tempFilePath);
			File df = new File(greetingField.getText());
			tf.renameTo(df);
			recordButton.setEnabled(true);
			stopButton.setEnabled(false);
		}
	}

	/*
	 * Stop all audio operations including playback and/or recording
	 */
	private void stopAllAudio() {
		// Each stop call has its own try, so a failure while stopping playback does not skip
		// stopping the recorder. Exceptions are swallowed so that close, cancel and save always go
		// on.
		try {
			if (playbackThread != null)
				playbackThread.stopPlayback();
		} catch (Exception ex) {

		}
		try {
			if (recorder != null)
				recorder.stopRecording();
		} catch (Exception ex) {

		}
	}

	/*
	 * Save the information entered if valid
	 */
	private void onSaveClicked(ActionEvent evt) {
		// make sure to stop recording.play
		stopAllAudio();

		// Any exception in validation or saving, such as a failed parse or a null mainFrame, lands
		// in the catch below. There it is printed, a generic error is shown and the dialog stays
		// open.
		try {
			// errorMessage collects the messages shown to the user, and newLine records whether a
			// "<br>" separator is needed before the next message.
			String errorMessage = "";
			boolean newLine = false;

			// start validation for item title
			String itemTitle = titleField.getText();
			// A title that is empty after trimming is rejected, while inner spaces are kept as
			// typed.
			if ("".equalsIgnoreCase(itemTitle.trim())) {
				errorMessage += "Invalid title. Please choose a valid title name.";
				newLine = true;
			}

			String greetPath = greetingField.getText().trim();
			String message = UiUtils.validateSoundFile(greetPath);

			// Messages are joined with "<br>". For example, a blank title plus a failed sound
			// check gives "Invalid title. Please choose a valid title name.<br>" followed by the
			// sound message.
			if (message.trim().length() != 0) {
				if (newLine)
					errorMessage += ("<br>");
				errorMessage += (message);

			}

			// start validation for extension number
			if ("".equalsIgnoreCase(errorMessage)) {
				// The parent id is read from the item's own record, so the duplicate-extension
				// check looks at the item's siblings under that parent.
				if (mode == VoiceItemDialog.MODE_EDIT) {
					ExtensionDao edao = new ExtensionDao();
					int parentID = edao.getItem(
							Integer.parseInt(itemId.substring(3)))
							.getParentId();
					// The itemId parameter here is -1, and validateExtension shows its own message
					// when it returns false.
					if (validateExtension(parentID, -1)) {
						ItemCounter voiceItem = new ItemCounter();
						voiceItem.setTitle(titleField.getText());
						voiceItem.setDescription(descriptionArea.getText());
						voiceItem.setGreeting(greetingField.getText());
						// When the field is empty the stored originalExtension is used instead,
						// although validateExtension has already rejected empty text.
						voiceItem
								.setExtNumber(!"".equalsIgnoreCase(extensionField
										.getText()) ? Integer
										.parseInt(extensionField.getText())
										: originalExtension);
						VoiceItemDao vdao = new VoiceItemDao();
						// Updates the record whose id is the numeric part of itemId.
						vdao.updateVoiceItem(voiceItem,
								Integer.parseInt(itemId.substring(3)));

						// The root is reloaded and treeLoaded cleared after the DAO write.
						// mainFrame must have been set through setMainFrame; otherwise a
						// NullPointerException lands in the catch below, which shows an error,
						// and the dialog stays open.
						AppConfig.rootItem = edao
								.getItem(AppConfig.rootItemId);
						ItemTreePanel.treeLoaded = false;
						mainFrame.mainComponent.setSize(
								mainFrame.mainComponent.getWidth() + 1,
								mainFrame.mainComponent.getHeight());
						mainFrame.setSize(mainFrame.getWidth() + 1,
								mainFrame.getHeight());
						this.dispose();
					}
				} else if (mode == VoiceItemDialog.MODE_ADD) {
					// In add mode the numeric part of itemId serves both as the parent for the
					// duplicate check and as the new item's parent id.
					if (validateExtension(
							Integer.parseInt(itemId.substring(3)), -1)) {

						ItemCounter voiceItem = new ItemCounter();
						voiceItem.setTitle(titleField.getText());
						voiceItem.setDescription(descriptionArea.getText());
						voiceItem.setGreeting(greetingField.getText());
						// Parsing is reached only after validateExtension has rejected empty text.
						voiceItem.setExtNumber(Integer.parseInt(extensionField.getText()));
						int parentNumber = Integer.parseInt(itemId.substring(3));
						voiceItem.setParentId(parentNumber);

						VoiceItemDao vdao = new VoiceItemDao();
						vdao.addVoiceItem(voiceItem);

						// Reloads the root from the database and clears treeLoaded, so the tree
						// panel can rebuild from data that includes the new item.
						AppConfig.rootItem = new ExtensionDao()
								.getItem(AppConfig.rootItemId);
						ItemTreePanel.treeLoaded = false;
						// Widens the main component and the main frame by one pixel, which makes
						// Swing resize and lay them out again.
						mainFrame.mainComponent.setSize(
								mainFrame.mainComponent.getWidth() + 1,
								mainFrame.mainComponent.getHeight());
						mainFrame.setSize(mainFrame.getWidth() + 1,
								mainFrame.getHeight());
						this.dispose();
					}
				}

			} else {
				// The joined messages are shown in a single dialog, and nothing is saved.
				ConfirmDialog.showMessage(this, "Unite PBX", "Error",
						errorMessage, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		} catch (Exception ex) {
			// The stack trace goes to standard error, and the user sees only the generic message.
			ex.printStackTrace();
			ConfirmDialog.showMessage(this, "Unite PBX", "Error",
					"The voice item could not be saved.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}

	}

	/**
	 * Method for validating extension's existence.
	 * 
	 * @return true if the entered extension number can be used
	 */
	private boolean validateExtension(int parentID, int itemId) {
		// Empty text is rejected with an "Extension number required." prompt. Any other text goes
		// to Integer.parseInt, which throws on non-numeric input, and that exception propagates to
		// the caller.
		boolean valid = true;
		String extension = extensionField.getText();

		if (!"".equalsIgnoreCase(extension)) {
			ExtensionDao dao = new ExtensionDao();
			int ext = Integer.parseInt(extension);
			// Matching originalExtension skips the lookup, so an item editing extension 201 may
			// keep 201. Changing it to 202 when numberExists reports 202 under that parent returns
			// false and shows the message.
			if (ext != originalExtension && dao.numberExists(parentID, ext, itemId)) {
				valid = false;
				String errorMessage = "Extension number is already used. <br>"
						+ "Please enter another extension number.";
				ConfirmDialog.showMessage(this, "Unite PBX",
						"Extension number already exists.", errorMessage,
						ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		} else {
			valid = false;
			ConfirmDialog.showMessage(this, "Unite PBX",
					"Extension number required.",
					"Please enter the extension number.",
					ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
		// Logs the result to standard output before returning it.
		System.out.println(valid);
		return valid;
	} // end validateExtension

	/*
	 * Cancel dialog if user clicks cancel button
	 */
	private void onCancelClicked(ActionEvent evt) {
		// Stops any audio before disposing, so playback or recording does not outlive the dialog.
		stopAllAudio();
		this.dispose();
	} // end onCancelClicked

	/*
	 * Invoke the help module
	 */
	private void onHelpClicked(ActionEvent evt) {
		UiUtils.showHelp();
	} // end onHelpClicked

	/*
	 * Convert typed text to .wav audio file
	 */
	private void onCreateFromTextClicked(ActionEvent evt) {
		try {
			// The dialog is owned by this one, is modal and receives greetingField, so it can put
			// a generated sound path there.
			TextToSpeechDialog textDialog = new TextToSpeechDialog(this,
					true, greetingField);
			// The wait cursor is set before the blocking setVisible call. When the modal dialog
			// closes and this window regains focus, onWindowFocusGained puts back the default
			// cursor.
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			textDialog.setVisible(true);
		} catch (Exception ex) {
			// If creating or showing the dialog fails, the cursor is restored here, because focus
			// may never come back to trigger the reset.
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			ex.printStackTrace();
		}
	}

	/*
	 * Restrict the input typed in the extension field
	 */
	private void onExtensionKeyTyped(KeyEvent evt) {

		// Passes the current text, a length limit of 4 and true to UiUtils.limitNumericLength,
		// which can act on the event before the character is inserted.
		UiUtils.limitNumericLength(evt, extensionField.getText(),
				4, true);
	}

	/*
	 * Limit the characters maximum of 40 for voice item title
	 */
	private void onTitleKeyTyped(KeyEvent evt) {
		// Limits the title to 40 characters, and filterKey is then applied to the same event as a
		// second check.
		UiUtils.limitLength(evt, titleField.getText(),
				40);

		UiUtils.filterKey(evt);
	}

	/*
	 * Limit the characters maximum of 200 for voice item description
	 */
	private void onDescriptionKeyTyped(KeyEvent evt) {
		// Limits the description to 200 characters, with no further key filter.
		UiUtils.limitLength(evt, descriptionArea.getText(),
				200);
	}

	/*
	 * Set the cursor to default whenever this window regains focus
	 */
	private void onWindowFocusGained(WindowEvent evt) {
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/*
	 * Return the filename of record file
	 */
	private String chooseSaveFile() {
		// Stays empty only until a selection is approved.
		String selectedFile = "";

		JFileChooser fc = new JFileChooser(AppConfig.soundsPath);
		fc.setDialogTitle("Select sound");
		// With the accept-all filter turned off, the .wav filter is the only one offered.
		// FileChooserListener receives this dialog and the chooser.
		fc.setAcceptAllFileFilterUsed(false);
		fc
				.addActionListener(new FileChooserListener(this,
						fc));

		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return (f.getName().toLowerCase().endsWith(".wav") || f
						.isDirectory());
			}

			public String getDescription() {
				return "Sound files (*.wav)";
			}
		});

		// A save dialog lets the user type a new file name as well as pick an existing one.
		int result = fc.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile().toString();
			// ".wav" is appended when missing; for example, choosing "greeting" yields "greeting.wav".
			return selectedFile.toLowerCase().endsWith(".wav") ? selectedFile : selectedFile + ".wav";
		} else if (greetingField.getText().equals("")) {
			// On cancel, an empty greeting field gives an empty string; otherwise the current
			// field text is returned, so callers keep the existing path.
			return "";
		} else
			return greetingField.getText();
	}

	/**
	 * @param mainFrame
	 *            the mainFrame to set
	 */
	public void setMainFrame(MainFrame mainFrame) {
		// Must be called before a save succeeds, because onSaveClicked resizes this frame after
		// writing.
		this.mainFrame = mainFrame;
	}

	/**
	 * Shows the dialog on the event dispatch thread in add mode, with a fresh JFrame as parent, a
	 * null itemId and a null bean.
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				VoiceItemDialog dialog = new VoiceItemDialog(new JFrame(), true,VoiceItemDialog.MODE_ADD,null, null,1);
				// Closing the dialog here ends the whole JVM, because there is no other window to
				// return to.
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	
} // end VoiceItemDialog
