/*
 * Sends mail through the EmailService builder to a GreenMail SMTP server on a dynamic local port,
 * then inspects the received MimeMessages. The builder reads its settings through a key lookup
 * backed by the per-test settings map, so each test changes host, port, login or sender by putting
 * entries before it calls send. The tests cover the multipart layout and attachment kinds, a
 * single-part message from the default sender, SMTP authentication, the step name carried by
 * EmailException, and attachments given as a Path or as a missing file.
 */
package ru.dorrara.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sending through EmailService to a real SMTP server (GreenMail) on 127.0.0.1.
 */
class EmailServiceTest {

    /**
     * Tests read getReceivedMessages() from index 0, so each relies on the server holding only its
     * own mail; the user robot/secret is what the authentication test logs in with.
     */
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("robot", "secret"));

    @TempDir
    Path dir;

    /**
     * JUnit creates a new instance per test method, so these settings start empty for every test.
     */
    private final Map<String, Object> settings = new HashMap<>();

    /**
     * The port is stored as a String, because the service reads settings from a map of Objects.
     */
    private Map<String, Object> server() {
        settings.put(EmailService.SMTP_HOST, "127.0.0.1");
        settings.put(EmailService.SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
        return settings;
    }

    /**
     * Holds the minimum a send needs: subject, one recipient and plain content.
     */
    private IEmailBuilder builder() {
        return EmailService.newBuilder(server()::get).subject("Отчёт").recipient("a@bank.ru").content("Текст");
    }

    private static Multipart parts(MimeMessage m) throws Exception {
        return (Multipart) m.getContent();
    }

    @Test
    void sendsMultipartMessageWithEveryKindOfAttachment() throws Exception {
        File csv = dir.resolve("rates.csv").toFile();
        Files.writeString(csv.toPath(), "USD;90");
        List<Integer> steps = new ArrayList<>();

        EmailService.newBuilder(server()::get)
                .subject("Курсы валют")
                .from("bank@bank.ru", "Банк")
                .recipient("a@bank.ru")
                .recipients(List.of("b@bank.ru, c@bank.ru"))
                .content("Курсы во вложении")
                .content("<b>Курсы</b>", "text/html")
                .attach(csv)
                .attach("clob.txt", new SerialClob("из базы".toCharArray()), "text/plain")
                .attach("stream.bin", new ByteArrayInputStream(new byte[] {1, 2, 3}), null)
                .attach("note.txt", "заметка", "text/plain")
                .send((p, s) -> steps.add(p));

        MimeMessage[] got = smtp.getReceivedMessages();
        // GreenMail stores one copy per recipient, so three recipients give three messages.
        assertEquals(3, got.length, "one copy per recipient, all of them TO");
        MimeMessage m = got[0];
        assertEquals("Курсы валют", m.getSubject());
        assertEquals("Банк", ((InternetAddress) m.getFrom()[0]).getPersonal());
        assertEquals(3, m.getAllRecipients().length);
        Multipart mp = parts(m);
        // Six parts: the two content bodies first, in call order, then the four attachments in the
        // order they were attached.
        assertEquals(6, mp.getCount());
        assertEquals("Курсы во вложении", mp.getBodyPart(0).getContent());
        assertTrue(mp.getBodyPart(1).isMimeType("text/html"));
        BodyPart file = mp.getBodyPart(2);
        assertEquals("rates.csv", file.getFileName());
        assertEquals("USD;90", new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The SerialClob text is read without naming a charset, so this check depends on the
        // platform default charset.
        assertEquals("из базы", new String(mp.getBodyPart(3).getInputStream().readAllBytes()));
        // A null content type falls back to application/octet-stream, and the bytes arrive
        // unchanged.
        assertTrue(mp.getBodyPart(4).isMimeType("application/octet-stream"));
        assertArrayEquals(new byte[] {1, 2, 3}, mp.getBodyPart(4).getInputStream().readAllBytes());
        assertEquals("note.txt", mp.getBodyPart(5).getFileName());
        // The send callback's first argument is collected in call order; the sequence must match
        // exactly and ends at 100.
        assertEquals(List.of(10, 15, 20, 25, 26, 27, 28, 29, 50, 100), steps);
    }

    @Test
    void singleContentIsOneUtf8PartFromTheDefaultSender() throws Exception {
        // With no from() call, the sender's address and display name are taken from these
        // settings.
        settings.put(EmailService.DEFAULT_FROM_ADDR, "robot@bank.ru");
        settings.put(EmailService.DEFAULT_FROM_NAME, "Робот");
        builder().send();

        MimeMessage m = smtp.getReceivedMessages()[0];
        // A single content part is sent as the whole message, not as a multipart, and its charset
        // is utf-8.
        assertTrue(m.isMimeType("text/plain"));
        assertTrue(m.getContentType().contains("utf-8"));
        assertEquals("Текст", m.getContent());
        InternetAddress from = (InternetAddress) m.getFrom()[0];
        assertEquals("robot@bank.ru Робот", from.getAddress() + " " + from.getPersonal());
    }

    @Test
    void loginSendsAuthAndWrongPasswordIsRefused() throws Exception {
        settings.put(EmailService.SMTP_LOGIN, "robot");
        settings.put(EmailService.SMTP_PASSWORD, "secret");
        builder().send();
        assertEquals(1, smtp.getReceivedMessages().length);

        // The same login with a wrong password is refused at the send step, and no second message
        // arrives.
        settings.put(EmailService.SMTP_PASSWORD, "wrong");
        EmailException e = assertThrows(EmailException.class, () -> builder().send());
        assertEquals("Send message", e.getContentText());
        assertEquals(1, smtp.getReceivedMessages().length);
    }

    @Test
    void errorsNameTheirStep() throws Exception {
        // A lookup that returns null for every key leaves no SMTP host, so sending fails while the
        // session is being built.
        EmailException noHost = assertThrows(EmailException.class,
                () -> EmailService.newBuilder(k -> null).recipient("a@bank.ru").content("x").send());
        assertEquals("Create and init SMTP session", noHost.getContentText());
        assertTrue(noHost.getCause().getCause().getMessage().contains("Не настроен сервер исходящей почты"));

        // With no recipient, build() itself throws.
        assertThrows(EmailException.class, () -> EmailService.newBuilder(k -> null).content("x").build());

        int closedPort;
        // Opening on port 0 picks a free port, and closing the socket leaves nothing listening
        // there.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The port is given after a semicolon in the host setting, with SMTP_PORT unset; the
        // connection is refused, and the error names the send step.
        settings.put(EmailService.SMTP_HOST, "127.0.0.1;" + closedPort);
        EmailException refused = assertThrows(EmailException.class,
                () -> EmailService.newBuilder(settings::get).recipient("a@bank.ru").content("x").send());
        assertEquals("Send message", refused.getContentText());
    }

    @Test
    void pathAttachmentCarriesTheFile() throws Exception {
        Path p = Files.writeString(dir.resolve("p.txt"), "содержимое");
        // A Path attachment with a null type still carries the file's bytes; it is part 1, right
        // after the content.
        builder().attach("p.txt", p, null).send();

        BodyPart part = parts(smtp.getReceivedMessages()[0]).getBodyPart(1);
        assertEquals("содержимое", new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void missingFileAttachmentIsSkipped() throws Exception {
        // The missing file adds no part, so only the content and "a.txt" remain.
        builder().attach(new File(dir.toFile(), "missing.txt")).attach("a.txt", "a", "text/plain").send();

        Multipart mp = parts(smtp.getReceivedMessages()[0]);
        assertEquals(2, mp.getCount());
        assertEquals("a.txt", mp.getBodyPart(1).getFileName());
    }
}
