package ru.dorrara.email.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import ru.dorrara.email.EmailException;
import ru.dorrara.email.EmailService;
import ru.dorrara.email.IEmail;
import ru.dorrara.email.IEmailBuilder;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Реализация {@link IEmailBuilder}
 * 
 * @see #EmailBuilderImpl 
 * @see EmailService 
 *
 */
public class EmailBuilderImpl implements IEmailBuilder
{
    /**
     * Класс, объект которого содержит данные/содержимое и их имя с mime-type.
     * Используется для представления содержимого и аттачей в сообщении
     *
     * @param <T> тип данных
     */
    private static class Item<T> implements IEmail.IItem<T> {

	private final T data;
	private final String name;
	private String mimeType;

	public Item(T data, String mimeType, String name) {
	    super();
	    this.data = data;
	    this.mimeType = mimeType;
	    this.name = name;
	}

	public Item(T data, String mimeType) {
	    this(data, mimeType, null);
	}

	@Override
	public String getName() {
	    return name;
	}

	@Override
	public String getMimeType() {
	    return mimeType;
	}

	public void setMimeType(String v) {
	    mimeType = v;
	}

	@Override
	public T getData() {
	    return data;
	}
    }

    private List<IEmail.IItem<?>> contentList = null;
    private List<IEmail.IItem> attachList = null;
    private Object fromAddress = null;
    private String subject = null;
    private String fromName = null;
    private List<Object> recipientList = new ArrayList<>();
    private Function<String, Object> settingsSupplier;

    /**
     * Создание экземпляра с указанием настроечного метода, 
     * при отсутствии будет использоваться заглушка всегда возвращающая <b>null</b> 
     * 
     * @param settingsSupplier настроечный метод
     */
    public EmailBuilderImpl(Function<String, Object> settingsSupplier) {
	// A null settings function is replaced by one that answers null for every key, so
	// getFromAddress and the SMTP session code can call it without null checks.
	this.settingsSupplier = U.nvl(settingsSupplier, s -> null);
    }

    /**
     * Установка темы письма
     
     * @param subject тема письма
     * @return текущий {@link IEmailBuilder}
     */
    public IEmailBuilder subject(String subject) {
	this.subject = subject;
	return this;
    }

    /**
     * Установка адреса отправителя
     * 
     * @param fromAddress адрес отправителя
     * @return текущий {@link IEmailBuilder}
     */
    public IEmailBuilder from(String fromAddress) {
	// Empty strings become null so that build falls back to the "ri.mail.default_from_addr"
	// setting instead of parsing an empty address.
	this.fromAddress = S.nullIfEmpty(fromAddress);
	return this;
    }
    
    /**
     * Установка адреса отправителя
     * 
     * @param fromAddress адрес отправителя
     * @param fromName наименование отправителя
     * @return текущий {@link IEmailBuilder}
     */    
    public IEmailBuilder from(String fromAddress, String fromName) {
	this.fromAddress = S.nullIfEmpty(fromAddress);
	this.fromName = S.nullIfEmpty(fromName);
	return this;
    }

    /**
     * Установка адреса отправителя
     * 
     * @param fromAddress адрес отправителя
     * @return текущий {@link IEmailBuilder}
     */
    @Override
    public IEmailBuilder from(InternetAddress fromAddress) {
	this.fromAddress = fromAddress;
	return this;
    }

    /**
     * Добавление получателя
     * 
     * @param recipientAddress адрес или список адресов, реализация парсинга 
     * и создания {@link InternetAddress} выполняется в момент построения сообщения {@link IEmail}
     * @return текущий {@link IEmailBuilder}
     */
    @Override
    public IEmailBuilder recipient(String recipientAddress) {
	if (!S.isNullOrEmpty( recipientAddress)) {
	    recipientList.add(recipientAddress);
	}
	return this;
    }

    /**
     * Добавление получателя
     * 
     * @param recipientAddress адрес получателя
     * @return текущий {@link IEmailBuilder}
     */
    public IEmailBuilder recipient(InternetAddress recipientAddress) {
	if (recipientAddress != null) {
	    recipientList.add(recipientAddress);
	}
	return this;
    }

