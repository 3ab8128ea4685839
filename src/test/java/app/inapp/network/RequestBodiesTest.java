/*
 * Checks how campaign requests are built: a sessions POST that carries only unsent logs, a
 * sessions row read back from the database, and a heap-dump chunk PUT with its query string. setUp
 * fills the AppConfig singleton with a context, preferences and key, which the request builders
 * read, for example the key sent as FAID.
 */
package app.inapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import app.analytics.FollowAnalytics;
import app.config2.AppConfig;
import app.session.log.LogDetails;
import app.session.log.LogEvent;
import app.session.log.Session;
import app.storage.db.Repository;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBodiesTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // These are fields of a shared singleton, set before every test so each one starts from
        // the same context, preferences and key.
        AppConfig.INSTANCE.context = context;
        AppConfig.INSTANCE.prefs = context.getSharedPreferences("dorbevex_preferences", 0);
        AppConfig.INSTANCE.appKey = "test-key";
    }

    @Test
    public void sessionsRequestSendsUnsentLogsWithSingleValuesUnwrapped() throws Exception {
        Session session = new Session(120);
        session.sessionId = "s1";
        // A details object holding a single value, which is expected to go out as that bare value
        // rather than as an object.
        LogEvent single = new LogEvent(1L, session.sessionLocalId, LogEvent.Origin.CUSTOM, new Date(), "A",
                new LogDetails(new JSONObject().put("", "v")), null, false, null);
        LogEvent empty = new LogEvent(2L, session.sessionLocalId, LogEvent.Origin.AUTOMATIC, new Date(), "B",
                new LogDetails(new JSONObject()), null, false, null);
        // Marked as already sent, so it must be left out of the body: three logs go in and two
        // come out.
        LogEvent sent = new LogEvent(3L, session.sessionLocalId, LogEvent.Origin.CUSTOM, new Date(), "C",
                new LogDetails(new JSONObject()), null, true, null);
        session.logs = Arrays.asList(single, empty, sent);

        CampaignRequest request = new SessionsRequest(FollowAnalytics.Environment.PROD, Collections.singletonList(session),
                new URL("http://127.0.0.1/api/logs"));

        JSONObject body = request.body.json;
        assertEquals(HttpMethod.POST, request.method);
        assertEquals("test-key", body.getString("FAID"));
        JSONObject sessionJson = body.getJSONArray("sessions").getJSONObject(0);
        assertEquals("s1", sessionJson.getString("sessionId"));
        assertEquals(2, sessionJson.getJSONArray("logs").length());
        JSONObject first = sessionJson.getJSONArray("logs").getJSONObject(0);
        assertEquals("v", first.get("logDetails"));
        // logType is the origin's ordinal, so reordering the Origin constants changes the value
        // sent.
        assertEquals(LogEvent.Origin.CUSTOM.ordinal(), first.getInt("logType"));
        // Empty details leave out the logDetails key altogether.
        assertFalse(sessionJson.getJSONArray("logs").getJSONObject(1).has("logDetails"));
        assertEquals("prod", request.headers.buildHeaders().get("apicontext"));
    }

    /** Issue 31: a sessions row whose session id is not known yet, read twice, gives equal sessions (no id, no logs). */
    @Test
    public void sessionsRowReadTwiceGivesEqualSessions() {
        // Uses the repository of the SDK that the test application built at start-up.
        Repository repository = FollowAnalytics.sdk.repository;
        Session started = new Session(120);
        assertTrue(started.save(repository));
        try (Cursor cursor = repository.getDatabase().query("sessions", null, "session_local_id=?",
                new String[] {String.valueOf(started.sessionLocalId)}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Both sessions are read from the same cursor row, so equality depends only on the
            // fields read from it; the row comes from a session just saved, before any session id
            // is known.
            assertEquals(new Session(cursor), new Session(cursor));
        }
    }

    @Test
    public void heapDumpChunkIsAPutOfTheFileWithItsChecksumAndAnEscapedDate() throws Exception {
        // The file need not exist, because the request only keeps it as its body.
        File chunk = new File("heapdump-1.hprof.1001");
        CampaignRequest request = new HeapDumpChunkRequest(FollowAnalytics.Environment.PROD,
                new URL("http://127.0.0.1/api/heapdump"), new Date(0), "abc", chunk);

        assertEquals(HttpMethod.PUT, request.method);
        assertEquals(chunk, request.body.file);
        assertEquals("application/octet-stream", request.headers.buildHeaders().get("Content-Type"));
        String query = request.url.getQuery();
        // The checksum and the filename must come last, in that order, each after an '&'.
        assertTrue(query, query.contains("&checksum=abc&filename=heapdump-1.hprof.1001"));
        // A '+' in a query is read back as a space, so its absence shows that the date was
        // percent-escaped.
        assertFalse(query, query.contains("+"));
    }
}
