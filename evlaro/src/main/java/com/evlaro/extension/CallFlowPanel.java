/*
 * A fixed help tab: a titled, read-only, word-wrapped text area filling the centre of a
 * BorderLayout. It lists the five steps of an outbound call and who may place one. It has no state
 * or listeners, so changing the wording means changing only this text.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.evlaro.callrecord.UiUtils;

/** The "Outbound Calls" tab: how an agent places an outbound call through the PBX. */
public class CallFlowPanel extends JPanel {

	public CallFlowPanel() {
		super(new BorderLayout());
		setBackground(UiUtils.backgroundColor);
		setBorder(BorderFactory.createTitledBorder("Outbound Call Flow"));
		JTextArea steps = new JTextArea("1. An agent calls the PBX's Skype account.\n"
				+ "2. The agent presses the outbound code, then #.\n"
				+ "3. The PBX asks for the number.\n"
				+ "4. The agent presses the number, then # (or waits 5 seconds).\n"
				+ "5. The PBX calls +number and joins the agent to the call.\n\n"
				+ "Only the agents of the PBX may call out; other callers hear that they are not agents.");
		steps.setEditable(false);
		// Wrapping by word lets the long last sentence reflow with the panel's width instead of
		// needing a horizontal scroll.
		steps.setLineWrap(true);
		steps.setWrapStyleWord(true);
		steps.setBackground(UiUtils.backgroundColor);
		add(steps, BorderLayout.CENTER);
	}
}
