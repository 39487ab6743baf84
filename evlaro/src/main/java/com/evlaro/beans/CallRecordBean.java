package com.evlaro.beans;

import java.util.ArrayList;

/** The recorded calls of one callee folder (CallRecordDetailBean each). */
public class CallRecordBean {

	private ArrayList recordCallList;

	public void setRecordCallList(ArrayList recordCallList) {
		this.recordCallList = recordCallList;
	}
}
