/*
 * Shows a small popup panel, 250 px wide, listing text messages near the bottom-right corner of an
 * owner component. Only one panel exists: getInstance creates it the first time it gets a non-null
 * parent and returns that same panel afterwards. Callers queue text with addMessage and
 * removeMessage, and refresh rebuilds the rows between the fixed header and footer, resizes the
 * panel and shows it in a new Popup. The shown flag and the popup field record the current popup
 * for showAt, refresh and hidePopup.
 */
package com.evlaro.extension;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;

/**
 * @desc:                               Message Popup Panel
 */
public class MessagePopup extends JPanel {
    // Instance variables
    private static Component owner = null;
    /**
     * Shared single panel. The constructor is private, so getInstance is the only way to obtain
     * it.
     */
    private static MessagePopup instance = null;
    /**
     * Message texts in display order. Duplicates are kept, and each one becomes its own row.
     */
    private Vector messages = new Vector();
    /**
     * True while a popup obtained by showAt or refresh is on screen. showAt checks it to avoid
     * stacking a second popup.
     */
    private boolean shown = false;
    /**
     * Popup most recently obtained from PopupFactory. It stays null until showAt or refresh runs,
     * so hidePopup needs one of those calls first.
     */
    private Popup popup = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel footerPanel;
    private JPanel headerPanel;
    private JLabel closeButton;
    private JLabel logoLabel;
    private JLabel messageLabel;
    private JLabel headerBackground;
    private JPanel mainPanel;
    private JPanel messagePanel;
    // End of variables declaration//GEN-END:variables


    /** 
     * Creates new form MessagePopup 
     */
    private MessagePopup(Component owner) {
        // Init Components
        initComponents();

        // Set Owner
        this.owner = owner;
    }

    // Get Self Instance
    public static MessagePopup getInstance(Component parent) {
        // If no panel exists yet and parent is null, nothing is created and null is returned. Once
        // a panel exists, later parents are ignored.
        if (instance == null) {
            if (parent != null) {
                instance = new MessagePopup(parent);
            } else
                return instance;
        }
        return instance;
    }

    // Add Message
    public void addMessage(String message) {
        // Takes effect on screen only after the next refresh.
        messages.addElement(message);
    }

    // Remove Message
    public void removeMessage(String message) {
        // Vector.removeElement drops only the first equal entry, so one call removes only one of
        // two identical messages.
        messages.removeElement(message);
    }

    // Show
    public void showAt(int x, int y) {
        // Shows the panel at its base 250x70 size at the given screen point, whatever the number
        // of queued messages. Calls made while a popup is already shown do nothing.
        if (shown == false) {
            setSize(250, 70);
            popup = PopupFactory.getSharedInstance().getPopup(owner, this, x, y);
            popup.show();
            System.out.println("Popup");
            shown = true;
        }
    }

    // Reload
    public void refresh() { 
        try {
            // Hide if shown
            if (shown && popup != null) {
                // A Popup must not be used again once it has been hidden, so the old one is hidden
                // here and a new one is obtained further down.
                popup.hide();
                shown = false;
                System.out.println("Hide Popup");
            }

            // Remove all components except header and footer
            for (int i = mainPanel.getComponentCount() - 1; i >= 0; i--) {
                // Walks from the last index down so that removing a child does not shift the
                // indices still to be visited. Every child except the header and footer is
                // removed, including the row built by initComponents.
                Component item = mainPanel.getComponent(i);
                System.out.println("MainPanel :: " + item);
                if (item.equals(headerPanel)) {
                    System.out.println("HeaderPanel");
                } else if (item.equals(footerPanel)) {
                    System.out.println("HeaderPanel");
                } else {
                    System.out.println(item.getBounds().toString());
                    mainPanel.remove(item);
                }
            }

            // Add new message panel
            int sizeVector = messages.size();
            // Rows start 35 px down, just below the 30 px header, and each is placed 23 px lower
            // than the last. For example, three messages give rows at y 35, 58 and 81.
            if (sizeVector > 0) {
                int offset = 35;
                for (int i = 0; i < sizeVector; i++) {
                    // Add new panel
                    mainPanel.add(createMessageRow((String)messages.elementAt(i), offset));

                    // Calculate offset
                    offset += 23;
                }
            } else {
                // An empty list still gets one row, so the panel never shows without a body.
                mainPanel.add(createMessageRow("No New Message", 35));
            }

            // Calculate size
            int height = 70;
            // One row fits the base 70 px height, and each further row adds 23 px. Three messages
            // give 70 + 2*23 = 116, so the footer moves to y 106.
            if (sizeVector > 1) {
                height += (sizeVector - 1) * 23;
            }
            mainPanel.setSize(mainPanel.getWidth(), height);
            footerPanel.setBounds(footerPanel.getX(), height - 10,
                                  footerPanel.getWidth(), footerPanel.getHeight());
            setPreferredSize(new Dimension(mainPanel.getWidth(), height));

            // Calculate max position
            int maxX = owner.getX() + owner.getWidth();
            // These are the right and bottom edges of the owner. The popup is placed 260 px left
            // of the right edge (250 px wide plus a 10 px margin) and height + 10 px above the
            // bottom edge.
            int maxY = owner.getY() + owner.getHeight();
            
            // Create popup
            popup = PopupFactory.getSharedInstance().getPopup(owner, this, maxX - 260, maxY - (height + 10));
            popup.show();
            shown = true;

            // Start popup timer
            PopupTimer timer = new PopupTimer();
            // A new PopupTimer is created and started on every refresh.
            timer.start();
        } catch (Exception e) {
            // Any exception during the rebuild is printed and not rethrown to the caller.
            e.printStackTrace();
        }
    }