    /**
     * Добавление получателей к списку получателей
     * 
     * @param recipients
     * @return текущий {@link IEmailBuilder}
     */
    public IEmailBuilder recipients(Iterable<String> recipients) {
	if (recipients != null) {
	    // The whole Iterable is stored as one entry; it is walked and parsed only in build, so
	    // later changes to the collection before build are still seen.
	    recipientList.add(recipients);
	}
	return this;
    }

    /**
     * Добавление фабрики получателей
     * 
     * @param recipientsFactory фабрика получателей 
     * @return текущий {@link IEmailBuilder}
     */
    @Override
    public IEmailBuilder recipients(Supplier<Iterable<String>> recipientsFactory) {
	if (recipientsFactory != null)
	    recipientList.add(recipientsFactory);
	return this;
    }

    private IEmailBuilder addContent(Object data, String mimeType) {
	// Пустая строка в содержимое не добавляется
	if (data != null && !(S.isString(data) && ((String) data).isEmpty())) {
	    if (contentList == null)
		contentList = new ArrayList<>();

	    // Content items get no name; only attachments carry one.
	    contentList.add(new Item<>(data, mimeType));
	}
	return this;
    }

    private IEmailBuilder addAttach(String name, Object data, String mimeType) {
	if (data != null) {
	    if (attachList == null)
		attachList = new ArrayList<>();

	    attachList.add(new Item<>(data, mimeType, name));
	}
	return this;
    }

    /**
     * Создание объекта для хранения тела письма в виде текста
     *
     * @param text
     * @return IEmailBuilder
     */
    @Override
    public IEmailBuilder content(String text) {
	return addContent(text, "text/plain");
    }

    /**
     * Создание объекта хранения тела письма
     *
     * Значение может быть {@link String}, {@link Reader}, {@link File}, {@link Path}
     * При  {@link File}, {@link Path} или {@link Reader} - создание происходит в момент вызова 
     * создания итогового сообщения {@link IEmail}
     * 
     * @param data
     * @param mimeType
     * @return IEmailBuilder
     */
    @Override
    public IEmailBuilder content(Object data, String mimeType) {
	return addContent(data, mimeType);
    }

    /**
     * Прикрепление файла к письму в виде указанного объекта
     * 
     * @param name
     * @param data
     * @param mimeType
     * @return IEmailBuilder
     */
    @Override
    public IEmailBuilder attach(String name, Object data, String mimeType) {
	return addAttach(name, data, mimeType);
    }

    /**
     * Прикрепление файла к письму
     * 
     * @param file
     * @return IEmailBuilder
     */
    public IEmailBuilder attach(File file) {
	return addAttach(null, file, null);
    }

    /**
     * Прикрепление файла к письму
     *
     * @param name
     * @param file
     * @return IEmailBuilder
     */
    public IEmailBuilder attach(String name, File file) {
	return addAttach(name, file, null);
    }

    /**
     * Recursive: an Iterable may hold Strings, InternetAddress objects, further Iterables or
     * Suppliers. Elements of any other type are skipped silently. A String may hold several
     * comma-separated addresses, and each becomes its own entry.
     */
    private void createRecipient(Object r, List<InternetAddress> list) throws AddressException {
	if (r instanceof InternetAddress) {
	    list.add( (InternetAddress)r );
	}
	else if (r instanceof String) {
	    for (InternetAddress ia : InternetAddress.parse( (String)r )) {
		list.add( ia );
	    }
	}
	else if (r instanceof Iterable) {
	    for (Object o : (Iterable)r) {
		createRecipient( o, list );
	    }
	}
	else if (r instanceof Supplier) {
	    for (Object o : (Iterable)(((Supplier)r).get())) {
		createRecipient( o, list );
	    }
	}
    }

