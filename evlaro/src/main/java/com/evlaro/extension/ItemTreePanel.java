package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.data.ExtensionDao;

/**
 * The current project's item tree, built from AppConfig.rootItem: each voice item holds the voice
 * items and extensions under it. The tree is built again on the next paint once treeLoaded is
 * false, and AppConfig.rootItem is read again first once ViewState.cached is false.
 */
public class ItemTreePanel extends JPanel {

	public static boolean treeLoaded;
	/** Node user objects: ItemBean for a voice item, ExtensionItemBean for an extension. */
	public JTree tree;

	public ItemTreePanel() {
		super(new BorderLayout());
		tree = new JTree(new DefaultMutableTreeNode());
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				setText(label(((DefaultMutableTreeNode) value).getUserObject()));
				return this;
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		loadTree();
	}

	@Override
	public void paint(Graphics g) {
		// paint, not paintComponent: Swing skips paintComponent here, the scroll pane covering the whole panel
		super.paint(g);
		if (!ViewState.cached) {
			AppConfig.rootItem = new ExtensionDao().getItem(AppConfig.rootItemId);
			ViewState.cached = true;
			treeLoaded = false;
		}
		if (!treeLoaded)
			loadTree();
	}

	/** Builds the tree from AppConfig.rootItem, every row expanded. */
	void loadTree() {
		DefaultMutableTreeNode root = AppConfig.rootItem == null ? new DefaultMutableTreeNode("No project") : node(AppConfig.rootItem);
		tree.setModel(new DefaultTreeModel(root));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		treeLoaded = true;
	}

	private DefaultMutableTreeNode node(ItemBean item) {
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(item);
		for (ItemBean child : item.getItemList())
			n.add(node(child));
		for (ExtensionItemBean ext : item.getExtensionList())
			n.add(new DefaultMutableTreeNode(ext, false));
		return n;
	}

	/** The text of a node: "number - title" and, for an extension, its Skype contact. */
	static String label(Object o) {
		if (o instanceof ItemBean) {
			ItemBean item = (ItemBean) o;
			String title = item.getVoiceItemBean().getViTitle();
			return item.getParentId() == 0 ? title : item.getVoiceItemBean().getExtensionNumber() + " - " + title;
		}
		if (o instanceof ExtensionItemBean) {
			ExtensionItemBean ext = (ExtensionItemBean) o;
			return ext.getExtNumber() + " - " + ext.getExtTitle() + " (" + ext.getExtContact() + ")";
		}
		return String.valueOf(o);
	}
}
