/*
 * Checks a round trip through JsonUtil. A two-item JSON array is read into
 * ArrayList<JumpCenterModel> using a TypeToken type, every field of the first item is compared,
 * and writing the list back must give the same JSON tree. Comparing parsed JsonElements rather
 * than strings makes the check ignore whitespace and key order.
 */
package com.drasalin.dyt.util;

import com.drasalin.dyt.domain.JumpCenterModel;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    private static final String SERVER_JSON = "[{\"attr\":\"12\",\"id\":\"3\",\"img\":\"http://api.portal.example/data/logo.png\","
            + "\"title\":\"城市活动\",\"types\":\"activity_detail\",\"url\":\"http://api.portal.example/activity/3.html\"},"
            + "{\"attr\":\"\",\"id\":\"4\",\"img\":\"\",\"title\":\"外部链接\",\"types\":\"web\",\"url\":\"http://www.example.com/\"}]";

    @Test
    public void readsServerJsonIntoModelsAndWritesThemBack() {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // ArrayList.class would lose to erasure.
        Type type = new TypeToken<ArrayList<JumpCenterModel>>() {
        }.getType();

        ArrayList<JumpCenterModel> models = JsonUtil.fromJson(SERVER_JSON, type);

        assertEquals(2, models.size());
        JumpCenterModel first = models.get(0);
        assertEquals("12", first.getAttr());
        assertEquals("3", first.getId());
        assertEquals("http://api.portal.example/data/logo.png", first.getImg());
        assertEquals("城市活动", first.getTitle());
        assertEquals("activity_detail", first.getTypes());
        assertEquals("http://api.portal.example/activity/3.html", first.getUrl());
        assertEquals("web", models.get(1).getTypes());

        // Equality holds only if toJson writes every field, including the empty attr and img
        // strings of the second item, because a dropped key makes the trees differ.
        assertEquals(JsonParser.parseString(SERVER_JSON), JsonParser.parseString(JsonUtil.toJson(models)));
    }
}
