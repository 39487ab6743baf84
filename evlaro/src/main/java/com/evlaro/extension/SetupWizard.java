/*
 * Shows a fixed 699x496 dialog for one step of a setup wizard: a navigation column on the left
 * lists the steps, and a form on the right asks for a project name and description. Back hides
 * this dialog and shows the AddExtensionDialog set by setPreviousWindow. Next passes the project
 * and this dialog to a NextStepDialog, then hides this dialog and shows that one. That
 * NextStepDialog is created once in the constructor with the same parent and reused on each Next.
 * Only Cancel disposes the dialog, so the hide-and-show navigation can move back and forth.
 */
package com.evlaro.extension;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.UiUtils;

public class SetupWizard extends JDialog {
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton helpButton;
    private JButton backButton;
    private JButton cancelButton;
    private JButton finishButton;
    private JLabel titleLabel;
    private JLabel iconLabel;
    private JLabel projectNameLabel;
    private JLabel descriptionLabel;
    private JLabel stepProjectName;
    private JLabel stepAddVoiceItem;
    private JLabel stepAddExtension;
    private JLabel stepCallSettings;
    private JLabel stepVoiceMail;
    private JPanel contentPanel;
    private JPanel navPanel;
    private JScrollPane descriptionScroll;
    private JTextArea descriptionArea;
    private JTextField projectNameField;
    // End of variables declaration//GEN-END:variables
    private JButton nextButton;
    /**
     * Project handed on to the next dialog. It stays null until setProject is called.
     */
    private MainFrame project;
    /**
     * Dialog that Back shows again. It must be set through setPreviousWindow before Back is
     * pressed.
     */
    private AddExtensionDialog previousWindow;
    /**
     * Built once in the constructor as a modal child of the same parent, then reused on every
     * Next.
     */
    private NextStepDialog nextWindow;

