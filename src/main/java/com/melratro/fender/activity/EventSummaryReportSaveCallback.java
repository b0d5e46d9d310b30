/*
 * Ties the outcome of a Parse save back to a ProblemReport, passing that report and any exception
 * to EventSummaryActivity.onProblemReportSaved.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.ProblemReport;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class EventSummaryReportSaveCallback implements SaveCallback {

    private final EventSummaryActivity activity;
    /**
     * The report is captured at construction and handed to the handler unchanged when the save
     * completes.
     */
    private final ProblemReport problemReport;

    EventSummaryReportSaveCallback(final EventSummaryActivity activity, final ProblemReport problemReport) {
        this.activity = activity;
        this.problemReport = problemReport;
    }

    @Override
    public void done(final ParseException e) {
        this.activity.onProblemReportSaved(this.problemReport, e);
    }

}
