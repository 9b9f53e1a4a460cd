/*
 * Checked exception for e-mail failures that can carry extra content text along with the message
 * and cause. getContentText returns that text, or null when either of the two shorter constructors
 * was used, and getCategory always reports "e-mail".
 */
package ru.dorrara.email;

import ru.dorrara.utils.IExceptionInfo;

public class EmailException extends Exception implements IExceptionInfo {
    private final String content;

    public EmailException(String message) {
        super(message);
        content = null;
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
        content = null;
    }

    public EmailException(String message, String content, Throwable cause) {
        super(message, cause);
        this.content = content;
    }

    @Override
    public String getContentText() {
        return content;
    }

    @Override
    public String getCategory() {
        return "e-mail";
    }
}
