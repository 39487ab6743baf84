/*
 * Runs the first page of a two-page extension wizard, where the user edits an extension's title,
 * number, contact and voicemail message. The constructor fills the form, loading the stored
 * extension in edit mode, and creates the notification page it will later hand off to. Picking an
 * agent copies it into the contact list and fills the title from the agent directory. Next and
 * Finish both pass the form through validateForm and then buildExtensionItem. Next hides this page
 * and shows the notification page with the built bean, while Finish saves straight away and needs
 * setOwner to have been called first. Play and Stop share the playback flags, and every way of
 * leaving the page first stops any media.
 */
package com.evlaro.extension;

import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.AudioRecorder;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.FileChooserListener;
import com.evlaro.callrecord.MediaPlayerThread;
import com.evlaro.callrecord.ResourceStrings;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.data.AgentDirectory;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.ExtensionRepository;
import com.evlaro.data.dao.ExtensionSaver;
import com.evlaro.model.ExtensionDetails;
import com.evlaro.model.ExtensionEntry;
import com.evlaro.model.ExtensionFlags;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

/**
 * Wizard page for the basic settings of an extension: title, number, contact and voicemail
 * message. Next passes a freshly built ExtensionItemBean to the NotificationSettingsDialog page.
 * Finish saves directly from this page. Only MODE_ADD and MODE_EDIT change what the page does.
 */
public class ExtensionSettingsDialog extends javax.swing.JDialog {

	private JLabel addAgentLabel;

	private JButton backButton;

	private JButton browseButton;

	private JButton cancelButton;

	/**
	 * Holds the names from AgentDirectory; the selected one is copied into contactList by the '>'
	 * button.
	 */
	private JList agentsList;

	private JTextField extNumberField;

	private JTextField titleField;

	/**
	 * Holds at most one entry, the chosen extension contact; its selected value is what validation
	 * and buildExtensionItem read.
	 */
	private JList contactList;

	private JButton finishButton;

	private JButton helpButton;

	private JButton createFromTextButton;

	private JLabel headerLabel;

	private JLabel basicSettingsLabel;

	private JLabel notificationSettingsLabel;

	private JLabel imageLabel;

	private JLabel titleLabel;

	private JLabel numberLabel;

	private JLabel contactLabel;

	private JLabel agentsListLabel;

	private JLabel extensionLabel;

	private JPanel contentPanel;

	private JPanel extensionPanel;

	private JPanel voicemailPanel;

	private JScrollPane agentsScrollPane;

	private JScrollPane contactsScrollPane;

	private JButton nextButton;

	private JButton playButton;

	private JButton recordButton;

	private JLabel searchFriendLabel;

	private JButton stopButton;

	private JButton removeButton;

	private JButton addButton;

	/**
	 * Public and passed as the field itself to RecordDialog and TextToSpeechDialog; its trimmed
	 * text is the voicemail path that validateForm checks and buildExtensionItem stores.
	 */
	public JTextField voicemailPathField;

	public JCheckBox voicemailCheckBox;

	private MainFrame owner;

	/**
	 * Created once in the constructor with the same mode and id, and reused each time Next is
	 * pressed.
	 */
	private NotificationSettingsDialog notificationDialog;

	private SkypeContactManager contactManager;
	
	private AppSettings appSettings;
	
	private ExtensionItemBean extensionItem;

	/**
	 * The first three characters are skipped and the rest is parsed as an integer. In edit mode
	 * that number is the stored extension; in add mode it is the parent id. For "ext12" this gives
	 * 12.
	 */
	private String extensionId;

	/**
	 * Either MODE_ADD or MODE_EDIT; any other value leaves the form unfilled and makes Next and
	 * Finish skip their mode-specific steps.
	 */
	private int mode;

	public static final int MODE_ADD = 0;

	public static final int MODE_EDIT = 1;

	private MediaPlayerThread mediaPlayer;

	/**
	 * Set by onPlay and cleared by stopPlayback after a recording is saved; stopPlayback only
	 * stops the player while this and isPlaying are both true.
	 */
	private boolean playerActive;

	/**
	 * Tells stopPlayback which branch applies. While true the player is stopped; while false a
	 * recorder, if present, is stopped and its file saved.
	 */
	private boolean isPlaying;

	/**
	 * stopPlayback renames this file to the path chosen in the save dialog.
	 */
	private String tempRecordingPath = AppConfig.soundsPath + File.separator + "temp.wav";

	/**
	 * Checked against null before each use in stopAllMedia and stopPlayback.
	 */
	private AudioRecorder recorder;

	/**
	 * Stays -1 in add mode, so any typed number is checked for uniqueness. In edit mode it holds
	 * the stored number, and validateExtNumber skips the lookup while the number is unchanged.
	 */
	private int originalExtNumber = -1;

