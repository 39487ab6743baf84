package com.evlaro.stubs;

// Stands in for the mail server the voicemail notices are sent to: GreenMail's SMTP server on
// 127.0.0.1 (the launcher's on port 3025, the tests' on a free port), taking any user and
// password; the launcher prints each message it receives.

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailStandIn {

    public static final int PORT = 3025;

    /** The SMTP server on the port; 0 takes a free one (getSmtp().getPort() tells which). */
    public static GreenMail start(int port) {
        ServerSetup setup = new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
        GreenMail mail = new GreenMail(port == 0 ? setup.dynamicPort() : setup)
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        return mail;
    }

    /** Prints "smtp: to … "subject" …" and the attached file names for every message that arrives. */
    public static void print(final GreenMail mail) {
        Thread t = new Thread("smtp messages") {
            public void run() {
                int seen = 0;
                while (true) {
                    try {
                        MimeMessage[] messages = mail.getReceivedMessages();
                        for (; seen < messages.length; seen++) {
                            MimeMessage m = messages[seen];
                            StringBuilder s = new StringBuilder("smtp: to " + InternetAddress.toString(m.getAllRecipients())
                                    + " \"" + m.getSubject() + "\"");
                            if (m.getContent() instanceof Multipart) {
                                Multipart parts = (Multipart) m.getContent();
                                for (int i = 0; i < parts.getCount(); i++) {
                                    if (Part.ATTACHMENT.equalsIgnoreCase(parts.getBodyPart(i).getDisposition())) {
                                        s.append(" attached ").append(parts.getBodyPart(i).getFileName());
                                    }
                                }
                            }
                            System.out.println(s);
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        System.out.println("smtp: " + e);
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
