/*
 * Edits an existing group's name, description and membership, then saves it. The constructor
 * builds the widgets, then loadGroup fills the fields from the GroupRecord and splits the stored
 * contacts into two lists: agents outside the group on the left and current members on the right.
 * The > and < buttons move the selected entry between the lists, and updateButtons re-selects the
 * first entries and decides which move buttons are enabled, so at least one member is kept. Save
 * checks the name and members, writes the edited values into the same GroupRecord, saves it
 * through GroupValidator and refreshes the main frame, while Reset reloads everything from the
 * record.
 */
package com.evlaro.extension;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.data.dao.GroupValidator;
import com.evlaro.model.Agent;
import com.evlaro.model.GroupRecord;

public class GroupEditDialog extends JDialog {
	/**
	 * Source of the contact list. It is created in initComponents, which must run before loadGroup
	 * reads it.
	 */
	private SkypeContactManager store;
	/**
	 * Set only after a successful save, from AppConfig, so the main window can be refreshed.
	 */
	private MainFrame mainWindow;
	private JButton removeButton;
	private JButton addButton;
	private JList agentList;
	private JButton cancelButton;
	private JTextArea descriptionArea;
	private JTextField nameField;
	private JLabel descriptionLabel;
	private JLabel nameLabel;
	private JLabel memberLabel;
	private JLabel agentLabel;
	private JPanel mainPanel;
	private JPanel infoPanel;
	private JPanel membersPanel;
	private JScrollPane agentScroll;
	private JScrollPane memberScroll;
	private JScrollPane descriptionScroll;
	private JButton resetButton;
	private JButton saveButton;
	private JList memberList;
	/**
	 * Created in the constructor; saveGroup builds its own GroupValidator for the name check and
	 * the save.
	 */
	private GroupValidator groupManager;
	/**
	 * The record being edited. loadGroup reads it and saveGroup writes the edited values back into
	 * it, so the caller's object changes when a save succeeds.
	 */
	private GroupRecord group;

	/**
	 * Order matters: initComponents creates the lists and the store, loadGroup then fills them,
	 * and updateButtons runs last so the first entries are selected once the lists hold data.
	 */
	public GroupEditDialog(java.awt.Frame parent, boolean modal,GroupRecord group) {
		super(parent, modal);
		this.group=group;
		initComponents();
		this.getContentPane().setBackground(UiUtils.backgroundColor);
		groupManager=new GroupValidator();
		loadGroup();
		setLocationRelativeTo(parent);
		updateButtons();
	}


