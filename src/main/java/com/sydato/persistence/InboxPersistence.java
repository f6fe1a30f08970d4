package com.sydato.persistence;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The guides' inbox messages kept on the device (app database).
 */
public class InboxPersistence {

    private final DaoSession appSession;

    public InboxPersistence(DaoSession appSession) {
        this.appSession = appSession;
    }

    /**
     * How many stored messages of the inbox have not been read.
     */
    public long getUnreadMessageCount(int inboxId) {
        QueryBuilder<Message> query = appSession.getMessageDao().queryBuilder();
        return query.where(MessageDao.Properties.InboxId.eq((long) inboxId),
                        query.or(MessageDao.Properties.HasRead.isNull(), MessageDao.Properties.HasRead.eq(false)))
                .count();
    }
}
