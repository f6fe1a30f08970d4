package com.sydato.android.app.activity.guide.details.session.datetime;

import com.sydato.android.R;
import com.sydato.common.BaseGuidebookApplication;

import org.joda.time.LocalDate;

/** An all-day session within one date: the date, then "All day". */
class AllDay extends ViewModel {

    private final LocalDate date;

    AllDay(LocalDate date) {
        this.date = date;
    }

    @Override
    String getBoldLeft() {
        return formatDate(date);
    }

    @Override
    String getLeft() {
        return BaseGuidebookApplication.INSTANCE.getString(R.string.ALL_DAY);
    }
}
