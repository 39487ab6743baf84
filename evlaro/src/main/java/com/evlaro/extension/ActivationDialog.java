/*
 * Collects a five-part product activation key, plus an IP address when the machine reports zero or
 * several local addresses, and registers it through LicenseManager. The constructor reads the
 * local addresses once and decides whether the IP row is shown. Key listeners upper-case each
 * segment and move focus to the next one once it holds five characters. onActivate checks the IP,
 * then the key, joins the segments with dashes, registers them and stores the returned status in
 * the shared Config.licenseStatus, offering a restart when that status changed. A successful
 * registration or an exception closes the dialog, while a validation failure shows a message and
 * leaves it open for correction.
 */
package com.evlaro.extension;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;

import com.evlaro.license.Config;
import com.evlaro.license.LicenseManager;
import com.evlaro.license.NetworkInfo;

public class ActivationDialog extends javax.swing.JDialog {

    /**
     * When true, a changed license status after registration raises no restart prompt; main opens
     * the dialog with true.
     */
    private boolean fromStartup;
    /**
     * Owner window that is disposed after a successful registration; may be null, as in main.
     */
    private ActivationOwner parentDialog;
    /**
     * Built once in the constructor and reused by every click on the help icon.
     */
    private HelpPopup helpPopup;
    /**
     * Local addresses read once at construction; its elements are Strings, cast back in isValidIp,
     * and its size decides ipCheckRequired.
     */
    private ArrayList ipAddresses;
    /**
     * When true, the typed IP must match one of ipAddresses and is passed to registerKey; when
     * false, registerKey receives null for the address.
     */
    private boolean ipCheckRequired;

