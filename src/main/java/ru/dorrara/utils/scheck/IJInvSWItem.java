package ru.dorrara.utils.scheck;

import java.util.regex.Pattern;

/*
 * Описание списка регулярных выражений версии ПО
 */

public interface IJInvSWItem {

  /**
   * Pattern matched against a software version string.
   */
  public Pattern getRegExp();
  
  public String getId();
  
  public String getErrorDescription();
  
  public String getDescription();

  /**
   * Index of the regular expression group that holds the checked part.
   */
  public int getGroupRegExp();
}
