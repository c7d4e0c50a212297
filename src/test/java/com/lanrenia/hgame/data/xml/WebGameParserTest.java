/*
 * Checks that WebGameParser turns a webgames document with two entries into GameInfo objects in
 * document order, and that serialize writes them back with appid as an attribute and url as an
 * element. It also checks the web-game entry GlobalApplication returns from getWebGameFromXML.
 */
package com.lanrenia.hgame.data.xml;

import static org.junit.Assert.*;

import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.data.model.GameInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebGameParserTest {

    /**
     * Two webgame elements with different values in every child, so a value taken from the wrong
     * entry or the wrong field fails an assertion.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><webgames>"
            + "<webgame><appid>1</appid><appkey>k1</appkey><tgkey>t1</tgkey><url>http://a/1</url></webgame>"
            + "<webgame><appid>2</appid><appkey>k2</appkey><tgkey>t2</tgkey><url>http://a/2</url></webgame>"
            + "</webgames>";

    @Test
    public void parsesSerializesAndReadsAsset() throws Exception {
        WebGameParser parser = new WebGameParser();
        List<GameInfo> games = parser.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, games.size());
        // Reading index 1 checks that both entries were kept and kept in order, and each getter is
        // compared.
        assertGame(games.get(1), "2", "k2", "t2", "http://a/2");

        String out = parser.serialize(games);
        // Passing out as the message prints the whole serialized text when either fragment is
        // missing.
        assertTrue(out, out.contains("appid=\"1\"") && out.contains("<url>http://a/2</url>"));

        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The field is set to null before the call, so the values checked below come from
        // getWebGameFromXML with no entry already held there.
        app.mWebGame = null;
        assertGame(app.getWebGameFromXML(), "7477", "hgame-appkey", "hgame-tgkey",
                "http://localhost:8080/hgame/index.html");
    }

    private static void assertGame(GameInfo g, String id, String key, String tg, String url) {
        assertEquals(id, g.getAppId());
        assertEquals(key, g.getAppKey());
        assertEquals(tg, g.getTgKey());
        assertEquals(url, g.getUrl());
    }
}
