package com.evlaro.call;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.evlaro.callrecord.AppConfig;

public class MainTest {

	@Test
	public void startOpensTheMainWindow() throws Exception {
		Main.main(new String[0]);
		assertTrue(AppConfig.getMainFrame().isShowing());
	}
}