    /**
     * Creates new form ActivationDialog
     */
    public ActivationDialog(java.awt.Frame parent, boolean modal, boolean fromStartup, ActivationOwner parentDialog) {
        super(parent, modal);
        // Must run before the lines below, because they call methods on the components it creates.
        initComponents();

        this.fromStartup = fromStartup;
        this.parentDialog = parentDialog;

        ipAddresses = NetworkInfo.getIpAddresses();
        int cnt = ipAddresses.size();

        // With exactly one local address the IP does not need to be entered
        if(cnt == 0 || cnt > 1) {
            // With zero addresses the check is still required, but isValidIp then has no address
            // to match, so onActivate always stops at the IP message.
            ipCheckRequired = true;
        } else {
            // The hidden field is never read, because onActivate skips isValidIp when this flag is
            // false.
            ipCheckRequired = false;
            ipLabel.setVisible(false);
            ipField.setVisible(false);
        }

        // Second key listener on this field, added after the one from initComponents, that
        // upper-cases the text on each key release, e.g. "ab1cd" becomes "AB1CD"; the event source
        // is this same field, so the assignment keeps the same component.
        segment1Field.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                segment1Field = (JTextField)e.getSource();
                String name = segment1Field.getText();
                segment1Field.setText(name.toUpperCase());
            }

            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {}
        });

        // Same upper-casing as for segment one.
        segment2Field.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                segment2Field = (JTextField)e.getSource();
                String name = segment2Field.getText();
                segment2Field.setText(name.toUpperCase());
            }

            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {}
        });

        // Same upper-casing as for segment one.
        segment3Field.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                segment3Field = (JTextField)e.getSource();
                String name = segment3Field.getText();
                segment3Field.setText(name.toUpperCase());
            }

            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {}
        });

        // Same upper-casing as for segment one.
        segment4Field.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                segment4Field = (JTextField)e.getSource();
                String name = segment4Field.getText();
                segment4Field.setText(name.toUpperCase());
            }

            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {}
        });

        // Same upper-casing as for segment one.
        segment5Field.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                segment5Field = (JTextField)e.getSource();
                String name = segment5Field.getText();
                segment5Field.setText(name.toUpperCase());
            }

            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {}
        });

        // Created after initComponents because it takes this dialog as its owner; onHelpClicked
        // shows it.
        helpPopup = new HelpPopup(this, "How to find IP address?", "Click on the \"Start\" button and then \"Run\" (or hold down the windows key and R). "
                                  + "Type \"cmd\" (without quotes) and hit enter. Once the box opens type \"ipconfig /all\" (without quotes) and hit enter. "
                                  + "This will show the IP Address e.g. 192.168.1.7", 400);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        activateButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        keyLabel = new javax.swing.JLabel();
        ipLabel = new javax.swing.JLabel();
        ipField = new javax.swing.JTextField();
        keyPanel = new javax.swing.JPanel();
        segment1Field = new javax.swing.JTextField();
        segment2Field = new javax.swing.JTextField();
        segment3Field = new javax.swing.JTextField();
        segment4Field = new javax.swing.JTextField();
        dash3Label = new javax.swing.JLabel();
        dash2Label = new javax.swing.JLabel();
        dash1Label = new javax.swing.JLabel();
        dash4Label = new javax.swing.JLabel();
        segment5Field = new javax.swing.JTextField();
        helpIcon = new javax.swing.JLabel();

        // Closing the window disposes it like Cancel; only the launcher in main adds an exit on
        // close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Registration");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        // With a null layout every component below is placed by absolute setBounds, so moving one
        // means editing its coordinates.
        getContentPane().setLayout(null);

        titleLabel.setText("<html><font face=\"arial\" size=\"16\">Enter Your Product Key</font><br> Type your 25 characters Product Activation Key.</html>");
        getContentPane().add(titleLabel);
        titleLabel.setBounds(20, 20, 530, 60);

        activateButton.setText("Activate");
        // Activate is the only route into onActivate; Enter in the key fields does not trigger it.
        activateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onActivate(evt);
            }
        });
        getContentPane().add(activateButton);
        activateButton.setBounds(290, 190, 100, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(400, 190, 100, 23);

        keyLabel.setText("Activation Key :");
        getContentPane().add(keyLabel);
        keyLabel.setBounds(20, 130, 100, 30);

        ipLabel.setText("IP Address :");
        getContentPane().add(ipLabel);
        ipLabel.setBounds(20, 90, 100, 20);

        // Of the IP field handlers only filterKeyInput acts; it runs on keyTyped so it can consume
        // a character before the field inserts it.
        ipField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onIpMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onIpMouseEntered(evt);
            }
        });
        ipField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIpAction(evt);
            }
        });
        ipField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onIpKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onIpKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                filterKeyInput(evt);
            }
        });
        getContentPane().add(ipField);
        ipField.setBounds(110, 90, 150, 25);

        segment1Field.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        segment1Field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIpFieldAction(evt);
            }
        });
        // onSegment1Key truncates to five characters and moves focus on; the constructor later
        // adds the upper-casing listener to the same field.
        segment1Field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSegment1Key(evt);
            }
        });

        segment2Field.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        segment2Field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSegment2Key(evt);
            }
        });

        segment3Field.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        segment3Field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSegment3Key(evt);
            }
        });

        segment4Field.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        segment4Field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSegment4Key(evt);
            }
        });

        dash1Label.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        dash1Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        dash1Label.setText("-");

        dash2Label.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        dash2Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        dash2Label.setText("-");

        dash3Label.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        dash3Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        dash3Label.setText("-");

        dash4Label.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        dash4Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        dash4Label.setText("-");

        segment5Field.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        segment5Field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSegment5Key(evt);
            }
        });

        // Lays out the five 60-pixel key fields separated by 10-pixel dash labels in one row, all
        // aligned on their text baseline.
        javax.swing.GroupLayout keyPanelLayout = new javax.swing.GroupLayout(keyPanel);
        keyPanel.setLayout(keyPanelLayout);
        keyPanelLayout.setHorizontalGroup(
            keyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(keyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(segment1Field, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dash1Label, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(segment2Field, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dash2Label, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(segment3Field, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dash3Label, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(segment4Field, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dash4Label, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(segment5Field, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(98, Short.MAX_VALUE))
        );
        keyPanelLayout.setVerticalGroup(
            keyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, keyPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(keyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(dash2Label)
                    .addComponent(dash3Label)
                    .addComponent(segment1Field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(segment2Field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(segment3Field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(segment4Field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(dash4Label)
                    .addComponent(segment5Field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(dash1Label))
                .addContainerGap())
        );

        getContentPane().add(keyPanel);
        // The panel itself is positioned absolutely inside the null-layout content pane.
        keyPanel.setBounds(100, 120, 480, 40);

        helpIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evlaro/images/Question_24x24.png"))); // NOI18N
        // A click opens the help popup at the mouse position.
        helpIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onHelpClicked(evt);
            }
        });
        getContentPane().add(helpIcon);
        helpIcon.setBounds(280, 90, 30, 24);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a fixed 568x263 dialog, e.g. on a 1920x1080 screen it goes to
        // x=(1920-568)/2=676, y=(1080-263)/2=408.
        setBounds((dim.width-568)/2, (dim.height-263)/2, 568, 263);
    }// </editor-fold>//GEN-END:initComponents

    private void onCancel(ActionEvent e) {
        // Closes without touching Config.licenseStatus or the owner dialog.
        dispose();
    }

    private void onActivate(ActionEvent e) {
        // Wait cursor for the registration; it is reset in the catch and again at the end of the
        // method.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        try{
            // Short-circuit: when no IP is required, isValidIp is not called and the field text is
            // ignored.
            if(!ipCheckRequired || isValidIp(ipField.getText().trim())) {
                if(isKeyValid()) {
                    // E.g. segments ABCDE, FGHIJ, KLMNO, PQRST, UVWXY become
                    // "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY", 25 key characters plus four dashes.
                    String licenceKey = segment1Field.getText()+"-"+segment2Field.getText()+"-"+segment3Field.getText()+"-"+segment4Field.getText()+"-"+segment5Field.getText();

                    LicenseManager mgr = new LicenseManager();
                    String ipAddress = null;

                    if(ipCheckRequired) {
                        // Sent only when the user had to enter it; otherwise registerKey receives
                        // null.
                        ipAddress = ipField.getText();
                    }

                    // Its return value becomes the new global license status; an exception from it
                    // jumps to the catch below.
                    int status = mgr.registerKey(licenceKey, ipAddress);

                    // Previous status kept to detect whether this registration changed it.
                    int oldHashVal = Config.licenseStatus;

                    Config.licenseStatus = status;

                    // A changed license status only takes effect after a restart
                    if(!fromStartup && oldHashVal != status) {
                        // If the chosen option is 1 the process exits at once; any other choice
                        // falls through to closing the dialogs.
                        int opt = ConfirmDialog.showMessage(this, "Unite PBX", "Restart application", "License Registered Successfully. \r\n Please restart the System to take effect.", 101, 5);

                        if(opt == 1) {
                            System.exit(0);
                        }
                    }

                    // The owner is closed before this dialog.
                    if(parentDialog != null) {
                        parentDialog.dispose();
                    }

                    ActivationDialog.this.dispose();
                } else {
                    // The dialog stays open so the user can correct the segments.
                    ConfirmDialog.showMessage(this, "Unite PBX", "Invalid key",
                            "Invalid activation key.", 103, 1);
                }
            } else {
                // Reached when the IP is empty or matches no local address; the key is not
                // checked.
                ConfirmDialog.showMessage(this, "Unite PBX", "Invalid IP Address",
                        "Invalid IP Address. Please check your IP Address and try again.", 103, 1);
            }
        } catch(Exception ex) {
            // Any failure leaves the license status at 0 rather than the previous value, and the
            // dialog closes.
            Config.licenseStatus = 0;
            
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            
            ConfirmDialog.showMessage(this, "Unite PBX", "Error", "Error occurred. Please try again.", 103, 1);

            ActivationDialog.this.dispose();
        }

        // Runs on every path, including after dispose in the success and error branches.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onIpAction(ActionEvent e) {
        
    }

    private void onIpKeyReleased(KeyEvent e) {
        
    }

    private void onIpKeyPressed(KeyEvent e) {

    }

    // Lets only digits, dots and editing keys into the IP field
    private void filterKeyInput(KeyEvent e) {
        char c = e.getKeyChar();

        // Consuming a keyTyped event stops the character from being inserted, e.g. '7' and '.'
        // pass while 'a' or ':' is dropped.
        if (c == KeyEvent.VK_BACK_SPACE
            || c == KeyEvent.VK_DELETE
            ||c == KeyEvent.VK_ENTER
            ||c == KeyEvent.VK_TAB
            || Character.isDigit(c)
            || c == KeyEvent.VK_PERIOD)
            return;
        else
            e.consume();
    }

    private void onIpFieldAction(ActionEvent e) {
        
    }

    /**
     * On key release, once the text holds five or more characters it is cut to its first five and
     * focus moves to segment two, e.g. "ABCDEF" leaves "ABCDE" here and the F is not carried over.
     */
    private void onSegment1Key(KeyEvent e) {
        String key = segment1Field.getText();

        if(key.length() > 4) {
            segment1Field.setText(key.substring(0, 5));
            segment2Field.requestFocus();
        }
    }

    private void onSegment2Key(KeyEvent e) {
        // Same truncation, then focus to segment three.
        String key = segment2Field.getText();

        if(key.length() > 4) {
            segment2Field.setText(key.substring(0, 5));
            segment3Field.requestFocus();
        }
    }

    private void onSegment3Key(KeyEvent e) {
        // Same truncation, then focus to segment four.
        String key = segment3Field.getText();

        if(key.length() > 4) {
            segment3Field.setText(key.substring(0, 5));
            segment4Field.requestFocus();
        }
    }

    private void onSegment4Key(KeyEvent e) {
        // Same truncation, then focus to segment five.
        String key = segment4Field.getText();

        if(key.length() > 4) {
            segment4Field.setText(key.substring(0, 5));
            segment5Field.requestFocus();
        }
    }

    private void onIpMouseEntered(MouseEvent e) {
    }

    private void onSegment5Key(KeyEvent e) {
        // After the last segment focus moves to Activate, so Space or Enter on the focused button
        // can start registration.
        String key = segment5Field.getText();

        if(key.length() > 4) {
            segment5Field.setText(key.substring(0, 5));
            activateButton.requestFocus();
        }
    }

    private void onIpMouseClicked(MouseEvent e) {
    }

    private void onHelpClicked(MouseEvent e) {
        // Uses screen coordinates so the popup opens where the click happened.
        helpPopup.showAt(e.getXOnScreen(), e.getYOnScreen());
    }

    private boolean isValidIp(String ip) {
        boolean flag = false;
        
        if(!"".equalsIgnoreCase(ip)) {
            if(ipCheckRequired) {
                for(Iterator i = ipAddresses.iterator(); i.hasNext();) {
                    String ip_addr = (String)i.next();

                    if(ip_addr.contains(ip)) {
                        flag = true;
                        break;
                    }
                }
            } else flag = true;
        }
        
        return flag;
    }

    /**
     * True only when all five trimmed segments are valid; the && chain stops at the first failing
     * segment.
     */
    private boolean isKeyValid() {
        boolean flag = false;

        if(isSegmentValid(segment1Field.getText().trim()) && isSegmentValid(segment2Field.getText().trim())
                && isSegmentValid(segment3Field.getText().trim()) && isSegmentValid(segment4Field.getText().trim())
                && isSegmentValid(segment5Field.getText().trim()))
            flag = true;

        return flag;
    }

    private boolean isSegmentValid(String key) {
        // Only the length is checked, so any five characters count, e.g. "AB12Z" passes and "ABCD"
        // fails.
        boolean flag = false;

        if(key.length() == 5)
            flag = true;

        return flag;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Runs on the event thread with a new frame as owner, fromStartup true and no owner
            // dialog; closing the window exits the JVM.
            public void run() {
                ActivationDialog dialog = new ActivationDialog(new javax.swing.JFrame(), true, true, null);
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
    private javax.swing.JButton activateButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel dash1Label;
    private javax.swing.JLabel dash2Label;
    private javax.swing.JLabel dash3Label;
    private javax.swing.JLabel dash4Label;
    private javax.swing.JLabel helpIcon;
    /**
     * Read only when ipCheckRequired is true.
     */
    private javax.swing.JTextField ipField;
    private javax.swing.JLabel ipLabel;
    private javax.swing.JLabel keyLabel;
    private javax.swing.JPanel keyPanel;
    /**
     * The five key segments are read by isKeyValid (trimmed) and onActivate (joined into the key).
     */
    private javax.swing.JTextField segment1Field;
    private javax.swing.JTextField segment2Field;
    private javax.swing.JTextField segment3Field;
    private javax.swing.JTextField segment4Field;
    private javax.swing.JTextField segment5Field;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
