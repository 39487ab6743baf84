/*
 * Shows a fixed-layout Swing dialog that collects a MySQL host, port, user name and password and
 * checks them by opening a JDBC connection. Test Connection only reports the result in a status
 * label. Save runs the same check and, only if it succeeds, writes the settings to
 * conf/mysqldb.xml under AppConfig.installPath, runs DatabaseInstaller on conf/unitepbxdb.sql and
 * closes the dialog. Two link labels open web pages through openBrowser, which picks a launch
 * method from the operating system name. main shows the dialog on its own and ends the JVM when
 * its window is closed from the title bar.
 */
package com.evlaro.extension;

import com.evlaro.beans.MySQLbean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.DatabaseInstaller;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Every panel uses a null layout, so each component's place comes only from its setBounds call,
 * and moving or resizing one means changing those numbers by hand.
 */
public class MySqlConfigDialog extends JDialog {

    /**
     * testConnection sets this whether the attempt succeeded or failed.
     */
    private boolean connectionTested = false; // set to true once the connection has been tested

    /** Creates new form MySQLConfig */
    public MySqlConfigDialog(java.awt.Frame parent,boolean modal){
            // When modal is true, setVisible blocks the caller until the dialog is disposed.
            super(parent,modal);
        initComponents();

        // The map is read from the look-and-feel defaults rather than from one button, so the
        // rebinding applies to every button that uses this shared map, not just this dialog's.
        InputMap input_map = (InputMap)UIManager.getDefaults().get("Button.focusInputMap");
        Object press = input_map.get(KeyStroke.getKeyStroke("pressed SPACE"));
        Object release = input_map.get(KeyStroke.getKeyStroke("released SPACE")); //mapping "space key" to "enter key" event
        // Enter reuses the Space actions so it activates the focused button. Both keystrokes are
        // mapped because the pressed action arms the button and the released action fires it.
        input_map.put(KeyStroke.getKeyStroke("pressed ENTER"), press);
        input_map.put(KeyStroke.getKeyStroke("released ENTER"), release);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        logoLabel = new JLabel();
        headerPanel = new JPanel();
        headerLabel = new JLabel();
        passwordLabel = new JLabel();
        userNameLabel = new JLabel();
        userNameField = new JTextField();
        testButton = new JButton();
        databaseIpLabel = new JLabel();
        databaseIpField = new JTextField();
        portLabel = new JLabel();
        portField = new JTextField();
        statusPanel = new JPanel();
        statusLabel = new JLabel();
        downloadLabel = new JLabel();
        referLabel = new JLabel();
        downloadLinkLabel = new JLabel();
        manualLinkLabel = new JLabel();
        settingsLabel = new JLabel();
        passwordField = new JPasswordField();

        // Closing from the title bar disposes the dialog, and windowClosing listeners still run
        // first, which main relies on.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("MySQL Configuration");
        setAlwaysOnTop(true);
        setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        getContentPane().setLayout(null);

        mainPanel.setBackground(new java.awt.Color(255, 255, 255));
        mainPanel.setLayout(null);

        buttonPanel.setBackground(new java.awt.Color(236, 237, 237));
        buttonPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(226, 228, 228)));
        buttonPanel.setLayout(null);

        saveButton.setText("Save");
        saveButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveSettings(evt);
            }
        });
        buttonPanel.add(saveButton);
        saveButton.setBounds(260, 20, 80, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(353, 20, 80, 23);

        mainPanel.add(buttonPanel);
        // The button strip fills y 310 to 380, the bottom of the 380-pixel-high main panel.
        buttonPanel.setBounds(0, 310, 460, 70);

        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evlaro/images/login.png"))); // NOI18N
        logoLabel.setText("jLabel1");
        mainPanel.add(logoLabel);
        logoLabel.setBounds(20, 10, 80, 80);

        headerPanel.setBackground(new java.awt.Color(236, 237, 237));
        headerPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(226, 228, 228)));
        headerPanel.setLayout(null);

        headerLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
        headerLabel.setText("MySQL Database Settings");
        headerPanel.add(headerLabel);
        headerLabel.setBounds(110, 20, 270, 20);

        mainPanel.add(headerPanel);
        headerPanel.setBounds(0, 0, 460, 60);

        passwordLabel.setText("Password");
        mainPanel.add(passwordLabel);
        passwordLabel.setBounds(110, 160, 100, 14);

        userNameLabel.setText("User Name");
        mainPanel.add(userNameLabel);
        userNameLabel.setBounds(110, 130, 100, 14);

        userNameField.setText("root");
        mainPanel.add(userNameField);
        userNameField.setBounds(200, 130, 230, 20);

        testButton.setText("Test Connection");
        testButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        testButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testConnection(evt);
            }
        });
        mainPanel.add(testButton);
        testButton.setBounds(300, 190, 130, 23);

        databaseIpLabel.setText("Database IP");
        mainPanel.add(databaseIpLabel);
        databaseIpLabel.setBounds(110, 70, 100, 20);

        databaseIpField.setText("localhost");
        mainPanel.add(databaseIpField);
        databaseIpField.setBounds(200, 70, 230, 20);

        portLabel.setText("Port");
        mainPanel.add(portLabel);
        portLabel.setBounds(110, 100, 100, 20);

        portField.setText("3306");
        mainPanel.add(portField);
        portField.setBounds(200, 100, 230, 20);

        statusPanel.setBackground(new java.awt.Color(255, 255, 255));
        statusPanel.setLayout(null);

        statusLabel.setForeground(new java.awt.Color(255, 0, 0));
        statusPanel.add(statusLabel);
        statusLabel.setBounds(10, 10, 290, 20);

        mainPanel.add(statusPanel);
        statusPanel.setBounds(110, 220, 320, 40);

        downloadLabel.setText("To download MySQL please visit ");
        mainPanel.add(downloadLabel);
        downloadLabel.setBounds(10, 270, 190, 14);

        referLabel.setText("Please refer");
        mainPanel.add(referLabel);
        referLabel.setBounds(10, 290, 70, 14);

        downloadLinkLabel.setForeground(new java.awt.Color(0, 0, 255));
        // A JLabel only renders this HTML and does not follow the anchor; clicks are handled by
        // the mouse listener below, which passes the address to openBrowser.
        downloadLinkLabel.setText("<html><a href=\\\"http://dev.mysql.com/downloads/mysql/\\\">http://dev.mysql.com/downloads/mysql/</a></html>");
        // The cursor changes are applied to the whole dialog, not the label, so mouseExited must
        // put the default cursor back.
        downloadLinkLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openMysqlDownloadLink(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                showHandCursorOnDownloadLink(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                showDefaultCursorOnDownloadLink(evt);
            }
        });
        mainPanel.add(downloadLinkLabel);
        downloadLinkLabel.setBounds(193, 270, 210, 14);

        manualLinkLabel.setForeground(new java.awt.Color(0, 0, 255));
        manualLinkLabel.setText("<html><a href=\\\"http://www.vendor.example/userguide.aspx\\\">Phone System User Manual</a></html>");
        manualLinkLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openUserManualLink(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                showHandCursorOnManualLink(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                showDefaultCursorOnManualLink(evt);
            }
        });
        mainPanel.add(manualLinkLabel);
        manualLinkLabel.setBounds(82, 290, 128, 14);

        settingsLabel.setText("for MySQL Settings");
        mainPanel.add(settingsLabel);
        settingsLabel.setBounds(215, 290, 120, 14);

        passwordField.setText("CHANGE_ME");
        mainPanel.add(passwordField);
        passwordField.setBounds(200, 160, 230, 20);

        getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 460, 380);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window; the bounds include the window decorations, so they are taller than
        // the 380-pixel panel. For a 1920x1080 screen: x = (1920-460)/2 = 730, y = (1080-407)/2 =
        // 336 after integer division.
        setBounds((screenSize.width-460)/2, (screenSize.height-407)/2, 460, 407);
    }


    /**
     * The config file is created before the connection is checked, so an empty mysqldb.xml can
     * remain after a failed save; settings are written into it only once a connection succeeds.
     */
    private void saveSettings(java.awt.event.ActionEvent evt){

        String outDir = AppConfig.installPath + File.separator + "conf";
        String outFilePath = outDir + File.separator + "mysqldb.xml";

        // If ensureDirectory returns false, file creation is skipped but the save still goes on to
        // the connection check below; creation errors are only printed.
        if(AppConfig.ensureDirectory(outDir)){

            try {
                File outFile = new File(outFilePath);
                if(!outFile.exists()){
                    outFile.createNewFile();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
        }

        MySQLbean mySqlDb = new MySQLbean();

        mySqlDb.setDatabaseIP(databaseIpField.getText());
        mySqlDb.setUserName(userNameField.getText());
        mySqlDb.setPassword(passwordField.getText());
        mySqlDb.setPort(portField.getText());
        
        // The connection is only a probe to gate the save; it is closed at once and not kept.
        Connection checked = openConnection(mySqlDb);
        if(checked != null){
            // A failure while closing the probe is ignored, since the check has already passed.
            try{ checked.close(); }catch(Exception ex){}

            // Settings are persisted before the import, so they stay saved even if the import
            // below fails and ends the process.
            AppConfig.saveMySqlSettings(outFilePath,mySqlDb); // save to file
            importDatabaseScript();
            dispose();
        }
        else{
            // The dialog stays open so the user can correct the fields and save again.
            statusPanel.setBackground(new java.awt.Color(255, 255, 204));
            statusLabel.setText("Connection failed");
        }
    }

    public Connection openConnection(MySQLbean params){

        Connection openConnection=null;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            openConnection = DriverManager.getConnection("jdbc:mysql://"
                    + params.getDatabaseIP()
                    + ":"+ params.getPort()
                    + "/mysql"
                    ,
                    params.getUserName(),
                    params.getPassword());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return openConnection;

    }

    /**
     * Reads the same four fields as saveSettings and only reports the outcome; nothing is saved.
     */
    private void testConnection(java.awt.event.ActionEvent evt){

        MySQLbean mySqlDb = new MySQLbean();

        mySqlDb.setDatabaseIP(databaseIpField.getText());
        mySqlDb.setUserName(userNameField.getText());
        mySqlDb.setPassword(passwordField.getText());
        mySqlDb.setPort(portField.getText());

        Connection checked = openConnection(mySqlDb);
        if(checked != null){
            try{ checked.close(); }catch(Exception ex){}

            // The foreground is set on each branch because an earlier test may have changed it
            // from the red set in initComponents.
            statusPanel.setBackground(new java.awt.Color(255, 255, 204));
            statusLabel.setForeground(Color.GREEN);
            statusLabel.setText("Connection established successfully");
        }
        else{
            statusPanel.setBackground(new java.awt.Color(255, 255, 204));
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Connection failed");
        }

        connectionTested = true;
    }

    /**
     * The event is not used, so any click on the label opens the page.
     */
    private void openMysqlDownloadLink(java.awt.event.MouseEvent evt){

        openBrowser("http://dev.mysql.com/downloads/mysql/");
    }

    private void openUserManualLink(java.awt.event.MouseEvent evt){

        openBrowser("http://www.vendor.example/userguide.aspx");
    }

    /**
     * Pairs with the exit handler below; hovering over either link gives the same hand cursor on
     * the dialog.
     */
    private void showHandCursorOnDownloadLink(java.awt.event.MouseEvent evt){
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void showDefaultCursorOnDownloadLink(java.awt.event.MouseEvent evt){
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void showHandCursorOnManualLink(java.awt.event.MouseEvent evt){
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void showDefaultCursorOnManualLink(java.awt.event.MouseEvent evt){
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Nothing is written. dispose does not raise windowClosing, so main's exit listener is not
     * triggered by this button.
     */
    private void cancel(java.awt.event.ActionEvent evt){

        dispose();
    }


    /**
    * Opens a web browser and navigates to URL
    */
    public void openBrowser(String url) {

       // The os.name prefix picks the launch method; any failure in any branch ends in the catch
       // below and is only printed, with no message to the user.
       String osName = System.getProperty("os.name");
          try {
         if (osName.startsWith("Mac OS")) {
        // The Apple class is loaded by reflection, so this code compiles and loads on systems
        // where it does not exist.
        Class fileMgr = Class.forName("com.apple.eio.FileManager");
        Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] { String.class });
        // The target is a static method, so invoke is given no instance.
        openURL.invoke(null, new Object[] {url});
         }
         else if (osName.startsWith("Windows"))
                   Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
         else { //assume Unix or Linux
        String[] browsers = {
       "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
        String browser = null;
        // Candidates are probed in order with which, and the loop stops at the first one that
        // exits with status 0. For example, with no firefox but with opera installed, the first
        // probe fails, the second returns 0, and opera is chosen.
        for (int count = 0; count < browsers.length && browser == null; count++)
           if (Runtime.getRuntime().exec( new String[] {"which", browsers[count]}).waitFor() == 0)
          browser = browsers[count];
                // This throw is caught just below, so if no browser is found the only result is a
                // printed stack trace.
                if (browser == null)
            throw new Exception("Could not find web browser");
        else
           Runtime.getRuntime().exec(new String[] {browser, url});
          }
           }catch (Exception e) {
            e.printStackTrace();
              }
    }

    /**
     * The connection values are read again from the fields and trimmed here, while the saved bean
     * and the connection check use them as typed.
     */
    private void importDatabaseScript(){
        try{
            // The script sits in the same conf directory as the saved settings file.
            String sql_filePath = AppConfig.installPath + File.separator + "conf" + File.separator + "unitepbxdb.sql";

            DatabaseInstaller installer = new DatabaseInstaller(
                    sql_filePath,
                    databaseIpField.getText().trim(),
                    portField.getText().trim(),
                    userNameField.getText().trim(),
                    passwordField.getText().trim());

           // Any exception from the constructor or from this call goes to the catch below.
           installer.initializeDatabase();

        }
        catch(Exception ex){
            // Any failure while installing is shown, then ends the process with status 1.
            JOptionPane.showMessageDialog(this, "The database could not be installed: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }






    // Variables declaration - do not modify
    private javax.swing.JTextField databaseIpField;
    /**
     * The status label and panel are shared by testConnection and saveSettings, and each result
     * overwrites the previous text.
     */
    private javax.swing.JLabel statusLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel manualLinkLabel;
    private javax.swing.JLabel settingsLabel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JLabel downloadLabel;
    private javax.swing.JLabel referLabel;
    private javax.swing.JLabel downloadLinkLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JLabel databaseIpLabel;
    private javax.swing.JLabel portLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton saveButton;
    /**
     * Its text is read through getText by the save, test and import paths alike.
     */
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JTextField portField;
    private javax.swing.JButton testButton;
    private javax.swing.JTextField userNameField;
    // End of variables declaration



    /**
    * @param args the command line arguments
    */
    public static void main(String args[]){

        // The dialog is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable(){

            public void run(){

                // A new, never-shown JFrame serves as the owner. Because the dialog is modal,
                // setVisible keeps events flowing while it waits for the dialog to close.
                MySqlConfigDialog dialog = new MySqlConfigDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter(){

                    // Only closing from the title bar reaches this; Save and Cancel call dispose,
                    // which does not raise windowClosing.
                    public void windowClosing(java.awt.event.WindowEvent e){

                        System.exit(0);
                    }
                });

                dialog.setVisible(true);
            }
        });
    }

}