    private String contentType(Object o) {
	try {
	    if (o == null) {
		return null;
	    }
	    else if (o instanceof File) {
		// probeContentType may return null when the type cannot be determined; that null is
		// returned as is. Only exceptions fall back to application/octet-stream.
		return Files.probeContentType( ((File)o).toPath() );
	    }
	    else if (o instanceof Path) {
		return Files.probeContentType( (Path)o );
	    }
	    else {
		// Any non-file data (String, Clob, InputStream and so on) is labelled
		// application/octet-stream.
		return "application/octet-stream";
	    }
	}
	catch (Throwable e) {
	    return "application/octet-stream";
	}
    }

    @SuppressWarnings("unchecked")
    private List<IEmail.IItem<String>> prepareContent() throws Exception {

	// Output keeps the order of contentList, and with it the part order in the multipart message.
	List<IEmail.IItem<String>> retList = new ArrayList<>( contentList.size() );

	for (IEmail.IItem item : contentList) {
	    Object data = item.getData();

	    if (S.isString( data )) {
		retList.add( item );
	    }
	    else if (data instanceof Reader) {
		retList.add( new Item<String>( S.toString( (Reader)data ), item.getMimeType() ) );
	    }
	    else if (data instanceof File) {
		// Если объект File - файл то создаем Reader 
		// и добавляем как с переданными значениями

		File f = (File)data;
		// Checked before reading so that a missing path or a directory fails with the absolute
		// path in the message.
		if (!f.exists() || !f.isFile())
		    throw new FileNotFoundException( f.getAbsolutePath() );

		String mimeType = item.getMimeType();
		if (S.isNullOrEmpty( mimeType ))
		    mimeType = contentType( f );

		// The reader is passed to S.toString and is not closed here.
		retList.add(
			new Item<String>( S.toString( Files.newBufferedReader( f.toPath() ) ), mimeType ) );
	    }
	    else if (data instanceof Path) {
		// Если объект Path - файл то создаем Reader 
		// и добавляем как с переданными значениями

		Path p = (Path)data;
		if (!Files.exists( p ) || !Files.isRegularFile( p ))
		    throw new FileNotFoundException( p.toString() );

		String mimeType = item.getMimeType();
		if (S.isNullOrEmpty( mimeType ))
		    mimeType = contentType( p );

		retList.add(
			new Item<String>( S.toString( Files.newBufferedReader( p ) ), mimeType ) );
	    }
	    else {
		// другой объект - включаем в список как есть
		retList.add( item );
	    }
	}

	return retList;
    }

    /**
     * Side effect: when no from address was set, the default from settings is stored in
     * fromAddress, so a second build reuses it.
     */
    private InternetAddress  getFromAddress() throws AddressException,UnsupportedEncodingException {
	
	// Если не установлен в явном виде адрес from то пробуем взять из настроечного массива
	if (fromAddress == null )
	    fromAddress = settingsSupplier.apply( "ri.mail.default_from_addr" );
	
	if (fromAddress != null) {
	    if (fromAddress instanceof InternetAddress) {
		return (InternetAddress)fromAddress;
	    }
	    else  {
		// Наименование отправителя пробуем взять сначала установленное в явном виде
		// далее - есть возможность взять дефолтное из настроечного массива  
		
		InternetAddress ia = InternetAddress.parse( fromAddress.toString() )[0];
		// An explicit fromName overrides "ri.mail.default_from_name". The setting must be a
		// String, or the cast throws.
		ia.setPersonal( U.nvl( fromName, (String)settingsSupplier.apply( "ri.mail.default_from_name" ) ) );
		return ia;
	    }
	}

	// Reached when neither an explicit address nor the setting exists; the message is then built
	// with no From.
	return null;
    }
    

