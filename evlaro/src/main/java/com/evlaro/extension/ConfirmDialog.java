/*
 * Shows a modal message box with an icon, a bold heading, a message and one or two buttons, and
 * reports which button closed it. Callers use the static showMessage, which builds a new dialog,
 * fills its labels and buttons, blocks in setVisible until a button handler hides it, then returns
 * the result. The component fields and the result are static, so each new instance overwrites
 * them. showMessage reaches the newest dialog's widgets through those statics, so only one dialog
 * can be filled and shown at a time.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.TextWrapper;

public class ConfirmDialog extends JDialog {

	/**
	 * Static, so initComponents of every new instance replaces it; showMessage relies on that to
	 * reach the dialog it has just created.
	 */
	private static JButton cancelButton;
	private static JLabel titleLabel;
	private static JLabel iconLabel;
	private JPanel bannerPanel;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JPanel topPanel;
	private static JLabel messageLabel;
	private static JButton okButton;
	private static JPanel messagePanel;
	/**
	 * RESULT_NO and RESULT_CANCEL share the value 0, and BUTTONS_OK and BUTTONS_SINGLE share 1, so
	 * neither pair can be told apart by value.
	 */
	public static final int RESULT_NO=0;
	public static final int BUTTONS_OK=1;
	public static final int BUTTONS_SINGLE=1;
	public static final int RESULT_CANCEL=0;

	public static final int RESULT_NONE=-1;
	public static final int MESSAGE_PLAIN=4;
	public static final int BUTTONS_YES_NO=5;
	/**
	 * Written by the button handlers and read by showMessage after the modal dialog closes. It is
	 * reset to RESULT_NO at the start of each showMessage call, so closing the window with its
	 * close box returns 0.
	 */
	private static int result=RESULT_NO;

	public static final int ICON_QUESTION=101;
	public static final int ICON_WARNING=102;
	public static final int ICON_INFORMATION=103;

	public ConfirmDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		//make btton to act as both space and enter bar simultaneously
		InputMap im=(InputMap)UIManager.getDefaults().get("Button.focusInputMap");
		Object spaceActionKey=im.get(KeyStroke.getKeyStroke("pressed SPACE"));
		Object spaceActionKeyReleased=im.get(KeyStroke.getKeyStroke("released SPACE"));
		// The map comes from the shared UIManager defaults, so binding Enter to the space actions
		// here changes every button that uses this focus input map, not only this dialog's; the
		// JDialog-parent constructor does not do this.
		im.put(KeyStroke.getKeyStroke("pressed ENTER"), spaceActionKey);
		im.put(KeyStroke.getKeyStroke("released ENTER"), spaceActionKeyReleased);
	}

	public ConfirmDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}


	/**
	 * Any type other than ICON_QUESTION or ICON_WARNING, MESSAGE_PLAIN (4) included, falls through
	 * to the information image.
	 */
	public void updateIcon(int type){
		if (type==ICON_QUESTION) {
			iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/question_logo.png")));
		}else if(type==ICON_WARNING){
			iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/warning_logo.png")));
		}else{
			iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/information_logo.png")));
		}
	}

	/**
	 * Picks the parent from target: a Dialog is cast to JDialog, a JFrame is used directly, and
	 * anything else, null included, falls back to AppConfig.mainFrame. Returns 1 when the first
	 * button closed the dialog and RESULT_NO otherwise.
	 */
	public static int showMessage(Object target,String title,String heading,String text,int iconType,int btnType){
		result=RESULT_NO;
		ConfirmDialog dialog;
		if (target instanceof Dialog) {
			dialog=new ConfirmDialog(((JDialog)target), true);
		}else if(target instanceof JFrame){
			dialog=new ConfirmDialog(((JFrame)target), true);
		}else{
			dialog=new ConfirmDialog(AppConfig.mainFrame, true);
		}
		// Heading and text go into fixed-width 280 px HTML table cells so the labels wrap long
		// text; the strings are inserted as they are, so any markup in them is rendered.
		titleLabel.setText("<html><table><tr><td width=\"280\" height=\"35\">"+heading+"</td></tr></table>");
		dialog.setTitle(title);
		messageLabel.setText("<html><table><tr><td width=\"280\" height=\"90\">"+text+"</td></tr></table>");
		// BUTTONS_SINGLE hides Cancel and moves Ok to x=300, the slot Cancel used. Any value other
		// than 5 or 1 keeps both buttons, labelled Ok and Cancel.
		if(btnType==BUTTONS_YES_NO){
			okButton.setText("Yes");
			cancelButton.setText("No");
		}else if(btnType==BUTTONS_SINGLE){
			cancelButton.setVisible(false);
			okButton.setText("Ok");
			okButton.setBounds(300,20,okButton.getWidth(),okButton.getHeight());
		}else{
			okButton.setText("Ok");
			cancelButton.setText("Cancel");
		}
		dialog.updateIcon(iconType);
		// The dialog is always modal, so this blocks until a button hides it; then it is released.
		dialog.setVisible(true);
		dialog.dispose();
		return result;
	}

	/**
	 * Splits text with TextWrapper at 270 px using the panel's font and stacks one label per line,
	 * each 15 px tall with a 2 px gap, so rows start at y=5, 22, 39 and so on; a null or empty
	 * result adds nothing.
	 */
	private static void addWrappedText(String text) {
		int x=10;
		int y=5;
		int width=270;
		int height=15;
		int gap=2;
		TextWrapper t = new TextWrapper();
		String[] wrap = t.wrap(text, width,messagePanel.getFontMetrics(messagePanel.getFont()));
		if (wrap != null && wrap.length > 0) {
			for (int i = 0; i < wrap.length; i++) {
				addLabel(messagePanel,wrap[i],false,x,y,width,height);
				y=y+height+gap;
			}
		}
	}
	/**
	 * Creates a label at the given bounds, bold in the message panel's font when asked, and adds
	 * it to messagePanel.
	 */
	private static void addLabel(JPanel panel, String text,boolean bold,int x ,int y,int width,int height) {
		JLabel label = new JLabel(text);
		label.setBounds(x,y,width,height);
		if (bold) {
			label.setFont(new java.awt.Font(messagePanel.getFont().getName(), java.awt.Font.BOLD,messagePanel.getFont().getSize()));
		}
		messagePanel.add(label);
	}

	private void initComponents() {

        contentPanel = new JPanel();
        messagePanel = new JPanel();
        messageLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        topPanel = new JPanel();
        iconLabel = new JLabel();
        titleLabel = new JLabel();
        bannerPanel = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Unite PBX version 2.0");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);
        // Null layouts here and in the content and button panels mean each child is placed only by
        // its own setBounds call.
        getContentPane().setLayout(null);

        contentPanel.setBackground(new Color(255, 255, 255));
        contentPanel.setLayout(null);

        messagePanel.setBackground(new Color(255, 255, 255));
        // messageLabel fills the message panel, which sits at x=90, to the right of the icon
        // column.
        messagePanel.setLayout(new BorderLayout());
        messagePanel.add(messageLabel,BorderLayout.CENTER);
        contentPanel.add(messagePanel);
        messagePanel.setBounds(90, 70, 290, 100);

        buttonPanel.setBackground(new Color(236, 237, 237));
        buttonPanel.setBorder(BorderFactory.createLineBorder(new Color(226, 228, 228)));
        buttonPanel.setLayout(null);

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onOkClicked(evt);
			}
        });
        buttonPanel.add(okButton);
        okButton.setBounds(213, 20, 80, 23);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onCancelClicked(evt);
			}
        });
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(300, 20, 80, 23);

        contentPanel.add(buttonPanel);
        buttonPanel.setBounds(0, 180, 390, 60);

        topPanel.setBackground(new Color(255, 255, 255));
        topPanel.setLayout(null);

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/information_logo.png"))); // NOI18N
        topPanel.add(iconLabel);
        iconLabel.setBounds(10, 10, 70, 80);

        titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        topPanel.add(titleLabel);
        titleLabel.setBounds(90, 10, 290, 40);

        bannerPanel.setBackground(new Color(236, 237, 237));
        bannerPanel.setBorder(BorderFactory.createLineBorder(new Color(226, 228, 228)));

        GroupLayout bannerPanelLayout = new GroupLayout(bannerPanel);
        bannerPanel.setLayout(bannerPanelLayout);
        bannerPanelLayout.setHorizontalGroup(
            bannerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 388, Short.MAX_VALUE)
        );
        bannerPanelLayout.setVerticalGroup(
            bannerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 58, Short.MAX_VALUE)
        );

        topPanel.add(bannerPanel);
        bannerPanel.setBounds(0, 0, 390, 60);

        contentPanel.add(topPanel);
        topPanel.setBounds(0, 0, 390, 90);

        getContentPane().add(contentPanel);
        contentPanel.setBounds(0, 0, 390, 240);

        // Centers the 397 by 272 window on the screen; on a 1920 by 1080 screen it lands at (761,
        // 404).
        Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-397)/2, (screenSize.height-272)/2, 397, 272);
	}
	/**
	 * Stores 1 whichever label the button shows, then hides the dialog, which releases the blocked
	 * setVisible call in showMessage.
	 */
	private void onOkClicked(ActionEvent evt){
		if (okButton.getText().equalsIgnoreCase("Yes")) {
			result=1;
		}else{
			result=1;
		}
		setVisible(false);
	}
	/**
	 * Stores RESULT_NO in both branches and hides the dialog, so No and Cancel return the same
	 * value.
	 */
	private void onCancelClicked(ActionEvent evt){
		if (cancelButton.getText().equalsIgnoreCase("No")) {
			result=RESULT_NO;
		}else{
			result=RESULT_NO;
		}
		setVisible(false);
	}
	/**
	 * Opens an empty dialog on the event thread with a throwaway frame as parent; closing it ends
	 * the JVM.
	 */
	public static void main(String args[]) {

		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ConfirmDialog dialog = new ConfirmDialog(new JFrame(), true);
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
}
