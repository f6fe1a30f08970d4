/*
 * Tests that a badge QR payload, an ampersand-separated list of key=value fields, turns into an
 * IdentityScanResult, and that payloads without the id field are refused with ParseException.
 */
package com.sydato.android.identity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sydato.models.scanning.IdentityScanResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading another attendee's badge QR code. */
@RunWith(RobolectricTestRunner.class)
public class IdentityScanParserTest {
    private final IdentityScanParser parser = new IdentityScanParser();

    @Test
    public void badgeCodeGivesTheAttendee() {
        // The %20 in the name field is decoded to a space. There is no last-name field, so
        // getLastName() stays null and does not become an empty string.
        IdentityScanResult result = parser.parse("i=42&f=Ada%20M&ii=abc-123");
        assertEquals(42, result.getId());
        assertEquals("abc-123", result.getUuid());
        assertEquals("Ada M", result.getFirstName());
        assertNull(result.getLastName());
    }

    @Test
    public void codesWithoutIdsAreRejected() {
        assertThrows(IdentityScanParser.ParseException.class, () -> parser.parse("https://example.org/x"));
        // This payload has the ii field and a name but no i field, so ii alone is not enough for
        // the parser to accept it.
        assertThrows(IdentityScanParser.ParseException.class, () -> parser.parse("f=Ada&ii=abc"));
    }
}
