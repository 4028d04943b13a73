/*
 * Runnable that reaches the AdviseActivity through its AdviseThanksObserver owner and calls
 * onBackPressed when run.
 */
package com.galsato.linevideo.ui;

final class AdviseDismissRunnable implements Runnable {
    final AdviseThanksObserver owner;

    AdviseDismissRunnable(AdviseThanksObserver adviseThanksObserver) {
        this.owner = adviseThanksObserver;
    }

    @Override
    public final void run() {
        this.owner.activity.onBackPressed();
    }
}
