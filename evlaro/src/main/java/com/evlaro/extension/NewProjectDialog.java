/*
 * First step of a new-project wizard: it takes a project name and a description, rejects an empty
 * name or one matching an existing project, then passes both to a ProjectDetailsDialog and hides
 * itself. The existing projects come from the MainFrame given to setProjectManager. If it was not
 * set, the lookup throws inside projectExists, the error is logged and the name counts as new.
 * Only Help, Next and Cancel have handlers; Back and Finish start disabled.
 */
package com.evlaro.extension;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.UiUtils;

public class NewProjectDialog extends javax.swing.JDialog {
    
    
    /**
     * Created once in the constructor and reused on each Next; its fields are overwritten every
     * time.
     */
    private ProjectDetailsDialog detailsDialog;
    /**
     * Source of the existing projects; null until setProjectManager is called.
     */
    private MainFrame projectManager;
    private AppSettings projectStore;
    /**
     * Creates new form NewProjectDialog
     */
    public NewProjectDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Background colour comes from UiUtils rather than the look and feel.
        getContentPane().setBackground(UiUtils.backgroundColor);
        projectStore = new AppSettings();
        // Modal and owned by the same frame, so showing it in onNext blocks until it closes.
        detailsDialog = new ProjectDetailsDialog(parent, true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        formPanel = new javax.swing.JPanel();
        projectNameLabel = new javax.swing.JLabel();
        projectNameField = new javax.swing.JTextField();
        descriptionLabel = new javax.swing.JLabel();
        descriptionScrollPane = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        helpButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        sidebarPanel = new javax.swing.JPanel();
        pbxLabel = new javax.swing.JLabel();
        sidebarProjectLabel = new javax.swing.JLabel();
        addVoiceItemLabel = new javax.swing.JLabel();
        wizardIconLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New Project - Project Name");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        getContentPane().setLayout(null);

        formPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        projectNameLabel.setText("Project name");

        projectNameField.setColumns(5);
        projectNameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onNameKeyTyped(evt);
            }
        });

        descriptionLabel.setText("Description");

        descriptionArea.setColumns(20);
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(5);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onDescriptionKeyTyped(evt);
            }
        });
        descriptionScrollPane.setViewportView(descriptionArea);

        javax.swing.GroupLayout formPanelLayout = new javax.swing.GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        // Name row on top and description row below, with a stretchable gap of preferred height
        // 278 between them, so the description sits near the bottom of the 420-pixel panel.
        formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(formPanelLayout.createSequentialGroup()
                        .addComponent(projectNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(projectNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE))
                    .addGroup(formPanelLayout.createSequentialGroup()
                        .addComponent(descriptionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(descriptionScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)))
                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(projectNameLabel)
                    .addComponent(projectNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 278, Short.MAX_VALUE)
                .addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(formPanelLayout.createSequentialGroup()
                        .addComponent(descriptionLabel)
                        .addGap(81, 81, 81))
                    .addComponent(descriptionScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(formPanel);
        // Placed just right of the 160-pixel sidebar.
        formPanel.setBounds(160, 0, 530, 420);

        helpButton.setText("Help");
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelp(evt);
            }
        });
        getContentPane().add(helpButton);
        helpButton.setBounds(20, 430, 80, 23);

        backButton.setText("Back");
        // Disabled on this first step, and no listener is attached.
        backButton.setEnabled(false);
        getContentPane().add(backButton);
        backButton.setBounds(320, 430, 80, 23);

        nextButton.setText("Next");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNext(evt);
            }
        });
        getContentPane().add(nextButton);
        nextButton.setBounds(410, 430, 80, 23);

        finishButton.setText("Finish");
        finishButton.setEnabled(false);
        getContentPane().add(finishButton);
        finishButton.setBounds(500, 430, 80, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(590, 430, 80, 23);

        sidebarPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Null layout: sidebar labels are placed absolutely.
        sidebarPanel.setLayout(null);

        pbxLabel.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12)); // NOI18N
        pbxLabel.setText("PBX");
        sidebarPanel.add(pbxLabel);
        pbxLabel.setBounds(10, 20, 80, 15);

        sidebarProjectLabel.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD | java.awt.Font.ITALIC, 11)); // NOI18N
        sidebarProjectLabel.setText("Project Name");
        sidebarPanel.add(sidebarProjectLabel);
        sidebarProjectLabel.setBounds(30, 40, 74, 14);

        addVoiceItemLabel.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11)); // NOI18N
        addVoiceItemLabel.setText("Add Voice Item");
        sidebarPanel.add(addVoiceItemLabel);
        addVoiceItemLabel.setBounds(30, 60, 73, 14);

        wizardIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evlaro/images/wizard_icon.PNG"))); // NOI18N
        sidebarPanel.add(wizardIconLabel);
        // Added last and covering the whole sidebar; with a null layout components added earlier
        // are painted above later ones, so the text labels appear over this image.
        wizardIconLabel.setBounds(0, 0, 160, 420);

        getContentPane().add(sidebarPanel);
        sidebarPanel.setBounds(0, 0, 160, 420);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 699x496 dialog, e.g. on 1920x1080 at x=(1920-699)/2=610 and y=(1080-496)/2=292
        // after integer division.
        setBounds((dim.width-699)/2, (dim.height-496)/2, 699, 496);
    }// </editor-fold>//GEN-END:initComponents

    private void showHelp(ActionEvent evt) {
        UiUtils.showHelp();
    }

    private boolean projectExists(String projectName)
    {
        // Stays false unless a matching name is found.
        boolean flag = false;
        
        try
        {
            // Each element is a String array whose entry at index 1 holds the name compared below.
            Vector vec = projectManager.getProjects("Sample");
            
            for (int i = 0; i < vec.size(); i++) {
                String[] projectArray = (String[])vec.elementAt(i);
                
                // Prints every scanned name to standard output.
                System.out.println(projectArray[1]);
                
                // Names are compared case-insensitively
                if(projectArray[1].trim().equalsIgnoreCase(projectName.trim()))
                {
                    flag = true;
                    // Stops at the first match; later entries are not scanned.
                    break;
                }    
            }
        }
        catch(Exception ex)
        {
            // Any exception, including a null projectManager, is logged and the name is reported
            // as not existing.
            ErrorLogger.log("Error while Project is exist or not:"+ex.getMessage(),1);
        }
        return flag;
    }
    
    private void onNext(ActionEvent evt) {
        try {
            // Trimmed so a name of only spaces counts as empty.
            String projectName = projectNameField.getText().trim();

            if (!(projectName.length() == 0)) {
                if (!projectExists(projectName)) {
                    // The details dialog receives the manager, a back reference and both values
                    // before it is shown.
                    detailsDialog.setProjectManager(projectManager);
                    detailsDialog.setPreviousDialog(this);

                    detailsDialog.projectName = projectName;
                    // The description is passed untrimmed.
                    detailsDialog.description = descriptionArea.getText();

                    // Hidden first; because detailsDialog is modal, the next call blocks until it
                    // closes, and this dialog stays hidden meanwhile.
                    this.setVisible(false);
                    detailsDialog.setVisible(true);
                } else {
                    ConfirmDialog.showMessage(this, "Unite PBX", "Project name exists.",
                            "Project with same name already exists.\n Please use different Project Name.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
                }
            } else {
                ConfirmDialog.showMessage(this, "Unite PBX", "Project name required.",
                        "Please enter 'Project Name'.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
            }
        }
        catch(Exception ex)
        {
            // Failures are only logged; this dialog keeps its state and stays as it was.
            ErrorLogger.log("Exception New Project Next :: "+ex,1);
        }
    }
    
    private void onCancel(ActionEvent evt) {
        // Closes only this dialog; the details dialog created in the constructor is left
        // untouched.
        this.dispose();
    }
    
    private void onNameKeyTyped(KeyEvent evt) {
        // keyTyped fires before the character enters the field, so the text passed on the next
        // line does not yet include the key being typed; filterKey runs before the length check.
        UiUtils.filterKey(evt);

        UiUtils.limitLength(evt, projectNameField.getText(), 30);
    }
    
    private void onDescriptionKeyTyped(KeyEvent evt) {
        // The same typed-key limit as the name field, here with 150.
        UiUtils.limitLength(evt, descriptionArea.getText(), 150);
    }

    public void setProjectManager(MainFrame frame) {
        // Must be called before Next is pressed for projectExists to see existing projects.
        projectManager = frame;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Opened without setProjectManager, so Next goes through the catch in
                // projectExists and any non-empty name is accepted.
                NewProjectDialog dialog = new NewProjectDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel addVoiceItemLabel;
    private javax.swing.JButton backButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JScrollPane descriptionScrollPane;
    private javax.swing.JButton finishButton;
    private javax.swing.JPanel formPanel;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JLabel pbxLabel;
    /**
     * Trimmed text is the project name checked for duplicates and passed to the details dialog.
     */
    private javax.swing.JTextField projectNameField;
    private javax.swing.JLabel projectNameLabel;
    private javax.swing.JPanel sidebarPanel;
    private javax.swing.JLabel sidebarProjectLabel;
    private javax.swing.JLabel wizardIconLabel;
    // End of variables declaration//GEN-END:variables
}
