/*
 * Builds GameInfo objects from a UTF-8 XML stream with a pull parser, one per webgame element,
 * filled from the text of its appid, appkey, tgkey and url children. serialize goes the other way
 * but writes only appid, as an attribute, and url.
 */
package com.lanrenia.hgame.data.xml;

import android.util.Xml;

import com.lanrenia.android.data.XmlParser;
import com.lanrenia.hgame.data.model.GameInfo;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WebGameParser implements XmlParser<GameInfo>  {

    public List<GameInfo> parse(InputStream is) throws Exception {
        // The list is created only on the START_DOCUMENT event, which is the first event after
        // setInput.
        List<GameInfo> webgames = null;
        GameInfo webgame = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    webgames = new ArrayList<GameInfo>();
                    break;
                case XmlPullParser.START_TAG:
                    // appid, appkey, tgkey and url are expected only inside a webgame element,
                    // where webgame is non-null.
                    if (parser.getName().equals("webgame")) {
                        webgame = new GameInfo();
                    } else if (parser.getName().equals("appid")) {
                        // Steps to the text event to read the value; the loop's own next then
                        // lands on the child's end tag, which is ignored. For an empty element
                        // such as <appid/>, this step lands on END_TAG, so getText returns null.
                        eventType = parser.next();
                        webgame.setAppId(parser.getText());
                    } else if (parser.getName().equals("appkey")) {
                        eventType = parser.next();
                        webgame.setAppKey(parser.getText());
                    } else if (parser.getName().equals("tgkey")) {
                        eventType = parser.next();
                        webgame.setTgKey(parser.getText());
                    } else if (parser.getName().equals("url")) {
                        eventType = parser.next();
                        webgame.setUrl(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A game is added only when its closing tag is reached; end tags of children
                    // and unknown tags fall through.
                    if (parser.getName().equals("webgame")) {
                        webgames.add(webgame);
                        webgame = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return webgames;
    }

    @Deprecated
    public String serialize(List<GameInfo> list) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "webgames");
        for (GameInfo webgame : list) {
            serializer.startTag("", "webgame");

            serializer.attribute("", "appid", webgame.getAppId());

            serializer.startTag("", "url");
            serializer.text(webgame.getUrl());
            serializer.endTag("", "url");
            serializer.endTag("", "webgame");
        }
        serializer.endTag("", "webgames");
        serializer.endDocument();
        return writer.toString();
    }
}
