package ru.dorrara.email;

import java.io.File;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.mail.internet.InternetAddress;

/**
 * Создание твоего e-mail с использованием паттерна "строитель"
 */
public interface IEmailBuilder {

    /**
     * Указание тема сообщения
     * @param text  - тема сообщения
     * @return      - интерфейс для последовательного построения
     */
    IEmailBuilder subject(String text);

    /**
     * Указание отправителя сообщения
     * @param fromAddr - e-mail отправителя
     * @return         - интерфейс для последовательного построения
     */
    IEmailBuilder from(String fromAddr);

    /**
     * Указание отправителя сообщения
     * @param fromAddr - e-mail отправителя
     * @param fromName - имя отправителя
     * @return         - интерфейс для последовательного построения
     */
    IEmailBuilder from(String fromAddr, String fromName);

    /**
     * Указание отправителя сообщения
     * @param fromAddr - e-mail в формате интернет-адреса
     * @return         - интерфейс для последовательного построения
     */
    IEmailBuilder from(InternetAddress fromAddr);

    /**
     * Добавить получателя к списку получателей по умолчанию
     * @param recipientAddr - e-mail получателя
     * @return              - интерфейс для последовательного построения
     */
    IEmailBuilder recipient(String recipientAddr);
    /**
     * Добавить получателя к списку получателей по умолчанию
     * @param recipientAddr - e-mail получателя
     * @return              - интерфейс для последовательного построения
     */
    IEmailBuilder recipient(InternetAddress recipientAddr);

    /**
     * Указать список получателей по умолчанию
     * @param recipientAddrList - список получателей (в формате текстовых e-mail)
     * @return                  - интерфейс для последовательного построения
     */
    IEmailBuilder recipients(Iterable<String> recipientAddrList);
    /**
     * Указать список получателей по умолчанию
     * @param recipientAddrListSupplier - поставщик списка получателей (в формате текстовых e-mail)
     * @return                  - интерфейс для последовательного построения
     */
    IEmailBuilder recipients(Supplier<Iterable<String>> recipientAddrListSupplier);

    /**
     * Добавить текстовое тело сообщения
     * @param contentText   - текстовое тело сообщения
     * @return              - интерфейс для последовательного построения
     */
    IEmailBuilder content(String contentText);

    /**
     * Добавить тело сообщения (с указанием типа содержимого)
     * @param contentData - тело сообщения в любом формате
     * @param mimeType    - mime type, соответствующий формату тела сообщения
     * @return            - интерфейс для последовательного построения
     */
    IEmailBuilder content(Object contentData, String mimeType);

    /**
     * Добавление приложения к сообщению
     * @param attachName - наименование вложения
     * @param attachData - данные для вложения
     * @param mimeType   - mime type, соответствующий формату тела сообщения вложения
     * @return           - интерфейс для последовательного построения
     */
    IEmailBuilder attach(String attachName, Object attachData, String mimeType);

    /**
     * Добавление файла к сообщению
     * @param file - файл для вложения к сообщению
     * @return     - интерфейс для последовательного построения
     */
    IEmailBuilder attach(File file);

    /**
     * Добавление файла к сообщению
     * @param attachName - наименование вложения
     * @param file       - файл для вложения к сообщению
     * @return     - интерфейс для последовательного построения
     */
    IEmailBuilder attach(String attachName, File file);

    /**
     * Получить готовый к отправке e-mail
     */
    IEmail build() throws EmailException;

    /**
     *  Отправить e-mail (по завершению построения)
     * @throws EmailException  - ошибка отправки
     */
    void send() throws EmailException;

    /**
     *  Отправить e-mail (по завершению построения)
     * @param progress  - обработчик прогрессa отправки
     * @throws EmailException  - ошибка отправки
     */
    void send(BiConsumer<Integer, String> progress) throws EmailException;
}
