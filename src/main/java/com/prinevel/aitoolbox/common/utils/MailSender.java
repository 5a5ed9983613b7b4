package com.prinevel.aitoolbox.common.utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail through SMTP, logged in with the given account. The server is JavaMail's
 * mail.smtp.host and mail.smtp.port, taken from the system properties.
 */
public class MailSender extends Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public MailSender(String user, String password) {
        this.user = user;
        this.password = password;

        Properties props = new Properties();
        props.setProperty("mail.smtp.auth", "true");
        for (String key : new String[]{"mail.smtp.host", "mail.smtp.port"}) {
            String value = System.getProperty(key);
            if (value != null) {
                props.setProperty(key, value);
            }
        }
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients is a comma-separated list; a null sender sends from the account itself.
     */
    public synchronized void sendMail(String subject, String body, String recipients, String sender)
            throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender != null ? sender : user));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
