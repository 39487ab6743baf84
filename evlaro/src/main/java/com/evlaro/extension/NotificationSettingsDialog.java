/*
 * A wizard step that edits an extension's email voicemail notification and its chat/SMS
 * notification, then saves them. In edit mode the constructor reads the stored extension and fills
 * the controls, and the fills fire the same listeners a user click would. Those listeners enable
 * or disable each group of fields from its master checkbox and its "use default settings"
 * checkbox. On Finish the form is validated, and the settings are built from this dialog, the
 * previous dialog's voicemail fields and the extension item bean. They are added or updated
 * through ExtensionRepository, then the extension data is reloaded. setExtensionItem,
 * setParentFrame and setPreviousDialog must be called before Back or Finish is pressed.
 */
package com.evlaro.extension;

import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.ExtensionRepository;
import com.evlaro.data.SmtpChecker;
import com.evlaro.model.EmailSettings;
import com.evlaro.model.ExtensionDetails;
import com.evlaro.model.ExtensionEntry;
import com.evlaro.model.ExtensionFlags;
import com.evlaro.model.WidgetSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Direct children are placed by absolute bounds: the wizard image and step labels on the left, a
 * bordered panel on the right holding the email and chat/SMS group panels, and the wizard buttons
 * along the bottom. No field records which controls are enabled; each listener works that out
 * again from the checkboxes and radios.
 */
public class NotificationSettingsDialog extends javax.swing.JDialog {

    private JCheckBox attachVoicemailCheckBox;
    private JLabel attachmentLabel;
    private JButton backButton;
    private JRadioButton bothRadio;
    /**
     * Holds the Chat, SMS and Both radios, so picking one clears the other two.
     */
    private ButtonGroup notificationTypeGroup;
    private JButton cancelButton;
    private JRadioButton chatRadio;
    /**
     * Master switch for the chat/SMS section: its item listener enables the default checkbox and
     * the type, phone and message fields.
     */
    private JCheckBox chatSmsCheckBox;
    /**
     * When selected, every chat/SMS field is disabled and validateChat's result is ignored, but
     * the field values are still saved.
     */
    private JCheckBox chatDefaultCheckBox;
    private JTextArea chatMessageArea;
    /**
     * Master switch for the email section; checking it runs the SMTP check in onEmailToggled
     * before the email fields open.
     */
    private JCheckBox emailVoicemailCheckBox;
    /**
     * When selected, the recipient, subject, message and attachment controls are disabled and
     * email validation is skipped, but their values are still saved.
     */
    private JCheckBox emailDefaultCheckBox;
    private JButton finishButton;
    private JButton helpButton;
    private JLabel titleLabel;
    private JLabel basicSettingsLabel;
    private JLabel notificationSettingsLabel;
    private JLabel imageLabel;
    private JPanel rightPanel;
    private JPanel emailPanel;
    private JPanel chatPanel;
    private JScrollPane emailMessageScroll;
    private JScrollPane chatMessageScroll;
    private JLabel emailMessageLabel;
    private JTextArea emailMessageArea;
    private JButton nextButton;
    private JLabel notificationTypeLabel;
    private JLabel phoneNumberLabel;
    private JLabel recipientLabel;
    private JTextField recipientField;
    private JLabel chatMessageLabel;
    private JTextField phoneNumberField;
    private JRadioButton smsRadio;
    private JLabel subjectLabel;
    private JTextField subjectField;
    /**
     * Set through setParentFrame; Finish resizes its main component and the frame itself after
     * saving.
     */
    private MainFrame parentFrame;
    /**
     * Set through setPreviousDialog; Back shows it again, and Finish reads its voicemail path and
     * voicemail checkbox into the saved flags.
     */
    private ExtensionSettingsDialog previousDialog;
    /**
     * Supplies the extension title, number and contact written on Finish; set through
     * setExtensionItem.
     */
    private ExtensionItemBean item;
    private AppSettings appSettings;

    /**
     * These type values are written as the widget type on save and read back from the widget
     * type in edit mode. The mode values select add or update on Finish.
     */
    public final static int CHAT_TYPE = 0;
    public final static int SMS_TYPE = 1;
    public final static int BOTH_TYPE = 2;
    public final static int MODE_ADD = 0;
    public final static int MODE_EDIT = 1;

    /**
     * Picks the constructor branch and the repository call on Finish; a value other than MODE_ADD
     * or MODE_EDIT still validates and reloads on Finish but saves nothing.
     */
    private int mode = MODE_ADD;
    /**
     * Everything after its first three characters is parsed as an int: in edit mode that number is
     * the extension to load and update, in add mode it becomes the new extension's parent id.
     */
    private String itemId;

    /**
     * Loaded only in edit mode, and only read inside the constructor to fill the controls.
     */
    private ExtensionEntry extension;

