package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.UiUtils;

/** The main window: a menu bar that opens the dialogs, and the content panel that shows the project. */
public class MainFrame extends JFrame {

	public JPanel mainComponent;
	JMenu fileMenu;
	JMenu helpMenu;

	public MainFrame() {
		super("Skype PBX");
		AppConfig.mainFrame = this;
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		mainComponent = new JPanel(new BorderLayout());
		mainComponent.setBackground(UiUtils.backgroundColor);
		getContentPane().add(mainComponent, BorderLayout.CENTER);

		JMenuBar menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		helpMenu = new JMenu("Help");
		addItem(fileMenu, "Exit", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.exit(0);
			}
		});
		addItem(helpMenu, "About", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ConfirmDialog.showMessage(MainFrame.this, "About", "Skype PBX", "A PBX for the Skype account of this desktop.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		});
		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
		setSize(1000, 720);
		setLocationRelativeTo(null);
	}

	/** Adds a menu item that runs the listener. */
	JMenuItem addItem(JMenu menu, String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}
}
