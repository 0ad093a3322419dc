/*
 * Parses an RSS XML document with a SAX parser into a list of RSSEntry objects, one per item
 * element, in document order. parse creates a fresh RssHandler on each call, so each returned list
 * is independent, while the SAXParser is built once in the constructor and reused. The handler
 * keeps the item being built and a text buffer as state shared across its callbacks.
 */
package com.jalvivia.cleomodsforgtasaandroid.utils;

import com.jalvivia.cleomodsforgtasaandroid.models.rss.RSSEntry;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RSSParser {
    private static final String TAG_ITEM = "item";
    private static final String TAG_TITLE = "title";
    private static final String TAG_LINK = "link";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_PUB_DATE = "pubDate";

    private SAXParser parser;

    public RSSParser() throws ParserConfigurationException, SAXException {
        parser = SAXParserFactory.newInstance().newSAXParser();
    }

    public List<RSSEntry> parse(InputSource source) throws SAXException, IOException {
        RssHandler handler = new RssHandler();
        parser.parse(source, handler);
        return handler.entries;
    }

    private static class RssHandler extends DefaultHandler {
        private List<RSSEntry> entries = new ArrayList<>();
        private RSSEntry entry;
        private StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Elements are matched by qName, so prefixed names such as "dc:date" never match the
            // plain tag names.
            if (TAG_ITEM.equals(qName)) {
                entry = new RSSEntry();
            }
            // Clearing the buffer on every start tag means an element's value is the text after
            // its last start tag. For example, <description>a<b>b</b> c</description> yields "b
            // c".
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // characters can be called several times for one text node, so chunks are appended
            // rather than assigned.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Outside an item, such as the channel's own title and link, entry is null and the
            // value is dropped.
            if (entry == null) {
                return;
            }
            String value = text.toString().trim();
            if (TAG_ITEM.equals(qName)) {
                // The finished entry is stored and entry reset to null, so later channel-level
                // tags are ignored again.
                entries.add(entry);
                entry = null;
            } else if (TAG_TITLE.equals(qName)) {
                entry.setTitle(value);
            } else if (TAG_LINK.equals(qName)) {
                entry.setLink(value);
            } else if (TAG_DESCRIPTION.equals(qName)) {
                entry.setDescription(value);
            } else if (TAG_PUB_DATE.equals(qName)) {
                entry.setPubDate(value);
            }
        }
    }

}