    /**
     * Creates new form NotificationSettingsDialog
     */
    public NotificationSettingsDialog(java.awt.Frame parent, boolean modal, int mode, String item_id) {
        // initComponents must run first because it creates every control the edit branch fills;
        // the fields it leaves disabled are only turned on later by listeners.
        super(parent, modal);
        initComponents();
        System.out.println("Ext");

        getContentPane().setBackground(UiUtils.backgroundColor);
        this.mode = mode;
        this.itemId = item_id;
        appSettings = new AppSettings();

        if (this.mode == MODE_EDIT) {
            this.setTitle("Edit Extenison - Notification Settings");

            ExtensionRepository repository = new ExtensionRepository();

            // Dropping three characters and parsing the rest means an id whose tail is 42 loads
            // extension 42; a non-numeric tail throws NumberFormatException and a null id throws
            // NullPointerException, both out of the constructor.
            this.extension = repository.getExtension(Integer.parseInt(itemId.substring(3)));
            ExtensionFlags aFlags = this.extension.getFlags();
            EmailSettings emailSettings = this.extension.getEmailSettings();
            WidgetSettings widgetSettings = this.extension.getWidgetSettings();

            boolean emailEnabled = aFlags.isEmailEnabled();
            // The checkbox starts unchecked, so selecting true fires onEmailToggled: it runs the
            // SMTP check, which may open the SMTP dialog before this one is shown, enables the
            // default checkbox and opens the email fields.
            this.emailVoicemailCheckBox.setSelected(emailEnabled);

            boolean emailDefault = aFlags.isEmailDefault();
            // If true, this fires onEmailDefaultToggled, which closes the email fields that the
            // email listener has just opened.
            this.emailDefaultCheckBox.setSelected(emailDefault);

            //email settings
            this.recipientField.setText(emailSettings.getRecipient());
            this.subjectField.setText(emailSettings.getSubject());
            this.emailMessageArea.setText(emailSettings.getMessage());
            attachVoicemailCheckBox.setSelected(emailSettings.isAttachVoicemail());

            // Both branches restate the final field state explicitly; when email is off no
            // listener fired, and the default checkbox is also disabled so it can't be changed
            // while the section is off.
            if (emailDefault) {
                setEmailFieldsEnabled(false);
            }
            if (!emailEnabled) {
                this.emailDefaultCheckBox.setEnabled(false);
                setEmailFieldsEnabled(false);
            }

            //chat settings
            chatSmsCheckBox.setSelected(aFlags.isChatEnabled());
            // Selecting true fires onChatDefaultToggled, which disables every chat/SMS control,
            // the phone field included.
            chatDefaultCheckBox.setSelected(aFlags.isChatDefault());

            // The stored type holds the notification type: 0, 1 and 2 match CHAT_TYPE, SMS_TYPE
            // and BOTH_TYPE. Any other value leaves Chat selected, as set in initComponents.
            // Selecting SMS or Both fires their item listeners, which enable the phone fields.
            switch (widgetSettings.getType()) {
                case CHAT_TYPE: {
                    chatRadio.setSelected(true);
                    break;
                }
                case SMS_TYPE: {
                    smsRadio.setSelected(true);
                    break;
                }
                case BOTH_TYPE: {
                    bothRadio.setSelected(true);
                    break;
                }
            }

            // The stored phone number and message fill the phone number field and the chat
            // message.
            this.phoneNumberField.setText(widgetSettings.getPhoneNumber());
            this.chatMessageArea.setText(widgetSettings.getMessage());

        } else {
            // For any other mode the title set in initComponents is left as it is.
            if (this.mode == MODE_ADD) {
                this.setTitle("Add Extension - Notification Settings");
            }
        }
    }

