package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.callrecord.UiUtils;

/** The "Inbound Calls" tab of a project: the item tree the callers go through. */
public class InboundCallsPanel extends JPanel {

	/** True while a dialog edits an item of the tree. */
	public static boolean editInProgress;
	public ItemTreePanel treePanel;
	private MainFrame mainFrame;

	public InboundCallsPanel() {
		super(new BorderLayout());
		setBackground(UiUtils.backgroundColor);
		treePanel = new ItemTreePanel();
		add(treePanel, BorderLayout.CENTER);
		JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
		actions.setOpaque(false);
		for (final String action : new String[] { "Add Voice Item", "Add Extension", "Edit" }) {
			JButton button = new JButton(action);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					openItemDialog(action);
				}
			});
			actions.add(button);
		}
		add(actions, BorderLayout.NORTH);
	}

	/**
	 * Opens the dialog of the action for the selected tree item: an add goes under the selected
	 * voice item (the root when none is selected, the extension's voice item for an extension).
	 */
	void openItemDialog(String action) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePanel.tree.getLastSelectedPathComponent();
		if (node == null && action.equals("Edit")) {
			JOptionPane.showMessageDialog(mainFrame, "Please select the item to edit.");
			return;
		}
		if (node == null)
			node = (DefaultMutableTreeNode) treePanel.tree.getModel().getRoot();
		if (node.getUserObject() instanceof ExtensionItemBean) {
			if (action.equals("Edit")) {
				ExtensionSettingsDialog dialog = new ExtensionSettingsDialog(mainFrame, true, ExtensionSettingsDialog.MODE_EDIT,
						((ExtensionItemBean) node.getUserObject()).getItemId());
				dialog.setOwner(mainFrame);
				dialog.setVisible(true);
				return;
			}
			node = (DefaultMutableTreeNode) node.getParent();
		}
		String itemId = ((ItemBean) node.getUserObject()).getItemId();
		if (action.equals("Add Extension")) {
			ExtensionSettingsDialog dialog = new ExtensionSettingsDialog(mainFrame, true, ExtensionSettingsDialog.MODE_ADD, itemId);
			dialog.setOwner(mainFrame);
			dialog.setVisible(true);
		} else {
			VoiceItemDialog dialog = new VoiceItemDialog(mainFrame, true, action.equals("Edit") ? VoiceItemDialog.MODE_EDIT : VoiceItemDialog.MODE_ADD,
					itemId, null, 1);
			dialog.setMainFrame(mainFrame);
			dialog.setVisible(true);
		}
	}

	public void setMainFrame(MainFrame frame) {
		this.mainFrame = frame;
	}
}
