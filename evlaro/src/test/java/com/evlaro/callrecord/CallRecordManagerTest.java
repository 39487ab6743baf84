/*
 * Checks how CallRecordManager turns recording files into CallRecordDetailBean rows. Each test
 * points AppConfig.recordsRoot at a fresh temporary folder before it runs and restores the old
 * root afterwards. Files are written in the call engine's layout, one folder per callee, and the
 * assertions cover the parsed name parts, the duration taken from the byte count, and the
 * inclusive date filter.
 */
package com.evlaro.callrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evlaro.beans.CallRecordDetailBean;

public class CallRecordManagerTest {

	/**
	 * Used as the epoch-millisecond time inside file names; the receivedTime assertion compares it
	 * with new Date(T).toString().
	 */
	private static final long T = 1709632800000L; // a whole second

	/** A recording as the call engine writes it: <root>/<callee>/<callId>_<millis>_<caller>.wav, 32000 bytes a second. */
	static File record(String callee, String callId, long millis, String caller, int bytes) throws Exception {
		File dir = new File(AppConfig.recordsRoot, callee);
		dir.mkdirs();
		// The name is split into three parts: the call id, the start time in epoch milliseconds,
		// and the caller.
		File f = new File(dir, callId + "_" + millis + "_" + caller + ".wav");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
		return f;
	}

	private final String recordsRoot = AppConfig.recordsRoot;

	@After
	public void restore() {
		AppConfig.recordsRoot = recordsRoot;
	}

	@Before
	public void root() throws Exception {
		AppConfig.recordsRoot = Files.createTempDirectory("records").toString();
	}

	@Test
	public void recordNameGivesCallIdTimeCallerAndDuration() throws Exception {
		// 96000 bytes at 32000 bytes a second gives 3 seconds, which the duration assertion
		// expects as "00:00:03".
		record("1001", "42", T, "alice", 96000);
		ArrayList list = new CallRecordManager().listCalleeRecords("1001");
		assertEquals(1, list.size());
		CallRecordDetailBean r = (CallRecordDetailBean) list.get(0);
		assertEquals("42", r.getCallID());
		assertEquals(new Date(T).toString(), r.getReceivedTime());
		assertEquals("alice", r.getCallerName());
		assertEquals("1001", r.getCalleeName());
		assertEquals("00:00:03", r.getDuration());
		// A callee with no folder yields null, not an empty list.
		assertNull(new CallRecordManager().listCalleeRecords("nobody"));
		// Both the callee and the caller contain "_", yet the call id must still come out as "43"
		// and the caller as "bob_x", so the parser must not simply split on every underscore.
		record("ann_w", "43", T, "bob_x", 100); // Skype ids may hold "_"
		r = (CallRecordDetailBean) new CallRecordManager().listCalleeRecords("ann_w").get(0);
		assertEquals("43", r.getCallID());
		assertEquals("bob_x", r.getCallerName());
	}

	@Test
	public void dateRangeIncludesBothEnds() throws Exception {
		record("1001", "1", T, "alice", 100);
		record("1001", "2", T + 5000, "bob", 100);
		record("1002", "3", T + 10000, "carol", 100);
		record("1002", "4", T + 15000, "dave", 100);
		new File(AppConfig.recordsRoot, "notes.txt").createNewFile(); // a plain file is no callee folder
		CallRecordManager m = new CallRecordManager();
		// Two callee folders exist (1001 and 1002), and the stray notes.txt file must not add a
		// third entry.
		assertEquals(2, m.getAllCallRecords().size());
		// An empty callee searches every folder. The range T to T+10000 takes records 1, 2 and 3
		// (3 at exactly the upper bound) and leaves out record 4 at T+15000.
		assertEquals(3, m.searchCallRecords("", new Date(T), new Date(T + 10000)).size());
		// Only folder 1002 is searched. Record 3 at T+10000 falls inside [T+5000, T+10000], while
		// record 4 at T+15000 does not, so carol is the one result.
		ArrayList<CallRecordDetailBean> one = m.searchCallRecords("1002", new Date(T + 5000), new Date(T + 10000));
		assertEquals(1, one.size());
		assertEquals("carol", one.get(0).getCallerName());
		// Null dates place no limit on time, so both 1001 records are returned.
		assertEquals(2, m.searchCallRecords("1001", null, null).size());
	}
}