	private void initComponents() {

        mainPanel = new JPanel();
        infoPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        membersPanel = new JPanel();
        removeButton = new JButton();
        addButton = new JButton();
        memberScroll = new JScrollPane();
        memberList = new JList<Object>();
        agentLabel = new JLabel();
        agentScroll = new JScrollPane();
        agentList = new JList<Object>();
        memberLabel = new JLabel();
        saveButton = new JButton();
        resetButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Edit Group");
        java.awt.Image img=Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png"));
		setIconImage(img);
        setResizable(false);

        infoPanel.setBorder(BorderFactory.createTitledBorder("Basic Information"));

        nameLabel.setText("Group Name");

        nameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onNameAction(evt);
			}
        });
        nameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				nameKeyTyped(evt);
			}
        });

        descriptionLabel.setText("Description");

        descriptionArea.setColumns(20);
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(5);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				descriptionKeyTyped(evt);
			}
        });
        descriptionScroll.setViewportView(descriptionArea);

        GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
        infoPanel.setLayout(infoPanelLayout);
        // The labels share a fixed 90 px column, and the name field and description area start at
        // 300 px and stretch to fill the rest of the width.
        infoPanelLayout.setHorizontalGroup(
            infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(infoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descriptionLabel)
                    .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descriptionScroll, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap())
        );
        infoPanelLayout.setVerticalGroup(
            infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(infoPanelLayout.createSequentialGroup()
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionScroll, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Agents that can be added go in the left column, the > and < buttons in the middle, and
        // current members on the right; both lists allow only one selection at a time.
        membersPanel.setBorder(BorderFactory.createTitledBorder("Agent Skype ID/ Phone Number"));

        removeButton.setFont(new java.awt.Font("Arial Black", java.awt.Font.BOLD, 12));
        removeButton.setText("<");
        removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeMember(evt);
			}
        });

        addButton.setFont(new java.awt.Font("Arial Black", java.awt.Font.BOLD, 12));
        addButton.setText(">");
        addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addMember(evt);
			}
        });

        // Both lists use DefaultListModel because loadGroup, addMember and removeMember cast the
        // model to it in order to add and remove entries.
        memberList.setModel(new DefaultListModel<Object>());
        memberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        memberScroll.setViewportView(memberList);

        agentLabel.setText("Choose Agents");

        agentList.setModel(new DefaultListModel<Object>());
        agentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        agentScroll.setViewportView(agentList);
        // loadGroup uses this store right after initComponents returns.
        store=new SkypeContactManager();

        memberLabel.setText("Selected Group Members");

        GroupLayout membersPanelLayout = new GroupLayout(membersPanel);
        membersPanel.setLayout(membersPanelLayout);
        membersPanelLayout.setHorizontalGroup(
            membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, membersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(agentLabel)
                    .addComponent(agentScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, membersPanelLayout.createSequentialGroup()
                        .addGroup(membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(addButton)
                            .addComponent(removeButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(memberScroll, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                    .addComponent(memberLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18))
        );
        membersPanelLayout.setVerticalGroup(
            membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(membersPanelLayout.createSequentialGroup()
                .addGroup(membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(membersPanelLayout.createSequentialGroup()
                        .addComponent(memberLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGroup(membersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(membersPanelLayout.createSequentialGroup()
                                .addGap(35, 35, 35)
                                .addComponent(addButton)
                                .addGap(28, 28, 28)
                                .addComponent(removeButton))
                            .addGroup(membersPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(memberScroll, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(membersPanelLayout.createSequentialGroup()
                        .addComponent(agentLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(agentScroll, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(infoPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(membersPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(infoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(membersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveGroup(evt);
			}
        });

        resetButton.setText("Reset");
        resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onResetClicked(evt);
			}
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onCancelClicked(evt);
			}
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Save, Reset and Cancel sit right-aligned under the main panel, pushed there by a
        // stretchable gap of at least 207 px.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(207, Short.MAX_VALUE)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(resetButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addGap(28, 28, 28))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(resetButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        // pack sizes the window from the group layouts before the constructor centers it on the
        // parent.
        pack();
	}


	/**
	 * Moves the selected member back to the agent list. When the member list holds one entry, it
	 * disables the button and keeps that member, so this path never empties a group. With no
	 * selection it shows a warning.
	 */
	private void removeMember(ActionEvent evt) {
		if(!memberList.isSelectionEmpty()){
			if(((DefaultListModel)memberList.getModel()).getSize()==1){
				removeButton.setEnabled(false);
			}else{
				((DefaultListModel)agentList.getModel()).addElement(memberList.getSelectedValue());
				((DefaultListModel)memberList.getModel()).removeElement(memberList.getSelectedValue());
				updateButtons();
			}
		}else{
			// With a null parent the warning is centered on the screen rather than on this dialog.
			JOptionPane.showMessageDialog(null,
					"Please select the group members.","Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
	/**
	 * Selects the first entry of each list so the move buttons have a target without a click. Add
	 * is enabled when any agent is available, remove only when there are two or more members: with
	 * members [a, b] remove is on, with [a] it is off.
	 */
	private void updateButtons() {
		if (agentList.getModel().getSize()>0) {
			agentList.setSelectedIndex(0);
			addButton.setEnabled(true);
		}else{
			addButton.setEnabled(false);
		}
		if (memberList.getModel().getSize()>1) {
			memberList.setSelectedIndex(0);
			removeButton.setEnabled(true);
		}else{
			memberList.setSelectedIndex(0);
			removeButton.setEnabled(false);
		}
	}
	/**
	 * Appends the selected agent to the end of the member list and takes it out of the agent list,
	 * then refreshes selection and button state; with no selection it warns.
	 */
	private void addMember(ActionEvent evt) {
		if(!agentList.isSelectionEmpty()){
			((DefaultListModel)memberList.getModel()).addElement(agentList.getSelectedValue());
			((DefaultListModel)agentList.getModel()).removeElement(agentList.getSelectedValue());
			updateButtons();
		}else{
			JOptionPane.showMessageDialog(null,
					"Please select the agent.","Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
	/**
	 * Fills the fields and both lists from the record and the stored contacts. A contact joins the
	 * agent list only when its id matches none of group.getAgentIds(), ignoring case; for example,
	 * contacts a, b, c with ids {B} give agents a and c. The member list is then rebuilt from
	 * group.getMembers() in order, so Reset drops moves made since the last load.
	 */
	private void loadGroup(){
		nameField.setText(group.getName());
		descriptionArea.setText(group.getDescription());
		// Copies the name as loaded into the record's original name, before the user has edited
		// the field.
		group.setOriginalName(group.getName());
		ArrayList members=group.getMembers();
		ArrayList list=store.loadContactInfos();
		((DefaultListModel)agentList.getModel()).clear();
		String[] agentIds=group.getAgentIds();
		// Each contact is compared against every group id, so the work grows with the number of
		// contacts times the number of ids.
		for(int i=0;i<list.size();i++){
			String id=((Agent)list.get(i)).getId();
			boolean notMember=true;
			for(int k=0;k<agentIds.length;k++){
				if (agentIds[k].equalsIgnoreCase(id)) {
					notMember=false;
					break;
				}
			}
			if(notMember){
				((DefaultListModel)agentList.getModel()).addElement(id);
			}
		}
		((DefaultListModel)memberList.getModel()).clear();
		for(int i=0;i<members.size();i++){
			((DefaultListModel)memberList.getModel()).add(i,members.get(i));
		}
	}
	/**
	 * Checks run in this order: blank name, then the name lookup, then an empty member list, then
	 * a taken name. Each failure warns and returns, leaving the dialog open and the record
	 * unchanged.
	 */
	private void saveGroup(ActionEvent evt) {
		if(nameField.getText().trim().equalsIgnoreCase("")){
			JOptionPane.showMessageDialog(this,
					"Please Enter Group Name.","Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// If anything in this block throws, the save ends with an error message and the dialog
		// stays open.
		try {
			GroupValidator gv=new GroupValidator();
			// Passes the trimmed new name together with the record's current name, which still
			// holds the name from before this save.
			boolean exists=gv.isNameTaken(nameField.getText().trim(), group.getName());
			if(((DefaultListModel)memberList.getModel()).isEmpty()){
				JOptionPane.showMessageDialog(this,
						"Please add at least one agent.","Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (exists) {
				JOptionPane.showMessageDialog(this,
						"Group already Exists. \r\nPlease enter different group name.",
						"Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Copies the member entries into a new list in display order; that list becomes the
			// record's members.
			Object[] items=((DefaultListModel)memberList.getModel()).toArray();
			ArrayList agents=new ArrayList();
			for(int i=0;i<items.length;i++){
				agents.add(items[i]);
			}
			// The record is changed only after every check has passed, just before the save call.
			group.setName(nameField.getText().trim());
			group.setDescription(descriptionArea.getText().trim());
			group.setMembers(agents);
			gv.save(group);
			// After the save, the main frame is fetched and refreshed before this dialog closes.
			mainWindow=AppConfig.getMainFrame();
			mainWindow.refresh();
			this.dispose();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Unable to save the group.","Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Closes without writing to the record, so list moves and field edits are dropped.
	 */
	private void onCancelClicked(ActionEvent evt){
		this.dispose();
	}
	/**
	 * Reloads the fields and lists from the record, then restores the default selection and button
	 * state.
	 */
	private void onResetClicked(ActionEvent evt){
		loadGroup();
		updateButtons();
	}
	private void onNameAction(ActionEvent evt){

	}
	/**
	 * keyTyped fires before the character reaches the field, so the length check sees the text
	 * without it; the cap here is 25 characters.
	 */
	private void nameKeyTyped(KeyEvent evt){
		UiUtils.filterKey(evt);
		UiUtils.limitLength(evt, nameField.getText(), 25);
	}
	/**
	 * Same filtering as the name field, with a 90-character cap on the description.
	 */
	private void descriptionKeyTyped(KeyEvent evt){
		UiUtils.filterKey(evt);
		UiUtils.limitLength(evt, descriptionArea.getText(), 90);
	}
}
