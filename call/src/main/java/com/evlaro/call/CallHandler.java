/*
 * Runs one phone line as an automated attendant: it answers incoming Skype calls one at a time and
 * plays a welcome prompt. It then collects keypad digits and routes the caller to an extension, an
 * outbound number, the main menu, a desktop dialog or a recorded voicemail. Digits arrive through
 * dtmfDigitReceived, while timer tasks poll every pollIntervalMs and act once the caller has been
 * silent longer than the current limit. Those callbacks, the timer threads and the call status
 * listeners all read and change the same fields, chiefly currentCall, dtmfBuffer,
 * lastActivityTime, timeoutMs, taskType, currentExtension and recordFileName. A voicemail is made
 * in two steps: prepareRecording names the file and redirects the call audio to it, then a
 * listener on that call sends the message and writes a journal row when the call reads FINISHED.
 */
package com.evlaro.call;

import com.evlaro.beans.CCBean;
import com.evlaro.beans.CallSettingDetailBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.GeneralSettingBean;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.ResourceStrings;
import com.evlaro.data.AgentDirectory;
import com.evlaro.data.CallerStore;
import com.evlaro.db.dao.CallLogDb;
import com.evlaro.db.dao.VoicemailJournal;
import com.evlaro.db.model.CallLogDbBean;
import com.evlaro.db.model.MessageMeta;
import com.evlaro.dtmf.DtmfListener;
import com.evlaro.dtmf.DtmfMonitor;
import com.evlaro.ui.ConnectToThisDialog;
import com.skype.Call;
import com.skype.CallListener;
import com.skype.CallStatusChangedListener;
import com.skype.Profile;
import com.skype.Skype;
import com.skype.SkypeException;
import com.skype.User;
import com.skype.VoiceMail;
import com.skype.VoiceMailListener;
import com.skype.connector.Connector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor registers this object as a call and voicemail listener. The Timer threads, the
 * DTMF monitor and Skype's status callbacks all act on the fields below without locking.
 */
public class CallHandler implements CallListener, VoiceMailListener, CallStatusChangedListener, DtmfListener {

    /**
     * The call being served. callReceived will not answer another call while this one is
     * INPROGRESS, and statusChanged sets it back to null on FINISHED, CANCELLED, ONHOLD or
     * TRANSFERRED.
     */
    private Call currentCall = null;
    private Profile profile = null;
    /**
     * Digits typed so far, appended by dtmfDigitReceived. A "#" ends entry, and routing, transfers
     * and new calls reset it to "".
     */
    private String dtmfBuffer = "";
    /**
     * Used as the file name of the welcome prompt that startCall plays and measures.
     */
    private String lineId = "";
    private boolean playing = false;
    /**
     * Maps the digit string a caller types to an ExtensionItemBean. WelcomeTask reads key "0" as
     * the operator when the caller enters nothing.
     */
    private HashMap extensionMap = null;
    private MessagePlayer messagePlayer = null;
    /**
     * Runs WelcomeTask while the menu waits for digits; cancelCallTimer stops it and sets it to
     * null.
     */
    private Timer callTimer = null;
    /**
     * Runs OutboundTask while an agent enters a number to dial out.
     */
    private Timer outboundTimer = null;
    private Timer personalizeTimer = null;
    private AgentDirectory agents = null;
    private VoicemailService promptPlayer = null;
    private CCBean ccBean = null;
    private SettingsLoader settingsLoader = null;
    private GeneralSettingBean generalSettings = null;
    private CallSettingsStore callSettingsStore = null;
    private CallSettingDetailBean callSettings = null;
    private CallerStore callerMessages = null;
    private String callerExtension = "";
    private int agentIndex = -1;
    private User partnerUser, extensionUser;
    private String transferTarget;
    /**
     * Where the current call is being routed. The voicemail listeners read it only once the call
     * finishes, so a change made before then also changes where that record is filed.
     */
    private String currentExtension = "";
    /**
     * Set by prepareRecording to "<callId>_<startMillis>_<partner>.wav" and split again by the
     * finish listeners and by statusChanged.
     */
    private String recordFileName = "";
    private DtmfMonitor dtmfMonitor;
    /**
     * Chooses what a "#" does in dtmfDigitReceived: "outboundtask" dials out,
     * "personalizeCallTask" goes to the personalize path, and any other value routes menu digits.
     */
    private String taskType = "calltask";
    private String pendingName = "";
    private PhoneRegistry phoneRegistry = null;
    /**
     * The period, in milliseconds, at which each timer task checks for silence.
     */
    private static long pollIntervalMs = 1000;
    /**
     * The silence limit once a digit has been typed, and the fixed limit OutboundTask always uses.
     */
    private static long dtmfTimeoutMs = 5000;
    /**
     * Extra wait added after a prompt's length before the caller counts as silent.
     */
    private static long waitTimeoutMs = 15000;
    /**
     * The silence limit WelcomeTask and PersonalizeTask test. startCall sets it to prompt length
     * plus waitTimeoutMs, so an 8000 ms prompt gives 23000, and the first digit drops it to 5000.
     */
    private long timeoutMs;
    /**
     * Millisecond timestamp of the last digit or capture change. Timer tasks compare the current
     * time minus this value with their limit, and a value of 0 means no activity has been
     * recorded.
     */
    private long lastActivityTime;
    private boolean transferred = false;
    /**
     * The first digit sets this to true, and startCall clears it for each new menu pass.
     */
    boolean isStopPlayingMessage;
    private TransferHandler transferHandler;
    private String conferenceCallId = "";

