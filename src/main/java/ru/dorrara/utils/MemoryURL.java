/*
 * Builds URLs with the memory protocol whose streams read text kept in two static maps. create
 * encodes the content as UTF-8 and stores both the bytes and the URL under the path. Opening a
 * stream later looks up the bytes by the URL's path, so a later create for the same path changes
 * what earlier URLs for that path read. getUrl returns the URL registered last for a path.
 */
package ru.dorrara.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * URL, чей поток читает текст, хранимый в памяти (UTF-8). getPath() URL равен заданному пути.
 */
public final class MemoryURL {

    private static final Map<String, URL> URLS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> CONTENTS = new ConcurrentHashMap<>();

    private static final URLStreamHandler HANDLER = new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL u) {
            return new URLConnection(u) {
                @Override
                public void connect() {
                }

                @Override
                public InputStream getInputStream() {
                    // An unknown path gives an empty stream rather than an error.
                    return new ByteArrayInputStream(CONTENTS.getOrDefault(u.getPath(), new byte[0]));
                }
            };
        }
    };

    private MemoryURL() {
    }

    /**
     * URL, созданный ранее для этого пути, или null.
     */
    public static URL getUrl(String path) {
        return URLS.get(path);
    }

    public static URL create(String path, String content) {
        try {
            // Handing the handler to the constructor makes the memory protocol work without
            // registering a URL stream handler factory.
            URL url = new URL("memory", "", -1, path, HANDLER);
            // The content is stored before the URL is published, so a URL found through getUrl
            // already has its bytes.
            CONTENTS.put(path, content.getBytes(StandardCharsets.UTF_8));
            URLS.put(path, url);
            return url;
        } catch (MalformedURLException ex) {
            // MalformedURLException is rethrown unchecked, together with the offending path.
            throw new IllegalArgumentException("[Inv-Common] - Bad memory url path '" + path + "'", ex);
        }
    }

}
