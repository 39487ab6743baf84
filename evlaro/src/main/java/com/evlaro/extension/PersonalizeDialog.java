/*
 * Builds a modal Swing dialog that adds or edits one personalized caller: a caller id (typed Skype
 * ID, typed phone number, or picked from a Skype friend list), a display name, a single agent from
 * a list, and the path of a .wav welcome greeting. The constructor builds fixed-position
 * components, then initState wires the caller-type radio group and loads the agents, and in Edit
 * mode loadRecord fills the fields from an existing CallerRecord and locks the radios. The
 * greeting path can be browsed for, played through MediaPlayerThread, recorded via RecordDialog or
 * generated via TextToSpeechDialog, and the last two receive the greeting field itself. Save stops
 * any playback or recording and runs validateForm. It then either adds a new record to CallerStore
 * after a duplicate check that also takes pbxName, or updates the record under the stored id, and
 * finally disposes the dialog.
 */
package com.evlaro.extension;

import com.evlaro.data.AgentDirectory;
import com.evlaro.data.CallerStore;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AudioRecorder;
import com.evlaro.callrecord.FileChooserListener;
import com.evlaro.callrecord.MediaPlayerThread;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.callrecord.SkypeUsers;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.model.CallerRecord;
import com.skype.Skype;
import com.skype.User;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class PersonalizeDialog extends JDialog {
    /**
     * Compared with equals against the constructor's action argument, and used as the title
     * prefix, so an Edit dialog is titled "Edit Personalized Caller".
     */
    static final String ADD_ACTION = "Add";
    static final String EDIT_ACTION = "Edit";
    /**
     * Created in the constructor, added to callerField when the phone radio becomes selected and
     * removed when it is deselected, so the numeric-length filter applies only in phone mode.
     */
    private KeyListener keyFilter;

    /**
     * Set by the constructor; onSave and validateCallerInfo read it.
     */
    private String mode = ADD_ACTION;
    private long editingId = 0L;
    private JList agentList;
    private JButton browseButton;
    private JTextField callerField;
    private JButton cancelButton;
    private JRadioButton contactListRadio;
    private JLabel nameLabel;
    private JLabel callerLabel;
    private JPanel mainPanel;
    private JPanel callerPanel;
    private JPanel agentPanel;
    private JPanel greetingPanel;
    private JScrollPane agentScrollPane;
    private JLabel hintLabel;
    private JTextField nameField;
    private JRadioButton phoneRadio;
    public JButton playButton;
    private JButton recordButton;
    private JButton saveButton;
    private JButton selectCallerButton;
    private JRadioButton skypeRadio;
    private JButton stopButton;
    private JButton createFromTextButton;
    private JTextField greetingField;
    private MediaPlayerThread playbackThread;
    /**
     * Set to true by onPlay together with playbackMode; finishRecording stops the playback thread
     * only when the thread exists and both flags are true.
     */
    private boolean playerActive;
    /**
     * Chooses the branch in finishRecording: true means stop playback, false means stop the
     * recorder and save its temporary file under a chosen name.
     */
    private boolean playbackMode;
    /**
     * Fixed temporary recording path under AppConfig.soundsPath; finishRecording renames this file
     * to the path picked in the save chooser.
     */
    private String tempWavPath = AppConfig.soundsPath + File.separator + "temp.wav";
    private AudioRecorder recorder;
    /**
     * Copied from the record in Edit mode; onSave sets it on the freshly built CallerRecord so
     * updateCaller targets the existing record.
     */
    private int editingCallerId;
    /**
     * Passed to CallerStore.callerExists and addCaller when adding, so both the duplicate check
     * and the insert receive the same PBX name.
     */
    private String pbxName;

    /**
     * The record is read only when action equals EDIT_ACTION, so Add callers may pass null; action
     * itself must not be null because equals is called on it.
     */
    public PersonalizeDialog(java.awt.Frame parent, boolean modal, String action,
            CallerRecord record, String pbxName) {
        super(parent, modal);
        // Must come first: every component field is null until initComponents creates it, and the
        // lines below use hintLabel and the content pane.
        this.initComponents();
        this.pbxName = pbxName;
        this.getContentPane().setBackground(UiUtils.backgroundColor);
        // Hidden from the start; initState later selects the Skype radio, whose listener also
        // hides it, and only the phone radio shows it.
        this.hintLabel.setVisible(false);
        mode = action;
        // Replaces the title set in initComponents, giving "Add Personalized Caller" or "Edit
        // Personalized Caller".
        this.setTitle(mode + " Personalized Caller");

        // key filter for the caller field, attached while "Phone No." is selected
        this.keyFilter = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                super.keyTyped(e);

                // Attached only while the phone radio is selected; the current field text and the
                // limit of 16 are passed along with the typed event.
                UiUtils.limitNumericLength(e, PersonalizeDialog.this.callerField.getText(), 16, true);
            }
        };

        // Runs after keyFilter exists, so the phone listener's null check passes, and before
        // loadRecord, because its final Skype selection clears the caller and name fields and
        // would otherwise wipe the loaded values.
        initState();

        if (action.equals(EDIT_ACTION)) {
            editingId = record.getId();
            // onSave copies this id into the record sent to updateCaller.
            this.editingCallerId = record.getId();

            // Comes after initState so the agent list is already filled when the record's agent is
            // selected, and the radio listeners that loadRecord removes already exist.
            loadRecord(record);
        }

        // show on the center of the parent window
        this.setLocationRelativeTo(parent);

        this.getContentPane().setBackground(UiUtils.backgroundColor);
    }

    /**
     * Takes a fresh AgentDirectory on each call and replaces the whole list contents.
     */
    private void loadAgents() {
        // fill the agent list and preselect the first entry
        String[] agents = new AgentDirectory().getAgents();

        // A null result leaves the list empty; validateForm then reports that no agent is
        // selected.
        if (agents != null) {
            this.agentList.setListData(agents);

            try {
                // Preselecting the first agent means a new record has an agent chosen whenever the
                // list is non-empty; any exception from the selection is ignored.
                this.agentList.setSelectedIndex(0);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Lays out all components with null layouts and fixed pixel bounds, and routes each button and
     * window event to an onX handler.
     */
    private void initComponents() {
        this.mainPanel = new JPanel();
        this.callerPanel = new JPanel();
        this.skypeRadio = new JRadioButton();
        this.phoneRadio = new JRadioButton();
        this.contactListRadio = new JRadioButton();
        this.callerField = new JTextField();
        this.selectCallerButton = new JButton();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.callerLabel = new JLabel();
        this.hintLabel = new JLabel();
        this.agentPanel = new JPanel();
        this.agentScrollPane = new JScrollPane();
        this.agentList = new JList();
        this.greetingPanel = new JPanel();
        this.greetingField = new JTextField();
        this.browseButton = new JButton();
        this.playButton = new JButton();
        this.recordButton = new JButton();
        this.stopButton = new JButton();
        this.createFromTextButton = new JButton();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Replaced in the constructor by the mode-based title.
        setTitle("Add Personlized Contact");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(
                "/com/evlaro/images/cclogo.png")));
        setResizable(false);
        // Regaining focus resets the cursor, undoing the WAIT cursor that onCreateFromText sets
        // before opening its modal dialog.
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent evt) {
                onWindowFocus(evt);
            }

            @Override
            public void windowLostFocus(WindowEvent evt) {
            }
        });
        // Closing from the window frame runs finishRecording, so an active playback stops or an
        // active recording is saved before DISPOSE_ON_CLOSE disposes the dialog.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        // With a null layout every child is positioned only by its setBounds call; a component
        // added without bounds has zero size and stays invisible.
        getContentPane().setLayout(null);

        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setLayout(null);

        callerPanel.setBorder(BorderFactory.createTitledBorder("Caller"));
        callerPanel.setLayout(null);

        skypeRadio.setText("Skype ID");
        callerPanel.add(skypeRadio);
        skypeRadio.setBounds(20, 30, 110, 23);

        phoneRadio.setText("Phone No.");
        // Switching the phone mode happens in the item listener that initState adds; this action
        // hook calls an empty handler.
        phoneRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPhoneSelected(evt);
            }
        });
        callerPanel.add(phoneRadio);
        phoneRadio.setBounds(20, 60, 110, 23);

        // Selecting this radio enables Select Caller and makes the caller and name fields
        // read-only, so onSelectCaller is the only way to fill them.
        contactListRadio.setText("Contact List ");
        callerPanel.add(contactListRadio);
        contactListRadio.setBounds(20, 90, 100, 23);

        callerPanel.add(callerField);
        callerField.setBounds(80, 130, 260, 20);

        selectCallerButton.setText("Select Caller");
        selectCallerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSelectCaller(evt);
            }
        });
        callerPanel.add(selectCallerButton);
        selectCallerButton.setBounds(120, 90, 120, 23);

        nameLabel.setText("Name");
        callerPanel.add(nameLabel);
        nameLabel.setBounds(20, 170, 50, 20);

        callerPanel.add(nameField);
        nameField.setBounds(80, 170, 260, 20);

        callerLabel.setText("Caller");
        callerPanel.add(callerLabel);
        callerLabel.setBounds(20, 130, 50, 20);

        // Shown only while the phone radio is selected.
        hintLabel.setText("Excluding + and including country code");
        callerPanel.add(hintLabel);
        hintLabel.setBounds(80, 150, 270, 20);

        mainPanel.add(callerPanel);
        callerPanel.setBounds(10, 10, 360, 200);

        this.agentPanel.setBorder(BorderFactory.createTitledBorder("Personalized for Agent"));
        this.agentPanel.setLayout(null);

        // Single selection, so each personalized caller gets exactly one agent.
        this.agentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.agentScrollPane.setViewportView(this.agentList);

        this.agentPanel.add(this.agentScrollPane);
        this.agentScrollPane.setBounds(20, 30, 140, 150);

        this.mainPanel.add(this.agentPanel);
        this.agentPanel.setBounds(380, 10, 180, 200);

        this.greetingPanel.setBorder(BorderFactory.createTitledBorder("Welcome Greeting"));
        this.greetingPanel.setLayout(null);

        // Both greeting field hooks call empty handlers; the text is read as a file path only by
        // onPlay, the validators and onSave.
        this.greetingField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onGreetingEntered(evt);
            }
        });
        this.greetingField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onGreetingKeyReleased(evt);
            }
        });
        this.greetingPanel.add(this.greetingField);
        this.greetingField.setBounds(20, 30, 470, 20);

        // Opens chooseOpenFile; cancelling leaves the greeting path unchanged.
        this.browseButton.setText("...");
        this.browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBrowseGreeting(evt);
            }
        });
        this.greetingPanel.add(this.browseButton);
        this.browseButton.setBounds(500, 30, 30, 23);

        // MediaPlayerThread is handed this button together with Record and Stop when playback
        // starts.
        this.playButton.setText("Play");
        this.playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPlay(evt);
            }
        });
        this.greetingPanel.add(this.playButton);
        this.playButton.setBounds(20, 60, 80, 23);

        this.recordButton.setText("Record");
        this.recordButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRecord(evt);
            }
        });
        this.greetingPanel.add(this.recordButton);
        this.recordButton.setBounds(110, 60, 80, 23);

        this.stopButton.setText("Stop");
        this.stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStop(evt);
            }
        });
        this.greetingPanel.add(this.stopButton);
        this.stopButton.setBounds(200, 60, 80, 23);

        this.createFromTextButton.setText("Create From Text");
        this.createFromTextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCreateFromText(evt);
            }
        });
        this.greetingPanel.add(this.createFromTextButton);
        this.createFromTextButton.setBounds(290, 60, 140, 23);

        this.mainPanel.add(this.greetingPanel);
        this.greetingPanel.setBounds(10, 220, 550, 100);

        getContentPane().add(this.mainPanel);
        this.mainPanel.setBounds(0, 0, 570, 330);

        this.saveButton.setText("Save");
        this.saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });
        getContentPane().add(this.saveButton);
        this.saveButton.setBounds(370, 350, 80, 23);

        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        getContentPane().add(this.cancelButton);
        this.cancelButton.setBounds(460, 350, 80, 23);

        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 580x425 window on the screen; on a 1920x1080 screen x = (1920 - 580) / 2 = 670
        // and y = (1080 - 425) / 2 = 327 by integer division. The constructor later re-centers it
        // over the parent.
        setBounds((screenSize.width - 580) / 2, (screenSize.height - 425) / 2, 580, 425);
    }

    private void initState() {
        // The group keeps the three radios mutually exclusive; selecting one fires DESELECTED on
        // the previous one, which the phone listener relies on to remove keyFilter.
        ButtonGroup callerTypeGroup = new ButtonGroup();
        callerTypeGroup.add(this.skypeRadio);
        callerTypeGroup.add(this.contactListRadio);
        callerTypeGroup.add(this.phoneRadio);

        this.skypeRadio.setSelected(false);
        this.phoneRadio.setSelected(false);
        this.contactListRadio.setSelected(false);

        // Fields start read-only and are made editable only by the Skype or phone item listener.
        this.selectCallerButton.setEnabled(false);
        this.callerField.setText("");
        this.callerField.setEditable(false);
        this.nameField.setText("");
        this.nameField.setEditable(false);

        // Each radio clears the caller and name fields on selection, so switching the caller type
        // discards anything already entered.
        this.skypeRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    PersonalizeDialog.this.callerField.setText("");
                    PersonalizeDialog.this.nameField.setText("");
                    PersonalizeDialog.this.callerField.setEditable(true);
                    PersonalizeDialog.this.nameField.setEditable(true);
                    PersonalizeDialog.this.callerField.repaint();
                    PersonalizeDialog.this.selectCallerButton.setEnabled(false);
                    PersonalizeDialog.this.hintLabel.setVisible(false);
                }
            }
        });
        this.phoneRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                int state = e.getStateChange();
                if (state == ItemEvent.SELECTED) {
                    PersonalizeDialog.this.callerField.setText("");
                    PersonalizeDialog.this.nameField.setText("");
                    PersonalizeDialog.this.callerField.setEditable(true);
                    PersonalizeDialog.this.nameField.setEditable(true);
                    // SELECTED fires only on a change of state, so the filter is added once per
                    // switch to phone and removed again on the following DESELECTED.
                    if (PersonalizeDialog.this.keyFilter != null) {
                        PersonalizeDialog.this.callerField.addKeyListener(PersonalizeDialog.this.keyFilter);
                    }
                    PersonalizeDialog.this.callerField.repaint();
                    PersonalizeDialog.this.selectCallerButton.setEnabled(false);
                    PersonalizeDialog.this.hintLabel.setVisible(true);
                }
                if (state == ItemEvent.DESELECTED) {
                    PersonalizeDialog.this.callerField.removeKeyListener(PersonalizeDialog.this.keyFilter);
                }
            }
        });
        this.contactListRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    PersonalizeDialog.this.callerField.setText("");
                    PersonalizeDialog.this.nameField.setText("");
                    PersonalizeDialog.this.selectCallerButton.setEnabled(true);
                    PersonalizeDialog.this.callerField.setEditable(false);
                    PersonalizeDialog.this.nameField.setEditable(false);
                    PersonalizeDialog.this.hintLabel.setVisible(false);
                }
            }
        });
        // Filled here so loadRecord's setSelectedValue can find the record's agent among the
        // entries.
        loadAgents();

        this.greetingField.setText("");
        this.playButton.setEnabled(true);
        this.stopButton.setEnabled(false);
        this.recordButton.setEnabled(true);

        // The listeners above are already registered, so this selection fires the Skype listener
        // and makes both fields editable; selecting before the listeners were added would leave
        // them read-only.
        this.skypeRadio.setSelected(true);
    }

    /**
     * The record's agent id is matched against the list entries and the list scrolls to the match.
     */
    private void loadRecord(CallerRecord record) {
        this.callerField.setText(record.getPhoneNumber());
        this.callerField.setEditable(false);
        this.nameField.setText(record.getCallerName());
        this.agentList.setSelectedValue(record.getAgentId(), true);
        this.greetingField.setText(record.getWelcomeMessage());

        // disable the radios on edit mode
        try {
            // Index 0 is taken to be the listener added by initState; removing it stops radio
            // changes from clearing the loaded fields, and an empty listener array throws into the
            // ignored catch.
            this.skypeRadio.removeItemListener(this.skypeRadio.getItemListeners()[0]);
            this.phoneRadio.removeItemListener(this.phoneRadio.getItemListeners()[0]);
            this.contactListRadio.removeItemListener(this.contactListRadio.getItemListeners()[0]);
        } catch (Exception e) {
        }
        // The caller type is frozen in Edit mode, and the caller id was made read-only above. The
        // name field stays editable from the earlier Skype selection, so only the name, agent and
        // greeting can change.
        this.skypeRadio.setEnabled(false);
        this.phoneRadio.setEnabled(false);
        this.contactListRadio.setEnabled(false);
        this.callerField.setEnabled(true);
        this.nameField.setEnabled(true);
    }

    private void finishRecording() {
        try {
            // Stops playback only when it was started by onPlay and is still marked active.
            if ((this.playbackThread != null) && (this.playerActive) && (this.playbackMode)) {
                this.playbackThread.stopPlayback();
            }
            if ((this.recorder != null) && (!this.playbackMode)) {
                this.recorder.stopRecording();

                // The chosen path becomes the greeting path, and the temporary recording is
                // renamed to it.
                String fileName = chooseSaveFile();
                this.greetingField.setText(fileName);
                File tempFile = new File(this.tempWavPath);
                tempFile.renameTo(new File(this.greetingField.getText()));
                this.playerActive = false;
            }
        } catch (Exception e) {
        }
        // Restores the idle button state: Record and Play enabled, Stop disabled.
        this.recordButton.setEnabled(true);
        this.playButton.setEnabled(true);
        this.stopButton.setEnabled(false);
    }

    /**
     * Offers a save dialog in the sounds folder that shows only .wav files and folders. For
     * example, typing "greet" returns "greet.wav" in the chosen folder.
     */
    private String chooseSaveFile() {
        String fileName = "";
        JFileChooser saver = new JFileChooser(AppConfig.soundsPath);
        saver.setDialogTitle("Save sound");
        saver.setAcceptAllFileFilterUsed(false);
        saver.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                // Folders are accepted so the user can navigate into them.
                return (f.getName().toLowerCase().endsWith(".wav")) || (f.isDirectory());
            }

            public String getDescription() {
                return "Sound files (*.wav)";
            }
        });
        // The chooser listener receives both this dialog and the chooser.
        saver.addActionListener(new FileChooserListener(this, saver));
        int returnVal = -1;
        try {
            returnVal = saver.showSaveDialog(this);
        } catch (Exception e) {
            returnVal = JFileChooser.APPROVE_OPTION;
        }
        // An exception while showing the chooser is treated as APPROVE_OPTION. On cancel the
        // current greeting path is kept, or "" if there is none.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            fileName = saver.getSelectedFile().toString();
            if (!fileName.endsWith(".wav")) {
                fileName = fileName + ".wav";
            }
        } else if (!this.greetingField.getText().equals("")) {
            fileName = this.greetingField.getText();
        }

        return fileName;
    }

    private void onWindowClosing(WindowEvent evt) {
        finishRecording();
    }

    /**
     * Offers the Skype friend ids as choices, preselecting the current caller text. Cancelling
     * returns null and leaves both fields untouched, and any failure, including building the
     * contact manager, shows the same connection error.
     */
    private void onSelectCaller(ActionEvent evt) {
        try {
            SkypeContactManager contactManager = new SkypeContactManager();
            Object response = JOptionPane.showInputDialog(
                    this, "Select Friend",
                    "Friend list",
                    JOptionPane.PLAIN_MESSAGE,
                    null, contactManager.getFriendIds(), this.callerField.getText());

            if (response != null) {
                String selectedId = (String)response;
                this.callerField.setText(selectedId);
                // If the name lookup throws, the caller id is already set and the error is shown.
                this.nameField.setText(Skype.getUser(selectedId).getFullName());
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Unable to connect with Skype. Please restart Skype and try again.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onGreetingEntered(ActionEvent evt) {
    }

    private void onGreetingKeyReleased(KeyEvent evt) {
    }

    /**
     * chooseOpenFile returns "" on cancel, so an empty result leaves the greeting and Play button
     * as they were.
     */
    private void onBrowseGreeting(ActionEvent evt) {
        String fileName = chooseOpenFile();
        if (fileName.trim().length() > 0) {
            this.greetingField.setText(fileName.trim());
            this.playButton.setEnabled(true);
        }
    }

    /**
     * Plays the greeting only after UiUtils.validateSoundFile accepts the trimmed path.
     */
    private void onPlay(ActionEvent evt) {
        String vMsg = UiUtils.validateSoundFile(this.greetingField.getText().trim());
        // validateSoundFile signals a usable file by returning an empty message.
        if (vMsg.trim().length() == 0) {
            String fileName = this.greetingField.getText().trim();

            File file = new File(fileName);
            if (file.exists()) {
                this.playbackThread = new MediaPlayerThread("file:///" + fileName, this, this.playButton, this.recordButton, this.stopButton);

                this.playbackThread.start();
            }
            // playbackMode true routes a later Stop or window close to the playback branch of
            // finishRecording, which re-enables Record and Play and disables Stop.
            this.playerActive = true;
            this.playbackMode = true;

            this.recordButton.setEnabled(false);
            this.playButton.setEnabled(false);
            this.stopButton.setEnabled(true);
        } else {
            JOptionPane.showMessageDialog(this, vMsg);
        }
    }

    private void onRecord(ActionEvent evt) {
        // The record dialog is given the greeting field and has no owner window; this handler
        // changes no state of its own.
        RecordDialog dialog = new RecordDialog(null, true, this.greetingField);
        dialog.setVisible(true);
    }

    private void onStop(ActionEvent evt) {
        finishRecording();
    }

    private void onCreateFromText(ActionEvent evt) {
        try {
            TextToSpeechDialog dialog = new TextToSpeechDialog(this, true, this.greetingField);
            // Set after the dialog is built and before it is shown; onWindowFocus restores the
            // default cursor when focus comes back, and the catch restores it if showing fails.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            dialog.setVisible(true);
        } catch (Exception ex) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            ex.printStackTrace();
        }
    }

    /**
     * Each stop has its own try, so a failure stopping playback still lets the recorder stop.
     * Unlike finishRecording, no flags are checked, no file is saved and no buttons are reset.
     */
    private void stopPlayers() {
        try {
            if (this.playbackThread != null) {
                this.playbackThread.stopPlayback();
            }
        } catch (Exception e) {
        }
        try {
            if (this.recorder != null) {
                this.recorder.stopRecording();
            }
        } catch (Exception ex) {
        }
    }

    private void onSave(ActionEvent evt) {
        // Runs before validation, so playback stops even when validation fails and the dialog
        // stays open.
        stopPlayers();

        // validate the record
        if (!validateForm()) {
            return;
        }
        // save the values in the record object
        String caller = this.callerField.getText().trim();
        String name = this.nameField.getText().trim();
        // validateForm has already ensured a selected agent, so getSelectedValue is not null here.
        String agentId = this.agentList.getSelectedValue().toString().trim();
        String greetingPath = this.greetingField.getText().trim();

        // A fresh record is built in both modes; in Edit mode only the id links it to the stored
        // one.
        CallerRecord record = new CallerRecord();
        record.setPhoneNumber(caller);
        record.setCallerName(name);
        record.setAgentId(agentId);
        record.setWelcomeMessage(greetingPath);

        CallerStore store = new CallerStore();
        if (mode.equals(ADD_ACTION)) {
            // check if the caller already exist, if yes, show error and return
            if (store.callerExists(caller, this.pbxName)) {
                ConfirmDialog.showMessage(this, "Unite PBX",
                        "Personalize Dialog Box", "Caller already exists. Please select different caller.",
                        ConfirmDialog.ICON_INFORMATION,
                        ConfirmDialog.BUTTONS_OK);
                return;
            }

            store.addCaller(record, this.pbxName);
        } else if (mode.equals(EDIT_ACTION)) {
            record.setId(this.editingCallerId);
            store.updateCaller(record);
        }

        // Reached only after a save, or when the mode is neither Add nor Edit, in which case
        // nothing is saved.
        dispose();
    }

    private void onCancel(ActionEvent evt) {
        stopPlayers();

        dispose();
    }

    private void onPhoneSelected(ActionEvent evt) {
    }

    private void onWindowFocus(WindowEvent evt) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns the selected path, or "" when the chooser is cancelled or closes with an error.
     */
    private String chooseOpenFile() {
        String fileName = "";
        JFileChooser opener = new JFileChooser(AppConfig.soundsPath);
        opener.setDialogTitle("Select sound");
        opener.setAcceptAllFileFilterUsed(false);
        opener.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                return (f.getName().toLowerCase().endsWith(".wav")) || (f.isDirectory());
            }

            public String getDescription() {
                return "Sound files (*.wav)";
            }
        });
        if (opener.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileName = opener.getSelectedFile().toString();
        }
        return fileName;
    }

    /**
     * Collects every problem into one message and shows it once, returning false whenever any
     * message was added.
     */
    private boolean validateForm() {
        String errMsg = "";
        boolean isValid = true;
        String callerId = this.callerField.getText().trim();

        boolean callerIsEntered = true;
        boolean agentIsSelected = true;
        // An empty caller is reported in every mode, but only a non-phone mode clears
        // callerIsEntered, so with an empty phone number the self check below still compares ""
        // with the agent.
        if ("".equalsIgnoreCase(callerId)) {
            if (this.phoneRadio.isSelected()) {
                errMsg = errMsg + "Please select the caller.\r\n";
            } else {
                errMsg = errMsg + "Please select the caller.\r\n";
                callerIsEntered = false;
            }
        }
        // getSelectedIndex returns -1 when nothing is selected.
        if (this.agentList.getSelectedIndex() <= -1) {
            errMsg = errMsg + "Please select the agent for which this call is to be personalized.\r\n";
            agentIsSelected = false;
        }
        if ("".equalsIgnoreCase(this.greetingField.getText().trim())) {
            errMsg = errMsg + "Please select the welcome greeting.\r\n";
        } else {
            try {
                File greetingFile = new File(this.greetingField.getText().trim());
                // Only existence is checked here; the extension is not. The message has no line
                // break, so a following self-check message continues on the same line.
                if (!greetingFile.exists()) {
                    errMsg = errMsg + "Invalid greeting format. Please use \".wav\" file format only";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Guarding on agentIsSelected keeps getSelectedValue from returning null before toString
        // is called.
        if ((callerIsEntered) && (agentIsSelected)) {
            String selectedAgent = this.agentList.getSelectedValue().toString();
            // Case is ignored: caller "Agent1" with agent "agent1" selected is rejected as self.
            if (callerId.equalsIgnoreCase(selectedAgent)) {
                errMsg = errMsg + "Cannot personalize caller to self!";
            }
        }

        if (!"".equalsIgnoreCase(errMsg)) {
            isValid = false;
            JOptionPane.showMessageDialog(this, errMsg, "Invalid data", JOptionPane.INFORMATION_MESSAGE);
        }

        return isValid;
    }

    /**
     * Checks that a caller type is chosen and the caller text is non-empty, then looks the text up
     * as a Skype user. An unmatched id is an error unless the phone radio is selected, and in Add
     * mode an existing personalized caller is also an error. All errors, including a missing
     * agent, are shown together before the greeting and self checks run.
     */
    private boolean validateCallerInfo() {
        String error = "";

        if (!(this.skypeRadio.isSelected() || this.phoneRadio.isSelected() || this.contactListRadio.isSelected())) {
            error = error + "Caller type radio buttons not selected, please select valid button.\n";
        } else if (this.callerField.getText().trim().length() == 0) {
            error = error + "Caller information not provided. Please provide valid information.\n";
        } else {
            // A match must equal the trimmed caller text exactly; a null result counts as not
            // found.
            Vector skypeContacts = SkypeUsers.findUsers(this.callerField.getText().trim());
            if (skypeContacts != null) {
                boolean found = false;
                for (int sx = 0; sx < skypeContacts.size(); sx++) {
                    Object obj = skypeContacts.get(sx);
                    if ((obj != null) && (obj.equals(this.callerField.getText().trim()))) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (!this.phoneRadio.isSelected()) {
                        error = error + "Given Skype ID does not exist.\n";
                    }
                }
            } else if (!this.phoneRadio.isSelected()) {
                error = error + "Given Skype ID does not exist.\n";
            }
            CallerStore manager = new CallerStore();
            // only if this is not an update operation check whether the caller
            // already exist or not
            if ((!mode.equals(EDIT_ACTION)) && (manager.callerExists(this.callerField.getText()
                    .trim()))) {
                error = error + "Caller already exist in personalized list.\n";
            }
        }

        if (this.agentList.getSelectedIndex() < 0) {
            error = error + "Please select the agent to be used for this personalized call.\n";
        }
        if (error.trim().length() > 0) {
            JOptionPane.showMessageDialog(this, error, "Validation", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // An empty greeting passes, as does any path that exists; only a non-empty path to a
        // missing file reaches the error in the else branch.
        if (((this.greetingField.getText().trim().length() <= 0) || (new File(
                this.greetingField.getText().trim())
                .exists()))) {
            // getSelectedValue is not null here, because an empty selection already returned false
            // above; this comparison is case-sensitive, unlike the one in validateForm.
            if ((this.callerField.getText().trim()
                    .equals(this.agentList.getSelectedValue()))) {
                JOptionPane.showMessageDialog(this,
                        "Cannot personalize caller to self!", "Validation",
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            String caller = this.callerField.getText().trim();

            try {
                // The looked-up user is only printed, and any lookup failure is ignored, so this
                // step never rejects the input.
                User user = Skype.getUser(caller);
                System.out.println("USERRRRR " + user);
            } catch (Exception e) {
            }
        } else {
            JOptionPane.showMessageDialog(this,
                    "Welcome message file does not exist.");
            return false;
        }

        return true;
    }
}
