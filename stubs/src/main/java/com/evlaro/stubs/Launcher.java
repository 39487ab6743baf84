package com.evlaro.stubs;

// Stands in for the machine the program runs on: starts the stand-ins (the Skype client first),
// feeds typed lines (standard input, or the script file named by args[0]) to the Skype stand-in,
// then runs the program's own start.

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

public class Launcher {

    public static void main(String[] args) throws Exception {
        final SkypeStandIn skype = SkypeStandIn.install();

        // Other stand-ins (licence server, SMTP server) are started here.
        LicenseServerStandIn.start();
        MailStandIn.print(MailStandIn.start(MailStandIn.PORT));

        final BufferedReader in = args.length > 0
                ? new BufferedReader(new FileReader(args[0]))
                : new BufferedReader(new InputStreamReader(System.in));
        Thread reader = new Thread("typed lines") {
            public void run() {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        skype.command(line);
                    }
                } catch (Exception e) {
                    System.out.println("skype: typed lines stopped: " + e);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();

        Class.forName("com.evlaro.call.Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }
}
