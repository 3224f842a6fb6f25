package com.nq.familyguardian.avprotocol;

import org.xml.sax.SAXException;

/**
 * 解析xml时，终止解析
 */
public class CommandFoundException extends SAXException
{}
