/*
 * Shows the callers personalized for one project in a read-only table and lets the user add, edit,
 * delete or inspect them. The table is filled from CallerStore.getCallersByProject. Each row keeps
 * its caller id in a sixth column of zero width, and every action reads the id from there. Add and
 * Edit open a modal PersonalizeDialog and reload the table once it closes. Delete asks for
 * confirmation, removes the caller through the store, then reloads. A right-click selects the row
 * under the pointer, remembers its id in selectedCallerId, and offers a View Details popup.
 */
package com.evlaro.extension;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import com.evlaro.data.CallerStore;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.model.CallerRecord;

public class CallPersonalizationDialog extends javax.swing.JDialog {
    /**
     * View-side handle on model column 5, shrunk to zero width in the constructor so the id stays
     * readable from the model without showing.
     */
    TableColumn hiddenIdColumn;
    private javax.swing.JLabel addLabel;
    private javax.swing.JLabel deleteLabel;
    private javax.swing.JLabel viewDetailLabel;
    private javax.swing.JLabel editLabel;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel projectNameLabel;

    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel personalizePanel;
    private javax.swing.JScrollPane tableScrollPane;

    private javax.swing.JTextField projectNameField;

    public javax.swing.JTable callerTable;
    private CallerStore callerManager;
    /**
     * Store used by reloadCallerTable and deleteSelectedCaller; it stays null until the
     * constructor assigns it, so a reload before that point fails inside reloadCallerTable's catch
     * and leaves the table empty.
     */
    private CallerStore callerStore = null;
    private String projectName;
    private JPopupMenu popupMenu;
    /**
     * Caller id captured on the last right-click so the popup action can use it after the menu
     * closes; zero means none, and the popup action skips zero.
     */
    private int selectedCallerId;