	public ExtensionSettingsDialog(java.awt.Frame parent, boolean modal,
			int mode, String id) {
		super(parent, modal);
		// Must come first, because every field filled below is created there.
		initComponents();
		getContentPane().setBackground(UiUtils.backgroundColor);
		appSettings = new AppSettings();
		this.mode = mode;
		this.extensionId = id;
		if (mode == MODE_EDIT) {
			setTitle("Edit Extension - Basic Settings");
			// Loads the stored extension by the numeric part of the id. A null id in edit mode
			// would fail here.
			ExtensionEntry entry = new ExtensionRepository().getExtension(Integer
					.parseInt(id.substring(3)));
			ExtensionDetails details = entry.getDetails();
			titleField.setText(details.getTitle());
			extNumberField.setText(details.getNumber() + "");
			originalExtNumber = details.getNumber();
			// The stored contact becomes the list's only entry and is selected, so validateForm
			// finds a selection without any user action.
			Object[] contacts = new Object[] { details.getContact() };
			contactList.setListData(contacts);
			contactList.setSelectedIndex(0);
			ExtensionFlags flags = entry.getFlags();
			voicemailCheckBox.setSelected(flags.isVoicemailEnabled());
			String vm = flags.getVoicemailPath();
			// A null or empty stored path falls back to the default voicemail message, so the path
			// field is never left blank.
			if (vm == null || "".equalsIgnoreCase(vm))
				voicemailPathField.setText(ResourceStrings.get(ResourceStrings.DEFAULT_VOICEMAIL));
			else
				voicemailPathField.setText(vm);
		} else if (mode == MODE_ADD) {
			setTitle("Add Extension - Basic Settings");
			voicemailPathField.setText(ResourceStrings.get(ResourceStrings.DEFAULT_VOICEMAIL));
		}
		String[] agents = new AgentDirectory().getAgents();
		// An empty or null agent array leaves the list as it was instead of clearing it.
		if (agents != null && agents.length > 0)
			agentsList.setListData(agents);
		// Built now so Next only has to configure and show it. It receives owner as it is at this
		// point; Next passes owner again through setParentFrame.
		notificationDialog = new NotificationSettingsDialog(owner, true, mode, id);
	}