    /**
     * Sets the eight email controls to one state in a single call; the constructor uses it, while
     * the listeners go through updateEmailFieldsState, which works out the same set's state from
     * the two email checkboxes.
     */
    private void setEmailFieldsEnabled(boolean b) {
        recipientLabel.setEnabled(b);
        recipientField.setEnabled(b);
        subjectLabel.setEnabled(b);
        subjectField.setEnabled(b);
        emailMessageLabel.setEnabled(b);
        emailMessageArea.setEnabled(b);
        attachmentLabel.setEnabled(b);
        attachVoicemailCheckBox.setEnabled(b);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All controls are created before any listener, layout group or bounds call refers to
        // them.
        notificationTypeGroup = new ButtonGroup();
        titleLabel = new JLabel();
        basicSettingsLabel = new JLabel();
        notificationSettingsLabel = new JLabel();
        imageLabel = new JLabel();
        rightPanel = new JPanel();
        emailPanel = new JPanel();
        recipientLabel = new JLabel();
        recipientField = new JTextField();
        subjectLabel = new JLabel();
        subjectField = new JTextField();
        emailMessageLabel = new JLabel();
        emailMessageScroll = new JScrollPane();
        emailMessageArea = new JTextArea();
        attachmentLabel = new JLabel();
        attachVoicemailCheckBox = new JCheckBox();
        emailDefaultCheckBox = new JCheckBox();
        emailVoicemailCheckBox = new JCheckBox();
        chatPanel = new JPanel();
        phoneNumberField = new JTextField();
        chatMessageLabel = new JLabel();
        chatMessageScroll = new JScrollPane();
        chatMessageArea = new JTextArea();
        phoneNumberLabel = new JLabel();
        notificationTypeLabel = new JLabel();
        chatRadio = new JRadioButton();
        smsRadio = new JRadioButton();
        bothRadio = new JRadioButton();
        chatDefaultCheckBox = new JCheckBox();
        chatSmsCheckBox = new JCheckBox();
        helpButton = new JButton();
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without saving, just like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Placeholder title; the constructor replaces it for both modes.
        setTitle("Add Extenison - Notification Settings");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        // With no layout manager, every direct child of the content pane needs the setBounds call
        // that follows its add, or it gets zero size and doesn't appear.
        getContentPane().setLayout(null);

        titleLabel.setFont(new Font("Arial", Font.BOLD, 12)); // NOI18N
        titleLabel.setText("Extension Settings");
        getContentPane().add(titleLabel);
        titleLabel.setBounds(10, 20, 130, 15);

        basicSettingsLabel.setFont(new Font("Arial", Font.PLAIN, 11)); // NOI18N
        basicSettingsLabel.setText("Basic Settings");
        getContentPane().add(basicSettingsLabel);
        basicSettingsLabel.setBounds(20, 50, 110, 14);

        // Font.BOLD | Font.ITALIC marks the current wizard step.
        notificationSettingsLabel.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 11)); // NOI18N
        notificationSettingsLabel.setText("Notification Settings");
        getContentPane().add(notificationSettingsLabel);
        notificationSettingsLabel.setBounds(20, 70, 130, 14);

        imageLabel.setBackground(new Color(255, 255, 255));
        imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/wizard_image_long.PNG"))); // NOI18N
        imageLabel.setBorder(BorderFactory.createEtchedBorder());
        imageLabel.setOpaque(true);
        getContentPane().add(imageLabel);
        // The image fills the left 150 pixels, which is why the right panel starts at x = 150.
        imageLabel.setBounds(0, 0, 150, 480);

        rightPanel.setBorder(BorderFactory.createEtchedBorder());

        emailPanel.setBorder(BorderFactory.createTitledBorder("Email Notification"));

        recipientLabel.setText("Recipient");
        // Every email control starts disabled; only updateEmailFieldsState or
        // setEmailFieldsEnabled turn them on.
        recipientLabel.setEnabled(false);

        recipientField.setEnabled(false);
        // keyTyped runs before the field inserts the character, so the handler sees the text
        // without the new key and can consume the event to block it.
        recipientField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onRecipientKeyTyped(evt);
            }
        });

        subjectLabel.setText("Subject");
        subjectLabel.setEnabled(false);

        subjectField.setEnabled(false);
        subjectField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onSubjectKeyTyped(evt);
            }
        });

        emailMessageLabel.setText("Message");
        emailMessageLabel.setEnabled(false);

        emailMessageArea.setColumns(20);
        // Word wrapping keeps long messages inside the fixed 53 pixel scroll height set in the
        // vertical layout.
        emailMessageArea.setLineWrap(true);
        emailMessageArea.setRows(5);
        emailMessageArea.setWrapStyleWord(true);
        emailMessageArea.setEnabled(false);
        emailMessageArea.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onEmailMessageKeyTyped(evt);
            }
        });
        emailMessageScroll.setViewportView(emailMessageArea);

        attachmentLabel.setText("Attachment");
        attachmentLabel.setEnabled(false);

        attachVoicemailCheckBox.setText("Attach voicemail file with the email");
        attachVoicemailCheckBox.setEnabled(false);

        emailDefaultCheckBox.setText("Use default settings. To see default settings go to Settings -> Project Settings");
        // Stays disabled until the email checkbox is checked, in onEmailToggled or the edit-mode
        // fill.
        emailDefaultCheckBox.setEnabled(false);
        // The item listener does the work; it fires on both select and deselect, including
        // selections made in code.
        emailDefaultCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onEmailDefaultToggled(evt);
            }
        });
        emailDefaultCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEmailDefaultAction(evt);
            }
        });

        emailVoicemailCheckBox.setText("Email voicemails for this agent");
        // Fires on both check and uncheck, from the user or from setSelected in the constructor
        // and in onEmailToggled itself.
        emailVoicemailCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onEmailToggled(evt);
            }
        });

        GroupLayout emailPanelLayout = new GroupLayout(emailPanel);
        emailPanel.setLayout(emailPanelLayout);
        // Columns: the two checkboxes span the full width; below them sits a label column, a 26
        // pixel gap, then a field column with the message scroll at a fixed 381 pixels.
        emailPanelLayout.setHorizontalGroup(
                emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(emailDefaultCheckBox, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
                .addComponent(emailVoicemailCheckBox, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(attachmentLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(recipientLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(emailMessageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(subjectLabel, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE))
                .addGap(26, 26, 26)
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(attachVoicemailCheckBox, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addComponent(recipientField, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
                .addComponent(subjectField)
                .addComponent(emailMessageScroll, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 381, GroupLayout.PREFERRED_SIZE)))).addContainerGap())
                );
        // Rows top to bottom: email checkbox, default checkbox, recipient, subject, message, then
        // the attachment row; label and field pairs share a baseline.
        emailPanelLayout.setVerticalGroup(
                emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, emailPanelLayout.createSequentialGroup()
                .addComponent(emailVoicemailCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(emailDefaultCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(recipientLabel)
                .addComponent(recipientField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(subjectLabel)
                .addComponent(subjectField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(emailMessageLabel))
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(emailMessageScroll, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)))
                .addGap(8, 8, 8)
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(attachVoicemailCheckBox, 0, 0, Short.MAX_VALUE)
                .addComponent(attachmentLabel))
                .addContainerGap())
                );

        chatPanel.setBorder(BorderFactory.createTitledBorder("Chat/SMS Notification"));

        // Disabled until SMS or Both is chosen with chat/SMS on and its default off.
        phoneNumberField.setEnabled(false);
        phoneNumberField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onPhoneKeyTyped(evt);
            }
        });

        chatMessageLabel.setText("Message");
        chatMessageLabel.setEnabled(false);

        chatMessageArea.setColumns(20);
        chatMessageArea.setLineWrap(true);
        chatMessageArea.setRows(5);
        chatMessageArea.setWrapStyleWord(true);
        chatMessageArea.setEnabled(false);
        chatMessageArea.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onChatMessageKeyTyped(evt);
            }
        });
        chatMessageScroll.setViewportView(chatMessageArea);

        phoneNumberLabel.setText("Phone Number");
        phoneNumberLabel.setEnabled(false);

        notificationTypeLabel.setText("Notification Type");
        notificationTypeLabel.setEnabled(false);

        // Chat starts selected, which matches the fallback when the stored type is not 0, 1 or 2
        // and the CHAT_TYPE default used on Finish.
        notificationTypeGroup.add(chatRadio);
        chatRadio.setSelected(true);
        chatRadio.setText("Chat");
        chatRadio.setEnabled(false);

        notificationTypeGroup.add(smsRadio);
        smsRadio.setText("SMS");
        smsRadio.setEnabled(false);
        // Fires on selection and on deselection, so moving from SMS to Chat still reaches
        // updatePhoneFieldsState.
        smsRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onSmsSelected(evt);
            }
        });

        notificationTypeGroup.add(bothRadio);
        bothRadio.setText("Both");
        bothRadio.setEnabled(false);
        // Same pattern as the SMS radio: both select and deselect update the phone fields.
        bothRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onBothSelected(evt);
            }
        });

        chatDefaultCheckBox.setText("Use default settings. To see default settings go to  Settings -> Project Settings");
        chatDefaultCheckBox.setActionCommand("Use default settings. To see default settings go to Settings -> Project Settings -> Notifications");
        chatDefaultCheckBox.setEnabled(false);
        // Fires for both states; selecting disables the whole section, clearing hands back to
        // updateChatFieldsState.
        chatDefaultCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onChatDefaultToggled(evt);
            }
        });

        chatSmsCheckBox.setText("Chat/SMS Notification ");
        // Fires on both check and uncheck, from the user or from the constructor's edit-mode fill.
        chatSmsCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onChatToggled(evt);
            }
        });
        chatSmsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onChatDefaultAction(evt);
            }
        });

        GroupLayout chatPanelLayout = new GroupLayout(chatPanel);
        chatPanel.setLayout(chatPanelLayout);
        // The chat and default checkboxes span the width; below them a label column sits beside
        // the three radios spaced 38 and 37 pixels apart, with the phone field and message scroll
        // at 381 pixels under them.
        chatPanelLayout.setHorizontalGroup(
                chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(chatPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chatSmsCheckBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addComponent(chatDefaultCheckBox, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                .addGroup(chatPanelLayout.createSequentialGroup()
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(chatMessageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(phoneNumberLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(notificationTypeLabel, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(chatPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(chatRadio)
                .addGap(38, 38, 38)
                .addComponent(smsRadio)
                .addGap(37, 37, 37)
                .addComponent(bothRadio))
                .addGroup(chatPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chatMessageScroll, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                .addComponent(phoneNumberField, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))))))
                .addContainerGap())
                );
        // Rows: chat checkbox, default checkbox, type radios, phone number, message; the trailing
        // gap can grow so extra height falls to the bottom.
        chatPanelLayout.setVerticalGroup(
                chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(chatPanelLayout.createSequentialGroup()
                .addComponent(chatSmsCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chatDefaultCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(notificationTypeLabel)
                .addComponent(chatRadio)
                .addComponent(smsRadio)
                .addComponent(bothRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(phoneNumberLabel)
                .addComponent(phoneNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(chatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chatMessageLabel)
                .addComponent(chatMessageScroll, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        // Both group panels stretch to the right panel's width; the chat panel has an 11 pixel
        // left gap, the email panel the default container gap.
        rightPanelLayout.setHorizontalGroup(
                rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(GroupLayout.Alignment.LEADING, rightPanelLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(chatPanel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(emailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
                );
        // The email panel sits above the chat panel at their preferred heights, with at least 52
        // pixels left below.
        rightPanelLayout.setVerticalGroup(
                rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(emailPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chatPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(52, Short.MAX_VALUE))
                );

        getContentPane().add(rightPanel);
        // 150 + 540 = 690 pixels, inside the 697 pixel wide dialog set at the end of this method.
        rightPanel.setBounds(150, 0, 540, 480);

        helpButton.setText("Help");
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showHelp(evt);
            }
        });
        getContentPane().add(helpButton);
        // Buttons sit in one row at y = 500, below the 480 pixel tall image and right panel.
        helpButton.setBounds(20, 500, 80, 23);

        backButton.setText("Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                goBack(evt);
            }
        });
        getContentPane().add(backButton);
        backButton.setBounds(320, 500, 80, 23);

        nextButton.setText("Next");
        // This is the last wizard step, so Next is created disabled and is never enabled.
        nextButton.setEnabled(false);
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNext(evt);
            }
        });
        getContentPane().add(nextButton);
        nextButton.setBounds(410, 500, 80, 23);

        finishButton.setText("Finish");
        finishButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFinish(evt);
            }
        });
        getContentPane().add(finishButton);
        finishButton.setBounds(500, 500, 80, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(590, 500, 80, 23);

        // Centers the dialog: on a 1920 by 1080 screen, x = (1920 - 697) / 2 = 611 and y = (1080 -
        // 572) / 2 = 254, with integer division dropping any half pixel.
        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension screenSize = t.getScreenSize();
        final int width = 697;
        final int height = 572;
        final int x = (screenSize.width - width) / 2;
        final int y = (screenSize.height - height) / 2;
        this.setBounds(x, y, width, height);
    }

    private void showHelp(ActionEvent evt) {
        UiUtils.showHelp();
    }

    /**
     * Hiding keeps this dialog and its entered values alive so the user can come forward again;
     * previousDialog must already be set.
     */
    private void goBack(ActionEvent evt) {
        this.setVisible(false);
        previousDialog.setVisible(true);

    }

    private void onNext(ActionEvent evt) {
        // the Next button stays disabled on this last page
    }

    /**
     * Returns the joined error lines, each ending in "<br>"; an empty string means the form is
     * valid. For email on, default off, and blank recipient and subject, the result is "Email
     * recipient required.<br>Email subject required.<br>".
     */
    private String validateForm() {
        String body = "";

        /*
         * validate voicemail
         */
        if (this.emailVoicemailCheckBox.isSelected()) {
            // The email check runs whenever the section is on, but its errors are only kept when
            // the default checkbox is off.
            String emailErrors = validateEmail();
            if (!this.emailDefaultCheckBox.isSelected()
                    && !"".equalsIgnoreCase(emailErrors)) {
                body += emailErrors;
            }
        }

        /*
         * validate chat/ sms
         */
        if (this.chatSmsCheckBox.isSelected()) {
            // Same rule for chat/SMS: errors count only with the section on and its default off.
            String chatErrors = validateChat();
            if (!this.chatDefaultCheckBox.isSelected()
                    && !"".equalsIgnoreCase(chatErrors)) {
                body += chatErrors;
            }
        }

        return body;
    }

    /**
     * Each field is trimmed, so whitespace alone counts as empty; the attachment checkbox is not
     * checked.
     */
    private String validateEmail() {
        String body = "";

        if ("".equalsIgnoreCase(this.recipientField.getText().trim())) {
            body = body + "Email recipient required.<br>";
        }
        if ("".equalsIgnoreCase(this.subjectField.getText().trim())) {
            body = body + "Email subject required.<br>";
        }
        if ("".equalsIgnoreCase(this.emailMessageArea.getText().trim())) {
            body = body + "Email message required.<br>";
        }

        return body;
    }

    /**
     * Chat needs only a message; SMS and Both also need a phone number, and their message error
     * says "Chat/Sms" instead of "Chat".
     */
    private String validateChat() {
        String body = "";

        if (this.chatRadio.isSelected()) {
            if ("".equalsIgnoreCase(this.chatMessageArea.getText().trim())) {
                body = body + "Chat message required.<br>";
            }
        } else {
            if ("".equalsIgnoreCase(this.phoneNumberField.getText().trim())) {
                body += "Phone number required.<br>";
            }
            if ("".equalsIgnoreCase(this.chatMessageArea.getText().trim())) {
                body += "Chat/Sms message required.<br>";
            }

        }

        return body;
    }

    /**
     * Validates, maps the selected radio to a type code, builds the settings objects, adds or
     * updates through the repository, reloads the extension list, resizes the main frame and
     * disposes; a failed validation stops before any save.
     */
    private void onFinish(ActionEvent evt) {
        String body = validateForm();

        // On errors the message dialog shows the joined lines and the method returns, leaving this
        // dialog open with its values.
        if (!"".equalsIgnoreCase(body.trim())) {
            ConfirmDialog.showMessage(this, "Unite PBX", "Invalid data",
                    body, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
            return;
        }

        // Starts at CHAT_TYPE, so if no radio were selected the chat type would be saved.
        int type = CHAT_TYPE;
        if (this.chatRadio.isSelected()) {
            type = CHAT_TYPE;
        } else if (this.smsRadio.isSelected()) {
            type = SMS_TYPE;
        } else if (this.bothRadio.isSelected()) {
            type = BOTH_TYPE;
        }

        /*
         * save
         */
        if (this.mode == MODE_ADD) {
            // Field values are saved even when their controls are disabled or the default checkbox
            // is selected, so unchecking a section keeps its text in storage.
            EmailSettings emailSettings = new EmailSettings();
            emailSettings.setRecipient(this.recipientField.getText());
            emailSettings.setMessage(this.emailMessageArea.getText());
            emailSettings.setSubject(this.subjectField.getText());
            emailSettings.setAttachVoicemail(this.attachVoicemailCheckBox.isSelected());
            emailSettings.setEnabled(false);

            WidgetSettings widgetSet = new WidgetSettings();
            widgetSet.setType(type);
            widgetSet.setPhoneNumber(this.phoneNumberField.getText());
            widgetSet.setMessage(this.chatMessageArea.getText());
            widgetSet.setEnabled(false);

            ExtensionFlags extFlags = new ExtensionFlags();
            // Voicemail path and enabled flag come straight from the previous dialog's controls,
            // so that dialog must still hold the user's values.
            extFlags.setVoicemailPath(this.previousDialog.voicemailPathField.getText());
            extFlags.setVoicemailEnabled(this.previousDialog.voicemailCheckBox.isSelected());
            extFlags.setEmailEnabled(this.emailVoicemailCheckBox.isSelected());
            // Email and chat state are both written as 0 on each save, in add and in edit mode.
            extFlags.setEmailState(0);
            extFlags.setChatEnabled(this.chatSmsCheckBox.isSelected());
            extFlags.setChatState(0);
            extFlags.setEmailDefault(this.emailDefaultCheckBox.isSelected());
            extFlags.setChatDefault(this.chatDefaultCheckBox.isSelected());

            ExtensionDetails extinfo = new ExtensionDetails();
            extinfo.setTitle(item.getExtTitle());
            extinfo.setNumber(item.getExtNumber());
            extinfo.setContact(item.getExtContact());
            System.out.println("item Id " + itemId);
            // In add mode the number in itemId names the parent that the new extension goes under.
            extinfo.setParentId(Integer.parseInt(itemId.substring(3)));

            ExtensionRepository repository = new ExtensionRepository();
            repository.add(extinfo, extFlags, emailSettings, widgetSet);
        } else if (this.mode == MODE_EDIT) {
            // Builds the same objects as the add branch, except that the details carry no parent
            // id; the number in itemId names the extension being replaced.
            EmailSettings emailSettings = new EmailSettings();
            emailSettings.setRecipient(this.recipientField.getText());
            emailSettings.setMessage(this.emailMessageArea.getText());
            emailSettings.setSubject(this.subjectField.getText());
            emailSettings.setAttachVoicemail(this.attachVoicemailCheckBox.isSelected());
            emailSettings.setEnabled(false);

            WidgetSettings widgetSet = new WidgetSettings();
            widgetSet.setType(type);
            widgetSet.setPhoneNumber(this.phoneNumberField.getText());
            widgetSet.setMessage(this.chatMessageArea.getText());
            widgetSet.setEnabled(false);

            ExtensionFlags extFlags = new ExtensionFlags();
            extFlags.setVoicemailPath(this.previousDialog.voicemailPathField.getText());
            extFlags.setVoicemailEnabled(this.previousDialog.voicemailCheckBox.isSelected());
            extFlags.setEmailEnabled(this.emailVoicemailCheckBox.isSelected());
            extFlags.setEmailState(0);
            extFlags.setChatEnabled(this.chatSmsCheckBox.isSelected());
            extFlags.setChatState(0);
            extFlags.setEmailDefault(this.emailDefaultCheckBox.isSelected());
            extFlags.setChatDefault(this.chatDefaultCheckBox.isSelected());

            ExtensionDetails extinfo = new ExtensionDetails();
            extinfo.setTitle(item.getExtTitle());
            extinfo.setNumber(item.getExtNumber());
            extinfo.setContact(item.getExtContact());

            ExtensionRepository repository = new ExtensionRepository();
            // Same substring parse as the constructor, so the update targets the extension that
            // edit mode loaded.
            repository.update(Integer.parseInt(itemId.substring(3)), extinfo, extFlags, emailSettings, widgetSet);
        }

        // reload the extension data and force the main frame to relayout
        ViewState.cached = false;
        AppConfig.extensionData = new ExtensionDao().loadExtensions(AppConfig.currentProject);
        // Each Finish widens the main component and the frame by one more pixel; neither is set
        // back to its earlier width.
        parentFrame.mainComponent.setSize(
                parentFrame.mainComponent.getWidth() + 1, parentFrame.mainComponent.getHeight());
        parentFrame.setSize(parentFrame.getWidth() + 1, parentFrame.getHeight());

        // Only reached after a save and reload with no exception; an exception from the repository
        // or loader skips dispose and leaves the dialog open.
        this.dispose();
    }

    /**
     * Discards this step's input without saving; the previous dialog is not shown again.
     */
    private void onCancel(ActionEvent evt) {
        this.dispose();

    }

    // when set, the next email toggle unchecks the email option again
    public boolean suppressEmailToggle = false;

    /**
     * Runs on check and uncheck. On check it asks SmtpChecker whether the current project has SMTP
     * set up, treating any exception as not configured, and if not it shows a notice and then the
     * modal SMTP settings dialog, which blocks until closed. On uncheck it clears the default
     * checkbox.
     */
    private void onEmailToggled(ItemEvent evt) {
        //set default
        boolean enableDefault = false;
        if (this.emailVoicemailCheckBox.isSelected()) {
            enableDefault = true;

            boolean smtp_available = false;
            try {
                SmtpChecker smtpChecker = new SmtpChecker();
                smtp_available = smtpChecker.isConfigured(AppConfig.currentProject);
            } catch (Exception e) {
            }

            if (!smtp_available) {
                ConfirmDialog.showMessage(this, "Unite PBX", "SMTP Settings required.",
                        "Please set your SMTP Setting.",
                        ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
                // This dialog is passed in, so the SMTP dialog can act on it, for instance through
                // suppressEmailToggle, while this listener waits.
                SmtpSettingsDialog smtpDialog = new SmtpSettingsDialog(null, true,
                        AppConfig.currentProject, this);
                smtpDialog.setVisible(true);
            }
        } else {
            // If the default checkbox was selected, clearing it fires onEmailDefaultToggled, which
            // recomputes the email fields.
            this.emailDefaultCheckBox.setSelected(false);
        }

        // Unchecking here fires this listener again before the flag is cleared, so the nested call
        // takes the uncheck path and also lands in this branch; neither call changes the default
        // checkbox's enabled state or the email fields.
        if (suppressEmailToggle) {
            this.emailVoicemailCheckBox.setSelected(false);
            suppressEmailToggle = false;
        } else {
            // The default checkbox is usable only while email is on, and the fields are recomputed
            // from both checkboxes.
            this.emailDefaultCheckBox.setEnabled(enableDefault);
            this.updateEmailFieldsState();
        }
    }

    /**
     * Runs on check and uncheck of the chat/SMS checkbox.
     */
    private void onChatToggled(ItemEvent evt) {
        boolean b = false;

        if (this.chatSmsCheckBox.isSelected()) {
            b = true;
        }

        // The default checkbox follows the master checkbox; the fields are then recomputed from
        // both.
        this.chatDefaultCheckBox.setEnabled(b);
        this.updateChatFieldsState();

        // updateChatFieldsState opens the phone field whenever SMS or Both is selected, whatever
        // the master state, so it is closed again here after the default checkbox is cleared.
        if (!b) {//if not enabled, reset it
            this.chatDefaultCheckBox.setSelected(false);
            this.phoneNumberField.setEnabled(false);
        }

    }

    /**
     * Runs on select and on deselect of SMS.
     */
    private void onSmsSelected(ItemEvent evt) {
        this.updatePhoneFieldsState();
    }

    /**
     * Runs on select and on deselect of Both.
     */
    private void onBothSelected(ItemEvent evt) {
        this.updatePhoneFieldsState();
    }

    private void onEmailDefaultToggled(ItemEvent evt) {
        this.updateEmailFieldsState();
    }

    /**
     * Email fields are editable only with email on and default off: email on with default off
     * enables them, while email on with default on, or email off, disables them.
     */
    private void updateEmailFieldsState() {
        boolean b = false;

        if (this.emailVoicemailCheckBox.isSelected()
                && !this.emailDefaultCheckBox.isSelected()) {
            b = true;
        }

        //email
        recipientLabel.setEnabled(b);
        recipientField.setEnabled(b);
        subjectLabel.setEnabled(b);
        subjectField.setEnabled(b);
        emailMessageLabel.setEnabled(b);
        emailMessageArea.setEnabled(b);
        attachmentLabel.setEnabled(b);
        attachVoicemailCheckBox.setEnabled(b);
    }

    /**
     * Selecting the default closes every chat/SMS control, the phone field included; clearing it
     * recomputes them from the master checkbox and the selected radio.
     */
    private void onChatDefaultToggled(ItemEvent evt) {
        if (this.chatDefaultCheckBox.isSelected()) {
            boolean b = false;

            //chat/sms
            notificationTypeLabel.setEnabled(b);
            smsRadio.setEnabled(b);
            chatRadio.setEnabled(b);
            bothRadio.setEnabled(b);
            chatMessageLabel.setEnabled(b);
            chatMessageArea.setEnabled(b);
            phoneNumberLabel.setEnabled(b);
            phoneNumberField.setEnabled(b);
        } else {
            this.updateChatFieldsState();
        }
    }

    /**
     * Passes the text as it was before this key and a cap of 16 to the shared numeric limiter.
     */
    private void onPhoneKeyTyped(java.awt.event.KeyEvent evt) {
        UiUtils.limitNumericLength(evt, this.phoneNumberField.getText(),
                16, true);
    }

    private void onChatDefaultAction(ActionEvent evt) {
        // the item listener handles the state change
    }

    //key events
    private void onRecipientKeyTyped(KeyEvent evt) {
        // Caps the recipient at 150 characters, counted before the typed key is added; no key
        // filter is applied here.
        UiUtils.limitLength(evt, this.recipientField.getText(), 150);
    }

    /**
     * Subject is capped at 90 characters and also goes through the shared key filter.
     */
    private void onSubjectKeyTyped(KeyEvent evt) {
        UiUtils.limitLength(evt, this.subjectField.getText(), 90);
        UiUtils.filterKey(evt);
    }

    /**
     * Email message is capped at 190 characters and goes through the same key filter.
     */
    private void onEmailMessageKeyTyped(KeyEvent evt) {
        UiUtils.limitLength(evt, this.emailMessageArea.getText(), 190);
        UiUtils.filterKey(evt);
    }

    /**
     * Chat message is capped at 90 characters and filtered the same way.
     */
    private void onChatMessageKeyTyped(java.awt.event.KeyEvent evt) {
        UiUtils.limitLength(evt, this.chatMessageArea.getText(), 90);
        UiUtils.filterKey(evt);
    }

    private void onEmailDefaultAction(ActionEvent evt) {
        // the item listener handles the state change
    }

    /**
     * b is true only with chat/SMS on and its default off, and it drives the type label, radios,
     * message and phone label.
     */
    private void updateChatFieldsState() {
        boolean b = false;

        if (this.chatSmsCheckBox.isSelected()
                && !this.chatDefaultCheckBox.isSelected()) {
            b = true;
        }

        // The phone field follows the radio rather than b: the last test leaves it off for Chat
        // and on for SMS or Both, so callers that need it off when the section is off close it
        // themselves.
        if (this.smsRadio.isSelected()) {
            this.phoneNumberField.setEnabled(true);
        }
        if (this.chatRadio.isSelected()) {
            this.phoneNumberField.setEnabled(false);
        } else {
            this.phoneNumberField.setEnabled(true);
        }

        //chat/sms
        notificationTypeLabel.setEnabled(b);
        smsRadio.setEnabled(b);
        chatRadio.setEnabled(b);
        bothRadio.setEnabled(b);
        chatMessageLabel.setEnabled(b);
        chatMessageArea.setEnabled(b);
        phoneNumberLabel.setEnabled(b);
    }

    /**
     * Unlike updateChatFieldsState, here the phone label and field share one flag and open only
     * for SMS or Both with chat/SMS on and default off.
     */
    private void updatePhoneFieldsState() {
        boolean b = false;

        // The smsRadio and bothRadio listeners fire on deselection too. Choosing Chat therefore
        // turns the phone fields off through the deselect event, and chatRadio needs no listener
        // of its own. The fields stay off while chat/SMS is off or uses the defaults.
        if ((this.smsRadio.isSelected()
                || this.bothRadio.isSelected())
                && this.chatSmsCheckBox.isSelected() && !this.chatDefaultCheckBox.isSelected()) {
            b = true;
        }

        //chat/sms
        phoneNumberLabel.setEnabled(b);
        phoneNumberField.setEnabled(b);
    }

    /**
     * Source of the title, number and contact saved on Finish; must be set before Finish.
     */
    public void setExtensionItem(ExtensionItemBean item) {
        this.item = item;
    }

    /**
     * Must be set before Finish, which resizes this frame and its main component.
     */
    public void setParentFrame(MainFrame f) {
        this.parentFrame = f;
    }

    /**
     * Must be set before Back or Finish, which show this dialog and read its voicemail fields.
     */
    public void setPreviousDialog(ExtensionSettingsDialog s) {
        this.previousDialog = s;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Builds the dialog on the event dispatch thread in add mode with a null id, which the
        // add-mode constructor doesn't parse; closing the window ends the process.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                NotificationSettingsDialog dialog = new NotificationSettingsDialog(new javax.swing.JFrame(), true, MODE_ADD, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