    public void hidePopup() {
        // Works only after showAt or refresh has set popup. It is also what the header close icon
        // calls.
        popup.hide();
        shown = false;
    }

    /**
     * Builds one white 210x20 row at the given y offset, positioned absolutely inside mainPanel's
     * null layout.
     */
    private JPanel createMessageRow(String message, int posY) {
        // Create Panel
        JPanel panelResult = new JPanel();
        panelResult.setBackground(new Color(255, 255, 255));
        panelResult.setLayout(null);
        panelResult.setBounds(10, posY, 210, 20);

        // Add Text Label
        panelResult.add(createMessageLabel(message));

        return panelResult;
    }

    private JLabel createMessageLabel(String message) {
        JLabel label = new JLabel();
        label.setText(message);
        label.setBounds(10, 4, 210, 14);
        return label;
    }

    /** 
     * Build form layout
     */
    private void initComponents() {
        mainPanel = new JPanel();
        messagePanel = new JPanel();
        messageLabel = new JLabel();
        footerPanel = new JPanel();
        headerPanel = new JPanel();
        closeButton = new JLabel();
        logoLabel = new JLabel();
        headerBackground = new JLabel();

        // Every container here uses a null layout, so each child is visible only through the
        // setBounds call made after it is added.
        setLayout(null);

        mainPanel.setBackground(new Color(255, 255, 255));
        mainPanel.setBorder(BorderFactory.createLineBorder(new Color(226, 228, 228)));
        mainPanel.setLayout(null);

        messagePanel.setBackground(new Color(255, 255, 255));
        messagePanel.setLayout(null);

        messageLabel.setText("jLabel3");
        messagePanel.add(messageLabel);
        messageLabel.setBounds(10, 4, 210, 14);

        // With a null layout, children added earlier are painted on top of later ones. The order
        // of the add calls therefore sets the stacking.
        mainPanel.add(messagePanel);
        messagePanel.setBounds(10, 35, 230, 20);

        footerPanel.setBackground(new Color(236, 237, 237));
        footerPanel.setBorder(BorderFactory.createLineBorder(new Color(226, 228, 228)));
        footerPanel.setLayout(null);

        mainPanel.add(footerPanel);
        footerPanel.setBounds(0, 60, 250, 10);

        headerPanel.setBackground(new Color(236, 237, 237));
        headerPanel.setBorder(BorderFactory.createLineBorder(new Color(226, 228, 228)));
        headerPanel.setLayout(null);

        closeButton.setHorizontalAlignment(SwingConstants.CENTER);
        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/close_small.PNG")));
        closeButton.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    onCloseClicked(evt);
                }
            });
        headerPanel.add(closeButton);
        closeButton.setBounds(225, 5, 20, 20);

        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/cclogo_small.PNG")));
        headerPanel.add(logoLabel);
        logoLabel.setBounds(4, 4, 20, 20);

        headerBackground.setIcon(new ImageIcon(getClass().getResource("/com/evlaro/images/message_header_back.PNG")));
        // Added last to the header, so the background image is painted beneath the close and logo
        // icons.
        headerPanel.add(headerBackground);
        headerBackground.setBounds(0, 0, 250, 30);

        mainPanel.add(headerPanel);
        headerPanel.setBounds(0, 0, 250, 30);

        add(mainPanel);
        // The base layout is a 30 px header, a row at y 35 and a 10 px footer at y 60, 70 px in
        // total. refresh stretches this height.
        mainPanel.setBounds(0, 0, 250, 70);
    }

    private void onCloseClicked(MouseEvent evt) {
        hidePopup();
    }
}
