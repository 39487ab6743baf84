/*
 * Builds the main window, registers it in AppConfig, loads the records folder from the stored
 * settings, and fills the menus. It then shows the current project through refresh(). Project menu
 * items open their dialogs only when hasProject() finds a current project. The Groups menu is
 * rebuilt from stored groups each time it opens. Tool panels open in separate non-modal windows
 * through showWindow.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.evlaro.beans.CCBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.contacts.ContactStore;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.dao.GroupValidator;
import com.evlaro.model.GroupRecord;
import com.evlaro.model.DeviceInfo;

/** The main window: a menu bar that opens the dialogs, and the content panel that shows the project. */
public class MainFrame extends JFrame {

	public JPanel mainComponent;
	JMenu fileMenu;
	JMenu helpMenu;
	JMenu toolsMenu;
	JMenu projectMenu;
	JMenu groupsMenu;

	public MainFrame() {
		super("Skype PBX");
		// Set first, so code that reaches the frame through AppConfig.mainFrame, such as
		// ContactPanel's Disk Settings button, finds this one.
		AppConfig.mainFrame = this;
		// The popup is asked for here with the frame; PopupTimer later asks for it with null.
		MessagePopup.getInstance(this);
		DeviceInfo disk = new ContactStore().loadSettings();
		// With no stored settings, recordsRoot keeps whatever value it had.
		if (disk != null)
			AppConfig.recordsRoot = disk.getIpAddress();
		// Closing the window ends the JVM, the same as File > Exit.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		mainComponent = new JPanel(new BorderLayout());
		mainComponent.setBackground(UiUtils.backgroundColor);
		getContentPane().add(mainComponent, BorderLayout.CENTER);

		JMenuBar menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		helpMenu = new JMenu("Help");
		addItem(fileMenu, "New Project", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				NewProjectDialog dialog = new NewProjectDialog(MainFrame.this, true);
				dialog.setProjectManager(MainFrame.this);
				dialog.setVisible(true);
			}
		});
		addItem(fileMenu, "MySQL Settings", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new MySqlConfigDialog(MainFrame.this, true).setVisible(true);
			}
		});
		addItem(fileMenu, "Exit", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.exit(0);
			}
		});
		addItem(helpMenu, "Activate", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// No ActivationOwner is passed here, unlike from KeyDialog.
				new ActivationDialog(MainFrame.this, true, false, null).setVisible(true);
			}
		});
		addItem(helpMenu, "About", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ConfirmDialog.showMessage(MainFrame.this, "About", "Skype PBX", "A PBX for the Skype account of this desktop.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			}
		});
		toolsMenu = new JMenu("Tools");
		addItem(toolsMenu, "Recorded Calls", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showWindow("Recorded Calls", new CompletionListener());
			}
		});
		addItem(toolsMenu, "Contacts", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Each click builds a new ContactPanel in its own window, and the static fields of
				// ContactPanel then refer to the newest one.
				showWindow("Contacts", new ContactPanel());
			}
		});
		addItem(toolsMenu, "Messages", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MessagePopup.getInstance(MainFrame.this).refresh();
			}
		});
		projectMenu = new JMenu("Project");
		addItem(projectMenu, "Call Personalization", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (hasProject())
					new CallPersonalizationDialog(MainFrame.this, true, AppConfig.currentProject).setVisible(true);
			}
		});
		addItem(projectMenu, "Caller Greetings", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (hasProject())
					new GreetingEditorDialog(MainFrame.this, true, 0, null, AppConfig.currentProject).setVisible(true);
			}
		});
		addItem(projectMenu, "Voice Prompts", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (hasProject())
					new VoicePromptDialog(MainFrame.this, true, AppConfig.currentProject).setVisible(true);
			}
		});
		addItem(projectMenu, "SMTP Settings", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (hasProject())
					new SmtpSettingsDialog(MainFrame.this, true, AppConfig.currentProject, null).setVisible(true);
			}
		});
		// Groups: "New Group" and the stored groups, read each time the menu opens.
		groupsMenu = new JMenu("Groups");
		// Rebuilt on each opening, so groups added since the last opening appear. For example, two
		// stored groups give New Group, a separator, then the two group items.
		groupsMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent evt) {
				groupsMenu.removeAll();
				// A fresh GroupRecord, so the editor starts blank.
				addItem(groupsMenu, "New Group", groupOpener(new GroupRecord()));
				// A raw list; each element is cast to GroupRecord below.
				ArrayList groups = new GroupValidator().getGroups();
				if (!groups.isEmpty())
					groupsMenu.addSeparator();
				for (int i = 0; i < groups.size(); i++) {
					GroupRecord group = (GroupRecord) groups.get(i);
					addItem(groupsMenu, group.getName(), groupOpener(group));
				}
			}

			public void menuDeselected(MenuEvent evt) {
			}

			public void menuCanceled(MenuEvent evt) {
			}
		});
		menuBar.add(fileMenu);
		menuBar.add(projectMenu);
		menuBar.add(groupsMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
		setSize(1000, 720);
		setLocationRelativeTo(null);
		// Called after the menu bar is set, so the first project panel opens under complete menus.
		refresh();
	}

	/** Shows the panel in the content panel. */
	public void addPanel(JPanel panel) {
		// BorderLayout lays out only the latest component added at CENTER, and revalidate and
		// repaint make the change show at once.
		mainComponent.add(panel, BorderLayout.CENTER);
		mainComponent.revalidate();
		mainComponent.repaint();
	}

	public void setProjectTitle(String name) {
		setTitle("Skype PBX - " + name);
	}

	/** The stored projects as rows {id, name, description}; the argument is not used. */
	public Vector<String[]> getProjects(String name) {
		return new ExtensionDao().getProjects();
	}

	/** Shows the current project's panel, its item tree read again; nothing when there is no project. */
	public void refresh() {
		AppSettings settings = new AppSettings();
		CCBean project = settings.getCurrentProject();
		// Cleared before the check, so with no current project the content panel is left empty.
		mainComponent.removeAll();
		if (project != null) {
			settings.open(project);
			ProjectPanel panel = new ProjectPanel(this);
			panel.projectNameValueLabel.setText(project.getProjectName());
			panel.descriptionArea.setText(project.getDescription());
			addPanel(panel);
			setProjectTitle(project.getProjectName());
		}
		// Done in both cases, so an emptied panel is also redrawn.
		mainComponent.revalidate();
		mainComponent.repaint();
	}

	/** Shows the panel in a window of its own over the main window. */
	void showWindow(String title, JPanel panel) {
		// Not modal, so the main window stays usable; disposing on close frees each window.
		JDialog window = new JDialog(this, title, false);
		window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		window.add(panel);
		window.setSize(800, 480);
		window.setLocationRelativeTo(this);
		window.setVisible(true);
	}

	/** Opens the group in GroupEditDialog. */
	ActionListener groupOpener(final GroupRecord group) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new GroupEditDialog(MainFrame.this, true, group).setVisible(true);
			}
		};
	}

	/** True when a project is open; otherwise asks the user to create one. */
	boolean hasProject() {
		// The message appears only when no project is open; the return value tests the same field.
		if (AppConfig.currentProject == null)
			JOptionPane.showMessageDialog(this, "Please create a project first (File > New Project).");
		return AppConfig.currentProject != null;
	}

	/** Adds a menu item that runs the listener. */
	JMenuItem addItem(JMenu menu, String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}
}
