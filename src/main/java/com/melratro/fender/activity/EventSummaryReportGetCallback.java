/*
 * Keeps a ProblemReport and an event id across an asynchronous Parse get. It then calls
 * EventSummaryActivity.saveProblemReport with them, the fetched object and any exception.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.ProblemReport;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class EventSummaryReportGetCallback implements GetCallback<ParseObject> {

    private final EventSummaryActivity activity;
    private final ProblemReport problemReport;
    private final String eventId;

    EventSummaryReportGetCallback(final EventSummaryActivity activity, final ProblemReport problemReport,
            final String eventId) {
        this.activity = activity;
        this.problemReport = problemReport;
        this.eventId = eventId;
    }

    @Override
    public void done(final ParseObject object, final ParseException e) {
        // The object is passed without a cast, so saveProblemReport decides how to use it and what
        // to do when the get fails.
        this.activity.saveProblemReport(this.problemReport, this.eventId,
                object, e);
    }

}
