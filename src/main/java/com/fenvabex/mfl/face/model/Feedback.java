package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * Feedback sent to the client application's FeedbackHandler while a capture runs.
 */
@Keep
public class Feedback {
    public LivenessCheckState livenessCheckState;

    public static FeedbackBuilder newFeedback() {
        return new FeedbackBuilder();
    }

    public static class FeedbackBuilder {
        public LivenessCheckState state;

        public FeedbackBuilder livenessCheckState(LivenessCheckState state) {
            this.state = state;
            return this;
        }

        public Feedback build() {
            Feedback feedback = new Feedback();
            feedback.livenessCheckState = state;
            return feedback;
        }
    }
}
