package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in SMS network: it records each text the emulated phone sends, in
 * ${user.home}/.microemulator/sms-sent.txt (one line: time, number, text, tab-separated), and prints it.
 * When the system property sms.billing names the stand-in chat server's poll URL, the text is also handed
 * to that server (?a=sms&d=text), whose billing answers unpaid.
 */
public class SmsNetwork {

    public static synchronized void deliver(String number, String text) throws IOException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String line = time + "\t" + number + "\t" + (text == null ? "" : text.replace('\n', ' '));
        File dir = new File(System.getProperty("user.home"), ".microemulator");
        dir.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "sms-sent.txt"), true),
                StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        }
        System.out.println("[sms] to " + number + ": " + text);
        String billing = System.getProperty("sms.billing");
        if (billing != null && text != null) {
            try {
                URL url = new URL(billing + "?a=sms&d=" + URLEncoder.encode(text, "ISO-8859-1"));
                url.openStream().close();
            } catch (IOException e) {
                System.out.println("[sms] not handed to " + billing + ": " + e);
            }
        }
    }
}
