package com.pelrenex.eurokey.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an HTML mail, with its attached files, over SMTP to the server of the settings smtp_host
 * and smtp_port.
 */
public class Mailer {
    private String[] to;
    private String subject;
    private String body;
    private ArrayList<File> attachments = new ArrayList<>();

    /**
     * Returns true when the server took the mail, false when it refused it or could not be reached.
     */
    public boolean send() {
        Context context = DataManager.getInstance(null).getmContext();
        Properties properties = new Properties();
        properties.put("mail.smtp.host", context.getString(R.string.smtp_host));
        properties.put("mail.smtp.port", context.getString(R.string.smtp_port));
        properties.put("mail.smtp.connectiontimeout", "10000");
        properties.put("mail.smtp.timeout", "10000");

        try {
            MimeMessage message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(context.getString(R.string.mail_from)));
            for (String address : to) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(address.trim()));
            }
            message.setSubject(subject, "utf-8");

            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(body, "text/html; charset=utf-8");
            multipart.addBodyPart(htmlPart);
            for (File attachment : attachments) {
                MimeBodyPart filePart = new MimeBodyPart();
                filePart.attachFile(attachment);
                multipart.addBodyPart(filePart);
            }
            message.setContent(multipart);

            Transport.send(message);
            return true;
        } catch (MessagingException | IOException e) {
            Log.i("Mailer", "Error sending mail: " + e.getMessage());
            return false;
        }
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void addAttachment(File attachment) {
        attachments.add(attachment);
    }
}