    /** Creates new form SetupWizard */
    public SetupWizard(java.awt.Frame parent, boolean modal) {
        // Init dialog
        super(parent, modal);

        // Build form layout
        initComponents();

        // Create next setup dialog
        nextWindow = new NextStepDialog(parent, true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        contentPanel = new JPanel();
        projectNameLabel = new JLabel();
        projectNameField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        helpButton = new JButton();
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();
        navPanel = new JPanel();
        titleLabel = new JLabel();
        stepProjectName = new JLabel();
        stepAddVoiceItem = new JLabel();
        stepAddExtension = new JLabel();
        stepCallSettings = new JLabel();
        stepVoiceMail = new JLabel();
        iconLabel = new JLabel();

        // Closing through the window frame disposes the dialog, unlike Back and Next, which only
        // hide it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        getContentPane().setLayout(null);

        contentPanel.setBorder(BorderFactory.createEtchedBorder());

        projectNameLabel.setText("Project name");

        projectNameField.setText("jTextField1");

        descriptionLabel.setText("Description");

        descriptionArea.setColumns(20);
        descriptionArea.setRows(5);
        descriptionScroll.setViewportView(descriptionArea);

        // Two columns: labels at least 93 px wide, and fields with a preferred width of 409 px
        // that can stretch. The field column is trailing-aligned.
        GroupLayout layout = new GroupLayout(contentPanel);
        contentPanel.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(descriptionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(projectNameLabel, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(descriptionScroll, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE).addComponent(projectNameField, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)).addContainerGap()));
        // The name row comes first. A stretchable gap with a 296 px preference then pushes the 53
        // px high description box down, leaving 36 px below it.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(projectNameLabel).addComponent(projectNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 296, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(descriptionScroll, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE).addComponent(descriptionLabel)).addGap(36, 36, 36)));

        getContentPane().add(contentPanel);
        // The form fills the 530x420 area to the right of the 160 px navigation column. The
        // buttons sit in a row below it at y 430.
        contentPanel.setBounds(160, 0, 530, 420);

        helpButton.setText("Help");
        helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onHelp(evt);
                }
            });
        getContentPane().add(helpButton);
        // Help stands alone on the left, and Back, Next, Finish and Cancel are grouped at the
        // right, each 80 px wide and 10 px apart.
        helpButton.setBounds(20, 430, 80, 23);

        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onBack(evt);
                }
            });
        getContentPane().add(backButton);
        backButton.setBounds(320, 430, 80, 23);

        nextButton.setText("Next");
        nextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onNext(evt);
                }
            });
        getContentPane().add(nextButton);
        nextButton.setBounds(410, 430, 80, 23);

        finishButton.setText("Finish");
        finishButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onFinish(evt);
                }
            });
        getContentPane().add(finishButton);
        finishButton.setBounds(500, 430, 80, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel(evt);
                }
            });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(590, 430, 80, 23);

        navPanel.setBorder(BorderFactory.createEtchedBorder());
        navPanel.setLayout(null);

        titleLabel.setFont(new Font("Arial", Font.BOLD, 12));
        titleLabel.setText("PBX");
        navPanel.add(titleLabel);
        titleLabel.setBounds(10, 20, 80, 15);

        stepProjectName.setFont(new Font("Arial", Font.PLAIN, 11));
        stepProjectName.setText("Project Name");
        navPanel.add(stepProjectName);
        stepProjectName.setBounds(30, 40, 63, 14);

        stepAddVoiceItem.setFont(new Font("Arial", Font.PLAIN, 11));
        stepAddVoiceItem.setText("Add Voice Item");
        navPanel.add(stepAddVoiceItem);
        stepAddVoiceItem.setBounds(30, 60, 73, 14);

        stepAddExtension.setFont(new Font("Arial", Font.PLAIN, 11));
        stepAddExtension.setText("Add Extension Item");
        navPanel.add(stepAddExtension);
        stepAddExtension.setBounds(30, 80, 92, 14);

        // Bold plus italic sets this step apart from the plain ones around it.
        stepCallSettings.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 11));
        stepCallSettings.setText("Call Settings");
        navPanel.add(stepCallSettings);
        stepCallSettings.setBounds(30, 100, 120, 14);

        stepVoiceMail.setFont(new Font("Arial", Font.PLAIN, 11));
        stepVoiceMail.setText("VoiceMail Settings");
        navPanel.add(stepVoiceMail);
        stepVoiceMail.setBounds(30, 120, 120, 14);

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/wizard_icon.PNG")));
        navPanel.add(iconLabel);
        // Added after the step labels, so this image is painted beneath them and fills the whole
        // navigation column as its background.
        iconLabel.setBounds(0, 0, 160, 420);

        getContentPane().add(navPanel);
        navPanel.setBounds(0, 0, 160, 420);

        // Calculate center
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 699x496 dialog on the screen. For example, a 1920x1080 screen gives x =
        // (1920-699)/2 = 610 and y = (1080-496)/2 = 292, using integer division.
        int x = (screenSize.width - 699) / 2;
        int y = (screenSize.height - 496) / 2;

        // Set location and size
        setBounds(x, y, 699, 496);
    }//GEN-END:initComponents

    private void onHelp(ActionEvent evt) {
        // Help handling is delegated entirely to UiUtils.
        UiUtils.showHelp();
    }

    /**
     * setPreviousWindow must have been called before Back is used. This dialog is only hidden, so it
     * can be shown again.
     */
    private void onBack(ActionEvent evt) {
        // Hide
        this.setVisible(false);

        // Show previous window
        previousWindow.setVisible(true);
    }

    /**
     * The next dialog gets this dialog as its previous window, so its own Back can show this one
     * again. This dialog is hidden first, and the modal next dialog is shown after it.
     */
    private void onNext(ActionEvent evt) {
        // Preload New Window
        nextWindow.setProject(project);
        nextWindow.setPreviousWindow(this);

        // Hide
        this.setVisible(false);

        // Show Next
        nextWindow.setVisible(true);
    }

    private void onFinish(ActionEvent evt) {
    }

    /**
     * Disposing ends this dialog, but the NextStepDialog built in the constructor is left as it
     * is.
     */
    private void onCancel(ActionEvent evt) {
        // Dispose wizard
        this.dispose();
    }

    // Set Project
    public void setProject(MainFrame project) {
        // Must be called before Next, or null is passed on to the next dialog.
        this.project = project;
    }

    // Set Previous Window
    public void setPreviousWindow(AddExtensionDialog window) {
        // Must be called before Back, because onBack shows this window without a null check.
        this.previousWindow = window;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs the dialog on its own with a throwaway JFrame as parent, built on the event thread.
        // Closing the window exits the whole JVM.
        java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    SetupWizard dialog = new SetupWizard(new javax.swing.JFrame(), true);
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
