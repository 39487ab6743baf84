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
 public JTextArea descriptionArea;
	public JLabel projectNameValueLabel;
 private MainFrame mainFrame;
 private InboundCallsPanel inboundPanel;
 private CallFlowPanel callFlowPanel;
 private JPanel outboundPanel;

 public ProjectPanel(MainFrame ff)
 {
   initComponents();

   this.inboundPanel = new InboundCallsPanel();
   this.inboundPanel.setMainFrame(ff);
   // Only the y position changes, to 50; x, width and height keep their current values.
   this.inboundPanel.setBounds(this.inboundPanel.getX(), 50, this.inboundPanel.getWidth(), this.inboundPanel.getHeight());
   this.tabbedPane.addTab("Inbound Calls", this.inboundPanel);

   this.outboundPanel = new JPanel();
   this.callFlowPanel = new CallFlowPanel();
   this.outboundPanel.setLayout(null);
   // Called before the panel is laid out, so getWidth() is 0 and the preferred size starts as
   // 0x650.
   sizeOutboundPanel();
   this.outboundPanel.add(this.callFlowPanel);
   this.outboundPanel.setAlignmentX(0.5F);
   this.outboundPanel.setAlignmentY(0.5F);
   this.outboundPanel.setBackground(UiUtils.backgroundColor);
   // 1 is EtchedBorder.LOWERED.
   this.outboundPanel.setBorder(new EtchedBorder(1));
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
   // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE, and 32767 is
   // Short.MAX_VALUE, which lets the component grow freely.
   panel1Layout.setHorizontalGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(panel1Layout.createSequentialGroup()
       .addContainerGap()
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(this.descriptionLabel)
         .addComponent(this.projectNameLabel, -2, 92, -2))
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(this.descriptionScrollPane, -1, 476, 32767)
         .addComponent(this.projectNameValueLabel, -2, 408, -2))
       .addContainerGap()));

   panel1Layout.setVerticalGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(panel1Layout.createSequentialGroup()
       .addContainerGap(-1, 32767)
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(this.projectNameLabel, -2, 25, -2)
         .addComponent(this.projectNameValueLabel, -2, 21, -2))
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(this.descriptionScrollPane, -2, 42, -2)
         .addComponent(this.descriptionLabel))
       .addContainerGap()));

   this.tabsPanel.setBorder(BorderFactory.createEtchedBorder());
   // Axis 2 is BoxLayout.LINE_AXIS.
   this.tabsPanel.setLayout(new BoxLayout(this.tabsPanel, 2));

   // 32 and 22 are the ALWAYS policies, so both scroll bars are always shown.
   this.tabsScrollPane.setHorizontalScrollBarPolicy(32);
   this.tabsScrollPane.setVerticalScrollBarPolicy(22);

   this.tabbedPane.setAutoscrolls(true);
   this.tabsScrollPane.setViewportView(this.tabbedPane);

   this.tabsPanel.add(this.tabsScrollPane);

   GroupLayout layout = new GroupLayout(this);
   setLayout(layout);
   layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addComponent(this.projectInfoPanel, -1, -1, 32767)
     .addComponent(this.tabsPanel, -1, 598, 32767));

   layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(layout.createSequentialGroup()
       .addComponent(this.projectInfoPanel, -2, -1, -2)
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addComponent(this.tabsPanel, -1, 451, 32767)));
 }
}
