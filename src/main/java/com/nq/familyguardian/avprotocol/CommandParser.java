/*
 * Reads a server XML response only far enough to find its Command element. Character data collects
 * in a buffer that is cleared when Command or Protocol starts. When Command ends, its trimmed text
 * is stored and CommandFoundException is thrown, which stops the SAX parse early. Callers then
 * read getCommandCode for the number, or 0.
 */
package com.nq.familyguardian.avprotocol;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 服务器返回的xml文档的Command解析器
 */
public class CommandParser extends DefaultHandler2
{
    
    /**
     * The SAX parser may deliver one element's text over several characters calls, so the pieces
     * are gathered here.
     */
    private StringBuffer text = new StringBuffer();
    private String commandName;
    
    /**
     * @return 解析到的命令码，缺失或不是数字时返回0
     */
    public int getCommandCode()
    {
        int command = 0;
        try
        {
            if (!TextUtils.isEmpty(commandName))
            {
                // The text was trimmed when stored, so " 102 " gives 102; "abc" falls into the
                // catch and 0 is returned.
                command = Integer.parseInt(commandName);
            }
        }
        catch (NumberFormatException e)
        {}
        return command;
    }
    
    @Override
    public void endDocument()
    {
    }
    
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws CommandFoundException
    {
        if (localName.equals("Command"))
        {
            // Trimming removes the whitespace and line breaks around the number before it is
            // parsed.
            commandName = text.toString().trim();
            text.setLength(0);
            // 已取得命令码，抛出异常以终止解析
            throw new CommandFoundException();
        }
        else if (localName.equals("Protocol"))
        {
            text.setLength(0);
        }
    }
    
    @Override
    public void startDocument()
    {}
    
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
    {
        if (localName.equals("Command"))
        {
            text.setLength(0);
        }
        else if (localName.equals("Protocol"))
        {
            text.setLength(0);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }
}
