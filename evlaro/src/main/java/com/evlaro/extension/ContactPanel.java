/*
 * Shows saved contacts in a read-only, single-selection table, and the recorded-call disk settings
 * beneath it. search() fills the table, either with every contact from ContactStore or with the
 * CallRecordManager name filter. It rewrites the contacts list and the table rows together, and
 * the selection listener relies on that when it turns a row index into a list index. The disk
 * labels are static, so each new panel replaces the ones the class holds, and they are filled once
 * when the panel is built.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.CallRecordManager;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.contacts.ContactStore;
import com.evlaro.model.ContactEntry;
import com.evlaro.model.DeviceInfo;

/** The contacts panel: the saved contacts with a name search, and the recorded-call disk settings. */
public class ContactPanel extends JPanel {

	// Static: RecordedCallDiskDialog and MediaPlayerThread reach them without the panel.
	public static JTable contactTable;
	public static JLabel locationLabel;
	public static JLabel maxSpaceLabel;
	public static JLabel minSpaceLabel;
	public static JLabel totalSpaceLabel;

	/**
	 * The contact at the selected row; search() sets it back to null, and it stays null until a
	 * row is picked again.
	 */
	public ContactEntry selectedContact;
	/**
	 * The last selected row index; search() does not reset it, so it can point past the rows of a
	 * newer, shorter result.
	 */
	public int lastRow;
	/** Opens the recorded-call disk settings. */
	public JButton recordButton;

	JTextField searchField;
	/**
	 * Kept in the same order as the table rows, so row n of the table is element n of this list.
	 */
	private ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
	/**
	 * No cell can be edited, so rows change only through search().
	 */
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Skype ID", "Phone" }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public ContactPanel() {
		super(new BorderLayout());
		setBackground(UiUtils.backgroundColor);

		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.setOpaque(false);
		searchField = new JTextField(20);
		JButton searchButton = new JButton("Search");
		ActionListener search = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				search();
			}
		};
		searchField.addActionListener(search);
		searchButton.addActionListener(search);
		searchPanel.add(new JLabel("Name"));
		searchPanel.add(searchField);
		searchPanel.add(searchButton);
		add(searchPanel, BorderLayout.NORTH);

		// Static, so building a second panel makes the class point at the new table.
		contactTable = new JTable(model);
		contactTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		contactTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				int row = contactTable.getSelectedRow();
				// Clearing the selection, as setRowCount(0) in search() does, gives -1, and the
				// previous values stay.
				if (row >= 0) {
					selectedContact = contacts.get(row);
					lastRow = row;
				}
			}
		});
		add(new JScrollPane(contactTable), BorderLayout.CENTER);

		// Five rows of two cells: four label pairs, then the button, leaving the last cell empty.
		JPanel diskPanel = new JPanel(new GridLayout(5, 2, 5, 3));
		diskPanel.setOpaque(false);
		diskPanel.setBorder(BorderFactory.createTitledBorder("Recorded call disk"));
		locationLabel = new JLabel();
		maxSpaceLabel = new JLabel();
		minSpaceLabel = new JLabel();
		totalSpaceLabel = new JLabel();
		diskPanel.add(new JLabel("Location"));
		diskPanel.add(locationLabel);
		diskPanel.add(new JLabel("Maximum Alloted Space (MB)"));
		diskPanel.add(maxSpaceLabel);
		diskPanel.add(new JLabel("Minimum Alloted Space (MB)"));
		diskPanel.add(minSpaceLabel);
		diskPanel.add(new JLabel("Total Space (MB)"));
		diskPanel.add(totalSpaceLabel);
		recordButton = new JButton("Disk Settings...");
		recordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Settings are loaded again on each click, so the dialog gets what is stored, not
				// what the labels show.
				new RecordedCallDiskDialog(AppConfig.mainFrame, true, new ContactStore().loadSettings()).setVisible(true);
			}
		});
		diskPanel.add(recordButton);
		add(diskPanel, BorderLayout.SOUTH);

		// With no stored settings the labels stay empty.
		DeviceInfo disk = new ContactStore().loadSettings();
		if (disk != null) {
			locationLabel.setText(disk.getIpAddress());
			maxSpaceLabel.setText(disk.getSerialNumber());
			minSpaceLabel.setText(disk.getModel());
			totalSpaceLabel.setText(disk.getMacAddress());
		}
		// The field is still empty here, so the table starts with every contact.
		search();
	}

	/** Lists the contacts whose name holds the typed text, or all of them when it is empty. */
	void search() {
		// Trimmed, so a field of spaces only counts as empty.
		String name = searchField.getText().trim();
		contacts = name.length() == 0 ? new ContactStore().getContacts() : new CallRecordManager().filterByName(name, "", "");
		// Old rows are cleared before the new list is added, which keeps rows and list index for
		// index.
		model.setRowCount(0);
		for (ContactEntry c : contacts) {
			model.addRow(new Object[] { c.getName(), c.getSkypeId(), c.getPhone() });
		}
		selectedContact = null;
	}
}
