/*
 * Stores and queries push messages in the fa_push_message table through a Repository. Messages are
 * saved with a filter label when the matching flag is on, looked up by id, marked read or deleted
 * in batches. Lookups and deletes lock the Repository instance, so they do not interleave with
 * other code synchronizing on it.
 */
package app.push.model;

import android.database.Cursor;

import app.storage.db.PushMessageColumns;
import app.storage.db.Repository;

public class PushMessageStore {
    public final Repository database;
    public final boolean filterInApp;
    public final boolean filterOnNotification;

    public PushMessageStore(Repository database, boolean filterOnNotification, boolean filterInApp) {
        this.database = database;
        this.filterOnNotification = filterOnNotification;
        this.filterInApp = filterInApp;
    }

    public void applyFilters(InboxMessage message) {
        // Notification filtering is checked first. A message that is both filtered and silent is
        // stored once, labelled filter_notification. A message matching neither enabled flag is
        // not stored.
        if (this.filterOnNotification && message.isFiltered()) {
            this.database.insertPushMessage(message, "filter_notification");
        } else if (this.filterInApp && message.isSilent()) {
            this.database.insertPushMessage(message, "filter_in_app");
        }
    }

    public InboxMessage findById(String messageId) {
        Repository repository = this.database;
        InboxMessage message;
        synchronized (repository) {
            message = null;
            // String.valueOf turns a null id into the text "null", so the query then matches that
            // literal instead of failing.
            Cursor cursor = repository.getDatabase().query("fa_push_message", PushMessageColumns.columns, "id = ? ", new String[]{String.valueOf(messageId)}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first matching row is mapped; with no match the result stays null.
                    if (cursor.moveToNext()) {
                        message = repository.mapper.getPushMessage(cursor);
                    }
                } finally {
                    // Closing in finally releases the cursor even if mapping throws.
                    cursor.close();
                }
            }
        }
        return message;
    }

    public void markAsRead(String... messageIds) {
        // A null or empty list does nothing, so no update is issued with an empty id set.
        if (messageIds != null && messageIds.length != 0) {
            this.database.updatePushMessageState(0, messageIds);
        }
    }

    public void deleteByIds(String... messageIds) {
        int length;
        int i = 0;
        if (messageIds != null && messageIds.length != 0) {
            // One delete is issued per id, all under a single lock on the repository, so no other
            // synchronized access interleaves with the batch. An id with no row deletes nothing.
            synchronized (this.database) {
                length = messageIds.length;
                while (i < length) {
                    this.database.getDatabase().delete("fa_push_message", "id = ? ", new String[]{String.valueOf(messageIds[i])});
                    i++;
                }
            }
        }
    }
}
