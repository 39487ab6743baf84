package com.evlaro.data;

import com.evlaro.callrecord.SkypeContactManager;

/** The agents: the Skype contacts saved with Add Agent, by Skype id. */
public class AgentDirectory {

	/** The agents' Skype ids, sorted; null when there are none. */
	public String[] getAgents() {
		return new SkypeContactManager().getContactIds();
	}

	/** The agent's saved "first last" name, or the Skype id when none is saved. */
	public String getAgentTitle(String agentId) {
		String[] parts = new SkypeContactManager().getContactNameParts(agentId);
		if (parts == null)
			return agentId;
		String title = ((parts[0] == null ? "" : parts[0]) + " " + (parts[1] == null ? "" : parts[1])).trim();
		return title.length() > 0 ? title : agentId;
	}
}