	private void initComponents() {
		headerLabel = new JLabel();
		basicSettingsLabel = new JLabel();
		notificationSettingsLabel = new JLabel();
		imageLabel = new JLabel();
		contentPanel = new JPanel();
		extensionPanel = new JPanel();
		titleLabel = new JLabel();
		titleField = new JTextField();
		numberLabel = new JLabel();
		extNumberField = new JTextField();
		contactLabel = new JLabel();
		agentsListLabel = new JLabel();
		extensionLabel = new JLabel();
		agentsScrollPane = new JScrollPane();
		agentsList = new JList();
		contactsScrollPane = new JScrollPane();
		contactList = new JList();
		addButton = new JButton();
		removeButton = new JButton();
		addAgentLabel = new JLabel();
		searchFriendLabel = new JLabel();
		voicemailCheckBox = new JCheckBox();
		voicemailPanel = new JPanel();
		voicemailPathField = new JTextField();
		browseButton = new JButton();
		playButton = new JButton();
		recordButton = new JButton();
		stopButton = new JButton();
		createFromTextButton = new JButton();
		helpButton = new JButton();
		backButton = new JButton();
		nextButton = new JButton();
		finishButton = new JButton();
		cancelButton = new JButton();

		// Disposing on close frees the dialog; the listener below stops media before that happens.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window stops playing or recording, as Cancel does.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				stopAllMedia();
			}
		});
		setTitle("Add Extension - Basic Settings");
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/com/evlaro/images/cclogo.png")));
		setResizable(false);
		// Regaining focus resets the cursor. This pairs with onCreateFromText, which sets a wait
		// cursor before opening a modal dialog, so the cursor returns to default once this window
		// is active again.
		addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent evt) {

			}
			public void windowGainedFocus(WindowEvent evt) {
				resetCursor(evt);
			}
		});
		// With no layout manager the top-level parts are placed by the absolute bounds given
		// below: the image strip, the content panel and the button row.
		getContentPane().setLayout(null);

		headerLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		headerLabel.setText("Extension Settings");
		getContentPane().add(headerLabel);
		headerLabel.setBounds(10, 20, 130, 15);

		basicSettingsLabel.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 11));
		basicSettingsLabel.setText("Basic Settings");
		getContentPane().add(basicSettingsLabel);
		basicSettingsLabel.setBounds(20, 50, 110, 14);

		notificationSettingsLabel.setText("Notification Settings");
		getContentPane().add(notificationSettingsLabel);
		notificationSettingsLabel.setBounds(20, 70, 130, 14);

		imageLabel.setBackground(new Color(255, 255, 255));
		imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/wizard_image_long.PNG")));
		imageLabel.setBorder(BorderFactory.createEtchedBorder());
		imageLabel.setOpaque(true);
		getContentPane().add(imageLabel);
		// The image fills the left 150 pixels; the content panel starts at x=150 and is 540 wide,
		// so the two together span 690 of the window's 697 width.
		imageLabel.setBounds(0, 0, 150, 480);

		contentPanel.setBorder(BorderFactory.createEtchedBorder());

		extensionPanel.setBorder(BorderFactory.createTitledBorder("Extension"));

		titleLabel.setText("Extension Title");

		titleField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onTitleKeyTyped(evt);
			}
			public void keyPressed(KeyEvent evt) {
				onTitleKeyPressed(evt);
			}
		});

		numberLabel.setText("Extension Number");

		extNumberField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onNumberKeyTyped(evt);
			}
		});

		contactLabel.setText("Extension Contact");

		agentsListLabel.setText("Agents List");

		extensionLabel.setText("Extension");

		// Single selection, because onAgentSelected copies only one value.
		agentsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		agentsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onAgentListClicked(evt);
			}
		});
		agentsScrollPane.setViewportView(agentsList);

		contactList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onContactListClicked(evt);
			}
		});
		contactsScrollPane.setViewportView(contactList);

		addButton.setFont(new Font("Arial Black", Font.BOLD, 12));
		addButton.setText(">");
		addButton.setMargin(new Insets(2, 2, 2, 2));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAgentSelected(evt);
			}
		});

		removeButton.setFont(new Font("Arial Black", Font.BOLD, 12));
		removeButton.setText("<");
		removeButton.setMargin(new Insets(2, 2, 2, 2));
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRemoveAgent(evt);
			}
		});

		addAgentLabel.setForeground(new Color(0, 51, 255));
		addAgentLabel.setText("Add Agent");
		addAgentLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openAddAgentDialog(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				highlightAddAgent(evt);
			}
			public void mouseExited(MouseEvent evt) {
				resetAddAgentLabel(evt);
			}
		});

		searchFriendLabel.setForeground(new Color(0, 51, 255));
		searchFriendLabel.setText("Search Friend");
		searchFriendLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				openFriendSearch(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				highlightSearchFriend(evt);
			}
			public void mouseExited(MouseEvent evt) {
				resetSearchLabel(evt);
			}
		});

		GroupLayout extensionPanelLayout = new GroupLayout(extensionPanel);
		extensionPanel.setLayout(extensionPanelLayout);
		// In GroupLayout a maximum of Short.MAX_VALUE lets a component stretch into spare space.
		// PREFERRED_SIZE as both minimum and maximum pins it to the given width.
		extensionPanelLayout.setHorizontalGroup(extensionPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						Alignment.TRAILING,
						extensionPanelLayout
								.createSequentialGroup()
								.addGroup(
										extensionPanelLayout
												.createParallelGroup(
														Alignment.TRAILING)
												.addGroup(
														extensionPanelLayout
																.createSequentialGroup()
																.addContainerGap()
																.addGroup(
																		extensionPanelLayout
																				.createParallelGroup(
																						Alignment.TRAILING,
																						false)
																				.addComponent(
																						numberLabel,
																						Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addComponent(
																						contactLabel,
																						Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addComponent(
																						titleLabel,
																						Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						123,
																						Short.MAX_VALUE))
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addGroup(
																		extensionPanelLayout
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addComponent(
																						extNumberField,
																						GroupLayout.DEFAULT_SIZE,
																						341,
																						Short.MAX_VALUE)
																				.addComponent(
																						titleField,
																						GroupLayout.DEFAULT_SIZE,
																						341,
																						Short.MAX_VALUE)))
												.addGroup(
														extensionPanelLayout
																.createSequentialGroup()
																.addGap(28,
																		28,
																		28)
																.addGroup(
																		extensionPanelLayout
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addGroup(
																						extensionPanelLayout
																								.createSequentialGroup()
																								.addGroup(
																										extensionPanelLayout
																												.createParallelGroup(
																														Alignment.LEADING)
																												.addComponent(
																														agentsListLabel,
																														GroupLayout.PREFERRED_SIZE,
																														85,
																														GroupLayout.PREFERRED_SIZE)
																												.addComponent(
																														agentsScrollPane,
																														GroupLayout.PREFERRED_SIZE,
																														197,
																														GroupLayout.PREFERRED_SIZE))
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addGroup(
																										extensionPanelLayout
																												.createParallelGroup(
																														Alignment.LEADING,
																														false)
																												.addComponent(
																														removeButton,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														Short.MAX_VALUE)
																												.addComponent(
																														addButton,
																														GroupLayout.PREFERRED_SIZE,
																														35,
																														GroupLayout.PREFERRED_SIZE))
																								.addPreferredGap(
																										ComponentPlacement.RELATED)
																								.addGroup(
																										extensionPanelLayout
																												.createParallelGroup(
																														Alignment.LEADING)
																												.addComponent(
																														extensionLabel,
																														GroupLayout.PREFERRED_SIZE,
																														86,
																														GroupLayout.PREFERRED_SIZE)
																												.addComponent(
																														contactsScrollPane,
																														GroupLayout.PREFERRED_SIZE,
																														200,
																														GroupLayout.PREFERRED_SIZE)))
																.addGroup(
																		extensionPanelLayout
																				.createSequentialGroup()
																				.addComponent(
																						addAgentLabel,
																						GroupLayout.PREFERRED_SIZE,
																						66,
																						GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						ComponentPlacement.RELATED)
																				.addComponent(
																						searchFriendLabel,
																						GroupLayout.PREFERRED_SIZE,
																						101,
																						GroupLayout.PREFERRED_SIZE)))))
								.addContainerGap()));
		// Title, number and contact rows stack on the left. The two lists grow with spare height,
		// while the '>' and '<' buttons form their own trailing column with a fixed 74-pixel gap
		// below them.
		extensionPanelLayout
				.setVerticalGroup(extensionPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								extensionPanelLayout
										.createSequentialGroup()
										.addGroup(
												extensionPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																titleLabel)
														.addComponent(
																titleField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												extensionPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																extensionPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				extensionPanelLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								numberLabel)
																						.addComponent(
																								extNumberField,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				contactLabel)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addGroup(
																				extensionPanelLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								agentsListLabel)
																						.addComponent(
																								extensionLabel))
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addGroup(
																				extensionPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								contactsScrollPane,
																								0,
																								0,
																								Short.MAX_VALUE)
																						.addComponent(
																								agentsScrollPane,
																								GroupLayout.DEFAULT_SIZE,
																								141,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				ComponentPlacement.RELATED,
																				11,
																				GroupLayout.PREFERRED_SIZE)
																		.addGroup(
																				extensionPanelLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								addAgentLabel)
																						.addComponent(
																								searchFriendLabel))
																		.addContainerGap())
														.addGroup(
																Alignment.TRAILING,
																extensionPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				addButton)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				removeButton)
																		.addGap(74,
																				74,
																				74)))));

		voicemailCheckBox
				.setText("Set as Voicemail extension. All calls to this extension will be forwarded to voicemails.");
		voicemailCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onVoicemailToggled(evt);
			}
		});

		voicemailPanel.setBorder(BorderFactory
				.createTitledBorder("Voicemail Message"));

		voicemailPathField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onVoicemailPathAction(evt);
			}
		});
		voicemailPathField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				onVoicemailPathKeyTyped(evt);
			}
		});

		browseButton.setText("...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBrowse(evt);
			}
		});

		playButton.setText("Play");
		playButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPlay(evt);
			}
		});

		recordButton.setText("Record");
		recordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRecord(evt);
			}
		});

		stopButton.setText("Stop");
		// Only enabled by onPlay and disabled again by stopPlayback, so Stop is unusable until
		// something plays.
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onStop(evt);
			}
		});

		createFromTextButton.setText("Create From Text");
		createFromTextButton.setMargin(new Insets(2, 2, 2, 2));
		createFromTextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCreateFromText(evt);
			}
		});

		GroupLayout voicemailPanelLayout = new GroupLayout(voicemailPanel);
		voicemailPanel.setLayout(voicemailPanelLayout);
		// The path field is fixed at 423 wide next to a 33-wide browse button. The row below has
		// fixed-width Play, Stop and Create From Text buttons, and Record keeps its preferred
		// width.
		voicemailPanelLayout.setHorizontalGroup(voicemailPanelLayout
				.createParallelGroup(Alignment.LEADING).addGroup(
						voicemailPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										voicemailPanelLayout
												.createParallelGroup(
														Alignment.LEADING)
												.addGroup(
														voicemailPanelLayout
																.createSequentialGroup()
																.addComponent(
																		voicemailPathField,
																		GroupLayout.PREFERRED_SIZE,
																		423,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		browseButton,
																		GroupLayout.PREFERRED_SIZE,
																		33,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														voicemailPanelLayout
																.createSequentialGroup()
																.addComponent(
																		playButton,
																		GroupLayout.PREFERRED_SIZE,
																		63,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		recordButton)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		stopButton,
																		GroupLayout.PREFERRED_SIZE,
																		64,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.UNRELATED)
																.addComponent(
																		createFromTextButton,
																		GroupLayout.PREFERRED_SIZE,
																		114,
																		GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(12, Short.MAX_VALUE)));
		voicemailPanelLayout
				.setVerticalGroup(voicemailPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								Alignment.TRAILING,
								voicemailPanelLayout
										.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addGroup(
												voicemailPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																browseButton)
														.addComponent(
																voicemailPathField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												voicemailPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																stopButton)
														.addComponent(
																recordButton)
														.addComponent(
																playButton)
														.addComponent(
																createFromTextButton))
										.addContainerGap()));

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		// Both the extension panel and the voicemail panel keep their preferred widths. The
		// checkbox starts at 504 and can stretch, with a 22-pixel gap on its right.
		contentPanelLayout
				.setHorizontalGroup(contentPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								contentPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												contentPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																contentPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				extensionPanel,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addContainerGap())
														.addGroup(
																contentPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				contentPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addGroup(
																								contentPanelLayout
																										.createSequentialGroup()
																										.addComponent(
																												voicemailPanel,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												ComponentPlacement.RELATED,
																												4,
																												GroupLayout.PREFERRED_SIZE))
																						.addComponent(
																								voicemailCheckBox,
																								GroupLayout.DEFAULT_SIZE,
																								504,
																								Short.MAX_VALUE))
																		.addGap(22,
																				22,
																				22)))));
		// The extension panel takes any spare height; the voicemail panel and checkbox keep their
		// preferred heights, with 31 pixels left below.
		contentPanelLayout
				.setVerticalGroup(contentPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								Alignment.TRAILING,
								contentPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(extensionPanel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(voicemailPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(voicemailCheckBox)
										.addGap(31, 31, 31)));

		getContentPane().add(contentPanel);
		contentPanel.setBounds(150, 0, 540, 480);

		helpButton.setText("Help");
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onHelp(evt);
			}
		});
		getContentPane().add(helpButton);
		helpButton.setBounds(20, 500, 80, 23);

		backButton.setText("Back");
		backButton.setEnabled(false);
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBack(evt);
			}
		});
		getContentPane().add(backButton);
		backButton.setBounds(320, 500, 80, 23);

		nextButton.setText("Next");
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onNext(evt);
			}
		});
		getContentPane().add(nextButton);
		nextButton.setBounds(410, 500, 80, 23);

		finishButton.setText("Finish");
		finishButton.setEnabled(false);
		finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFinish(evt);
			}
		});
		getContentPane().add(finishButton);
		finishButton.setBounds(500, 500, 80, 23);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
		getContentPane().add(cancelButton);
		cancelButton.setBounds(590, 500, 80, 23);

		// Centres a 697 by 572 window. On a 1920 by 1080 screen it is placed at x=(1920-697)/2=611
		// and y=(1080-572)/2=254.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((dim.width - 697) / 2, (dim.height - 572) / 2, 697, 572);
	}

	/**
	 * Replaces the contact list with the single selected agent, selects it so validation sees a
	 * contact, and fills the title from the directory. With no agent selected nothing changes.
	 */
	private void onAgentSelected(ActionEvent evt) {
		Object agent = agentsList.getSelectedValue();
		if (agent != null) {
			Object[] contacts = new Object[] { agent };
			contactList.setListData(contacts);
			contactList.setSelectedValue(agent, true);
			String agentName = agent.toString();
			AgentDirectory directory = new AgentDirectory();
			titleField.setText(directory.getAgentTitle(agentName));
		}
	}

	/**
	 * Clears the contact and the title together. Next or Finish will then report that a contact
	 * must be chosen.
	 */
	private void onRemoveAgent(ActionEvent evt) {
		Object[] contacts = new Object[] {};
		contactList.setListData(contacts);
		titleField.setText("");
	}

	private void onHelp(ActionEvent evt) {
		UiUtils.showHelp();
	}

	private void onBack(ActionEvent evt) {
	}

	/**
	 * Each stop sits in its own try, so a failure stopping the player still lets the recorder be
	 * stopped. Exceptions are dropped, and a null player or recorder is skipped.
	 */
	private void stopAllMedia() {
		try {
			if (mediaPlayer != null)
				mediaPlayer.stopPlayback();
		} catch (Exception exception) {
		}
		try {
			if (recorder != null)
				recorder.stopRecording();
		} catch (Exception exception) {
		}	
	}

	/**
	 * Media is stopped first so nothing keeps playing once this page is hidden. An empty message
	 * from validateForm means the form passed. The number is then checked for uniqueness under a
	 * parent before the page hands over.
	 */
	private void onNext(ActionEvent evt) {
		stopAllMedia();
		try {
			String msg = validateForm();
			if ("".equalsIgnoreCase(msg)) {
				if (mode == MODE_EDIT) {
					// In edit mode the parent id comes from the stored item, so the number is
					// compared with the other extensions under the same parent.
					int parentId = new ExtensionDao().getItem(Integer.parseInt(extensionId.substring(3))).getParentId();
					if (validateExtNumber(parentId, -1)) {
						// The notification page gets the owner and a link back to this page. It
						// also gets a freshly built bean, so edits made after going back are
						// picked up on the next Next.
						notificationDialog.setParentFrame(owner);
						notificationDialog.setPreviousDialog(this);
						buildExtensionItem();
						notificationDialog.setExtensionItem(extensionItem);
						// Hides rather than disposes, so the form keeps its values if the user
						// comes back. The notification page is modal, so this call blocks while it
						// is open.
						this.setVisible(false);
						notificationDialog.setVisible(true);
					}
				}
				else if (mode == MODE_ADD) {
					// In add mode the numeric part of the id is passed as the parent id to check
					// against.
					if (validateExtNumber(Integer.parseInt(extensionId.substring(3)), -1)) {
						notificationDialog.setParentFrame(owner);
						notificationDialog.setPreviousDialog(this);
						buildExtensionItem();
						notificationDialog.setExtensionItem(extensionItem);
						this.setVisible(false);
						notificationDialog.setVisible(true);
					}		
				}
			} else {
				ConfirmDialog.showMessage(this, "Unite PBX", "Invalid data",
						msg, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		} catch (Exception ex) {
			// Any exception, including a failed parse of the id or number, ends the handler here
			// and is logged with level 1; the page stays open.
			ex.printStackTrace();
			ErrorLogger.log("Error at next button:" + ex.getMessage(), 1);
		}
	}


	/**
	 * Shows its own message and returns false when the field is empty or the number is taken. An
	 * unchanged number in edit mode skips the database: keeping 101 does no lookup, while changing
	 * it to 102 calls numberExists(parentId, 102, excludeItemId). A non-numeric field throws from
	 * parseInt to the caller.
	 */
	private boolean validateExtNumber(int parentId, int excludeItemId) {
		boolean valid = true;
		String text = extNumberField.getText();
		if (!"".equalsIgnoreCase(text)) {
			ExtensionDao dao = new ExtensionDao();
			int extNumber = Integer.parseInt(text);
			if (extNumber != originalExtNumber) {
				boolean taken = dao.numberExists(parentId, extNumber, excludeItemId);
				if (taken) {
					valid = false;
					ConfirmDialog.showMessage(this, "Unite PBX",
						"Extension number already exists.",
						"Extension number is already used. <br>" +
						"Please enter another extension number.", 
						ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
				}
			}
		} else {
			valid = false;
			ConfirmDialog.showMessage(this, "Unite PBX",
					"Extension number required.",
					"Please enter the extension number.", 
					ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
		System.out.println(valid);
		return valid;
	}

	/**
	 * Collects every problem at once rather than stopping at the first, joining the messages with
	 * "<br>" for display in ConfirmDialog. An empty result means the form is valid. For an empty
	 * title and no contact it returns "Please enter the title.<br>Please choose the extension
	 * contact.".
	 */
	private String validateForm() {
		String msg = "";
		int cnt = 0;
		boolean hasTitleError = false, hasNumError = false, hasContactError = false;
		
		if("".equalsIgnoreCase(titleField.getText().trim())) {
			msg = msg + "Please enter the title.";
			cnt++;
			hasTitleError = true;
		}
		
		// The trimmed number is checked by UiUtils; a non-blank return is an error text and is
		// appended as is.
		String numError = UiUtils.validateExtensionNumber(extNumberField.getText().trim());
		if(numError.trim().length() > 0) {
			if(cnt != 0)
				msg = msg + "<br>";
			msg = msg + numError;
			cnt++;
			hasNumError = true;
		}
		
		try {
			
			// A contact left unselected counts as none, since the contact is read from the selection.
			if (contactList.getModel().getSize() == 0 || contactList.getSelectedValue() == null) {
				if (hasTitleError || hasNumError)
					msg = msg + "<br>";
				msg = msg + "Please choose the extension contact.";		
				hasContactError = true;
			} else {
				// The contact is read through toString, so list entries of any type are compared
				// by their text.
				String agentName = contactList.getSelectedValue().toString();
				if (contactExists("", agentName)) {
					if (hasTitleError || hasNumError)
						msg = msg + "<br>";
					msg = msg + "Extension contact already exists. Please choose another extension contact.";
				}
			}
			// File.exists accepts both files and directories, so a directory path passes this
			// check.
			File vmFile = new File(voicemailPathField.getText().trim());
			if(!vmFile.exists()) {
				if (!"".equalsIgnoreCase(msg))
					msg = msg + "<br>";
				msg = msg + "Voicemail playback message file does not exists. <br>Please choose another file for voicemail playback message.";
			}
		} catch (Exception exception) {
			// An exception here is only printed, and the messages gathered so far are returned. An
			// early failure can therefore give an empty, passing result.
			exception.printStackTrace();
		}
		return msg;
	}

	/**
	 * Saves directly from this page after the same validation as Next, without checking the number
	 * for uniqueness. In add mode only the title, number, type and parent id are saved, as an
	 * ExtensionDetails. In edit mode the whole bean, voicemail settings included, is saved through
	 * AppSettings under extensionId.
	 */
	private void onFinish(ActionEvent evt) {
		try {
			String text = validateForm();
			if ("".equalsIgnoreCase(text)) {
				buildExtensionItem();
				if(mode == MODE_ADD) {
					ExtensionDetails details = new ExtensionDetails();
					details.setTitle(extensionItem.getExtTitle());
					details.setNumber(extensionItem.getExtNumber());
					details.setType(ExtensionDao.EXTENSION);
					details.setParentId(Integer.parseInt(extensionId.substring(3)));
					ExtensionSaver saver = new ExtensionSaver();
					saver.save(details);
				} else if (mode == MODE_EDIT) {
					appSettings.saveExtension(extensionId, extensionItem);
				}
				// Clears the shared flag so the inbound calls view no longer treats an edit as
				// open.
				InboundCallsPanel.editInProgress = false;
				// Growing the owner and its main component by one pixel changes their size, which
				// makes Swing lay them out and repaint them so the saved extension shows. owner
				// must have been set through setOwner, or this line throws.
				owner.mainComponent.setSize(
					owner.mainComponent.getWidth()+1, owner.mainComponent.getHeight());
				owner.setSize(
					owner.getWidth()+1, owner.getHeight());
				this.dispose();
			} else {
				ConfirmDialog.showMessage(this,
						"Unite PBX", "Error", text,
						ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		} catch(Exception exception) {
			// A failed save is logged and printed; the dialog stays open with the entered values.
			ErrorLogger.log("Error at Finish Button" + exception.getMessage(), 1);
			exception.printStackTrace();
		}
	}

	/**
	 * Leaves without saving; media is stopped first because dispose alone does not stop them.
	 */
	private void onCancel(ActionEvent evt) {
		stopAllMedia();
		this.dispose();
	}

	/**
	 * The agent dialog is modal, so the list is reloaded only after it closes, picking up any
	 * agent just added.
	 */
	private void openAddAgentDialog(MouseEvent evt) {
		new AddAgentDialog(owner, true, false).setVisible(true);
		String[] agents = new AgentDirectory().getAgents();
		if (agents != null && agents.length > 0)
			agentsList.setListData(agents);
	}

	private void highlightAddAgent(MouseEvent evt) {
		// HTML underlining and a hand cursor make the label look like a link while the mouse is
		// over it.
		addAgentLabel.setText("<html><u>Add Agent</u></html>");
		setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
	}

	private void resetAddAgentLabel(MouseEvent evt) {
		addAgentLabel.setText("Add Agent");
		setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	private void openFriendSearch(MouseEvent evt) {
		new SearchFriendDialog(owner, true).setVisible(true);
	}

	private void highlightSearchFriend(MouseEvent evt) {
		searchFriendLabel.setText("<html><u>Search Friend</u></html>");
		setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
	}

	private void resetSearchLabel(MouseEvent evt) {
		searchFriendLabel.setText("Search Friend");
		setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Enabling happens on any click in the list, even one that selects nothing; onAgentSelected
	 * then ignores a null selection.
	 */
	private void onAgentListClicked(MouseEvent evt) {
		addButton.setEnabled(true);
	}

	private void onContactListClicked(MouseEvent evt) {
		removeButton.setEnabled(true);
	}

	/**
	 * Caps the title at 45 characters before applying the character filter, both through UiUtils
	 * on the typed key event.
	 */
	private void onTitleKeyTyped(KeyEvent evt) {
		UiUtils.limitLength(evt, titleField.getText(), 45);
		UiUtils.filterKey(evt);
	}

	private void onTitleKeyPressed(KeyEvent evt) {
	}

	private void onVoicemailToggled(ActionEvent evt) {
	}

	private void onVoicemailPathAction(ActionEvent evt) {
	}

	/**
	 * chooseSoundFile returns an empty string on cancel, which leaves the current path and the
	 * Play button unchanged.
	 */
	private void onBrowse(ActionEvent evt) {
		String file = chooseSoundFile();
		if (file.trim().length() > 0) {
			voicemailPathField.setText(file.trim());
			playButton.setEnabled(true);
		}
	}

	private void onPlay(ActionEvent evt) {
		String err = UiUtils.validateSoundFile(voicemailPathField.getText().trim());
		if (err.trim().length() == 0) {
			String file = voicemailPathField.getText().trim();
			if (new File(file).exists()) {
				mediaPlayer = new MediaPlayerThread("file:///" + file, this,
						playButton, recordButton, stopButton);
				mediaPlayer.start();
			}
			// The flags and button states are set whenever validation passes; stopPlayback relies
			// on isPlaying being true to stop the player rather than a recorder.
			playerActive = true;
			isPlaying = true;
			recordButton.setEnabled(false);
			playButton.setEnabled(false);
			stopButton.setEnabled(true);
		} else {
			// Errors are shown with the owner frame as parent instead of this dialog.
			ConfirmDialog.showMessage(owner, "Unite PBX", "Error", err,
					ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
	}

	private void onRecord(ActionEvent evt) {
		// The modal recording dialog is given the path field itself.
		new RecordDialog(null, true, voicemailPathField).setVisible(true);
	}

	private void onStop(ActionEvent evt) {
		stopPlayback();
	}

	/**
	 * A key-typed event arrives before the character reaches the field, so this check sees the
	 * text as it was before the keystroke.
	 */
	private void onVoicemailPathKeyTyped(KeyEvent evt) {
		if (!"".equalsIgnoreCase(voicemailPathField.getText().trim()))
			playButton.setEnabled(true);
		else
			playButton.setEnabled(false);
	}

	private void onNumberKeyTyped(KeyEvent evt) {
		// Restricts the number to numeric input of at most 4 characters through UiUtils.
		UiUtils.limitNumericLength(evt, extNumberField.getText(), 4, true);
	}

	private void onCreateFromText(ActionEvent evt) {
		try {
			TextToSpeechDialog ttsd = new TextToSpeechDialog(this, true, voicemailPathField);
			// The wait cursor is set before the modal dialog opens. The focus listener resets it
			// when this window regains focus, and the catch resets it if opening fails.
			setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
			ttsd.setVisible(true);
		} catch (Exception exception) {
			setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			exception.printStackTrace();
		}
	}

	private void resetCursor(WindowEvent evt) {
		setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Rebuilds the bean from the current form each time it is called. It needs a selected contact
	 * and a numeric number, which validateForm is meant to ensure. Number 101 with contact
	 * "agent1" gives the item id "ext101agent1".
	 */
	private void buildExtensionItem() {
		extensionItem = new ExtensionItemBean();
		extensionItem.setItemId("ext" + extNumberField.getText()
				+ contactList.getSelectedValue().toString());
		extensionItem.setExtTitle(titleField.getText());
		extensionItem.setExtNumber(Integer.parseInt(
				extNumberField.getText()));
		extensionItem.setExtContact(contactList.getSelectedValue().toString());
		extensionItem.setVMNode(voicemailCheckBox.isSelected());
		extensionItem.setVMMessage(voicemailPathField.getText().trim());
	}

	// Always reports the contact as not yet used.
	private boolean contactExists(String skypeId, String skypeDisplayName) {
		return false;
	}	

	/**
	 * Must be called before Next or Finish, which pass or dereference owner.
	 */
	public void setOwner(MainFrame owner) {
		this.owner = owner;
	}
	
	/**
	 * Opens the page alone in add mode with a null id on the event thread; closing it ends the
	 * JVM.
	 */
	public static void main(String[] args) {
		java.awt.EventQueue.invokeLater(new Runnable() { 
			public void run() {
				ExtensionSettingsDialog dialog = new ExtensionSettingsDialog(
						new javax.swing.JFrame(),true,MODE_ADD,null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Starts in the sounds folder and shows only directories and names ending in ".wav", in any
	 * letter case. It returns the chosen path, or an empty string when the user cancels.
	 */
	private String chooseSoundFile() {
		String fileLocation = "";
		JFileChooser fc = new JFileChooser(AppConfig.soundsPath);
		fc.setDialogTitle("Select sound");
		fc.setAcceptAllFileFilterUsed(false);
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				return ((f.getName().toLowerCase().endsWith(".wav")) || (f
						.isDirectory()));
			}
			public String getDescription() {
				return "Sound files (*.wav)";
			}
		};
		fc.setFileFilter(filter);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			fileLocation = file.toString();
		}
		return fileLocation;
	}

	/**
	 * Stops whichever activity the flags point to. While playing it stops the player. Otherwise,
	 * if a recorder exists, it stops recording, asks for a save path and moves the temporary
	 * recording there. The buttons return to their idle state even if something failed.
	 */
	private void stopPlayback() {
		try {
			if (mediaPlayer != null && playerActive && isPlaying) {
				mediaPlayer.stopPlayback();
			}
			if (recorder != null && !isPlaying) {
				recorder.stopRecording();
				// The chosen path goes into the field before the rename, and the rename then uses
				// the field's text as its target.
				String savePath = chooseSaveFile();
				voicemailPathField.setText(savePath);
				File temp = new File(tempRecordingPath);
				temp.renameTo(new File(voicemailPathField.getText()));
				playerActive = false;
			}
		} catch (Exception exception) {
		}
		recordButton.setEnabled(true);
		playButton.setEnabled(true);
		stopButton.setEnabled(false);
	}

	/**
	 * Returns a path that ends in ".wav". "clip" becomes "clip.wav", but the check is
	 * case-sensitive, so "clip.WAV" becomes "clip.WAV.wav". On cancel it returns the field's
	 * current text, so the field keeps its value.
	 */
	private String chooseSaveFile() {
		String fileLocation = "";
		JFileChooser fc = new JFileChooser(AppConfig.soundsPath);
		fc.setDialogTitle("Save sound");
		fc.setAcceptAllFileFilterUsed(false);
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				return ((f.getName().toLowerCase().endsWith(".wav")) || (f
						.isDirectory()));
			}
			public String getDescription() {
				return "Sound files (*.wav)";
			}
		};
		fc.setFileFilter(filter);
		// The chooser gets a FileChooserListener that holds this dialog and the chooser.
		FileChooserListener fcl = new FileChooserListener(this, fc);
		fc.addActionListener(fcl);
		int returnVal;
		try {
			returnVal = fc.showSaveDialog(this);
		} catch (Exception ex) {
			// An exception while showing the dialog is treated as approval, so the chooser's
			// current selection is used.
			returnVal = JFileChooser.APPROVE_OPTION;
		}
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			fileLocation = file.toString();
			if (fileLocation.endsWith(".wav")) {
				return fileLocation;
			}
			return fileLocation + ".wav";
		}
		if (voicemailPathField.getText().equals("")) {
			return "";
		}
		return voicemailPathField.getText();
	}
}
