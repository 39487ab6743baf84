/*
 * Builds a project view. GroupLayout stacks a header (project name and a read-only description)
 * above a bordered panel, where an always-scrolling scroll pane wraps the tabbed pane. The
 * constructor must call initComponents first, then adds the inbound calls panel and a null-layout
 * outbound panel holding a CallFlowPanel. sizeOutboundPanel sets the flow panel's bounds and the
 * outbound panel's preferred size. paintComponent reruns it on each repaint after clearing the
 * outbound panel and re-adding the same flow panel.
 */
package com.evlaro.extension;

import com.evlaro.callrecord.UiUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.border.EtchedBorder;

/**
 * Project view with an info header and two tabs: Inbound Calls at index 0 and Outbound Calls at
 * index 1. The outbound tab holds a CallFlowPanel at a fixed position.
 */
public class ProjectPanel extends JPanel
{
  private JPanel tabsPanel;
	private JScrollPane tabsScrollPane;
	private JTabbedPane tabbedPane;
	private JPanel projectInfoPanel;
	private JLabel projectNameLabel;
	private JLabel descriptionLabel;
	private JScrollPane descriptionScrollPane;
 /**
  * Public so other code can set the shown values; initComponents fills them with the placeholder
  * texts "sample" and "This is the sample project.".
  */
 public JTextArea descriptionArea;
	public JLabel projectNameValueLabel;
 private MainFrame mainFrame;
 private InboundCallsPanel inboundPanel;
 /**
  * One instance for the panel's lifetime, removed and re-added to outboundPanel on every paint
  * rather than recreated.
  */
 private CallFlowPanel callFlowPanel;
 private JPanel outboundPanel;

 public ProjectPanel(MainFrame frame)
 {
   // This creates tabbedPane and the header widgets, so it must run before any addTab call below,
   // or tabbedPane would still be null.
   initComponents();

   this.inboundPanel = new InboundCallsPanel();
   this.inboundPanel.setMainFrame(frame);
   // Only the y position changes, to 50; x, width and height keep their current values.
   this.inboundPanel.setBounds(this.inboundPanel.getX(), 50, this.inboundPanel.getWidth(), this.inboundPanel.getHeight());
   this.tabbedPane.addTab("Inbound Calls", this.inboundPanel);

   this.outboundPanel = new JPanel();
   this.callFlowPanel = new CallFlowPanel();
   // With a null layout nothing positions or resizes the flow panel, so only the bounds set in
   // sizeOutboundPanel place it.
   this.outboundPanel.setLayout(null);
   // Called before the panel is laid out, so getWidth() is 0 and the preferred size starts as
   // 0x650.
   sizeOutboundPanel();
   this.outboundPanel.add(this.callFlowPanel);
   this.outboundPanel.setAlignmentX(0.5F);
   this.outboundPanel.setAlignmentY(0.5F);
   this.outboundPanel.setBackground(UiUtils.backgroundColor);
   this.outboundPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
   // Added second, so this tab sits at index 1 after the inbound tab.
   this.tabbedPane.addTab("Outbound Calls", this.outboundPanel);
 }

 private void sizeOutboundPanel()
 {
   int paneWidth = this.outboundPanel.getWidth();
   int paneHeight = this.outboundPanel.getHeight();
   int x = paneWidth / 2 - 234;
   if (x < 1)
     x = 0;
   int y = paneHeight / 2 - 303;
   if (y < 1)
     y = 0;
   // outboundPanel has a null layout, so the flow panel keeps this fixed 50,50 origin and 468x606
   // size.
   this.callFlowPanel.setBounds(50, 50, 468, 606);
   // The preferred height is fixed at 650 and the width follows the panel's current width.
   this.outboundPanel.setPreferredSize(new Dimension(this.outboundPanel.getWidth(), 650));
 }

 @Override
 public void paintComponent(Graphics g)
 {
   // Every repaint rebuilds the outbound tab, so the flow panel is its only child and the
   // preferred size tracks the latest width.
   super.paintComponent(g);
   this.outboundPanel.removeAll();
   sizeOutboundPanel();
   this.outboundPanel.add(this.callFlowPanel);
 }

 /**
  * Creates the header and tab containers, then lays out the header's labels and this panel's two
  * rows with GroupLayout.
  */
 private void initComponents() {
   this.projectInfoPanel = new JPanel();
   this.projectNameLabel = new JLabel();
   this.descriptionLabel = new JLabel();
   this.projectNameValueLabel = new JLabel();
   this.descriptionScrollPane = new JScrollPane();
   this.descriptionArea = new JTextArea();
   this.tabsPanel = new JPanel();
   this.tabsScrollPane = new JScrollPane();
   this.tabbedPane = new JTabbedPane();

   this.projectInfoPanel.setBorder(BorderFactory.createEtchedBorder());

   this.projectNameLabel.setText("Project Name");

   this.descriptionLabel.setText("Description");

   this.projectNameValueLabel.setText("sample");

   this.descriptionArea.setColumns(20);
   this.descriptionArea.setEditable(false);
   this.descriptionArea.setRows(2);
   this.descriptionArea.setText("This is the sample project.");
   this.descriptionScrollPane.setViewportView(this.descriptionArea);

   GroupLayout panel1Layout = new GroupLayout(this.projectInfoPanel);
   this.projectInfoPanel.setLayout(panel1Layout);
   // Two columns between container gaps: labels on the left, values on the right. The name label
   // is fixed at 92 px and the name value at 408 px, while the description pane prefers 476 px and
   // may grow without limit.
   panel1Layout.setHorizontalGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(panel1Layout.createSequentialGroup()
       .addContainerGap()
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(this.descriptionLabel)
         .addComponent(this.projectNameLabel, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(this.descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
         .addComponent(this.projectNameValueLabel, GroupLayout.PREFERRED_SIZE, 408, GroupLayout.PREFERRED_SIZE))
       .addContainerGap()));

   // The flexible top gap takes any spare header height above the rows. The name row is
   // baseline-aligned with heights 25 and 21, and the description pane is fixed at 42 px tall.
   panel1Layout.setVerticalGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(panel1Layout.createSequentialGroup()
       .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(this.projectNameLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
         .addComponent(this.projectNameValueLabel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(this.descriptionScrollPane, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
         .addComponent(this.descriptionLabel))
       .addContainerGap()));

   this.tabsPanel.setBorder(BorderFactory.createEtchedBorder());
   // A horizontal box holding only the scroll pane, so that scroll pane takes the panel's space.
   this.tabsPanel.setLayout(new BoxLayout(this.tabsPanel, BoxLayout.LINE_AXIS));

   // Both scrollbars are always shown, so the tabs stay reachable when the view is smaller than
   // the tabbed pane.
   this.tabsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
   this.tabsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

   this.tabbedPane.setAutoscrolls(true);
   this.tabsScrollPane.setViewportView(this.tabbedPane);

   this.tabsPanel.add(this.tabsScrollPane);

   GroupLayout layout = new GroupLayout(this);
   setLayout(layout);
   // Both rows stretch to the full width. The tabs panel prefers 598 px and the header uses its
   // own preferred width.
   layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addComponent(this.projectInfoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .addComponent(this.tabsPanel, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE));

   // The header keeps its preferred height. The tabs panel prefers 451 px and absorbs all extra
   // vertical space.
   layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(layout.createSequentialGroup()
       .addComponent(this.projectInfoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addComponent(this.tabsPanel, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)));
 }
}