    /**
     * initComponents must run first, because every following statement touches components it
     * creates; the project name is stored before reloadCallerTable, which filters callers by it.
     */
    public CallPersonalizationDialog(java.awt.Frame parent, boolean modal, String projectName) {
        super(parent, modal);
        initComponents();
        this.projectName = projectName;
        projectNameField.setText(projectName);
        // With column reordering off, view column indexes equal model indexes, which every
        // getValueAt(row, 5) and setValueAt(..., 5) call in this class depends on.
        callerTable.getTableHeader().setReorderingAllowed(false);

        callerManager = new CallerStore();
        // the Id column stays in the model but is not shown
        hiddenIdColumn = callerTable.getColumnModel().getColumn(5);
        // A zero maximum stops the user from dragging the column wider, and zero minimum and
        // preferred widths let it collapse fully.
        hiddenIdColumn.setMaxWidth(0);
        hiddenIdColumn.setMinWidth(0);
        hiddenIdColumn.setPreferredWidth(0);
        // Assigned before reloadCallerTable on the next line, which reads this field.
        callerStore = new CallerStore();
        reloadCallerTable();
        // Hand cursors make the four text labels look like clickable links.
        editLabel.setCursor(Cursor.getPredefinedCursor(
                Cursor.HAND_CURSOR));
        addLabel.setCursor(Cursor.getPredefinedCursor(
                Cursor.HAND_CURSOR));
        deleteLabel.setCursor(Cursor.getPredefinedCursor(
                Cursor.HAND_CURSOR));
        viewDetailLabel.setCursor(Cursor.getPredefinedCursor(
                Cursor.HAND_CURSOR));
        // The popup must exist before any right-click reaches showTablePopup, which calls
        // popupMenu.show.
        createPopupMenu();

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        personalizePanel = new javax.swing.JPanel();
        tableScrollPane = new javax.swing.JScrollPane();
        callerTable = new javax.swing.JTable();
        deleteLabel = new javax.swing.JLabel();
        addLabel = new javax.swing.JLabel();
        editLabel = new javax.swing.JLabel();
        viewDetailLabel = new javax.swing.JLabel();
        projectNameLabel = new javax.swing.JLabel();
        projectNameField = new javax.swing.JTextField();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Call Personalization");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
        setResizable(false);

        personalizePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Personalize Contact"));

        // Six columns; only index 5, "Id", holds the store id, while "Sr. No." is a display
        // counter rebuilt on every reload.
        callerTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{

                },
                new String[]{
                        "Sr. No.", "Caller Name", "Caller ID/Phone No.", "Personalized Agent ID", "Welcome Message", "Id"
                }
        ) {
            // Integer for the first column makes JTable use its number renderer, so serial numbers
            // are right-aligned.
            Class[] columnClasses = new Class[]{
                    Integer.class, String.class, String.class, String.class, String.class, Object.class
            };
            // No cell is editable, so caller data changes only through PersonalizeDialog and the
            // store.
            boolean[] editable = new boolean[]{
                    false, false, false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return editable[col];
            }
        }

        );
        callerTable.setGridColor(new java.awt.Color(241, 240, 240));
        callerTable.setRowHeight(20);
        callerTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        callerTable.setShowVerticalLines(false);
        callerTable.getTableHeader().setReorderingAllowed(false);
        // mouseClicked drives the right-click popup; mousePressed is forwarded to onTablePressed,
        // which has an empty body.
        callerTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                showTablePopup(me);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                onTablePressed(evt);
            }
        });
        tableScrollPane.setViewportView(callerTable);

        deleteLabel.setForeground(new java.awt.Color(0, 51, 255));
        deleteLabel.setText("Delete");
        // Each action label pairs a click handler with enter/exit handlers that underline the text
        // while the pointer is over it.
        deleteLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                deleteSelectedCaller(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onDeleteHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onDeleteExit(evt);
            }
        });

        addLabel.setForeground(new java.awt.Color(0, 51, 255));
        addLabel.setText("Add");
        addLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openAddDialog(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onAddHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onAddExit(evt);
            }
        });

        editLabel.setForeground(new java.awt.Color(0, 51, 255));
        editLabel.setText("Edit");
        editLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openEditDialog(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onEditHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onEditExit(evt);
            }
        });

        viewDetailLabel.setForeground(new java.awt.Color(0, 51, 255));
        viewDetailLabel.setText("View Detail");
        viewDetailLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showDetailOfSelected(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onViewDetailHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onViewDetailExit(evt);
            }
        });

        projectNameLabel.setText("Project Name");

        // Shows the project name passed to the constructor; it is display only.
        projectNameField.setEditable(false);

        javax.swing.GroupLayout personalizePanelLayout = new javax.swing.GroupLayout(personalizePanel);
        personalizePanel.setLayout(personalizePanelLayout);
        personalizePanelLayout.setHorizontalGroup(
                personalizePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(personalizePanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(personalizePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, personalizePanelLayout.createSequentialGroup()
                                                .addComponent(projectNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(projectNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 235, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
                                                .addComponent(addLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(editLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(deleteLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(viewDetailLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())

        );
        personalizePanelLayout.setVerticalGroup(
                personalizePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(personalizePanelLayout.createSequentialGroup()
                                .addGroup(personalizePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(editLabel)
                                        .addComponent(addLabel)
                                        .addComponent(deleteLabel)
                                        .addComponent(viewDetailLabel)
                                        .addComponent(projectNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(projectNameLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                                .addContainerGap())
        );

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });

        javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(personalizePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(personalizePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(closeButton)
                                .addGap(16, 16, 16))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        Dimension d = Toolkit.getDefaultToolkit()
                .getScreenSize();
        // Integer division centres the window, for example on a 1920 by 1080 screen x = (1920 -
        // 645) / 2 = 637 and y = (1080 - 481) / 2 = 299.
        setBounds((d.width - 645) / 2, (d.height - 481) / 2, 645, 481);

    }

    private void onDeleteHover(java.awt.event.MouseEvent evt) {
        // A JLabel renders text wrapped in html tags as HTML, which gives the underline;
        // onDeleteExit restores the plain text.
        deleteLabel.setText("<html><u>Delete</u></html>");
    }

    private void onDeleteExit(java.awt.event.MouseEvent evt) {
        deleteLabel.setText("Delete");
    }

    private void onAddHover(java.awt.event.MouseEvent evt) {
        addLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Besides the underline, this sets the same hand cursor the constructor already set.
        addLabel.setText("<html><u>Add</u></html>");
    }

    private void onAddExit(java.awt.event.MouseEvent evt) {
        addLabel.setText("Add");
    }

    /**
     * A null record with mode "Add" asks PersonalizeDialog for a new caller. The dialog is modal,
     * so setVisible blocks until it closes, and only then does the reload pick up what was saved.
     */
    private void openAddDialog(java.awt.event.MouseEvent evt) {
        new PersonalizeDialog(AppConfig.mainFrame, true, "Add", null, projectName).setVisible(true);
        reloadCallerTable();
    }

    private void onTablePressed(java.awt.event.MouseEvent evt) {

    }

    /**
     * With no selection it only warns. Otherwise it reads the id from hidden column 5 and deletes
     * only on an explicit Yes.
     */
    private void deleteSelectedCaller(java.awt.event.MouseEvent evt) {
        if (callerTable.getSelectedRow() < 0) {
            JOptionPane.showMessageDialog(this,
                    "Please select the row.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        } else {
            // The row index is captured before the confirm dialog opens, so it still names the row
            // that was selected when Delete was clicked.
            int rowToBeDeleted = callerTable.getSelectedRow();
            // The cell holds the value stored from getId() during reload; it is turned into text
            // and parsed back to an int.
            int callerId = Integer.parseInt(callerTable.getValueAt(rowToBeDeleted, 5).toString());
            int opt = JOptionPane.showConfirmDialog(this,
                    "Do you want to Remove Caller? ",
                    "Confirmation", JOptionPane.YES_NO_OPTION);
            // Any other answer, including closing the dialog, keeps the caller.
            if (JOptionPane.YES_OPTION == opt) {

                // The caller is deleted in the store before the model row is removed. The full
                // reload that follows rebuilds the serial numbers: with three callers, deleting
                // one leaves two rows numbered 1 and 2.
                callerStore.deleteCaller(callerId);
                DefaultTableModel dm = (DefaultTableModel) callerTable.getModel();
                dm.removeRow(rowToBeDeleted);
                callerTable.setModel(dm);
                reloadCallerTable();
            }
        }
    }


    /**
     * DISPOSE_ON_CLOSE gives the window's close box the same effect.
     */
    private void closeDialog(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Builds the CallerRecord from the selected row's cells (columns 1 to 4 and the id from column
     * 5) rather than refetching it from the store. The play button is enabled for edit mode. After
     * the modal dialog closes, the table is reloaded.
     */
    private void openEditDialog(java.awt.event.MouseEvent evt) {
        if (callerTable.getSelectedRow() > -1) {
            CallerRecord callerRecord = new CallerRecord();
            callerRecord.setCallerName(callerTable.getValueAt(callerTable.getSelectedRow(), 1).toString());
            callerRecord.setPhoneNumber(callerTable.getValueAt(callerTable.getSelectedRow(), 2).toString());
            callerRecord.setAgentId(callerTable.getValueAt(callerTable.getSelectedRow(), 3).toString());
            callerRecord.setWelcomeMessage(callerTable.getValueAt(callerTable.getSelectedRow(), 4).toString());
            callerRecord.setId(Integer.parseInt(callerTable.getValueAt(callerTable.getSelectedRow(), 5).toString()));
            PersonalizeDialog personalizeDialog = new PersonalizeDialog(AppConfig.mainFrame, true, "Edit", callerRecord, projectName);
            personalizeDialog.playButton.setEnabled(true);
            personalizeDialog.setVisible(true);
            reloadCallerTable();
        } else
            JOptionPane.showMessageDialog(this,
                    "Please select the row.",
                    "Warning", JOptionPane.WARNING_MESSAGE);

    }

    private void onEditHover(java.awt.event.MouseEvent evt) {
        editLabel.setText("<html><u>Edit</u></html>");

    }

    private void onEditExit(java.awt.event.MouseEvent evt) {
        editLabel.setText("Edit");
    }

    /**
     * Acts only on the right button. It first moves the single selection to the row under the
     * pointer, so the id read from column 5 belongs to the row the menu is about.
     */
    private void showTablePopup(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            int row = callerTable.rowAtPoint(event.getPoint());
            callerTable.getSelectionModel().setSelectionInterval(row, row);
            selectedCallerId = Integer.parseInt(callerTable.getValueAt(row, 5).toString());
            System.out.println("de               " + selectedCallerId);
            // The popup opens at the click point, given in table coordinates.
            popupMenu.show(callerTable, event.getX(), event.getY());

        }
    }

    /**
     * Left-click path to the same detail view the popup offers; it uses the current selection
     * instead of selectedCallerId.
     */
    private void showDetailOfSelected(MouseEvent evt) {
        int rowNumber = callerTable.getSelectedRow();
        if (rowNumber > -1) {
            int callerId = Integer.parseInt(callerTable.getValueAt(rowNumber, 5).toString());
            showCallerDetail(callerId);
        } else
            JOptionPane.showMessageDialog(this,
                    "Please select the row.",
                    "Warning", JOptionPane.WARNING_MESSAGE);

    }

    private void onViewDetailHover(java.awt.event.MouseEvent evt) {
        viewDetailLabel.setText("<html><u>View Detail</u></html>");
    }

    private void onViewDetailExit(java.awt.event.MouseEvent evt) {
        viewDetailLabel.setText("View Detail");
    }

    /**
     * Id 0 is ignored. Otherwise the record is fetched fresh through a local CallerStore, which
     * shadows the field, and its four values are laid out in an HTML table; JOptionPane renders a
     * message that starts with html tags as HTML. The message is parented to AppConfig.mainFrame
     * rather than this dialog.
     */
    private void showCallerDetail(int callerId) {
        if ((callerId != 0)) {
            CallerStore callerStore = new CallerStore();
            CallerRecord persObj = callerStore.getCaller(callerId);
            String html = "<html><table><tr><td><b>Caller Name </b></td><td>" + persObj.getCallerName() + "</td></tr>" +
                    "<tr><td><b>Caller ID/Phone No</b></td><td>" + persObj.getPhoneNumber() + "</td></tr>" +
                    "<tr><td><b>Personalized Agent ID </b></td><td>" + persObj.getAgentId() + "</td></tr>" +
                    "<tr><td><b>Welcome Message </b></td><td>" + persObj.getWelcomeMessage() + "</td></tr></table></html>";
            JOptionPane.showMessageDialog(AppConfig.mainFrame, html, "Detail", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * The menu has one item, View Details, whose action reads selectedCallerId at click time, so
     * it always uses the id from the latest right-click.
     */
    private void createPopupMenu() {
        popupMenu = new JPopupMenu();
        JMenuItem viewDetailsMenu = new JMenuItem("View Details");
        popupMenu.add(viewDetailsMenu);
        viewDetailsMenu.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {

                if (0 != selectedCallerId) {
                    showCallerDetail(selectedCallerId);
                }
            }

        });
    }

    /**
     * Clears the model, then inserts one row per caller of projectName. Each record goes in at row
     * 0, so the list order is reversed on screen. For a list A, B, C: A gets serial 3, B gets 2, C
     * gets 1, and the rows read C 1, B 2, A 3 from the top.
     */
    public void reloadCallerTable()

    {
        try {
            DefaultTableModel dataModel = (DefaultTableModel) callerTable.getModel();
            // setRowCount(0) drops every row, so repeated reloads never duplicate entries.
            dataModel.setRowCount(0);

            ArrayList callerList = callerStore.getCallersByProject(projectName);
            // A null or empty list leaves the table empty.
            if (callerList != null && (callerList.size() > 0)) {
                int rowVal = 0;
                int sr = callerList.size();
                // every record is inserted at the top, so serial numbers count down
                for (int i = 0; i < callerList.size(); i++) {
                    // An empty six-cell row is inserted first so the setValueAt calls have a row
                    // to fill.
                    dataModel.insertRow(rowVal, new String[6]);
                    callerTable.setValueAt(sr, rowVal, 0);
                    callerTable.setValueAt(((CallerRecord) callerList.get(i)).getCallerName(), rowVal, 1);
                    callerTable.setValueAt(((CallerRecord) callerList.get(i)).getPhoneNumber(), rowVal, 2);
                    callerTable.setValueAt(((CallerRecord) callerList.get(i)).getAgentId(), rowVal, 3);
                    callerTable.setValueAt(((CallerRecord) callerList.get(i)).getWelcomeMessage(), rowVal, 4);
                    // The id goes into the zero-width column, where the edit, delete and detail
                    // actions read it.
                    callerTable.setValueAt(((CallerRecord) callerList.get(i)).getId(), rowVal, 5);
                    sr--;
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; rows already inserted remain, so the table may be
            // partly filled.
            e.printStackTrace();
        }


    }

    /**
     * Standalone launcher: it builds the dialog on the event dispatch thread with an empty project
     * name and a throwaway frame. Closing the window ends the JVM through System.exit.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                CallPersonalizationDialog dialog = new CallPersonalizationDialog(new javax.swing.JFrame(), true, "");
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
