package ru.dorrara.email.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.email.EmailException;
import ru.dorrara.email.IEmail;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

public class EmailServiceImpl
{

    private static String utf8ContentType(String type) {
	return type == null ? null : type + "; charset=\"utf-8\"";
    }

    /**
     * Базовая реализация {@link javax.activation.DataSource}
     *
     */
    private static abstract class BaseDataSource implements DataSource {
        private IEmail.IItem item;
        
        public BaseDataSource(IEmail.IItem item) {
            this.item = item;
        }
        
	@Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException( "This DataHandler cannot write" );
        }

	@Override
        public String getContentType() {
            return item.getMimeType();
        }

	@Override
	public String getName() {
	    return "[Inv-Common] - Data source for sending email only";
	}
        
	public IEmail.IItem item() throws IOException
	{
	    // A null payload is reported as an IOException when the stream is requested, not when the
	    // part is created.
	    if (item.getData() == null) { throw new IOException( "Null text" ); }
	    return item;
	}        
    }
    
    /**
     * Реализация {@link javax.activation.DataSource} для вложений типа String
     *
     */  
    private static class TextDataSource extends BaseDataSource {
        
        public TextDataSource(IEmail.IItem<Object> item) {
            super( item );
        }
        
	@Override
	public InputStream getInputStream() throws IOException {
	    // The text is encoded as UTF-8, and the content type declares that charset.
	    return new ByteArrayInputStream( item().getData().toString().getBytes( StandardCharsets.UTF_8 ) );
	}

	@Override
	public String getContentType() {
	    return utf8ContentType( super.getContentType() );
	}
	
    }
    
    /**
     * Реализация {@link javax.activation.DataSource} для вложений типа CLOB
     *
     */    
    private static class CLOBDataSource extends BaseDataSource {
        
        public CLOBDataSource(IEmail.IItem<Object> item) {
            super( item );        
        }
        
	@Override
	public InputStream getInputStream() throws IOException {
	    try {
		Clob clob = (Clob) item().getData();
		
		// Clob positions start at 1. The length is cast to int, so a CLOB over Integer.MAX_VALUE
		// characters would be truncated or rejected.
		return new ByteArrayInputStream( clob.getSubString(1, (int) clob.length()).getBytes( StandardCharsets.UTF_8 ) );
	    }
	    catch (SQLException ex) {
		throw new IOException( "getInputStream", ex);
	    }
	}

	@Override
	public String getContentType() {
	    return utf8ContentType( super.getContentType() );
	}
	
    }
    
    /**
     * Реализация {@link javax.activation.DataSource} для вложений типа InputStream
     *
     */    
    private static class StreamDataSource extends BaseDataSource {
        
        public StreamDataSource(IEmail.IItem<Object> item) {
            super( item );
        }
        
	private byte[] data;

	@Override
	public InputStream getInputStream() throws IOException {
	    // The mail library reads the data more than once, so the stream is read once and kept.
	    if (data == null) {
		data = ((InputStream) item().getData()).readAllBytes();
	    }
	    return new ByteArrayInputStream( data );
	}
	
    }

    
    private static final Logger logger = LoggerFactory.getLogger("ru.dorrara.mail");
    
    /**
     * Loaded when the class loads; if the "fore" bundle is missing, the class fails to initialise.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("fore");
    
    private static EmailServiceImpl instance;
    
    /**
     * The instance field is not volatile, so this double-checked locking does not guarantee safe
     * publication under the Java memory model.
     */
    public static EmailServiceImpl instance() {
	if (instance == null) {
	    synchronized (EmailServiceImpl.class) {
		if (instance == null) {
		    instance = new EmailServiceImpl();
		}
	    }
	} 
        
	return instance;        
    }

    /**
     * Single-тон
     * приватный конструктор
     */
        
    private EmailServiceImpl() {
	logger.info("@ Start e-mail service");
    }

    /**
     * Создание {@link Session} для отправки сообщения
     *
     * @return 
     * @throws ru.dorrara.email.EmailException 
     */
    private Session getSession(Function<String, Object> parameters) throws EmailException {

	try {
	    Properties properties = new Properties();
	    
	    // Адрес сервера smtp
	    String host = (String)parameters.apply( "ri.mail.smtp.host" );
            
            if (S.isNullOrEmpty( host ))
                throw new IllegalStateException("[Inv-Common] - " + bundle.getString( "NE_NASTROEN_SERVER_ISKHODYASHCHEJ_POCHTY_SMTP" ) );
            
	    // Ищем порт в явном виде чтобы к адресу хоста добавить при его отсутствии 
	    // (хост и порт могут быть заданы в одном поле через ';')
	    String port = (String)parameters.apply("ri.mail.smtp.port");
	    // The port setting is applied only when the host has no ';', so a port written inline in
	    // the host wins.
	    if (!S.isNullOrEmpty( port ) && host.indexOf(';') == -1) {
		host = host + ';' + port;
	    }

	    if (host.indexOf(';') == -1) {
		properties.put( "mail.smtp.host", host );
	    }
	    else {
		int i = 0;
		// Only the first two ';'-separated fields are used. For example, "smtp.local;25;x" sets
		// host smtp.local and port 25 and ignores "x".
		for (String s : host.split(";")) {
		    switch(i++) {
			case 0: properties.put( "mail.smtp.host", s ); break;
			case 1: properties.put( "mail.smtp.port", s ); break;
		    }
		}
	    }
	    
	    // Флаг расширенной диагностики
            boolean debug = U.nvl(TypeConverter.convert( parameters.apply("ri.mail.smtp.debug"), Boolean.class ), false);
	    if (debug )
		properties.put( "mail.debug", "true" );


	    // Если задан логин - включаем авторизацию
	    // А также поиск пароля
	    Authenticator auth = null;
	    final String login = (String)parameters.apply("ri.mail.smtp.login");
	    
	    if (!S.isNullOrEmpty( login )) {
		// A Boolean is stored, not the string "true"; the mail library reads this property through
		// its own lookup.
		properties.put( "mail.smtp.auth", true );
		
		// A null password is passed through as is; the server decides whether to reject it.
		final String password = (String)parameters.apply("ri.mail.smtp.password");
		
		auth = new Authenticator() {
		    @Override
		    protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication( login, password );
		    }
		};
	    }
	    
	    // getInstance creates a new session on every send, so settings changes take effect on the
	    // next message.
	    return Session.getInstance( properties, auth );
	}
	catch (Throwable ex) 
	{
           throw new EmailException(bundle.getString("NE_VOZMOZHNO_POLUCHIT_SERVER_ISKHODYASHCHEJ_POCHTY_SMTP"), ex);
	}
    }
    
    /**
     * Добавление вложения к письму из строки
     * 
     * @param mbp
     * @param item
     * @throws MessagingException
     * @throws IOException 
     */
    private void addTextAttach(MimeBodyPart mbp, IEmail.IItem<Object> item) throws MessagingException, IOException {
        mbp.setDataHandler( new DataHandler( new TextDataSource( item ) ));
        mbp.setFileName( item.getName());
    }
    
    /**
     * Добавление вложения к письму из объекта Clob
     * 
     * @param mbp
     * @param item
     * @throws MessagingException
     * @throws IOException 
     */
    private void addClobAttach(MimeBodyPart mbp, IEmail.IItem<Object> item) throws MessagingException, IOException
    {
	mbp.setDataHandler( new DataHandler( new CLOBDataSource( item ) ));
	mbp.setFileName( item.getName() );
    }
    
    /**
     * Добавление вложения к письму из InputStream
     * 
     * @param mbp
     * @param item
     * @throws MessagingException
     * @throws IOException 
     */
    private void addStreamAttach(MimeBodyPart mbp, IEmail.IItem<Object> item) throws MessagingException, IOException
    {
	mbp.setDataHandler( new DataHandler( new StreamDataSource( item ) ));
	mbp.setFileName( item.getName() );
    }
    
    /**
     * Добавление вложения к письму из файла
     * 
     * @param mbp
     * @param item
     * @throws MessagingException
     * @throws IOException 
     */
    private boolean addFileAttach(MimeBodyPart mbp, IEmail.IItem<Object> item) throws MessagingException, IOException
    {
	File file = item.getData() instanceof Path ? ((Path)item.getData()).toFile() : (File)(item.getData());
	// A missing file or a directory is skipped silently: false, and the part is not added.
	if (  file.exists() && file.isFile() ) {
	    
	    FileDataSource fds = new FileDataSource( file ) {
		@Override
		public String getContentType() {
		    // Priority is the explicit mime type, then the type from FileDataSource, then
		    // application/octet-stream.
		    return U.firstNotNull(new String[]{item.getMimeType(), super.getContentType(), "application/octet-stream"});
		}
	    };

	    mbp.setDataHandler( new DataHandler( fds ));
	    mbp.setFileName( U.nvl(item.getName(), file.getName()) );
	    return true;
	}
	return false;
    }
    
    /**
     * Lets the send code call listener without a null check on every step.
     */
    private static final BiConsumer<Integer, String> STUB_LISTENER = (i,s) -> { };
    
    /**
     * Отправка IEmail 
     * 
     * @param email собственно сообщение для отправки
     * @param parameters настроечный метод параметров SMTP сервера
     * <br>
     * ["ri.mail.smtp.host"] - адрес. Либо в виде адрес или адрес;порт
     * <br>
     * ["ri.mail.smtp.port"] - порт<br>
     * ["ri.mail.smtp.debug"] - флаг расширенной диагностики <br>
     * ["ri.mail.smtp.login"] - имя пользователя <br>
     * ["ri.mail.smtp.password"] - пароль <br>
     * 
     * @param listener слушатель для оповещения о прогрессе
     * 
     * @throws EmailException при любой ошибке генерируется исключение с информацией
     * указывающей шаг создания сообщения.
     */
    public void send(IEmail email, Function<String, Object> parameters, BiConsumer<Integer, String> listener) throws EmailException {
	String errorContent = null;

	try {
	    listener = U.nvl( listener, STUB_LISTENER );
	    
	    errorContent = "Create and init SMTP session";
	    listener.accept( 10, errorContent );	    
	    
	    MimeMessage message = new MimeMessage( getSession(parameters) );

	    errorContent = "Init message parameters";
	    listener.accept( 15, errorContent );	    	    
	    
	    message.setFrom(email.getFrom());
	    message.setRecipients( Message.RecipientType.TO, email.getRecipients(IEmail.RecipientTypeEnum.TO) );
	    message.setSubject(email.getSubject());
	    message.setSentDate(new Date());
	    
	    List<IEmail.IItem<String>> contentList = email.getContentList();
	    List<IEmail.IItem<Object>> attachList  = email.getAttachList();
	    
	    // Если сообщение одно и аттачей нет, то письмо объектный тип, иначе составной (Multipart)
	    errorContent = "Set content";
	    listener.accept( 20, errorContent );	    	    
	    
	    // A single part with attachList == null yields a plain message. An empty content list
	    // would reach the multipart branch and produce a multipart with no parts.
	    if (   contentList.size() == 1
		&& attachList == null ) {

		IEmail.IItem<String> item = contentList.get( 0 );
		// Every content part is declared UTF-8 regardless of its mime type.
		message.setContent( item.getData(), item.getMimeType() + "; charset=\"utf-8\"" ); 
	    }

	    else {
		// Если частей несколько или есть вложения, формируем составное тело письма 
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart mbp;

		// Добавляем все части сообщения в тело письма
		for ( IEmail.IItem<String> item: contentList) {

		    mbp = new MimeBodyPart();
		    mbp.setContent( item.getData(), item.getMimeType() + "; charset=\"utf-8\"" );
		    multipart.addBodyPart( mbp );
		}
		
		errorContent = "Set attachments";
		listener.accept( 25, errorContent );	    
		
		if (attachList != null) {

		    // по одному добавляем файлы в тело письма
		    int n = 26;
		    for ( IEmail.IItem<Object> info: attachList )
		    {   
			mbp = new MimeBodyPart();
			
			// Надо понять что за вложенование. 
			// Возможно что это файл, объектный тип или текст.
			
			if (info.getData() instanceof File || info.getData() instanceof Path) {
			    
			    errorContent = "Add file attach";
			    listener.accept( n++, errorContent );	    	    			    
			    if (!addFileAttach(mbp,info))
				continue;
			}
			else if (info.getData() instanceof Clob) {
			    
			    errorContent = "Add CLOB attach";
			    listener.accept( n++, errorContent );	    			    
			    addClobAttach(mbp,info);
			}
			else if (info.getData() instanceof InputStream) {
			    
			    errorContent = "Add Stream attach";
			    listener.accept( n++, errorContent );	    			    
			    addStreamAttach(mbp, info);
			}
			else { 
			    
			    // В противном случае полагаем, что это строка
			    
			    errorContent = "Add Text attach";
			    listener.accept( n++, errorContent );	    			    
			    addTextAttach(mbp, info);
			}
			
			multipart.addBodyPart( mbp );
		    }
		}

		// Устанавливаем контент
		message.setContent( multipart );
	    }
	    
	    errorContent = "Send message";
	    listener.accept( 50, errorContent );	    		    
	    
	    // Отправляем сообщение
	    Transport.send( message );
	    
	    // Reported only after Transport.send returns without throwing.
	    listener.accept( 100, "done." );	    	
	}
	catch (Throwable th) {
	    // The failure is logged here before it is rethrown, so callers that log it too will record
	    // it twice.
	    logger.error("Error on send e-mail", th);
	    throw new EmailException("[Inv-Common] - Error on send e-mail", errorContent, th);
	}
    }
}
