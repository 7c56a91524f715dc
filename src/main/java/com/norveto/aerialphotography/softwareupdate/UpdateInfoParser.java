/*
 * Pulls the four update fields out of an XML stream with a pull parser, wherever their tags appear
 * in the document.
 */
package com.norveto.aerialphotography.softwareupdate;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the version file, for example
 * &lt;update&gt;&lt;version&gt;2&lt;/version&gt;&lt;name&gt;app.apk&lt;/name&gt;&lt;url&gt;http://...&lt;/url&gt;&lt;info&gt;...&lt;/info&gt;&lt;/update&gt;,
 * into a map keyed version, name, url and info.
 */
public class UpdateInfoParser
{
    public HashMap<String, String> parse(InputStream inStream) throws Exception
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream, "utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String tag = parser.getName();
                // Other tags are stepped over. A tag that appears twice keeps the later text,
                // since put overwrites.
                if ("version".equals(tag) || "name".equals(tag) || "url".equals(tag) || "info".equals(tag))
                {
                    // nextText needs the tag to hold only text, and a nested element throws out of
                    // parse. It leaves the parser on the end tag, so the next() below moves past
                    // it.
                    hashMap.put(tag, parser.nextText().trim());
                }
            }
            eventType = parser.next();
        }
        // Fields missing from the file are absent from the map, so get returns null for them.
        return hashMap;
    }
}
