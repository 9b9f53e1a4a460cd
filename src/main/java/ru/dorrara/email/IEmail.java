package ru.dorrara.email;

import java.util.List;

import javax.mail.internet.InternetAddress;

/**
 * e-mail
 */
public interface IEmail{

    /**
     * Обрабатываемый сервисом тип получателей
     */
    enum RecipientTypeEnum {
        /**
         * Only these three recipient kinds are handled.
         */
        TO, CC, BCC
    }

    /**
     * Адрес отправителя
     */
    InternetAddress getFrom();
    /**
     * Адреса получателей по заданному типу
     */
    InternetAddress[] getRecipients(RecipientTypeEnum recipientType);

    String getSubject();

    /**
     * collection of text content by mime type
     */
    List<IItem<String>> getContentList();

    /**
     * collection of attached files info
     */
    List<IItem<Object>> getAttachList();

    interface IItem<T>{
        String getName();

        String getMimeType();

        T getData();
    }
}
