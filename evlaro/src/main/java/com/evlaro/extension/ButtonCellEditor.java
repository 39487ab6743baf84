package com.evlaro.extension;

import com.evlaro.callrecord.AppConfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * ButtonCellEditor editor for table cells with no fancy extras
 */
class ButtonCellEditor extends AbstractCellEditor implements TableCellRenderer,
		TableCellEditor, ActionListener {

    // table that holds the cells that are using button
    JTable table;
    // component for table cells to use as button
    JButton renderButton;
    // component for table cells to use as button
    JButton editButton;
    /**
     * Cell text captured when editing starts and returned unchanged as the editor value. A browsed
     * path is written with table.setValueAt instead.
     */
    String currentValue;

    /**
     * Create a renderButton and an editButton and install this object as
     * renderer and editor of the given column
     */
    public ButtonCellEditor(JTable table, int column) {
        // One instance serves as both renderer and editor for one column. The render button only
        // paints cells; the edit button receives clicks.
        super();
        this.table = table;
        renderButton = new JButton();

        editButton = new JButton();
        editButton.setFocusPainted(false);
        // Clicks on the edit button are handled in actionPerformed.
        editButton.addActionListener(this);
        TableColumnModel colModel = table.getColumnModel();
        // column which contain the cells that have button as component
        colModel.getColumn(column).setCellRenderer(this);
        colModel.getColumn(column).setCellEditor(this);

    }

    /**
     * render button at the cell and display on the table
     * 
     * @return a component which represent the cell
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // Focus wins over selection: a focused cell keeps normal button colours even when
        // selected.
        if (hasFocus) {
            renderButton.setForeground(table.getForeground());
            renderButton.setBackground(UIManager.getColor("Button.background"));
        } else if (isSelected) {
            renderButton.setForeground(table.getSelectionForeground());
            renderButton.setBackground(table.getSelectionBackground());
        } else {
            renderButton.setForeground(table.getForeground());
            renderButton.setBackground(UIManager.getColor("Button.background"));
        }
        // A null cell value shows as an empty button.
        renderButton.setText((value == null) ? "" : value.toString());
        return renderButton;
    }

    /**
     * Preparing a component to be edited and used to set the cell content in
     * the table
     * 
     * @return the edit button showing the cell value
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        currentValue = (value == null) ? "" : value.toString();
        editButton.setText(currentValue);
        return editButton;
    }

    /**
     * To get new value of edited cell
     */
    public Object getCellEditorValue() {
        return currentValue;
    }

    /**
     * Actions performed when ActionEvent occur
     */
    public void actionPerformed(ActionEvent e) {
        // Editing ends before the modal chooser opens, so the table commits the unchanged
        // currentValue and no editor stays active during the dialog.
        fireEditingStopped();
        String action = e.getActionCommand();
        // A JButton's action command defaults to its text, so this runs only for cells whose value
        // is "Browse".
        if (action.equals("Browse")) {
            // A row must be selected; column 1 holds the path that is read here and replaced
            // below.
            String previous = table.getValueAt(table.getSelectedRow(), 1)
                    .toString(); // to store old value
            JFileChooser jc = new JFileChooser(new File(AppConfig.soundsPath));
            FileFilter filter = new FileFilter() {
                public boolean accept(File f) {
                    // This match is case-sensitive, so files ending in ".WAV" are hidden.
                    if (f.isDirectory() || f.getPath().endsWith(".wav")) {
                        return true;
                    }
                    return false;
                }

                public String getDescription() {
                    return ".wav";
                }
            };
            jc.setFileFilter(filter);
            jc.setAcceptAllFileFilterUsed(false);
            File selectedFile = jc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? jc.getSelectedFile() : null;
            // A cancelled chooser or a null selection leaves the cell unchanged.
            if (selectedFile != null) {
                // A typed file name may not exist; it is rejected and the cell is left unchanged.
                if (!selectedFile.exists()) {
                    // validation for existing File
                    JOptionPane.showMessageDialog(null,
                            "Selected file does not exist.");
                    return;
                }
                String newValue = selectedFile.getPath();
                table.setValueAt(newValue, table.getSelectedRow(), 1);
                if (!previous.equalsIgnoreCase(newValue)) {
                }

            }
        }
    }

}