    /**
     *
     * 
     * @return {@link IEmail}
     * @throws EmailException при любой ошибке генерируется исключение с сообщением
     * указывающим шаг преобщения компонентов сообщения
     */
    @Override
    public IEmail build() throws EmailException {
	// Holds the current step name; it is passed to EmailException so the caller can see which
	// stage failed.
	String contentErrMessage = null;
	
	try {
	    // Проверка входных параметров, при пустом списке получателей 
	    // или пустом списке содержимого - генерируем исключение
	    if (recipientList.isEmpty())
		throw new IllegalStateException("[Inv-Common] - Recipient list is empty" );
	    
            // Null means nothing was ever added, because addContent filters out empty strings and
            // nulls.
            if (contentList == null )
		throw new IllegalStateException("[Inv-Common] - Content message is empty" );

	    contentErrMessage = "Prepare 'From address'";
	    // Подготовка адреса отправителя
	    InternetAddress fromAddressIA = getFromAddress();

	    contentErrMessage = "Prepare 'Recipient List'";
	    
	    // Подготовка списка получателей
	    List<InternetAddress> recipients = new ArrayList<>( recipientList.size() );
	    // Address parsing happens here rather than in recipient(), so an invalid address fails
	    // build and not the call that added it.
	    for (Object r : recipientList) {
		createRecipient( r, recipients );
	    }
	    // Более не нуждается 
	    // (для возможности теоретического повторного использования обнуляем) 
	    recipientList = null;

	    contentErrMessage = "Prepare 'content message'";
	    // Подготовка списка содержимого, 
	    // Только если есть хоть одно значение для файла (File, Reader, Path)
	    // необходимо сформировать результирующий список
	    List<IEmail.IItem<String>> content = (contentList.stream().filter( o -> !S.isString(o) ).count() == 0L) 
		    ? (List) this.contentList
		    : prepareContent();
	    
	    // contentList and recipientList are cleared after use, so a second build on the same
	    // builder throws: an NPE on recipientList.isEmpty(), wrapped in EmailException.
	    contentList = null;
	    
	    contentErrMessage = "Prepare 'attachments message'";
	    
	    // Проставляем тип mime если не задан в явном виде
	    if (attachList != null) {
		// Only items built by this class are in attachList, so the cast to Item is valid. A File
		// or Path gets its probed type, and any other data gets application/octet-stream.
		attachList.stream()
			 .filter( a -> S.isNullOrEmpty( a.getMimeType() ) )
			 .map( a -> (Item) a )
			 .forEach( a -> a.setMimeType( contentType( a.getData() ) ) );
	    }
	    
	    // Stays null when nothing was attached; EmailServiceImpl uses null to choose a single-part
	    // message.
	    final List<IEmail.IItem<Object>> attachments = (List) attachList;

	    return new IEmail() {

		@Override
		public InternetAddress getFrom() {
		    return fromAddressIA;
		}

		@Override
		public InternetAddress[] getRecipients(RecipientTypeEnum recipientType) {
		    // The recipient type is ignored; every address is returned for any type.
		    return recipients.toArray( new InternetAddress[recipients.size()] );
		}

		@Override
		public String getSubject() {
		    // Read live from the builder, so changing the subject after build changes the built
		    // message.
		    return EmailBuilderImpl.this.subject;
		}

		/**
                 * @return the content
                 */
		@Override
		public List<IItem<String>> getContentList() {
		    return content;
		}

		@Override
		public List<IItem<Object>> getAttachList() {
		    return attachments;
		}
	    };
	}
	catch (Throwable th) {
	    // Every failure, including the IllegalStateExceptions above, reaches the caller as an
	    // EmailException carrying the step name.
	    throw new EmailException("[Inv-Common] - Error on build e-mail message", contentErrMessage, th);
	}
    }

    /**
     * Синхронная отправка e-mail
     * 
     * @see #send(java.util.function.BiConsumer) 
     * @throws ru.dorrara.email.EmailException 
     * при любой ошибке
     */
    @Override
    public void send() throws EmailException {
	// The settings function goes on to the service, so the same lookup supplies both the default
	// sender and the SMTP parameters.
	EmailService.send( build(), settingsSupplier, null );
    }
    
    /**
     * Синхронная отправка e-mail
     * 
     * @param listener слушатель прогресса, возможно указание на каком шаге
     * из каких возможных
     * 
     * @see #send() 
     * @throws ru.dorrara.email.EmailException 
     * при любой ошибке
     */
    @Override
    public void send(BiConsumer<Integer, String> listener) throws EmailException {
	EmailService.send( build(), settingsSupplier, listener );
    }
}
