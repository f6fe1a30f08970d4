/*
 * Checks the message store against a greenDAO session on a database opened with a null name, so
 * each run starts with no rows. The test stores messages for two inboxes, inserts one again with
 * changed fields, and then reads inbox 7 in both filter modes.
 */
package com.sydato.android.repo;

import static org.junit.Assert.assertEquals;

import com.sydato.persistence.DaoMaster;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guide's inbox as stored on the device: newest first, unread filter, refetches not doubled. */
@RunWith(RobolectricTestRunner.class)
public class MessagesLocalDataSourceTest {

    @Test
    public void inboxListsNewestFirstAndFiltersUnread() {
        MessageDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null)
                .getWritableDb()).newSession().getMessageDao();
        MessagesLocalDataSource source = new MessagesLocalDataSource(dao);
        Message old = new Message(1L, 7L, "Welcome", "", "Org", null, new Date(1000), true);
        Message recent = new Message(2L, 7L, "Keynote moved", "", "Org", null, new Date(5000), false);
        Message otherInbox = new Message(3L, 8L, "Other", "", "Org", null, new Date(9000), false);

        source.insertMessages(Arrays.asList(old, recent, otherInbox));
        // The second copy of id 2 has a new title and is marked read. The assertions below still
        // see "Keynote moved" and id 2 as unread, so inserting an id that is already stored leaves
        // the first row and adds no second one.
        source.insertMessages(Arrays.asList(new Message(2L, 7L, "Refetched", "", "Org", null, new Date(5000), true)));

        // Only inbox 7's rows come back, ordered by date descending: 5000 comes before 1000, and
        // id 3 is left out.
        List<Message> all = source.getMessages(7, false);
        assertEquals(2, all.size());
        assertEquals("Keynote moved", all.get(0).getTitle());
        assertEquals("Welcome", all.get(1).getTitle());
        // With the unread filter, id 1 drops out because it was stored as read.
        List<Message> unread = source.getMessages(7, true);
        assertEquals(1, unread.size());
        assertEquals(2L, (long) unread.get(0).getId());
        // Inbox 7 holds ids 1 and 2 and gives 2; inbox 9 holds nothing and gives -1.
        assertEquals(2L, source.getMinId(7));
        assertEquals(-1L, source.getMinId(9));
    }
}
