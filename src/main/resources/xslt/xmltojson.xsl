<?xml version="1.0" encoding="UTF-8"?>
<!--
  XML -> JSON (XmlConvertor.xmlToJson). Элемент без атрибутов и дочерних элементов - строка его текста;
  иначе объект: атрибуты и дочерние элементы - его члены, повторяющиеся элементы - массив, текст рядом с
  ними - член "#text". Все значения - строки.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <!-- дочерние элементы одного родителя с одним именем -->
  <xsl:key name="same" match="*" use="concat(generate-id(..), '/', name())"/>

  <xsl:template match="/">
    <xsl:text>{</xsl:text>
    <xsl:apply-templates select="*" mode="member"/>
    <xsl:text>}</xsl:text>
  </xsl:template>

  <xsl:template match="@*" mode="member">
    <xsl:call-template name="str"><xsl:with-param name="s" select="name()"/></xsl:call-template>
    <xsl:text>:</xsl:text>
    <xsl:call-template name="str"><xsl:with-param name="s" select="."/></xsl:call-template>
  </xsl:template>

  <xsl:template match="*" mode="member">
    <xsl:variable name="same" select="key('same', concat(generate-id(..), '/', name()))"/>
    <xsl:call-template name="str"><xsl:with-param name="s" select="name()"/></xsl:call-template>
    <xsl:text>:</xsl:text>
    <xsl:choose>
      <xsl:when test="count($same) &gt; 1">
        <xsl:text>[</xsl:text>
        <xsl:for-each select="$same">
          <xsl:if test="position() &gt; 1">,</xsl:if>
          <xsl:apply-templates select="." mode="value"/>
        </xsl:for-each>
        <xsl:text>]</xsl:text>
      </xsl:when>
      <xsl:otherwise>
        <xsl:apply-templates select="." mode="value"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="*" mode="value">
    <xsl:choose>
      <xsl:when test="not(* or @*)">
        <xsl:call-template name="str"><xsl:with-param name="s" select="."/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:text>{</xsl:text>
        <xsl:for-each select="@* | *[generate-id() = generate-id(key('same', concat(generate-id(..), '/', name()))[1])]">
          <xsl:if test="position() &gt; 1">,</xsl:if>
          <xsl:apply-templates select="." mode="member"/>
        </xsl:for-each>
        <xsl:if test="normalize-space(text()[normalize-space()]) != ''">
          <xsl:text>,"#text":</xsl:text>
          <xsl:call-template name="str"><xsl:with-param name="s" select="normalize-space(text()[normalize-space()])"/></xsl:call-template>
        </xsl:if>
        <xsl:text>}</xsl:text>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- строка JSON в кавычках -->
  <xsl:template name="str">
    <xsl:param name="s"/>
    <xsl:variable name="s1"><xsl:call-template name="replace"><xsl:with-param name="s" select="$s"/><xsl:with-param name="from" select="'\'"/><xsl:with-param name="to" select="'\\'"/></xsl:call-template></xsl:variable>
    <xsl:variable name="s2"><xsl:call-template name="replace"><xsl:with-param name="s" select="$s1"/><xsl:with-param name="from" select="'&quot;'"/><xsl:with-param name="to" select="'\&quot;'"/></xsl:call-template></xsl:variable>
    <xsl:variable name="s3"><xsl:call-template name="replace"><xsl:with-param name="s" select="$s2"/><xsl:with-param name="from" select="'&#10;'"/><xsl:with-param name="to" select="'\n'"/></xsl:call-template></xsl:variable>
    <xsl:variable name="s4"><xsl:call-template name="replace"><xsl:with-param name="s" select="$s3"/><xsl:with-param name="from" select="'&#13;'"/><xsl:with-param name="to" select="'\r'"/></xsl:call-template></xsl:variable>
    <xsl:text>"</xsl:text>
    <xsl:call-template name="replace"><xsl:with-param name="s" select="$s4"/><xsl:with-param name="from" select="'&#9;'"/><xsl:with-param name="to" select="'\t'"/></xsl:call-template>
    <xsl:text>"</xsl:text>
  </xsl:template>

  <xsl:template name="replace">
    <xsl:param name="s"/>
    <xsl:param name="from"/>
    <xsl:param name="to"/>
    <xsl:choose>
      <xsl:when test="contains($s, $from)">
        <xsl:value-of select="substring-before($s, $from)"/>
        <xsl:value-of select="$to"/>
        <xsl:call-template name="replace">
          <xsl:with-param name="s" select="substring-after($s, $from)"/>
          <xsl:with-param name="from" select="$from"/>
          <xsl:with-param name="to" select="$to"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$s"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
