/*
 * Stores billing pings in a database table through its DAO. Each instance opens its own database
 * and session, and pings are saved, listed in full and deleted by primary key.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.persistence.BillingPingDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.List;

public class DaoPingProvider implements PingProvider {

    private BillingPingDao dao;

    public DaoPingProvider(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        dao = db.newAppSession().getBillingPingDao();
    }

    @Override
    public void deletePing(long id) {
        dao.deleteByKey(id);
    }

    @Override
    public void savePing(BillingPing billingPing) {
        dao.insert(billingPing);
    }

    @Override
    public List<BillingPing> getPings() {
        return dao.loadAll();
    }

}
