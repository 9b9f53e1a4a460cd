/*
 * Gives exceptions optional display texts through default methods that return null, except the
 * header text, which defaults to the exception's localized message.
 */
package ru.dorrara.utils;

public interface IExceptionInfo {
    
    public default String getCategory(){return null;}
    
    public default String getDetailedMessage(){return null;}
    
    public default String getContentText(){return null;}
    
    /**
     * Casts this to Throwable, so an implementor that is not a Throwable gets a ClassCastException
     * here.
     */
    public default String getHeaderText(){return ((Throwable)this).getLocalizedMessage();}
    
    @Deprecated
    public default String getTitle(){return getHeaderText();}

    @Deprecated
    public default String getMessageText(){return null;}
    
}
