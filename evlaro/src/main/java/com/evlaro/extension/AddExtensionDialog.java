/*
 * Runs the extension page of the new-project wizard. The user types a title and a number, moves
 * one contact from the contact list into the one-slot selection list, and adds the three values as
 * a row of a read-only table, or loads a row back into the form and saves it over that row.
 * saveExtension validates the form and scans the table for duplicates before it writes anything.
 * finish turns the rows, the cached voice item and the project dialog's name and description into
 * beans, stores them through ExtensionDao and AppSettings, and shows a ProjectPanel in the main
 * frame. goBack and saveProjectXml read project, so setProject has to be called before they are
 * used.
 */
package com.evlaro.extension;

import com.evlaro.beans.CCBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.beans.VoiceItemBean;
import com.evlaro.data.ExtensionDao;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.license.Config;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class AddExtensionDialog extends JDialog {

    /**
     * Owner of the error and confirm dialogs, and the frame that receives the ProjectPanel in
     * finish. It is null until setParentFrame is called, in which case JOptionPane places its
     * dialogs with no owner frame.
     */
    private MainFrame parentFrame;
    /**
     * Previous wizard page, set by setProject. goBack shows it again, finish disposes it, and
     * saveProjectXml reads its projectName and description.
     */
    private ProjectDetailsDialog project;
    private SetupWizard setupWizard;
    /**
     * Voice item cached from the project dialog in setProject and stored with the extensions in
     * saveProjectXml.
     */
    private VoiceItemBean voiceItemBean;
    /**
     * finish reads the current project back from this instance after saveProjectXml has passed the
     * new CCBean to addProject.
     */
    private AppSettings ccManager;
    private SkypeContactManager skypeContactManager;
    private String[] skypeIds;
    /**
     * Table row that a Save overwrites. Java starts it at 0, editExtension sets it to the chosen
     * row and a confirmed delete sets it to -1. It is only read while the Add button shows Save,
     * which only editExtension sets.
     */
    private int editRow;
    private int extensionCount;
    private JLabel addAgentLabel;
    private JButton addButton;
    private JButton backButton;
    private JButton cancelButton;
    private JList agentList;
    private JButton deleteButton;
    private JButton editButton;
    private JTextField extensionNumberField;
    private JTextField extensionTitleField;
    /**
     * Rows hold title, number and contact in columns 0, 1 and 2, and every method here reads them
     * by those indexes.
     */
    private JTable extensionTable;
    /**
     * Holds the chosen agent. saveExtension and saveProjectXml read element 0 as the extension's
     * contact.
     */
    private JList selectedAgentList;
    private JButton finishButton;
    private JButton helpButton;
    private JLabel pbxLabel;
    private JLabel iconLabel;
    private JLabel extensionTitleLabel;
    private JLabel extensionNumberLabel;
    private JLabel projectNameLabel;
    private JLabel addVoiceItemLabel;
    private JLabel addExtensionItemLabel;
    private JLabel extensionContactLabel;
    private JLabel contactsLabel;
    private JLabel extensionLabel;
    private JPanel contentPanel;
    private JPanel sidebarPanel;
    private JPanel extensionPanel;
    private JPanel settingsPanel;
    private JScrollPane agentScrollPane;
    private JScrollPane selectedScrollPane;
    private JScrollPane tableScrollPane;
    private JButton nextButton;
    private JButton resetButton;
    private JLabel searchFriendLabel;
    private JButton removeAgentButton;
    private JButton addAgentButton;

    public AddExtensionDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        // Builds every component first, because the lines below use extensionTable and agentList.
        initComponents();

        // Replaces the icon set in initComponents with the owner's icon. A null parent throws
        // NullPointerException here.
        this.setIconImage(parent.getIconImage());
        this.getContentPane().setBackground(UiUtils.backgroundColor);
        extensionTable.getTableHeader().setReorderingAllowed(false);
        // The next wizard page is built now, modal and owned by the same parent, but it is first
        // shown by goNext.
        setupWizard = new SetupWizard(parent, true);
        ccManager = new AppSettings();
        skypeContactManager = new SkypeContactManager();
        // If getContactIds returns null, Arrays.sort throws NullPointerException, the empty catch
        // swallows it, and the check below leaves agentList empty. Otherwise the ids are shown in
        // sorted order.
        String skypeids[] = skypeContactManager.getContactIds();
        try {
            Arrays.sort(skypeids);
        } catch (Exception ex) {
        }
        if (skypeids != null && skypeids.length > 0) {
            agentList.setListData(skypeids);
        }
    }

    private void initComponents() {
        contentPanel = new JPanel();
        extensionPanel = new JPanel();
        extensionTitleLabel = new JLabel();
        extensionTitleField = new JTextField();
        extensionNumberLabel = new JLabel();
        extensionNumberField = new JTextField();
        extensionContactLabel = new JLabel();
        contactsLabel = new JLabel();
        extensionLabel = new JLabel();
        agentScrollPane = new JScrollPane();
        agentList = new JList<>();
        selectedScrollPane = new JScrollPane();
        selectedAgentList = new JList<>();
        addButton = new JButton();
        resetButton = new JButton();
        addAgentButton = new JButton();
        removeAgentButton = new JButton();
        addAgentLabel = new JLabel();
        searchFriendLabel = new JLabel();
        settingsPanel = new JPanel();
        editButton = new JButton();
        deleteButton = new JButton();
        tableScrollPane = new JScrollPane();
        extensionTable = new JTable();
        helpButton = new JButton();
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();
        sidebarPanel = new JPanel();
        pbxLabel = new JLabel();
        projectNameLabel = new JLabel();
        addVoiceItemLabel = new JLabel();
        addExtensionItemLabel = new JLabel();
        iconLabel = new JLabel();

        // Closing the window disposes this dialog the same way Cancel does, and leaves the project
        // dialog alone.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New Project - Add Extension Item");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        // Null layout, so contentPanel, sidebarPanel and the bottom buttons are placed with
        // setBounds. The 160-pixel sidebar sits at x = 0 and the 530-pixel content panel starts at
        // x = 160.
        getContentPane().setLayout(null);

        contentPanel.setBorder(BorderFactory.createEtchedBorder());

        extensionPanel.setBorder(BorderFactory.createTitledBorder("Extension"));

        extensionTitleLabel.setText("Extension Title");

        // keyPressed goes to an empty handler. The character filtering happens in keyTyped.
        extensionTitleField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                onTitleKeyPressed(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                filterTitleKey(evt);
            }
        });

        extensionNumberLabel.setText("Extension Number");

        // keyTyped limits what can be typed into the number field. keyReleased goes to an empty
        // handler.
        extensionNumberField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onNumberKeyReleased(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                filterNumberKey(evt);
            }
        });

        extensionContactLabel.setText("Extension Contact");
        contactsLabel.setText("Contacts");
        extensionLabel.setText("Extension");

        // Single selection means getSelectedValues in addSelectedAgent returns at most one
        // contact, and that contact becomes the extension's only agent.
        agentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        agentList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onAgentListClicked(evt);
            }
        });
        agentScrollPane.setViewportView(agentList);

        selectedAgentList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onSelectedListClicked(evt);
            }
        });
        selectedScrollPane.setViewportView(selectedAgentList);

        addButton.setText("Add");
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveExtension(evt);
            }
        });

        resetButton.setText("Reset");
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetForm(evt);
            }
        });

        addAgentButton.setFont(new Font("Arial Black", Font.BOLD, 12)); // NOI18N
        addAgentButton.setText(">");
        addAgentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSelectedAgent(evt);
            }
        });

        removeAgentButton.setFont(new Font("Arial Black", Font.BOLD, 12)); // NOI18N
        removeAgentButton.setText("<");
        removeAgentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearSelectedAgents(evt);
            }
        });

        addAgentLabel.setForeground(new Color(0, 51, 255));
        addAgentLabel.setText("Add Agent");
        addAgentLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                openAddAgent(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                hoverAddAgent(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhoverAddAgent(evt);
            }
        });

        searchFriendLabel.setForeground(new Color(0, 51, 255));
        searchFriendLabel.setText("Search Friend");
        searchFriendLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                openSearchFriend(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                hoverSearchFriend(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhoverSearchFriend(evt);
            }
        });

        GroupLayout extensionPanelLayout = new GroupLayout(extensionPanel);
        extensionPanel.setLayout(extensionPanelLayout);
        extensionPanelLayout.setHorizontalGroup(
                extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(extensionContactLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(extensionNumberLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(extensionTitleLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(extensionNumberField, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addComponent(addAgentLabel, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(searchFriendLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(contactsLabel, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addComponent(agentScrollPane, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(addAgentButton)
                .addComponent(removeAgentButton))
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, extensionPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                .addComponent(addButton, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(resetButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(extensionLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addComponent(selectedScrollPane, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)))))
                .addComponent(extensionTitleField, GroupLayout.PREFERRED_SIZE, 385, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        extensionPanelLayout.setVerticalGroup(
                extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(extensionTitleLabel)
                .addComponent(extensionTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(extensionNumberLabel)
                .addComponent(extensionNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(extensionContactLabel))
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(contactsLabel))))
                .addComponent(extensionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, extensionPanelLayout.createSequentialGroup()
                .addComponent(addAgentButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeAgentButton)
                .addGap(22, 22, 22))
                .addGroup(extensionPanelLayout.createSequentialGroup()
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(selectedScrollPane, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                .addComponent(agentScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(extensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(resetButton)
                .addComponent(addButton)
                .addComponent(addAgentLabel)
                .addComponent(searchFriendLabel))
                .addContainerGap())
                );

        settingsPanel.setBorder(BorderFactory.createTitledBorder("Extension Settings"));
        settingsPanel.setMaximumSize(new Dimension(32767, 167));
        settingsPanel.setMinimumSize(new Dimension(100, 200));
        settingsPanel.setPreferredSize(new Dimension(100, 200));

        editButton.setText("Edit");
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editExtension(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteExtension(evt);
            }
        });

        tableScrollPane.setMaximumSize(new Dimension(32767, 107));
        tableScrollPane.setPreferredSize(new Dimension(452, 102));

        // Rows are added only through addRow in saveExtension and changed only through setValueAt
        // on Save.
        extensionTable.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Extension Title", "Extension Number", "Extension Contact"
                }
        ) {
            boolean[] editableColumns = new boolean[]{
                false, false, false
            };

            // Every flag is false, so no cell can be edited in place and changes go through the
            // form. columnIndex 0 to 2 picks one of the three flags.
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return editableColumns[columnIndex];
            }
        });
        extensionTable.setGridColor(new Color(241, 240, 240));
        extensionTable.setRowHeight(20);
        tableScrollPane.setViewportView(extensionTable);

        GroupLayout settingsPanelLayout = new GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        settingsPanelLayout.setHorizontalGroup(
                settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, settingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addGroup(settingsPanelLayout.createSequentialGroup()
                .addComponent(editButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        settingsPanelLayout.setVerticalGroup(
                settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsPanelLayout.createSequentialGroup()
                .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(deleteButton)
                .addComponent(editButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(settingsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
                .addComponent(extensionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10))
                );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(extensionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(settingsPanel, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(17, Short.MAX_VALUE))
                );

        getContentPane().add(contentPanel);
        // The content panel fills the area to the right of the 160-pixel sidebar, and the bottom
        // buttons sit below it at y = 430.
        contentPanel.setBounds(160, 0, 530, 420);

        helpButton.setText("Help");
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showHelp(evt);
            }
        });
        getContentPane().add(helpButton);
        helpButton.setBounds(20, 430, 80, 23);

        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                goBack(evt);
            }
        });
        getContentPane().add(backButton);
        backButton.setBounds(320, 430, 80, 23);

        nextButton.setText("Next");
        nextButton.setEnabled(false);
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                goNext(evt);
            }
        });
        getContentPane().add(nextButton);
        nextButton.setBounds(410, 430, 80, 23);

        finishButton.setText("Finish");
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                finish(evt);
            }
        });
        getContentPane().add(finishButton);
        finishButton.setBounds(500, 430, 80, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancel(evt);
            }
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(590, 430, 80, 23);

        sidebarPanel.setBorder(BorderFactory.createEtchedBorder());
        sidebarPanel.setLayout(null);

        pbxLabel.setFont(new Font("Arial", Font.BOLD, 12)); // NOI18N
        pbxLabel.setText("PBX");
        sidebarPanel.add(pbxLabel);
        pbxLabel.setBounds(10, 20, 90, 15);

        projectNameLabel.setFont(new Font("Arial", Font.PLAIN, 11)); // NOI18N
        projectNameLabel.setText("Project Name");
        sidebarPanel.add(projectNameLabel);
        projectNameLabel.setBounds(30, 40, 63, 14);

        addVoiceItemLabel.setFont(new Font("Arial", Font.PLAIN, 11)); // NOI18N
        addVoiceItemLabel.setText("Add Voice Item");
        sidebarPanel.add(addVoiceItemLabel);
        addVoiceItemLabel.setBounds(30, 60, 73, 14);

        addExtensionItemLabel.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 11)); // NOI18N
        addExtensionItemLabel.setText("Add Extension Item");
        sidebarPanel.add(addExtensionItemLabel);
        addExtensionItemLabel.setBounds(30, 80, 103, 14);

        // This full-size image is added after the text labels. Swing paints the earlier-added
        // children on top, so the labels draw over it.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/wizard_icon.PNG")));
        sidebarPanel.add(iconLabel);
        iconLabel.setBounds(0, 0, 160, 420);

        getContentPane().add(sidebarPanel);
        sidebarPanel.setBounds(0, 0, 160, 420);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        // Centres a fixed 699 by 496 window. On a 1920 by 1080 screen, x = (1920 - 699) / 2 = 610
        // with integer division and y = (1080 - 496) / 2 = 292.
        setBounds((screenWidth - 699) / 2, (screenHeight - 496) / 2, 699, 496);
    }

    private void showHelp(ActionEvent evt) {
        UiUtils.showHelp();
    }

    /**
     * Hides this dialog rather than disposing it, so its table rows are still there if the dialog
     * is shown again. With project still null, project.setVisible throws NullPointerException.
     */
    private void goBack(ActionEvent evt) {
        this.setVisible(false);
        project.setVisible(true);
    }

    /**
     * Stays on this page both when the table is empty and when saveProjectXml reports failure.
     * Only a successful save moves the main frame to the project panel.
     */
    private void finish(ActionEvent evt) {
        //Checking whether there is atleast one extension.
        if (extensionTable.getRowCount() > 0) {
            // A false result covers any exception inside saveProjectXml, including a number that
            // does not parse and a null project.
            if (!saveProjectXml()) {
                ConfirmDialog.showMessage(this, "Unite PBX", "Project not saved.", "The project could not be stored. Please check the database settings.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
                return;
            }
            ProjectPanel projectPanel = new ProjectPanel(parentFrame);
            // The main component is cleared before addPanel, so the old panel's children are
            // removed before the new project panel is added.
            parentFrame.mainComponent.removeAll();
            parentFrame.addPanel(projectPanel);
            // The name is read back from ccManager after saveProjectXml called addProject. The
            // description and the frame title come straight from the project dialog.
            projectPanel.projectNameValueLabel.setText(ccManager.getCurrentProject().getProjectName());
            projectPanel.descriptionArea.setText(project.description);
            parentFrame.setProjectTitle(project.projectName);
            // Both wizard dialogs are disposed here, unlike Back, which only hides this one.
            project.dispose();
            this.dispose();
        } else {
            ConfirmDialog.showMessage(this, "Unite PBX",
                    "Extension required.",
                    "Please add at least one extension.",
                    ConfirmDialog.ICON_INFORMATION,
                    ConfirmDialog.BUTTONS_OK);
        }
    }

    private void cancel(ActionEvent evt) {
        // Disposes only this dialog. The project dialog stays in whatever state it is in.
        this.dispose();
    }

    /**
     * Replaces the selection list instead of appending to it, so an extension has one contact.
     * With nothing selected in agentList, the form is left unchanged.
     */
    private void addSelectedAgent(ActionEvent evt) {
        Object[] obj = agentList.getSelectedValues();
        if (obj.length > 0) {
            selectedAgentList.setListData(obj);
            String skypeId = obj[0].toString();
            // The title field is overwritten with the first two name parts joined by a space. For
            // example, parts "First" and "Last" give "First Last". A null result leaves the title
            // as the user typed it.
            String[] name = skypeContactManager.getContactNameParts(skypeId);
            if (name != null) {
                extensionTitleField.setText(name[0] + " " + name[1]);
            }
            // Selecting index 0 and then clearing the selection leaves the list showing the
            // contact with nothing highlighted.
            selectedAgentList.setSelectedIndex(0);
            selectedAgentList.clearSelection();
        }
    }

    private void clearSelectedAgents(ActionEvent evt) {
        // Once the selection list is empty, the next Add or Save fails with the agent-not-selected
        // message.
        selectedAgentList.setListData(new Object[]{});
    }

    /**
     * Handles the Add button in both of its modes. First it collects every validation error into
     * one message, and in Add mode it also checks the licence cap and duplicates. Then it either
     * appends a new row, or in Save mode runs a separate duplicate scan that skips editRow and
     * overwrites that row. After a successful write it resets the form.
     */
    private void saveExtension(ActionEvent evt) {
        // With Config.licenseStatus at 0, a table holding exactly five rows stops both Add and
        // Save here with the demo message, before any other check runs.
        if ("KCHSAKARPL" != null && Config.licenseStatus == 0) {
            if (extensionTable.getRowCount() == 5) {
                JOptionPane.showMessageDialog(parentFrame, "You are currently using the demo version. Please register for the full version.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Messages are joined with CRLF separators, so a single dialog lists every failed check at
        // once.
        String errorMessage = "";
        if (extensionTitleField.getText().trim().length() == 0) {
            errorMessage += "Invalid title. Please choose a valid title name.\r\n";
        }
        // A non-blank result from UiUtils.validateExtensionNumber counts as a failure and is
        // appended as returned.
        String numberValidationMessage = UiUtils.validateExtensionNumber(extensionNumberField.getText().trim());
        if (numberValidationMessage.trim().length() > 0) {
            errorMessage += numberValidationMessage + "\r\n";
        }
        // This check guarantees that element 0 of the selection list exists in both write paths
        // below.
        if (selectedAgentList.getModel().getSize() == 0) {
            errorMessage += "Extension agent not selected. Please choose a valid agent.\r\n";
        }
        // A JButton with no explicit action command reports its text. The "Add" and "Save" texts
        // set by resetForm and editExtension therefore pick the mode here and in the write block
        // below. The licence cap and this duplicate scan run only in Add mode.
        if (addButton.getActionCommand().trim().equalsIgnoreCase("Add")) {
            // When the table already holds AppConfig.maxExtensions rows, the duplicate scan is
            // skipped and the limit message is appended instead. For example, with a cap of 10 and
            // 10 rows, the eleventh Add fails here.
            if (extensionTable.getRowCount() < AppConfig.maxExtensions) {
                String number = extensionNumberField.getText().trim();
                String title = extensionTitleField.getText().trim();
                String contact = null;
                if (selectedAgentList.getModel().getSize() > 0) {
                    contact = (String) selectedAgentList.getModel().getElementAt(0);
                }
                for (int row = 0; row < extensionTable.getRowCount(); row++) {
                    String rowContact = (String) extensionTable.getValueAt(row, 2);
                    String rowNumber = (String) extensionTable.getValueAt(row, 1);
                    String rowTitle = (String) extensionTable.getValueAt(row, 0);
                    // The else-if chain reports at most one kind of duplicate per row, and the
                    // contains test stops a message from being added twice across rows. With rows
                    // (Sales,101,c1) and (Support,102,c2), adding (Sales,102,c3) gets the title
                    // message from row 0 and the number message from row 1. Adding (Help,101,c1)
                    // gets only the contact message, because row 0 matches on contact first.
                    if (contact != null && rowContact.trim().equals(contact)
                            && !errorMessage.contains("Selected contact is already exists. Please try using another contact.")) {
                        errorMessage += "Selected contact is already exists. Please try using another contact.\r\n";
                    } else if (rowNumber.trim().equals(number)
                            && !errorMessage.contains("Extension number already exists. Please try another extension.")) {
                        errorMessage += "Extension number already exists. Please try another extension.\r\n";
                    } else if (rowTitle.trim().equals(title)
                            && !errorMessage.contains("Extension title already exists, please try another extension.")) {
                        errorMessage += "Extension title already exists, please try another extension.\r\n";
                    }
                }
            } else {
                errorMessage += "Your license supports only for " + AppConfig.maxExtensions + " extension\r\n";
            }
        }
        // Any collected error stops here, so nothing is written unless title, number, agent and,
        // in Add mode, the row count and uniqueness all passed.
        if (errorMessage.trim().length() > 0) {
            JOptionPane.showMessageDialog(parentFrame, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // In Save mode the duplicates are checked here, with the row being edited left out,
            // because that row would otherwise match its own old values.
            if (addButton.getActionCommand().equalsIgnoreCase("Save") && editRow > -1) {
                String edit_error_msg = "";
                String contact = (String) selectedAgentList.getModel().getElementAt(0);
                String number = extensionNumberField.getText().trim();
                String title = extensionTitleField.getText().trim();
                for (int i = 0; i < extensionTable.getRowCount(); i++) {
                    if (i != editRow) {
                        String rowContact = (String) extensionTable.getValueAt(i, 2);
                        String rowNumber = (String) extensionTable.getValueAt(i, 1);
                        String rowTitle = (String) extensionTable.getValueAt(i, 0);
                        if (i != editRow && rowContact.trim().equals(contact)
                                && !edit_error_msg.contains("Selected contact is already exists. Please try using another contact.")) {
                            edit_error_msg += "Selected contact is already exists. Please try using another contact.\r\n";
                        } else if (i != editRow && rowNumber.trim().equals(number)
                                && !edit_error_msg.contains("Extension number already exists. Please try another extension.")) {
                            edit_error_msg += "Extension number already exists. Please try another extension.\r\n";
                        } else if (i != editRow && rowTitle.trim().equals(title)
                                && !edit_error_msg.contains("Extension title already exists, please try another extension.")) {
                            edit_error_msg += "Extension title already exists, please try another extension.\r\n";
                        }
                    }
                }
                // Save-mode duplicates appear in a plain message dialog owned by this dialog. The
                // form stays in Save mode with its values, so the user can correct them and save
                // again.
                if (edit_error_msg.trim().length() > 0) {
                    JOptionPane.showMessageDialog(this, edit_error_msg);
                    return;
                }
                // Edited values are stored trimmed, as the add path below stores them.
                extensionTable.setValueAt(title, editRow, 0);
                extensionTable.setValueAt(number, editRow, 1);
                extensionTable.setValueAt(selectedAgentList.getModel().getElementAt(0), editRow, 2);
            } else {
                // The element order title, number, contact matches the column indexes that the
                // duplicate scans and saveProjectXml read.
                Vector<Object> agentData = new Vector<>();
                agentData.addElement(extensionTitleField.getText().trim());
                agentData.addElement(extensionNumberField.getText().trim());
                agentData.addElement(selectedAgentList.getModel().getElementAt(0));
                DefaultTableModel tm = (DefaultTableModel) extensionTable.getModel();
                tm.addRow(agentData);
                extensionTable.setModel(tm);
            }
            // Clearing the form also sets the button text back to Add, which ends any edit.
            resetForm(evt);
        } catch (Exception e) {
            // On an exception the form keeps its values and mode, and only a log entry is written.
            ErrorLogger.log("Error while adding extension:" + e.getMessage(), 1);
        }
    }

    /**
     * Leaves editRow as it is. The mode depends on the button text, which this sets back to Add.
     */
    private void resetForm(ActionEvent evt) {
        extensionTitleField.setText("");
        extensionNumberField.setText("");
        selectedAgentList.setListData(new Object[]{});
        addButton.setText("Add");
        extensionTitleField.requestFocus();
    }

    /**
     * Copies the selected row into the form. The row stays in the table until a Save overwrites
     * it. Pressing Edit again on another row only moves editRow to that row.
     */
    private void editExtension(ActionEvent evt) {
        int row = extensionTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(parentFrame, "Please select extension to edit.");
        } else {
            editRow = row;

            // Values come back exactly as stored, which is trimmed, because both write paths trim
            // them.
            extensionTitleField.setText(extensionTable.getValueAt(editRow, 0).toString());
            extensionNumberField.setText(extensionTable.getValueAt(editRow, 1).toString());
            Object[] agent = new Object[]{extensionTable.getValueAt(editRow, 2)};
            selectedAgentList.setListData(agent);
            // Changing the text also changes the action command that saveExtension tests, which
            // puts it into edit mode for editRow.
            addButton.setText("Save");
        }
    }

    private void deleteExtension(ActionEvent evt) {
        // A confirmed delete also ends an edit in progress.
        int row = extensionTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(parentFrame, "Please select extension to delete.");
        } else {

            // Only YES removes the row. NO, or closing the confirm dialog, leaves the table and
            // the form unchanged.
            int confirmation = JOptionPane.showConfirmDialog(parentFrame, "Do you really want to delete the extension?", "Confirmation", JOptionPane.YES_NO_OPTION);
            if (confirmation == JOptionPane.YES_OPTION) {
                ((DefaultTableModel) extensionTable.getModel()).removeRow(row);
                // removeRow shifts every later row up by one, so a stored editRow could point at
                // the wrong row after a delete.
                editRow = -1;
                resetForm(evt);
            }
        }
    }

    /**
     * Passes the main frame and this dialog to the wizard, then hides this dialog without
     * disposing it, so the rows survive a return.
     */
    private void goNext(ActionEvent evt) {
        setupWizard.setProject(parentFrame);
        setupWizard.setPreviousWindow(this);
        this.setVisible(false);
        setupWizard.setVisible(true);
    }

    /**
     * The cursor changes on the whole dialog, not just the label, and unhoverAddAgent restores the
     * default cursor. The HTML text underlines the label while the mouse is over it.
     */
    private void hoverAddAgent(MouseEvent evt) {
        addAgentLabel.setText("<html><u>Add Agent</u></html>");
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void unhoverAddAgent(MouseEvent evt) {
        addAgentLabel.setText("Add Agent");
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Works the same way as the Add Agent label, and unhoverSearchFriend undoes it.
     */
    private void hoverSearchFriend(MouseEvent evt) {
        searchFriendLabel.setText("<html><u>Search Friend</u></html>");
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void unhoverSearchFriend(MouseEvent evt) {
        searchFriendLabel.setText("Search Friend");
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * After setVisible returns, the contact ids are read again. Unlike in the constructor they are
     * not sorted, and a null or empty result keeps the old list.
     */
    private void openAddAgent(MouseEvent evt) {
        AddAgentDialog addAgent = new AddAgentDialog(parentFrame, true, false);
        addAgent.setVisible(true);
        String skypeids[] = skypeContactManager.getContactIds();
        if (skypeids != null && skypeids.length > 0) {
            agentList.setListData(skypeids);
        }
    }

    /**
     * The contact list is not reloaded after this dialog, unlike after openAddAgent.
     */
    private void openSearchFriend(MouseEvent evt) {
        SearchFriendDialog searchFriend = new SearchFriendDialog(parentFrame, true);
        searchFriend.setVisible(true);
    }

    private void onAgentListClicked(MouseEvent evt) {
    }

    private void onSelectedListClicked(MouseEvent evt) {
    }

    /**
     * Runs on keyTyped after the two UiUtils filters. Consuming the event keeps the character out
     * of the title field.
     */
    private void filterTitleKey(KeyEvent evt) {
        UiUtils.filterKey(evt);
        // The current text and a limit of 30 are passed to UiUtils.limitLength before the digit
        // check below.
        UiUtils.limitLength(evt, extensionTitleField.getText(), 30);
        char ch = evt.getKeyChar();

        // Control keys and digits are swallowed here
        if (ch == KeyEvent.VK_BACK_SPACE || ch == KeyEvent.VK_DELETE || ch == KeyEvent.VK_ENTER || ch == KeyEvent.VK_TAB
                || Character.isDigit(ch)) {
            evt.consume();
        }
    }

    private void onTitleKeyPressed(KeyEvent evt) {
    }

    private void filterNumberKey(KeyEvent evt) {
        // The current text, a limit of 4 and true are passed to UiUtils.limitNumericLength. Pasted
        // text does not arrive through keyTyped, so saveExtension still checks the number through
        // UiUtils.validateExtensionNumber.
        UiUtils.limitNumericLength(evt, extensionNumberField.getText(), 4, true);
    }

    private void onNumberKeyReleased(KeyEvent evt) {

    }

    public void setParentFrame(MainFrame mainFrame) {
        this.parentFrame = mainFrame;
    }

    /**
     * Also caches the dialog's voice item as it is at this moment. A later reassignment of
     * dialog.voiceItemBean is not seen by saveProjectXml.
     */
    public void setProject(ProjectDetailsDialog dialog) {
        this.project = dialog;
        voiceItemBean = dialog.voiceItemBean;
    }

    /**
     * Builds the same project file path as saveProjectXml. With a null project the
     * NullPointerException is printed and AppConfig.projectFile keeps its old value.
     */
    private void updateFilePath() {
        try {
            String projectTitle = project.projectName;
            AppConfig.projectFile = AppConfig.projectDir + File.separator + projectTitle + ".xml";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every table row into ExtensionItemBeans and saves them, together with the voice
     * item from setProject, as one project; false when it could not be stored.
     */
    private boolean saveProjectXml() {
        try {
            // With a null project this throws before the path is set, and the catch returns false.
            String projectTitle = project.projectName;
            // For example, projectDir "/opt/pbx/projects" and name "Demo" give
            // "/opt/pbx/projects/Demo.xml".
            AppConfig.projectFile = AppConfig.projectDir + File.separator + projectTitle + ".xml";
            // Each table row becomes one ExtensionItemBean, in table order.
            ArrayList<ExtensionItemBean> extensions = new ArrayList<>();
            int totalRows = extensionTable.getRowCount();
            for (int row = 0; row < totalRows; row++) {
                ExtensionItemBean extension = new ExtensionItemBean();
                String number = extensionTable.getValueAt(row, 1).toString();
                String contact = extensionTable.getValueAt(row, 2).toString();
                // Number and contact are joined with no separator, so number "101" with contact
                // "contact1" gives the id "ext101contact1".
                extension.setItemId("ext" + number + contact);
                extension.setExtTitle(extensionTable.getValueAt(row, 0).toString());
                // A number that does not parse throws NumberFormatException. The catch below logs
                // it, so no project is saved, and finish stays on this page.
                extension.setExtNumber(Integer.parseInt(number));
                extension.setExtContact(contact);
                extensions.add(extension);
            }
            // The project name serves as both the CC name and the project name. The description
            // comes from the project dialog.
            CCBean ccBean = new CCBean();
            ccBean.setCcName(projectTitle);
            ccBean.setProjectName(projectTitle);
            ccBean.setDescription(project.description);
            ItemBean itemBean = new ItemBean();
            // The id is "node" followed by the current time in milliseconds, so saves made in
            // different milliseconds get different ids.
            String nodeId = "node" + new Date().getTime();
            itemBean.setItemId(nodeId);
            itemBean.setVoiceItemBean(voiceItemBean);
            itemBean.setExtensionList(extensions);
            ccBean.setItemBean(itemBean);
            // The DAO save comes before ccManager.addProject. If the save throws, nothing is added
            // to AppSettings and false is returned.
            ExtensionDao dao = new ExtensionDao();
            dao.save(ccBean);
            ccManager.addProject(ccBean);
            return true;
        } catch (Exception e) {
            // The false result makes finish show the "Project not saved." message and stay on this
            // page.
            ErrorLogger.log("Error While Building xml File:" + e.getMessage(), 1);
            return false;
        }
    }

    /**
     * Launches the dialog on its own on the Swing event thread, with a new JFrame as owner.
     * setParentFrame and setProject are not called, so parentFrame and project stay null.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                AddExtensionDialog dialog = new AddExtensionDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the window here exits the JVM, instead of only disposing the
                        // dialog.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
