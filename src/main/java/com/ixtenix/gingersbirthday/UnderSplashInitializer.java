/*
 * Posts start-up steps to a handler one at a time, so each runs in its own message and the
 * handler's thread can handle other messages between them. The stepPosted flag keeps at most one
 * step pending. A resume call while a step waits therefore starts no second chain.
 */
package com.ixtenix.gingersbirthday;

import android.os.Handler;

import com.ixtenix.funnetworks.util.Logger;

import java.util.LinkedList;

/**
 * Runs the start-up steps one by one on the handler, in list order. Each step is taken off the list
 * before it runs, so a later call with the same list resumes with the steps that are left.
 */
public class UnderSplashInitializer {

    private final Handler handler;
    private LinkedList<InitializationStep> steps;
    private boolean stepPosted;

    public UnderSplashInitializer(Handler handler) {
        this.handler = handler;
    }

    public void startOrResumeInitialization(LinkedList<InitializationStep> steps) {
        Logger.debug("init steps left: " + steps.size());
        this.steps = steps;
        postNextStep();
    }

    private void postNextStep() {
        // Returning while a step is pending makes a resume harmless: the lambda reads the steps
        // field, so the running chain polls the newly given list next.
        if (stepPosted || steps.isEmpty()) {
            return;
        }
        stepPosted = true;
        handler.post(() -> {
            // Cleared before the step runs, so the postNextStep call after it can post again.
            stepPosted = false;
            InitializationStep step = steps.poll();
            if (step == null) {
                return;
            }
            step.doInitializationStep();
            postNextStep();
        });
    }

    public abstract class InitializationStep {
        public abstract void doInitializationStep();
    }
}
