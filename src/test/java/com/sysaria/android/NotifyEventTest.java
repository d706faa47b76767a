/*
 * Sends each engine job through the static notifyEvent, passing the code as decimal text plus a
 * JSON argument. The main looper runs after every call, so work posted to the UI thread has
 * happened before the checks. Effects are read from the OpenFeint log tag, from the activity's ad
 * banner or from the intents it started. Codes 1 to 4 drive OpenFeint, 5 the banner, 8 a URL, 9 an
 * e-mail and 10 the version, and an unknown code answers an empty string.
 */
package com.sysaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each job as the engine calls it: Triniti2DActivity's NotifyEvent with a code and JSON. */
@RunWith(RobolectricTestRunner.class)
public class NotifyEventTest {
    private Triniti2DActivity activity;

    @Before
    public void start() {
        activity = Triniti2DActivityTest.launch().get();
    }

    private static String notify(int code, String json) {
        String answer = Triniti2DActivity.notifyEvent.notify(Integer.toString(code), json);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Collects, in order, each message logged under the OpenFeint tag so far.
     */
    private static List<String> openFeintLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenFeint"))
            messages.add(item.msg);
        return messages;
    }

    private static String lastOpenFeintLog() {
        List<String> log = openFeintLog();
        return log.get(log.size() - 1);
    }

    @Test
    public void openFeintJobs() {
        // The log line is the settings' toString, so startsWith keeps the check independent of how
        // the options map prints.
        notify(1, "{\"gameName\":\"Game\",\"gameKey\":\"key\",\"gameSecret\":\"secret\",\"gameID\":\"77\"}");
        assertTrue(lastOpenFeintLog().startsWith("initialize OpenFeintSettings(name=Game, key=key, id=77,"));

        // Score keeps the best per board: 300 is the first on board-2 and so a high score, while
        // 200 below it is not.
        assertEquals("", notify(2, "{\"leaderboard\":\"board-2\",\"score\":300}"));
        assertEquals("submit 300 to board-2: newHighScore=true", lastOpenFeintLog());
        notify(2, "{\"leaderboard\":\"board-2\",\"score\":200}");
        assertEquals("submit 200 to board-2: newHighScore=false", lastOpenFeintLog());

        notify(3, "{\"achievementID\":42}");
        assertTrue(lastOpenFeintLog().startsWith("unlock 42:"));

        for (int openType = 0; openType <= 3; openType++)
            notify(4, "{\"openType\":" + openType + "}");
        List<String> log = openFeintLog();
        assertEquals(Arrays.asList("dashboard: main", "dashboard: leaderboards", "dashboard: achievements"),
                log.subList(log.size() - 3, log.size()));
    }

    @Test
    public void adBannerHidesAndShows() {
        notify(5, "{\"show\":0}");
        assertEquals(View.INVISIBLE, activity.adView.getVisibility());
        assertFalse(activity.adView.isEnabled());
        notify(5, "{\"show\":1}");
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(activity.adView.isEnabled());
        notify(5, "{\"show\":0}");
        // Hidden first, then malformed JSON: the banner comes back visible and enabled, so a parse
        // failure counts as show.
        notify(5, "not json");
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(activity.adView.isEnabled());
    }

    @Test
    public void openUrlStartsAView() {
        notify(8, "{\"url\":\"https://example.org/more\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/more", intent.getDataString());
    }

    /**
     * Builds the form HexString.Asc2Bin decodes: two lowercase hex digits per UTF-8 byte, so "é",
     * which is two bytes, becomes "c3a9".
     */
    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private Intent sentEmail() {
        // The e-mail goes out through a chooser wrapping an ACTION_SEND of type text/html.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        return send;
    }

    @Test
    public void openEmailSendsTheDecodedHtmlBody() {
        notify(9, "{\"subject\":\"Hello\",\"receiver\":\"a@example.org\",\"body\":\""
                + hex("<b>Caf\u00e9</b> time") + "\"}");
        Intent send = sentEmail();
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Arrays.asList("a@example.org"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The body arrives as hex-encoded HTML and leaves as text with the <b> tags gone and é
        // intact.
        assertEquals("Caf\u00e9 time", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void versionAndUnknownCodes() {
        // Code 10 ignores its empty argument; a code that isn't a number is not caught, so notify
        // throws NumberFormatException.
        assertEquals("35", notify(10, ""));
        assertEquals("", notify(99, "{}"));
        assertThrows(NumberFormatException.class,
                () -> Triniti2DActivity.notifyEvent.notify("ten", ""));
    }

    @Test
    public void malformedJsonFallsBackAsEachHandlerStates() {
        // Missing or unparsable fields fall back to empty strings or 0, and openType falls back to
        // the main dashboard.
        notify(1, "{\"gameName\":\"Partial\"}");
        assertTrue(lastOpenFeintLog().startsWith("initialize OpenFeintSettings(name=Partial, key=, id=,"));
        notify(2, "{");
        assertTrue(lastOpenFeintLog().startsWith("submit 0 to :"));
        notify(3, "{");
        assertTrue(lastOpenFeintLog().startsWith("unlock 0:"));
        notify(4, "{");
        assertEquals("dashboard: main", lastOpenFeintLog());

        // Even an empty URL starts an activity, with empty data.
        notify(8, "{");
        assertEquals("", shadowOf(activity).getNextStartedActivity().getDataString());
        notify(9, "{");
        Intent send = sentEmail();
        assertEquals("", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
