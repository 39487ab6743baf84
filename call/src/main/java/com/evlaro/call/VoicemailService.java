package com.evlaro.call;

import com.evlaro.beans.CCBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.ExtensionRepository;
import com.evlaro.data.SmtpChecker;
import com.evlaro.model.EmailSettings;
import com.evlaro.model.ExtensionEntry;
import com.skype.connector.Connector;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The prompts played to a caller and the voicemail notices of the current project. A prompt is
 * played by giving Skype the .wav as the call's input; play returns when the prompt has played or
 * stop cut it short.
 */
public class VoicemailService {

    /** Counts the stops; a play waiting for its prompt to end returns when it changes. */
    private int stops = 0;

    /** The current project, or null when there is none. */
    public CCBean loadCCBean() {
        return new AppSettings().getCurrentProject();
    }

    /** Plays the prompt to the caller and waits until it has played or is stopped. */
    public void play(String callId, String file) {
        if (file == null || !new File(file).isFile()) {
            ErrorLogger.log("Prompt not found: " + file, 1);
            return;
        }
        long end = System.currentTimeMillis() + getDuration(file);
        int stop;
        synchronized (this) {
            stop = stops;
        }
        setInput(callId, "file=\"" + file + "\"");
        synchronized (this) {
            try {
                while (stops == stop && System.currentTimeMillis() < end) {
                    wait(end - System.currentTimeMillis());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Stops the prompt playing on the call: the caller hears the sound card again. */
    public void stop(String callId) {
        synchronized (this) {
            stops++;
            notifyAll();
        }
        setInput(callId, "SOUNDCARD=\"default\"");
    }

    /** The prompt's length in milliseconds, 0 when it cannot be read. */
    public long getDuration(String file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(file));
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when the project's extension with this number takes voicemail. */
    public boolean isVoicemailEnabled(CCBean project, String dtmf, String ext) {
        if (project == null) {
            return false;
        }
        for (ExtensionItemBean item : new ExtensionDao().loadExtensions(project.getProjectName())) {
            if (String.valueOf(item.getExtNumber()).equals(dtmf)) {
                return item.isVMNode();
            }
        }
        return false;
    }

    /**
     * The voicemail e-mail of the current project's extension (by its Skype id) as its e-mail
     * settings say, with the recording voicemailDir/ext/recordFileName attached when they ask for
     * it; null when the extension sends no e-mail or the project has no SMTP settings.
     */
    public MimeMessage buildMessage(String recordFileName, String ext) {
        try {
            Properties smtp = new SmtpChecker().load(AppConfig.currentProject);
            for (ExtensionItemBean item : new ExtensionDao().loadExtensions(AppConfig.currentProject)) {
                if (!ext.equals(item.getExtContact())) {
                    continue;
                }
                ExtensionEntry entry = new ExtensionRepository().getExtension(Integer.parseInt(item.getItemId().substring(3)));
                if (!entry.getFlags().isEmailEnabled() || smtp == null) {
                    return null;
                }
                EmailSettings settings = entry.getEmailSettings();
                MimeMessage message = new MimeMessage(Session.getInstance(smtp));
                message.setFrom(new InternetAddress(smtp.getProperty("mail.from")));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(settings.getRecipient()));
                message.setSubject(settings.getSubject());
                MimeMultipart parts = new MimeMultipart();
                MimeBodyPart text = new MimeBodyPart();
                text.setText(settings.getMessage());
                parts.addBodyPart(text);
                if (settings.isAttachVoicemail()) {
                    MimeBodyPart recording = new MimeBodyPart();
                    recording.attachFile(Storage.voicemailDir + File.separator + ext + File.separator + recordFileName);
                    parts.addBodyPart(recording);
                }
                message.setContent(parts);
                return message;
            }
        } catch (Exception e) {
            ErrorLogger.log("Voicemail e-mail for " + ext + " not built: " + e.getMessage(), 1);
        }
        return null;
    }

    /** Sends the e-mail through the project's SMTP server; its message id, null when nothing was sent. */
    public String send(MimeMessage message) {
        if (message == null) {
            return null;
        }
        try {
            Properties smtp = message.getSession().getProperties();
            String user = smtp.getProperty("mail.smtp.user");
            if (user == null || user.trim().length() == 0) {
                Transport.send(message);
            } else {
                smtp.setProperty("mail.smtp.auth", "true");
                Transport.send(message, user, smtp.getProperty("mail.smtp.password"));
            }
            return message.getMessageID();
        } catch (Exception e) {
            ErrorLogger.log("Voicemail e-mail not sent: " + e.getMessage(), 1);
            return null;
        }
    }

    /** Writes the keys the caller pressed to the log. */
    public void logDigits(String callId, String digits) {
        ErrorLogger.log("Call " + callId + " keys: " + digits, 0);
    }

    /** Sets what the caller hears: a file or the sound card. */
    static void setInput(String callId, String input) {
        try {
            Connector.getInstance().execute("ALTER CALL " + callId + " SET_INPUT " + input);
        } catch (Exception e) {
            ErrorLogger.log("Input of call " + callId + " not set: " + e.getMessage(), 1);
        }
    }
}
