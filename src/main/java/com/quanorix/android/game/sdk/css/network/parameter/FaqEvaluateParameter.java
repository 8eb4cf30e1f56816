/*
 * Request body for rating one FAQ, holding its id and an evaluation string such as a lower-cased
 * FaqEvaluation name.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

public class FaqEvaluateParameter {
    private int faqId;
    private String evaluation;

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
