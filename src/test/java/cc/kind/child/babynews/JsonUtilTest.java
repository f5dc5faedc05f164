/*
 * Feeds reply bodies made of code, msg and data through JsonUtil and checks the beans.
 * parseDataObject and parseDataObjectOrThrow read data as one object, parseDataObjectByKey reads
 * one key inside data, and parseDataList reads data as an array. The cases cover loose typing
 * (numbers as strings and strings as numbers), the text "null", unknown keys, and replies without
 * data.
 */
package cc.kind.child.babynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.IM;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.business.homework.HomeworkNew;

/** The replies the app caches (login, baby info, homework lists) read back into their beans. */
public class JsonUtilTest {

    @Test
    public void cachedLoginAndBabyInfoBodiesAreReadBackWithTheirNestedBeans() throws Exception {
        // The second baby's id is a JSON number, and it reads back as the string "12".
        LoginInfo login = JsonUtil.parseDataObjectOrThrow("{\"code\":\"IM_000\",\"msg\":\"\",\"data\":"
                + "{\"times\":1700000000,\"babies\":[{\"id\":\"11\",\"name\":\"Ann\",\"thumbnail\":\"/public/a.jpg\"},"
                + "{\"id\":12,\"name\":\"Bob\"}]}}", LoginInfo.class);
        assertEquals(1700000000L, login.times);
        assertEquals(2, login.getBabies().size());
        assertEquals("12", login.getBabies().get(1).getId());
        assertEquals("/public/a.jpg", login.getBabies().get(0).getThumbnail());

        BabyInfo baby = JsonUtil.parseDataObject("{\"code\":\"IM_000\",\"data\":{\"baby_id\":\"11\","
                + "\"baby_gender\":\"1\",\"kindergarten_edutype\":2,\"dayReport_status\":\"null\","
                + "\"module_status\":\"1000000000\",\"token\":\"t-1\",\"unknown\":[1],"
                + "\"parents\":[{\"id\":\"7\",\"tel\":\"13800000000\",\"impact\":\"2\"}],"
                + "\"classGroup\":[{\"title\":\"Sun\"}],\"client_info\":{\"version\":\"30\",\"path\":\"http://h/a.apk\"},"
                + "\"courseParams\":{\"type\":1,\"time\":-600},\"homework\":{\"showStatus\":1,\"sendMaxCount\":9}}}",
                BabyInfo.class);
        // The string "1" becomes a short, while module_status stays a string with all its digits
        // kept.
        assertEquals((short) 1, baby.getBaby_gender());
        assertEquals(2, baby.getKindergarten_edutype());
        // The text "null" in a number field reads as 0.
        assertEquals(0, baby.getDayReport_status());
        assertEquals("1000000000", baby.getModule_status());
        assertEquals(2, baby.getParents().get(0).getImpact());
        assertEquals("13800000000", baby.getParents().get(0).getTel());
        assertEquals("Sun", baby.getClassGroup().get(0).getTitle());
        // The string "30" inside the nested client_info object reads as the long 30.
        assertEquals(30L, baby.getClient_info().getVersion());
        assertEquals(-600L, baby.getCourseParams().time);
        assertEquals(1, baby.homework.showStatus);

        // The bean is taken from the "message" key inside data, not from data itself.
        IM sent = JsonUtil.parseDataObjectByKey("{\"code\":\"IM_000\",\"data\":{\"message\":"
                + "{\"id\":\"3\",\"text\":\"hi\",\"voice_time\":0,\"inputtime\":1700000300}}}", "message", IM.class);
        assertEquals("hi", sent.getText());
        assertEquals(1700000300L, sent.getInputtime());
    }

    @Test
    public void homeworkListKeepsItsMediaAndCommentsAndToleratesNullStrings() {
        List<HomeworkNew> list = JsonUtil.parseDataList("{\"code\":\"IM_000\",\"data\":[{\"homeid\":\"5\","
                + "\"title\":\"null\",\"score\":\"null\",\"inputtime\":\"1700000100\",\"allowpar\":1,"
                + "\"homework\":[{\"id\":\"8\",\"img\":\"/public/h.jpg\",\"timecount\":3}],"
                + "\"comment\":[{\"id\":\"9\",\"info\":\"good\",\"addtime\":1700000200}]}]}", HomeworkNew.class);
        HomeworkNew homework = list.get(0);
        // In a string field the text "null" becomes null, while in score it becomes 0. The string
        // "1700000100" reads as a long.
        assertNull(homework.title);
        assertEquals(0, homework.score);
        assertEquals(1700000100L, homework.inputtime);
        // The nested arrays homework and comment are read into lists of their own beans.
        assertEquals("/public/h.jpg", homework.homework.get(0).img);
        assertEquals(3, homework.homework.get(0).timecount);
        assertEquals(1700000200L, homework.comment.get(0).addtime);
    }

    @Test
    public void aReplyWithoutDataGivesNullAndTheLoginParseThrows() {
        String noData = "{\"code\":\"IM_001\",\"msg\":\"no data\"}";
        assertNull(JsonUtil.parseDataObject(noData, BabyInfo.class));
        assertNull(JsonUtil.parseDataList(noData, HomeworkNew.class));
        assertNull(JsonUtil.parseDataObjectByKey("{\"code\":\"IM_000\",\"data\":{}}", "message", IM.class));
        // An empty array gives an empty list, not null, so callers can tell "no data" apart from
        // "no rows".
        assertTrue(JsonUtil.parseDataList("{\"code\":\"IM_000\",\"data\":[]}", HomeworkNew.class).isEmpty());
        try {
            // Only the OrThrow variant turns missing data into an exception, and any Exception
            // type passes.
            JsonUtil.parseDataObjectOrThrow(noData, LoginInfo.class);
            fail("a login reply without data must fail");
        } catch (Exception expected) {
        }
    }
}