    public CallHandler(HashMap extensionMap, String lineId) {
        try {
            this.extensionMap = extensionMap;
            this.lineId = lineId;

            Skype.setDeamon(false);
            Skype.setDebug(false);
            profile = Skype.getProfile();
            profile.setWaitTimeBeforeCallForwarding(25);

            Skype.addCallListener(this);
            Skype.addVoiceMailListener(this);
            phoneRegistry = new PhoneRegistry();
            // Takes the DTMF monitor held in Storage. scheduleTask starts it with this handler as
            // the listener, and endDtmfCapture stops it.
            dtmfMonitor = Storage.dtmfMonitor;
            agents = new AgentDirectory();
            promptPlayer = new VoicemailService();
            // ccBean is later passed to isVoicemailEnabled when deciding whether an extension
            // takes voicemail.
            ccBean = promptPlayer.loadCCBean();
            callerMessages = new CallerStore();
            generalSettings = new GeneralSettingBean();
            settingsLoader = new SettingsLoader();
            // The loaded settings replace the default bean built just above, and they supply the
            // outbound, main menu and connect options.
            generalSettings = settingsLoader.load();
            if (generalSettings.equals(null)) {
                generalSettings = new GeneralSettingBean();
            }
            callSettingsStore = new CallSettingsStore();
            callSettings = new CallSettingDetailBean();
            // callSettings supplies the welcome delay, the transfer timeout and the hold audio
            // choice.
            callSettings = callSettingsStore.load();
            if (callSettings.equals(null)) {
                callSettings = new CallSettingDetailBean();
            }
            ErrorLogger.log("Line started", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call is answered only when no call is held or the held call is no longer INPROGRESS.
     * Otherwise the method returns early and the new call is never answered. The answer step sits
     * outside the try, so a SkypeException from answer() reaches the Skype caller.
     */
    public void callReceived(Call receivedCall) throws SkypeException {
        boolean canAnswer = false;
        try {
            ErrorLogger.log("Call Received => " + receivedCall.getId() + " = " + receivedCall.getPartner().getId(), 0);
            if (currentCall != null) {
                if (currentCall.getStatus() == Call.Status.INPROGRESS) {
                    ErrorLogger.log("Last call is in PROGRESS", 2);
                    return;
                } else {
                    canAnswer = true;
                }
            } else {
                ErrorLogger.log("Call answered !!! ", 0);
                canAnswer = true;
            }
            // Added only for calls that get past the in-progress check; it passes on which call
            // changed.
            receivedCall.addCallStatusChangedListener(new CallStatusChangedListener() {

                public void statusChanged(Call.Status status) throws SkypeException {
                    CallHandler.this.statusChanged(status, receivedCall);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log("Call Received Exception : " + e.getMessage(), 1);
        }
        // This runs even when the logging or listener step threw after canAnswer became true.
        if (canAnswer) {
            receivedCall.answer();
            // Per-call state is reset before startCall so digits or a file name from the last call
            // do not carry over.
            currentCall = receivedCall;
            lastActivityTime = 0;
            dtmfBuffer = "";
            recordFileName = "";
            // isForward is true so that callers with a saved extension in CallerStore are routed
            // straight to it.
            startCall(true, receivedCall);
        }
    }

    /**
     * Calls this client places get no handling here.
     */
    public void callMaked(Call arg0) throws SkypeException {
    }

    /**
     * Returns false for a null, blank or missing path. The voicemail branches use this to choose
     * between an extension's own greeting and the default LEAVE_MESSAGE prompt.
     */
    private boolean fileExists(String fileName) {
        boolean fExist = false;
        if (fileName != null && fileName.trim().length() != 0) {
            File file = new File(fileName);
            if (file.exists()) {
                fExist = true;
            }
        }
        return fExist;
    }

    /**
     * There are two paths. A caller known to CallerStore, when isForward is true, goes to their
     * saved extension: a conference if it is online, otherwise a greeting and a voicemail
     * recording. Every other caller hears the welcome prompt while WelcomeTask and the DTMF
     * monitor collect digits. A call that already reads FINISHED does nothing.
     */
    private void startCall(boolean isForward, final Call receivedCall) {
        isStopPlayingMessage = false;
        try {
            if (receivedCall != null) {
                if (receivedCall.getStatus() != Call.Status.FINISHED) {
                    System.out.println(">>>>>>>>>>>>>>>Inside start call 1");
                    // Blocks the calling thread for the configured welcome delay before anything
                    // is played.
                    waitForWelcomeDelay();
                    partnerUser = receivedCall.getPartner();
                    // The partner's toString() is the CallerStore key, and prepareRecording later
                    // puts the same text in the file name.
                    if (callerMessages.hasEntry(partnerUser.toString()) && isForward) {
                        System.out.println("message play");
                        System.out.println("after message play");
                        callerExtension = callerMessages.getExtension(partnerUser.toString());
                        currentExtension = callerExtension;
                        if (!callerExtension.equalsIgnoreCase("")) {
                            System.out.println("inside if 1");
                            if (isOnline(Skype.getUser(callerExtension))) {
                                transferTarget = callerExtension;
                                System.out.println("inside if 2" + currentExtension);
                                conferenceWith(receivedCall, currentExtension);
                            } else {
                                // A caller-specific saved message replaces the three default
                                // prompts.
                                String caller_msg = callerMessages.getMessage(partnerUser.toString());
                                if (caller_msg != null && caller_msg.length() > 0) {
                                    promptPlayer.play(receivedCall.getId(), caller_msg);
                                } else {
                                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.UNAVAILABLE));
                                    System.out.println("inside if 3" + currentExtension);
                                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.LEAVE_MESSAGE));
                                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.BEEP));
                                }
                                // Sets recordFileName, which the listener below reads with
                                // currentExtension when the call finishes.
                                prepareRecording(currentExtension, receivedCall);
                                // Stores the voicemail record once the call has ended
                                receivedCall.addCallStatusChangedListener(new CallStatusChangedListener() {

                                    public void statusChanged(Call.Status arg0) throws SkypeException {
                                        // Checks the call's live status rather than arg0, so only
                                        // changes that leave the call FINISHED write a record.
                                        if (receivedCall.getStatus() == Call.Status.FINISHED) {
                                            stopRecordingCall(receivedCall);
                                            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                            Date startTime = receivedCall.getStartTime();
                                            String date = sdfDate.format(startTime);
                                            String time = sdfTime.format(startTime);
                                            // send runs before the journal insert, and the id it
                                            // returns is stored with the row.
                                            String mailId = promptPlayer.send(promptPlayer.buildMessage(recordFileName, currentExtension));
                                            String[] fileNameParts = splitFileName(recordFileName);
                                            String callId = fileNameParts[0];
                                            String savedFile = fileNameParts[2];
                                            // Takes the third "_" segment without ".wav":
                                            // "42_1700000000000_alice.wav" gives "alice". The
                                            // partner name keeps any "_" it holds.
                                            savedFile = savedFile.substring(0, savedFile.lastIndexOf(".wav"));
                                            MessageMeta mailInfo = new MessageMeta();
                                            mailInfo.setCallId(receivedCall.getId());
                                            mailInfo.setMailId(mailId);
                                            mailInfo.setDate(date);
                                            mailInfo.setTime(time);
                                            mailInfo.setExtension(currentExtension);
                                            mailInfo.setFileName(savedFile);
                                            mailInfo.setFilePath(Storage.voicemailDir + File.separator + currentExtension + File.separator + recordFileName);
                                            VoicemailJournal trackerService = new VoicemailJournal();
                                            try {
                                                trackerService.insert(mailInfo);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // fileNameParts[1] is the call start time in milliseconds that
                                            // prepareRecording put into the name.
                                            long milliSeconds = Long.parseLong(fileNameParts[1]);
                                            Date recordedTime = new Date(milliSeconds);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A saved caller entry with an empty extension gets only the
                            // unavailable prompt, with no recording.
                            promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.UNAVAILABLE));
                        }
                    } else {
                        System.out.println(">>>>>>>>>>>>>>>Inside start call 2");
                        // The menu path starts here, and the activity stamp starts the silence
                        // clock for this pass.
                        lastActivityTime = System.currentTimeMillis();
                        System.out.println(">>>>>>>>>>>>>Here");
                        taskType = "calltask";
                        // Stops any earlier WelcomeTask first, because replacing the field alone
                        // would leave the old Timer still polling.
                        cancelCallTimer();
                        callTimer = new Timer();
                        // scheduleTask sets timeoutMs to waitTimeoutMs. The next line then raises
                        // it to prompt length plus wait, so this call must come first or the limit
                        // would be back at 15000.
                        scheduleTask(callTimer, new WelcomeTask(receivedCall), receivedCall);
                        String file = lineId;
                        // Example: a 6000 ms welcome prompt gives 21000 ms of silence before
                        // WelcomeTask acts.
                        timeoutMs = promptPlayer.getDuration(file) + waitTimeoutMs;
                        promptPlayer.play(receivedCall.getId(), file);
                        if (generalSettings.isPlayOutbound() && isCallActive(receivedCall) && generalSettings.isOutboundCall()) {
                            if (!isStopPlayingMessage) {
                                String outboundNumber = generalSettings.getOutboundExtNum();
                                ErrorLogger.log("Play outbound message", 0);
                                if (!isStopPlayingMessage) {
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e.getMessage(), 0);
        }
    }

    /**
     * True for any status other than FINISHED, including CANCELLED.
     */
    private boolean isCallActive(Call receivedCall) throws SkypeException {
        boolean flag = false;
        if (receivedCall.getStatus() != Call.Status.FINISHED) {
            flag = true;
        }
        return flag;
    }

    /**
     * Sets the field to null so a second call does nothing, and ignores errors from cancel.
     */
    private void cancelCallTimer() {
        if (callTimer != null) {
            try {
                callTimer.cancel();
                callTimer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Capture stops before routing, so keys pressed during later prompts or transfers are not
     * added to dtmfBuffer.
     */
    private void handleDtmfInput(final Call receivedCall) {
        endDtmfCapture(receivedCall);
        promptPlayer.logDigits(receivedCall.getId(), dtmfBuffer);
        ErrorLogger.log("DTMF pressed :::: " + dtmfBuffer, 0);
        routeDtmf(receivedCall);
    }

    private void ignoreDigit(String digit, Call receivedCall) {
    }

    @Override
    public void dtmfDigitReceived(String digit, Call receivedCall) throws Exception {
        lastActivityTime = System.currentTimeMillis();
        dtmfBuffer = dtmfBuffer + digit;
        System.out.println("dtmfDigitReceived : " + digit);
        promptPlayer.stop(receivedCall.getId());
        isStopPlayingMessage = true;
        timeoutMs = dtmfTimeoutMs;
        if (digit.equalsIgnoreCase("#")) {
            // Keeps what came before the first "#": "12#" gives "12", and a lone "#" gives "".
            dtmfBuffer = dtmfBuffer.substring(0, dtmfBuffer.indexOf("#"));
            System.out.println("Task Type :: " + taskType);
            if (taskType.equalsIgnoreCase("outboundtask")) {
                // Only forwardOutboundCall sets taskType to "outboundtask", and it creates
                // outboundTimer at the same time.
                outboundTimer.cancel();
                handleOutboundDtmf(receivedCall);
            } else if (taskType.equalsIgnoreCase("personalizeCallTask")) {
                cancelPersonalizeTimer();
                ignoreDigit(dtmfBuffer, receivedCall);
            } else {
                cancelCallTimer();
                handleDtmfInput(receivedCall);
            }
        }
    }

    /**
     * Same pattern as cancelCallTimer, for personalizeTimer.
     */
    private void cancelPersonalizeTimer() {
        if (personalizeTimer != null) {
            try {
                personalizeTimer.cancel();
                personalizeTimer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * The checks run in order: an extensionMap key, then the outbound number, return to main menu,
     * connect this, and otherwise invalid. A string that is both an extension key and the outbound
     * number therefore goes to the extension. The menu and connect getters return null when their
     * option is off, and equalsIgnoreCase(null) is false, so those branches are skipped.
     */
    private void routeDtmf(Call receivedCall) {
        String outboundExNum = "";
        try {
            if (generalSettings.isOutboundCall()) {
                outboundExNum = generalSettings.getOutboundExtNum();
            }
            ErrorLogger.log("ExtNum : " + dtmfBuffer, 0);
            ErrorLogger.log("Outbound Extension : " + outboundExNum, 0);
            if (extensionMap.get(dtmfBuffer) != null) {
                transferToExtension(receivedCall);
            } else if (!"".equalsIgnoreCase(dtmfBuffer.trim()) && dtmfBuffer.trim().equalsIgnoreCase(outboundExNum.trim())) {
                dtmfBuffer = "";
                forwardOutboundCall(receivedCall);
            } else if (!"".equalsIgnoreCase(dtmfBuffer.trim()) && dtmfBuffer.equalsIgnoreCase(getReturnToMainMenuExt())) {
                // Setting activity to 0 and clearing the buffer before startCall restarts the menu
                // for the same call.
                lastActivityTime = 0;
                cancelCallTimer();
                dtmfBuffer = "";
                startCall(true, receivedCall);
            } else if (!"".equalsIgnoreCase(dtmfBuffer.trim()) && dtmfBuffer.equalsIgnoreCase(getConnectThisExt())) {
                System.out.println("Connect to this no1");
                // Opens a desktop dialog for the operator with the live call, centred on screen.
                ConnectToThisDialog dialog = new ConnectToThisDialog(null, true, receivedCall, transferHandler);
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
            } else {
                // Any other input hears the invalid choice and closing prompts, then the menu
                // starts again.
                ErrorLogger.log("Call rule  : No rule define.", 0);
                promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.INVALID_CHOICE));
                promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.CLOSING));
                cancelCallTimer();
                dtmfBuffer = "";
                startCall(true, receivedCall);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of four outcomes in order. An extension with voicemail enabled and its user
     * offline gets voicemail. An online non-numeric id is conferenced in. A registered phone is
     * transferred and then conferenced. Anything else gets voicemail. A FINISHED call does
     * nothing.
     */
    private void transferToExtension(final Call receivedCall) {
        try {
            ExtensionItemBean item = (ExtensionItemBean) extensionMap.get(dtmfBuffer);
            // The item's toString() is used as the Skype id or number that is called or checked.
            currentExtension = item.toString();
            ErrorLogger.log("Call transfer to " + currentExtension, 0);
            if (receivedCall.getStatus() != Call.Status.FINISHED) {
                // The online check is reached only when isVoicemailEnabled is true.
                if (promptPlayer.isVoicemailEnabled(ccBean, dtmfBuffer, currentExtension) && !isOnline(Skype.getUser(currentExtension))) {
                    ErrorLogger.log("Voicemail extension " + currentExtension, 0);
                    String vmailFile = item.getVMMessage();
                    if (fileExists(vmailFile)) {
                        promptPlayer.play(receivedCall.getId(), vmailFile);
                    } else {
                        promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.LEAVE_MESSAGE));
                    }
                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.BEEP));
                    extensionUser = Skype.getUser(currentExtension);
                    transferred = true;
                    prepareRecording(currentExtension, receivedCall);
                    receivedCall.addCallStatusChangedListener(new CallStatusChangedListener() {

                        public void statusChanged(Call.Status arg0) throws SkypeException {
                            if (receivedCall.getStatus() == Call.Status.FINISHED) {
                                stopRecordingCall(receivedCall);
                                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                Date startTime = receivedCall.getStartTime();
                                String date = sdfDate.format(startTime);
                                String time = sdfTime.format(startTime);
                                String mailId = promptPlayer.send(promptPlayer.buildMessage(recordFileName, currentExtension));
                                String[] fileNameParts = splitFileName(recordFileName);
                                String callId = fileNameParts[0];
                                String savedFile = fileNameParts[2];
                                savedFile = savedFile.substring(0, savedFile.lastIndexOf(".wav"));
                                MessageMeta mailInfo = new MessageMeta();
                                mailInfo.setCallId(receivedCall.getId());
                                mailInfo.setMailId(mailId);
                                mailInfo.setDate(date);
                                mailInfo.setTime(time);
                                mailInfo.setExtension(currentExtension);
                                mailInfo.setFileName(savedFile);
                                mailInfo.setFilePath(Storage.voicemailDir + File.separator + currentExtension + File.separator + recordFileName);
                                VoicemailJournal trackerService = new VoicemailJournal();
                                try {
                                    trackerService.insert(mailInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                long milliSeconds = Long.parseLong(fileNameParts[1]);
                                Date recordedTime = new Date(milliSeconds);
                            }
                        }
                    });
                } else if (isNotNumeric(currentExtension) && isOnline(Skype.getUser(currentExtension))) {
                    ErrorLogger.log("Transfer To Extension  : Before Transferring " + currentExtension, 0);
                    conferenceWith(receivedCall, currentExtension);
                } else if (phoneRegistry.isPhone(currentExtension)) {
                    System.out.println("Phone Flag:" + phoneRegistry.isPhone(currentExtension) + "extension:" + currentExtension);
                    // transferCall first blocks for the hold period and attempts the transfer, and
                    // conferenceWith runs only after it returns.
                    transferCall(currentExtension, null, receivedCall);
                    conferenceWith(receivedCall, currentExtension);
                } else {
                    // The last case gets the same greeting and recording steps as the voicemail
                    // case, without setting extensionUser or transferred.
                    String vmailFile = item.getVMMessage();
                    if (fileExists(vmailFile)) {
                        promptPlayer.play(receivedCall.getId(), vmailFile);
                    } else {
                        promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.LEAVE_MESSAGE));
                    }
                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.BEEP));
                    prepareRecording(currentExtension, receivedCall);
                    receivedCall.addCallStatusChangedListener(new CallStatusChangedListener() {

                        public void statusChanged(Call.Status arg0) throws SkypeException {
                            if (receivedCall.getStatus() == Call.Status.FINISHED) {
                                stopRecordingCall(receivedCall);
                                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                Date startTime = receivedCall.getStartTime();
                                String date = sdfDate.format(startTime);
                                String time = sdfTime.format(startTime);
                                String mailId = promptPlayer.send(promptPlayer.buildMessage(recordFileName, currentExtension));
                                String[] fileNameParts = splitFileName(recordFileName);
                                String callId = fileNameParts[0];
                                String savedFile = fileNameParts[2];
                                savedFile = savedFile.substring(0, savedFile.lastIndexOf(".wav"));
                                MessageMeta mailInfo = new MessageMeta();
                                mailInfo.setCallId(receivedCall.getId());
                                mailInfo.setMailId(mailId);
                                mailInfo.setDate(date);
                                mailInfo.setTime(time);
                                mailInfo.setExtension(currentExtension);
                                mailInfo.setFileName(savedFile);
                                mailInfo.setFilePath(Storage.voicemailDir + File.separator + currentExtension + File.separator + recordFileName);
                                VoicemailJournal trackerService = new VoicemailJournal();
                                try {
                                    trackerService.insert(mailInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                long milliSeconds = Long.parseLong(fileNameParts[1]);
                                Date recordedTime = new Date(milliSeconds);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a caller whose partner id matches a saved agent, ignoring case, may dial out. That
     * caller gets OutboundTask and the ENTER_NUMBER prompt, and anyone else hears INVALID_AGENT
     * and the menu restarts.
     */
    private void forwardOutboundCall(Call receivedCall) {
        try {
            ErrorLogger.log("Forward To Extension  : Outbound call " + dtmfBuffer, 0);
            String agentsArr[] = agents.getAgents();
            String callerId = receivedCall.getPartnerId();
            boolean isValidAgent = false;
            // getAgents gives null when no agent is saved.
            for (String validId : agentsArr == null ? new String[0] : agentsArr) {
                if (validId.equalsIgnoreCase(callerId)) {
                    isValidAgent = true;
                    break;
                }
            }
            ErrorLogger.log("Outbound Call : Valid agent " + isValidAgent, 0);
            if (isValidAgent) {
                String forwardMsg = ResourceStrings.get(ResourceStrings.ENTER_NUMBER);
                // taskType is set before the timer starts, so a "#" typed during the prompt goes
                // to handleOutboundDtmf.
                taskType = "outboundtask";
                outboundTimer = new Timer();
                scheduleTask(outboundTimer, new OutboundTask(receivedCall), receivedCall);
                timeoutMs = promptPlayer.getDuration(forwardMsg) + waitTimeoutMs;
                promptPlayer.play(receivedCall.getId(), forwardMsg);
            } else {
                String forwardMsg = ResourceStrings.get(ResourceStrings.INVALID_AGENT);
                promptPlayer.play(receivedCall.getId(), forwardMsg);
                promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.CLOSING));
                cancelCallTimer();
                dtmfBuffer = "";
                startCall(true, receivedCall);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Typed digits become an international number: "15551234" gives "+15551234", which is
     * transferred to and then conferenced. An empty buffer plays the closing prompt and hangs up.
     */
    private void handleOutboundDtmf(Call receivedCall) {
        endDtmfCapture(receivedCall);
        promptPlayer.logDigits(receivedCall.getId(), dtmfBuffer);
        ErrorLogger.log("Outbound DTMF pressed :::: " + dtmfBuffer, 0);
        if (dtmfBuffer.trim().length() > 0) {
            // Transfer outbound call; transferCall clears dtmfBuffer, so the number is kept first.
            String number = "+" + dtmfBuffer;
            transferCall(number, null, receivedCall);
            conferenceWith(receivedCall, number);
        } else {
            try {
                promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.CLOSING));
                receivedCall.finish();
            } catch (SkypeException e) {
            }
        }

    }

    /**
     * Returns null when the settings are missing or the return-to-menu option is off.
     */
    private String getReturnToMainMenuExt() {
        String returntoMainmenu = null;
        if (generalSettings != null) {
            if (generalSettings.isRetMenu()) {
                returntoMainmenu = generalSettings.getReturnToMainmenu();
                ErrorLogger.log("ReturnToMainmenu Extension : " + returntoMainmenu, 0);
            }
        }
        return returntoMainmenu;
    }

    /**
     * Returns null when the settings are missing or the connect-this option is off.
     */
    private String getConnectThisExt() {
        String connectThisExt = null;
        if (generalSettings != null) {
            if (generalSettings.isConnectThis()) {
                connectThisExt = generalSettings.getConnectThisNum();
                ErrorLogger.log("Self Extension : " + connectThisExt, 0);
            }
        }
        return connectThisExt;
    }

    /**
     * Plays nextPrompt, or TRANSFERRING if it is blank, and starts hold audio. It then blocks for
     * the transfer timeout before handing the call to FileUtil.transfer. A false result hangs up,
     * and an exception restarts the menu. Every path ends by clearing dtmfBuffer and stopping
     * playback, and any outer exception is swallowed.
     */
    private void transferCall(String toUser, String nextPrompt, Call receivedCall) {
        try {
            try {
                // A non-numeric timeout throws here, and the inner catch stops playback and
                // carries on to the transfer with no wait.
                int timeout = getTransferTimeout();
                if (nextPrompt != null && nextPrompt.trim().length() > 0) {
                    promptPlayer.play(receivedCall.getId(), nextPrompt);
                } else {
                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.TRANSFERRING));
                }
                String filePath = "";
                // Hold audio is the configured message file when playVoice is set, and the
                // HOLD_MUSIC resource otherwise.
                if (callSettings.isPlayVoice()) {
                    filePath = callSettings.getMessagePath();
                } else {
                    filePath = ResourceStrings.get(ResourceStrings.HOLD_MUSIC);
                }
                messagePlayer = new MessagePlayer(receivedCall.getId(), timeout, filePath);
                messagePlayer.start();

                // Any status change on the call stops the hold audio and the prompt. One more
                // listener is added each time this runs, and each reads the messagePlayer field
                // current when it fires.
                receivedCall.addCallStatusChangedListener(new CallStatusChangedListener() {

                    public void statusChanged(Call.Status status) throws SkypeException {
                        messagePlayer.stopPlaying();
                        promptPlayer.stop(receivedCall.getId());
                    }
                });
                if (timeout > 0) {
                    try {
                        // The timeout is in seconds: 20 blocks this thread for 20000 ms while the
                        // hold audio plays.
                        Thread.sleep(timeout * 1000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                        ErrorLogger.log(ie.getMessage(), 1);
                        stopPlayback(receivedCall);
                    }
                } else {
                    try {
                        // A timeout of 0 still waits one second before the transfer.
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                        ErrorLogger.log(ie.getMessage(), 1);
                        stopPlayback(receivedCall);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopPlayback(receivedCall);
            }
            // The transfer is skipped if the caller hung up during the wait.
            if (isCallActive(receivedCall)) {
                try {
                    ErrorLogger.log("Call transfer : " + toUser, 0);
                    boolean success = FileUtil.transfer(receivedCall.getId(), toUser);
                    stopPlayback(receivedCall);
                    if (!success) {
                        promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.CLOSING));
                        receivedCall.finish();
                    }

                } catch (Exception ex) {
                    messagePlayer.stopPlaying();
                    ErrorLogger.log("Exception in Call transferring", 1);
                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.INVALID_CHOICE));
                    promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.CLOSING));
                    cancelCallTimer();
                    dtmfBuffer = "";
                    startCall(true, receivedCall);
                    ErrorLogger.log(ex.getMessage(), 1);
                    stopPlayback(receivedCall);
                }
            }
            dtmfBuffer = "";
            stopPlayback(receivedCall);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing, not even stopping the prompt, until a MessagePlayer has been created.
     */
    private void stopPlayback(Call receivedCall) {
        try {
            if (messagePlayer != null) {
                messagePlayer.stopPlaying();
                if (receivedCall != null) {
                    promptPlayer.stop(receivedCall.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps for the configured number of seconds: "3" gives 3000 ms, a non-numeric value falls
     * back to 1 second, and null or "" gives no delay.
     */
    public void waitForWelcomeDelay() {
        try {
            String time = callSettings.getWelcomeMsgTime();
            ErrorLogger.log("Start Call : Welcome msg delay time " + time, 0);
            if (time != null && !"".equalsIgnoreCase(time)) {
                int timeinint = 1;
                try {
                    timeinint = Integer.parseInt(time);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                try {
                    Thread.sleep(timeinint * 1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    ErrorLogger.log(ie.getMessage(), 0);
                }
                ErrorLogger.log("Start Call : Before Play Message", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a null setting. A non-numeric value throws NumberFormatException to the
     * caller.
     */
    private int getTransferTimeout() {
        int timeout = 0;
        String strTimeout = callSettings.getCallTransferTimeout();
        if (strTimeout != null) {
            timeout = Integer.parseInt(strTimeout);
        }
        return timeout;
    }

    /**
     * Drops the first character and tries to parse the rest as a long: "+15551234" gives false,
     * "alice" gives true, and "" throws inside the try and gives true.
     */
    private boolean isNotNumeric(String curExt) {
        boolean flag = true;
        try {
            Long.parseLong(curExt.substring(1));
            flag = false;
        } catch (Exception ne) {
            flag = true;
        }
        return flag;
    }

    /**
     * Counts the user as online unless the status is read and differs from ONLINE. A
     * SkypeException leaves the result true.
     */
    private boolean isOnline(User user) {
        boolean isOnline = true;
        try {
            if (user.getOnlineStatus() != User.Status.ONLINE) {
                isOnline = false;
            }
        } catch (SkypeException e) {
            e.printStackTrace();
        }
        return isOnline;
    }

    /**
     * Stops at the first agent who is online and conferences with currentExtension. agentIndex is
     * left at that agent's index, or at the array length if none is online.
     */
    private void transferToAgents(String agentsArr[], Call receivedCall) {
        for (agentIndex = 0; agentIndex < agentsArr.length; agentIndex++) {
            User agent = Skype.getUser(agentsArr[agentIndex]);
            if (isOnline(agent)) {
                conferenceWith(receivedCall, currentExtension);
                break;
            }
        }
    }

    public void voiceMailReceived(VoiceMail arg0) throws SkypeException {
    }

    /**
     * Only logs the id of the voicemail that was made.
     */
    public void voiceMailMade(VoiceMail mail) throws SkypeException {
        ErrorLogger.log("Voicemail sent " + mail.getId(), 0);
    }

    /**
     * Works on currentCall, not on the call whose status changed.
     */
    public void statusChanged(Call.Status status) throws SkypeException {
        statusChanged(status, currentCall);
    }

    /**
     * The listener callReceived adds for each answered call, with the call whose status changed.
     */
    private void statusChanged(Call.Status status, Call call) throws SkypeException {
        // On FINISHED, writes a call log row built from the call's id, partner, start time, type,
        // conference id, status and duration, then stops recording. A failed save is logged at
        // level 1 and the cleanup below still runs.
        System.out.println("### CALL STATUS ###" + status);
        if (status.equals(Call.Status.FINISHED)) {
            try {
                System.out.println("Call finished");
                try {
                    CallLogDb callLogDb = new CallLogDb();
                    CallLogDbBean singleCallLogBean = new CallLogDbBean();
                    singleCallLogBean.setCallId(call.getId());
                    singleCallLogBean.setPartnerId(call.getPartnerId());
                    singleCallLogBean.setPartnerName(call.getPartnerDisplayName());
                    // The start time is stored as Date.toString() text, not as the yyyy-MM-dd form
                    // the voicemail rows use.
                    String startTime = call.getStartTime().toString();
                    singleCallLogBean.setStartTime(startTime);
                    singleCallLogBean.setType(call.getType().toString());
                    singleCallLogBean.setConferenceId(call.getConferenceId());
                    singleCallLogBean.setStatus(call.getStatus().toString());
                    String duration = String.valueOf(call.getDuration());
                    singleCallLogBean.setDuration(duration);
                    // The row is tagged with the account id held in Storage.
                    singleCallLogBean.setAccountId(Storage.accountId);
                    callLogDb.save(singleCallLogBean);
                    System.out.println("Data UpdatedInserted");
                } catch (Exception excForCallLog) {
                    ErrorLogger.log("Call log not stored: " + excForCallLog.getMessage(), 1);
                }
                stopRecordingCall(call);
                // With no recording made, recordFileName splits into fewer than three parts.
                // fileNameParts[2] then throws and the catch below swallows it. The voicemail notice is
                // sent by the call's own listener.
                String fileNameParts[] = splitFileName(recordFileName);
                String callId = fileNameParts[0];
                String savedFile = fileNameParts[2];
                long milliSeconds = Long.parseLong(fileNameParts[1]);
                Date recordedTime = new Date(milliSeconds);
            } catch (Exception exc) {
            }
        }
        // conferenceWith puts the call on hold, and ONHOLD lands here too. That cancels every
        // timer and clears currentCall, so the next incoming call can be answered while the
        // conference goes on. A call that is no longer the current one leaves them alone.
        if ((status == Call.Status.FINISHED || status == Call.Status.CANCELLED || status == Call.Status.ONHOLD)
                && (currentCall == null || call == currentCall)) {
            // Each cleanup step has its own try, so one failure, such as outboundTimer still being
            // null, does not skip the rest.
            try {
                endDtmfCapture(call);
                dtmfMonitor.release();
            } catch (Exception e) {
            }
            try {
                cancelCallTimer();
            } catch (Exception e) {
            }
            try {
                cancelPersonalizeTimer();
            } catch (Exception e) {
            }
            try {
                outboundTimer.cancel();
                outboundTimer = null;
            } catch (Exception e) {
            }
            stopRecordingCall(call);
            currentCall = null;
        }
        // A transferred call only frees the line; its timers are left as they are.
        if (status == Call.Status.TRANSFERRED) {
            currentCall = null;
        }
    }

    /**
     * Stops the prompt, builds the file name and starts recording into voicemailDir/<ext>/.
     * Example: call "42" started at 1700000000000 from "alice" gives "42_1700000000000_alice.wav".
     * mkdir creates only the last folder level.
     */
    private void prepareRecording(String curExt, final Call receivedCall) {
        try {
            promptPlayer.stop(receivedCall.getId());
            recordFileName = receivedCall.getId() + "";

            Date startTime = receivedCall.getStartTime();
            recordFileName = recordFileName + "_" + startTime.getTime() + "_" + partnerUser + ".wav";

            String path = Storage.voicemailDir + File.separator + curExt;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            recordCallerVoice(receivedCall.getId(), path + File.separator + recordFileName);

        } catch (SkypeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback on the call; errors are only logged at level 0.
     */
    private void stopRecordingCall(Call receivedCall) {
        try {
            promptPlayer.stop(receivedCall.getId());
        } catch (Exception e) {
            ErrorLogger.log("Voicemail sent " + e.getMessage(), 0);
        }
    }

    /**
     * Resets timeoutMs and the activity stamp, starts the DTMF monitor with this handler as
     * listener and attaches the call's input. It then runs the task with no delay and every
     * pollIntervalMs after that. Callers that need a longer limit set timeoutMs after this
     * returns.
     */
    private void scheduleTask(Timer timer, TimerTask task, Call receivedCall) {
        timeoutMs = waitTimeoutMs;
        lastActivityTime = System.currentTimeMillis();
        dtmfMonitor.start(this, receivedCall);
        FileUtil.attachInput(receivedCall.getId(), receivedCall.getId());
        timer.schedule(task, 0, pollIntervalMs);
    }

    /**
     * Stamps activity, stops the monitor and detaches the call's input; the opposite of
     * scheduleTask.
     */
    private void endDtmfCapture(Call receivedCall) {
        lastActivityTime = System.currentTimeMillis();
        dtmfMonitor.stop();
        FileUtil.detachInput(receivedCall.getId());
    }

    /**
     * Fires once dtmfTimeoutMs has passed since the last activity, whatever timeoutMs holds. With
     * 5000 ms that is five seconds after the prompt starts or after the last digit.
     */
    class OutboundTask extends TimerTask {

        private Call receivedCall;

        public OutboundTask(Call receivedCall) {
            this.receivedCall = receivedCall;
        }

        @Override
        public void run() {
            // On silence, the timer is cancelled before the digits are handled so the task runs
            // only once.
            if (System.currentTimeMillis() - lastActivityTime > dtmfTimeoutMs) {
                outboundTimer.cancel();
                handleOutboundDtmf(receivedCall);
            }
        }
    }

    /**
     * The same silence check as WelcomeTask, measured against timeoutMs, ending in the personalize
     * path.
     */
    class PersonalizeTask extends TimerTask {

        private Call receivedCall;

        public PersonalizeTask(Call receivedCall) {
            this.receivedCall = receivedCall;
        }

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastActivityTime > timeoutMs) {
                cancelPersonalizeTimer();
                ignoreDigit(dtmfBuffer, receivedCall);
            }
        }
    }

    /**
     * Once silence exceeds timeoutMs, it stops its timer and the prompt. Digits entered without
     * "#" are routed, and with none it falls back to the operator on key "0".
     */
    class WelcomeTask extends TimerTask {

        private Call receivedCall;

        public WelcomeTask(Call receivedCall) {
            this.receivedCall = receivedCall;
        }

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastActivityTime > timeoutMs) {
                try {
                    cancelCallTimer();
                    promptPlayer.stop(receivedCall.getId());
                    // Example: "12" typed with no "#" is routed as "12" after 5000 ms of silence.
                    if (dtmfBuffer.trim().length() > 0 && isCallActive(receivedCall)) {
                        handleDtmfInput(receivedCall);
                    } else {
                        endDtmfCapture(receivedCall);
                        // No input: fall back to the operator extension "0"
                        ExtensionItemBean item = (ExtensionItemBean) extensionMap.get("0");
                        if (item != null) {
                            String extName = item.toString();
                            if (isOnline(Skype.getUser(extName))) {
                                // An online operator is conferenced in; otherwise the caller hears
                                // OPERATOR_UNAVAILABLE and a recording is filed under the
                                // operator's extension.
                                conferenceWith(receivedCall, extName);
                            } else {
                                promptPlayer.play(receivedCall.getId(), ResourceStrings.get(ResourceStrings.OPERATOR_UNAVAILABLE));
                                currentExtension = extName;
                                prepareRecording(extName, receivedCall);
                                receivedCall.addCallStatusChangedListener(new CallStatusChangedListener() {

                                    public void statusChanged(Call.Status arg0) throws SkypeException {
                                        if (receivedCall.getStatus() == Call.Status.FINISHED) {
                                            stopRecordingCall(receivedCall);
                                            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                            Date startTime = receivedCall.getStartTime();
                                            String date = sdfDate.format(startTime);
                                            String time = sdfTime.format(startTime);
                                            String mailId = promptPlayer.send(promptPlayer.buildMessage(recordFileName, currentExtension));
                                            String fileNameParts[] = splitFileName(recordFileName);
                                            String callId = fileNameParts[0];
                                            String savedFile = fileNameParts[2];
                                            savedFile = savedFile.substring(0, savedFile.lastIndexOf(".wav"));
                                            MessageMeta mailInfo = new MessageMeta();
                                            mailInfo.setCallId(receivedCall.getId());
                                            mailInfo.setMailId(mailId);
                                            mailInfo.setDate(date);
                                            mailInfo.setTime(time);
                                            mailInfo.setExtension(currentExtension);
                                            mailInfo.setFileName(savedFile);
                                            mailInfo.setFilePath(Storage.voicemailDir + File.separator + currentExtension + File.separator + recordFileName);
                                            VoicemailJournal trackerService = new VoicemailJournal();
                                            try {
                                                trackerService.insert(mailInfo);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            long milliSeconds = Long.parseLong(fileNameParts[1]);
                                            Date recordedTime = new Date(milliSeconds);
                                        }
                                    }
                                });
                            }
                        } else {
                            // With no "0" entry the empty buffer reaches routeDtmf, fails every
                            // rule, plays the invalid choice and closing prompts and restarts the
                            // menu.
                            handleDtmfInput(receivedCall);
                        }
                    }
                } catch (SkypeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * "42_1700000000000_alice.wav" gives ["42", "1700000000000", "alice.wav"]; "_" in the partner
     * name stays in the third part.
     */
    private String[] splitFileName(String fileName) {
        // An empty recordFileName splits into a single empty element.
        return fileName.split("_", 3);
    }

    /**
     * Sends a raw Skype API command through the Connector, which sets the call's audio output to
     * the quoted file path. Example: call "42" gives ALTER CALL 42 SET_OUTPUT file="<path>".
     * Failures are only printed.
     */
    public void recordCallerVoice(String callId, String path) {
        System.out.println("recordCallerVoice :: " + new Date().getTime());
        try {
            String command = "ALTER CALL " + callId + " SET_OUTPUT file=\"" + path + "\"";
            Connector connector = Connector.getInstance();
            connector.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the caller on hold, waits 3 s, calls curExt, waits 3 more seconds, then joins the two
     * calls with FileUtil.joinConference and resumes the caller. This blocks the calling thread
     * for about 6 s, and any failure is printed with the caller possibly still on hold.
     */
    private void conferenceWith(Call receivedCall, String curExt) {
        try {
            receivedCall.hold();
            try {
                Thread.sleep(3000);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            System.out.println("SkypeId at transferCallConference:" + curExt);
            Call confCall = Skype.call(curExt);
            try {
                Thread.sleep(3000);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            // The join uses the ids of both calls, so confCall must already exist, which is why
            // the second wait comes first.
            FileUtil.joinConference(receivedCall.getId(), confCall.getId());
            receivedCall.resume();
            // Keeps the id of the call that was conferenced.
            conferenceCallId = receivedCall.getId();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
